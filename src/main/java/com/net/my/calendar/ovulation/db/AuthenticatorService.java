package com.net.my.calendar.ovulation.db;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the framework the authenticator of the app's sync account.
 */
public class AuthenticatorService extends Service {
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
