package com.net.my.calendar.ovulation.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.net.my.calendar.ovulation.db.TrackingPeriodContract;

/**
 * The app's own account, which the sync adapter runs for, and the sync requests.
 */
public class SyncUtil {
    public static final String ACCOUNT_TYPE = "com.net.my.calendar.ovulation.account";
    public static final String ACCOUNT_NAME = "Ovulation";
    public static final Account ACCOUNT = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);

    public static void createSyncAccount(Context context) {
        AccountManager.get(context).addAccountExplicitly(ACCOUNT, null, null);
        ContentResolver.setIsSyncable(ACCOUNT, TrackingPeriodContract.CONTENT_AUTHORITY, 1);
    }

    /**
     * type is AppConstants.DATA_FETCH or DATA_UPLOAD; tableStr lists the TABLE_NAMEs to upload,
     * separated by ';' (ignored for a fetch).
     */
    public static void requestSync(int type, String tableStr) {
        Bundle extras = new Bundle();
        extras.putInt("type", type);
        extras.putString("tableStr", tableStr);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(ACCOUNT, TrackingPeriodContract.CONTENT_AUTHORITY, extras);
    }
}
