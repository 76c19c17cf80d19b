/*
 * Binds activities to TransactionService and keeps a Messenger for it while the connection is up.
 * mService is set in onServiceConnected and cleared on disconnect, so it stays null until the bind
 * completes and after the service goes away. Subclasses bind with doBindService, then release with
 * doUnbindService or one of the two stop methods.
 */
package com.teldetro.lk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.teldetro.lk.services.TransactionService;

public class BaseActivity extends Activity {

    protected Messenger mService = null;

    protected void doBindService() {
        bindService(new Intent(this, TransactionService.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    protected void doUnbindService() {
        unbindService(mConnection);
    }

    protected ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Any Throwable from unbinding is swallowed, such as the IllegalArgumentException raised when
     * the connection is not bound.
     */
    public void stopService() {
        try {
            doUnbindService();
        } catch (Throwable t) {
        }
    }

    public void forceStopService() {
        try {
            doUnbindService();
        } catch (Throwable t) {
        }
        // Unbinding alone leaves a started service running, so the service is also stopped
        // explicitly.
        stopService(new Intent(this, TransactionService.class));
    }

}
