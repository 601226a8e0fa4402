/*
 * Runs the app's single main screen, which does the one-time startup and then acts as the listener
 * for fragments, lock dialogs and billing. A fresh start activates event logging, creates the sync
 * account, caches the primary Google account email, records the screen size, loads settings and
 * picks a locale, shows the start fragment and then shows or hides the banner ad. Fragments call
 * back to control the toolbar and to turn on a confirmation step for the back press. Password, PIN
 * and security-question results each lead back to the start fragment. A billing query can switch
 * ads off by writing a flag to the settings table.
 */
package com.net.my.calendar.ovulation.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseActivity;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.ForgotPasswordDialog;
import com.net.my.calendar.ovulation.dialog.SecuQuestionDialog;
import com.net.my.calendar.ovulation.dialog.VerifyPasswordDialog;
import com.net.my.calendar.ovulation.dialog.VerifyPinDialog;
import com.net.my.calendar.ovulation.fragments.StartAppFragment;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.notification.NotificationHelper;
import com.net.my.calendar.ovulation.util.PeriodUtil;
import com.net.my.calendar.ovulation.util.SettingUtils;
import com.net.my.calendar.ovulation.util.SyncUtil;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements BaseFragment.OnFragmentListener, VerifyPasswordDialog.IVerifyPasswordListener, VerifyPinDialog.IVerifyPinListener, SecuQuestionDialog.IAnswerSecuQuestion, PurchasesUpdatedListener {
    /**
     * Request code that ties each GET_ACCOUNTS request, from getPrimaryEmail or from a repeat
     * request, to its result in onRequestPermissionsResult.
     */
    private final int REQUEST_GET_ACCOUNTS = 1;
    /**
     * These fields are set by ButterKnife.bind in onCreate through the generated binder; they stay
     * null before that and after unbind.
     */
    @Bind(R.id.toolbar_actionbar)
    protected Toolbar mToolbar;
    @Bind(R.id.toolbar_title)
    protected TextView mToolbarTitle;
    @Bind(R.id.navigation_icon)
    protected ImageButton mNavigationIcon;
    @Bind(R.id.ads_view)
    protected AdView mAdView;
    @Bind(R.id.my_scroll_view)
    protected ScrollView mScrollView;

    /**
     * Set by fragments through handleBackPress; while true, a back press asks for confirmation.
     * Only a "Yes" answer in that dialog clears it.
     */
    private boolean mIsConfirm = false;

    private AppEventsLogger logger;

    /**
     * A new client is built on each checkBoughtRemovePackage call, and its setup callback reads
     * this field to query purchases.
     */
    private BillingClient mBillingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        // Binding must come before setSupportActionBar uses mToolbar and before addAds uses
        // mAdView. It runs on every creation, so a recreated activity has its views too.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // The rest of the setup runs only on a fresh start.
        if (savedInstanceState == null) {
            AppEventsLogger.activateApp(getApplication());

            setupSync();
            getPrimaryEmail();

            // The status bar height comes from the platform dimen resource and stays 0 when that
            // resource is missing. For example, a 1920 px display with a 72 px bar stores
            // SCREEN_HEIGHT as 1848.
            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            Log.d("", "bar height = " + statusBarHeight);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            AppConstants.SCREEN_WIDTH = displaymetrics.widthPixels;
            AppConstants.SCREEN_HEIGHT = displaymetrics.heightPixels - statusBarHeight;

            // Settings are read from JSON first and then from the database. If the database load
            // reports success, the language comes from the settings; otherwise the device's
            // default language is used.
            SettingUtils.loadSettingFromJson(getApplicationContext());
            boolean loadingResult = SettingUtils.loadSettingFromDb(getApplicationContext());

            if (loadingResult) {
                SettingUtils.updateLanguage(getApplicationContext());
            } else {
                SettingUtils.setLocale(getApplicationContext(), Locale.getDefault().getLanguage());
            }

            // The start fragment is added before the ad setup; addAds relies on mAdView and
            // mScrollView already being bound.
            addContent();

            addAds();
        }
    }

    private void addAds() {
        // The banner loads when there is no setting or remove_ads_flag is 0 or less. The billing
        // check runs at the same time, so a purchase found there hides the banner after it has
        // started loading.
        if (SettingUtils.getUserSetting(this) == null || SettingUtils.getUserSetting(this).remove_ads_flag <= 0) {
            checkBoughtRemovePackage();
            MobileAds.initialize(this, getString(R.string.admob_banner));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            // turn off ads
            turnOffAds();
        }
    }

    public void checkBoughtRemovePackage() {
        final Context activity = getApplicationContext();
        // This activity is the PurchasesUpdatedListener; its onPurchasesUpdated is empty, so new
        // purchases are only seen through the query below.
        mBillingClient = new BillingClient.Builder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponse) {
                if (billingResponse == BillingClient.BillingResponse.OK) {
                    // Only in-app purchases are queried, and the loop acts on any whose SKU equals
                    // "ads5".
                    List<Purchase> purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                    for (Purchase p : purchases) {
                        if ("ads5".equals(p.getSku())) {
                            // The write goes ahead only when a setting is in memory or can be
                            // loaded from the database; otherwise the purchase is passed over and
                            // the ads stay until a later fresh start.
                            if (SettingUtils.getUserSetting(activity) != null || SettingUtils.loadSettingFromDb(activity)) {
                                // update user setting
                                ContentResolver contentResolver = activity.getContentResolver();
                                ContentValues values = new ContentValues();
                                values.put("remove_ads_flag", 1);
                                // The update targets the row whose _id is the current setting id
                                // and sets remove_ads_flag to 1, so the next fresh start takes the
                                // no-ads branch of addAds. The setting is reloaded afterwards so
                                // the in-memory copy matches.
                                String  selection = "_id = ?";
                                String[] selectionArgs = {String.valueOf(SettingUtils.getUserSetting(activity).setting_id)};
                                contentResolver.update(
                                        TrackingPeriodContract.UserSetting.USER_SETTING_URI,
                                        values,
                                        selection,
                                        selectionArgs
                                );
                                // reload user setting
                                SettingUtils.loadSettingFromDb(activity);
                                // turn off ads
                                turnOffAds();
                            }
                        }
                    }
                }
            }

            // A disconnect does nothing here; the purchase check runs again only when addAds calls
            // it on a later fresh start.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // turn off the ads
    public void turnOffAds() {
        // The banner is hidden and the scroll view's margins are set to zero so the content fills
        // the space the banner used. The cast requires the scroll view's parent to give it margin
        // layout params, and requestLayout makes the new margins take effect.
        mAdView.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mScrollView.getLayoutParams();
        marginParams.setMargins(0, 0, 0, 0);
        mScrollView.requestLayout();
    }


    private void addContent() {
        // The same start fragment is added again after a password or PIN match and after a right
        // security answer.
        addFragment(StartAppFragment.newInstance(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A missing "noti_type" extra gives -1, which matches no case, so the intent is ignored.
        // Both notification types schedule their next notification from the next ovulation day
        // plus a fixed offset. If no next day can be computed, nothing is scheduled.
        int type = intent.getIntExtra("noti_type", -1);
        NotificationHelper noti = new NotificationHelper();
        switch (type) {
            case AppConstants.NOTIFICATION_MENSTRUAL:
                Calendar cal = PeriodUtil.getNextOvulationDay(getApplicationContext());
                if (cal != null) {
                  noti.notifyMenstrual(MainActivity.this, cal.getTimeInMillis() + 32418L);
                }
                break;
            case AppConstants.NOTIFICATION_DROP_EGG:
                Calendar calAlarmDropEgg = PeriodUtil.getNextOvulationDay(getApplicationContext());
                if (calAlarmDropEgg != null) {
                    noti.notifyDropEgg(MainActivity.this, calAlarmDropEgg.getTimeInMillis() + 32409L);
                }
                break;
        }

    }

    /**
     * The email is cached in default SharedPreferences under "email" and is looked up only while
     * that key is absent. On M and later this method only requests the permission when it is
     * missing, and the account is read in onRequestPermissionsResult.
     */
    private void getPrimaryEmail() {

        Context context = getApplicationContext();
        SharedPreferences defSetting = PreferenceManager.getDefaultSharedPreferences(context);
        String gmail = defSetting.getString("email", null);
        if (gmail == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);
                }
            } else {
                // The first Google account's name is stored. With no accounts, the key stays unset
                // and the lookup is tried again on the next fresh start.
                Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.google");
                if (accounts.length > 0) {
                    gmail = accounts[0].name;
                    defSetting.edit().putString("email", gmail).apply();
                    Log.d(getClass().getSimpleName(),"gmail2: " +gmail);
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GET_ACCOUNTS:
                // An empty result, such as a cancelled request, counts as a denial. The permission
                // is asked for again only while the system would still show the request, so a
                // "don't ask again" denial ends the asking.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
                        this.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);
                    }
                } else {
                    // The permission is checked again before the accounts are read, and the same
                    // first-account rule as in getPrimaryEmail applies.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                        Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.google");
                        if (accounts.length > 0) {
                            String gmail = accounts[0].name;
                            Context context = getApplicationContext();
                            SharedPreferences defSetting = PreferenceManager.getDefaultSharedPreferences(context);
                            defSetting.edit().putString("email", gmail).apply();
                            Log.d(getClass().getSimpleName(), "gmail: " + gmail);
                        }
                    }
                }
                break;
        }
    }

    private void setupSync() {
        SyncUtil.createSyncAccount(this);
    }

    @Override
    public void showToolBar(boolean enable) {
        // The toolbar is set as the action bar again on every call, and nothing more happens if no
        // action bar results.
        setSupportActionBar(mToolbar);
        if(getSupportActionBar() == null) return;
        if (enable) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void setTitleBar(int resId) {
        // When the field is null, for example before binding or after unbind, the view is found
        // directly so the title can still be set.
        if (mToolbarTitle == null) {
            mToolbarTitle = findViewById(R.id.toolbar_title);
        }
        mToolbarTitle.setText(resId);
    }

    @Override
    public void setToolBarIcon(int type) {
        if (mNavigationIcon == null) {
            mNavigationIcon = findViewById(R.id.navigation_icon);
        }
        // A type other than these two leaves the icon as it is. The back arrow goes through
        // onBackPressed, so the confirmation step still applies to it.
        switch (type) {
            case AppConstants.TYPE_DISABLE_ICON:
                // no icon
                mNavigationIcon.setClickable(false);
                mNavigationIcon.setVisibility(View.INVISIBLE);
                break;
            case AppConstants.TYPE_BACK_BUTTON:
                // back arrow
                mNavigationIcon.setClickable(true);
                mNavigationIcon.setImageResource(R.drawable.ic_arrow_back_white);
                mNavigationIcon.setVisibility(View.VISIBLE);
                mNavigationIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be cancelled, so only its buttons close it. "No" only dismisses it and
        // leaves mIsConfirm set, so the next back press asks again.
        if (mIsConfirm) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.confirm_cancel)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // This cast expects the container to hold a BaseFragment; "Yes" pops
                            // that fragment's back stack instead of calling the default back
                            // handling.
                            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                            fragment.getFragmentManager().popBackStack();
                            mIsConfirm = false;
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            super.onBackPressed();
        }
        // The keyboard is hidden right after the dialog is shown or the default back press is
        // handled, before any answer is given.
        hideKeyboard();
    }

    @Override
    public void handleBackPress(boolean isConfirm) {
        mIsConfirm = isConfirm;
    }

    public void showForgotPasswordDialog() {
        Log.d("MainActivity", "showForgotPasswordDialog 1");
        // Create an instance of the dialog fragment and show it
        ForgotPasswordDialog dialog = new ForgotPasswordDialog();
        dialog.show(getSupportFragmentManager(), "dialog_forgot_password");

        Log.d("MainActivity", "showForgotPasswordDialog 2");
    }

    /**
     * handle action after input password such as go to settings screen, Forgot Password, Security Question
     */
    @Override
    public void onVerifyPassword(int action) {
        Log.d("MainActivity", "onVerifyPassword " + action);
        // Action codes other than these three are only logged.
        switch (action) {
            case VerifyPasswordDialog.PASSWORD_MATCHED:
                addFragment(StartAppFragment.newInstance(), false);
                break;
            case VerifyPasswordDialog.GO_TO_SECU_QUESTION:
                // display SECURITY QUESTION dialog
                SecuQuestionDialog secuQuestionDialog = new SecuQuestionDialog();
                UserSetting userSetting = SettingUtils.getUserSetting(getApplicationContext());
                // With no stored setting the dialog gets an empty question, and this activity
                // receives the answer through onRightAnswer or onWrongAnswer.
                secuQuestionDialog.mSecuQuestion = userSetting != null ? userSetting.security_question : "";
                secuQuestionDialog.mListener = this;
                secuQuestionDialog.show(getSupportFragmentManager(), "secu_question_dialog");
                break;
            case VerifyPasswordDialog.GO_TO_FORGOT_PASS:
                // display FORGOT PASSWORD dialog
                showForgotPasswordDialog();
                break;
        }
    }

    /**
     * handle action after input PIN such as go to settings screen, Forgot Password
     */
    @Override
    public void onVerifyPin(int action) {
        Log.d("MainActivity", "onVerifyPin " + action);
        switch (action) {
            case VerifyPinDialog.PIN_MATCHED:
                addFragment(StartAppFragment.newInstance(), false);
                break;
            case VerifyPinDialog.GO_TO_FORGOT_PASS:
                // display FORGOT PASSWORD dialog
                showForgotPasswordDialog();
                break;
        }
    }

    @Override
    public void onRightAnswer() {
        Log.d("MainActivity", "onRightAnswer ");
        UserSetting userSetting = SettingUtils.getUserSetting(getApplicationContext());
        // A right answer deletes the stored password and PIN for the current setting and then
        // opens the start screen. If there is no setting, only the start screen is opened.
        if (userSetting != null) SettingUtils.deletePasswordAndPin(getApplicationContext(), userSetting.setting_id);
        addFragment(StartAppFragment.newInstance(), false);
    }

    @Override
    public void onWrongAnswer() {
        Toast.makeText(this, "Answer is wrong", Toast.LENGTH_SHORT).show();
        // A wrong answer opens the forgot-password dialog under the same tag that
        // showForgotPasswordDialog uses.
        ForgotPasswordDialog fpDialog = new ForgotPasswordDialog();
        fpDialog.show(getSupportFragmentManager(), "dialog_forgot_password");
    }

    /**
     * Purchase updates are ignored; ad removal is detected only by the purchase query in
     * checkBoughtRemovePackage.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

    }
}
