// Stand-in for Google Play services' GcmListenerService (the push service itself is not
// rebuilt): each start intent is a received message, handed to onMessageReceived off the main
// thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Passes the intent's extras (with the sender in the "from" extra) to onMessageReceived on a
     * background thread, then stops this start id.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle data = intent != null ? intent.getExtras() : null;
                    if (data == null) {
                        data = new Bundle();
                    }
                    onMessageReceived(data.getString("from"), data);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmListenerService").start();
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
