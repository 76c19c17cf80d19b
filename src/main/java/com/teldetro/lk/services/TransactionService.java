package com.teldetro.lk.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

/**
 * The service that BaseActivity binds: its binder backs the activity's Messenger.
 */
public class TransactionService extends Service {

    private final Messenger mMessenger = new Messenger(new Handler());

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
}
