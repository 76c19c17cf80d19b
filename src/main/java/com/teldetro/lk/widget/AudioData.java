/*
 * Holds one byte array of audio data in a public, reassignable field.
 */
package com.teldetro.lk.widget;

/**
 * 音频数据
 *
 *
 *
 */
public class AudioData {

	public byte[] bytes;

	public AudioData(byte[] buffer) {
		// Stores the caller's array itself, so its later changes show here too.
		this.bytes = buffer;
	}
}
