// Stand-in for Facebook's AppEventsLogger; it logs nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
