package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for Firebase Cloud Messaging's service: no messages reach this machine. */
public class FirebaseMessagingService extends Service {
    /**
     * Always null here, and no push message ever arrives, unlike Firebase's service, which
     * delivers incoming messages.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
