/*
 * Builds the settings menu screen. Most rows open a sub-settings fragment or a dialog, and one row
 * emails a plain-text history of the user's data. When the view is created, the fragment sets up
 * the toolbar, binds views, asks for storage permissions, hides the remove-ads row for users who
 * have removed ads, and loads a native and a full-screen ad. The export reads periods, notes,
 * moods and symptoms from DbUtils. It merges them by date into one text, writes that to the
 * external cache directory and passes the file to AppUtil.sendEmail. Click handling comes from the
 * generated view binder, which calls the protected click methods below.
 */
package com.net.my.calendar.ovulation.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.DbUtils;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.FeedbackDialog;
import com.net.my.calendar.ovulation.dialog.LanguageSettingDialog;
import com.net.my.calendar.ovulation.dialog.PurchaseDialog;
import com.net.my.calendar.ovulation.dialog.ShareDialog;
import com.net.my.calendar.ovulation.fragments.setting.SettingAccountFragment;
import com.net.my.calendar.ovulation.fragments.setting.SettingBackupFragment;
import com.net.my.calendar.ovulation.fragments.setting.SettingCalendarFragment;
import com.net.my.calendar.ovulation.fragments.setting.SettingCyclePredictFragment;
import com.net.my.calendar.ovulation.fragments.setting.SettingMaternityFragment;
import com.net.my.calendar.ovulation.fragments.setting.SettingMetricUnitFragment;
import com.net.my.calendar.ovulation.fragments.setting.SettingOvulationFragment;
import com.net.my.calendar.ovulation.fragments.setting.SettingPasswordFragment;
import com.net.my.calendar.ovulation.model.Mood;
import com.net.my.calendar.ovulation.model.Symptom;
import com.net.my.calendar.ovulation.model.UserMoodNote;
import com.net.my.calendar.ovulation.model.UserNote;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.model.UserSymptomNote;
import com.net.my.calendar.ovulation.service.LoadAssetFromJsonService;
import com.net.my.calendar.ovulation.util.AppUtil;
import com.net.my.calendar.ovulation.util.SettingUtils;
import com.net.my.calendar.ovulation.util.ShowAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SettingFragment extends BaseFragment {
    /**
     * Hidden, together with the divider below, by checkHiddenAds once the user's remove_ads_flag
     * is positive.
     */
    @Bind(R.id.ll_remove_ads)
    LinearLayout mllRemoveAds;
    @Bind(R.id.line_remove_ads)
    View mLiView;
    /**
     * Container that receives the native ad view built in onCreateView.
     */
    @Bind(R.id.ads_layout)
    RelativeLayout mrlAds;
    public static final String LF = "\n";
    public static final String COLON = ":";
    /**
     * Used in the export to separate the month and year parts of each date heading.
     */
    public static final String COMMA = ",";
    public static final String SPACE = " ";

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    VideoController mVideoController;

    /**
     * The order matters here. ButterKnife.bind must run before checkHiddenAds and mrlAds.addView,
     * because those fields are null until binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.home_setting);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        View mView = inflater.inflate(R.layout.fragment_setting_main,
                container, false);
        ButterKnife.bind(this, mView);
        requestPermission();
        checkHiddenAds();
        NativeExpressAdView adView = new NativeExpressAdView(getActivity());
        adView.setAdUnitId(getString(R.string.admob_native_setting));
        // Full-width banner 80 dp tall. AdSize takes its height in density-independent pixels.
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 80));
        mrlAds.addView(adView);
        AppUtil.loadAds(mVideoController, adView);
        ShowAds.addAdsFullScreen(getContext(), getString(R.string.admob_full_calendar));

        return mView;
    }

    //Check RemoveAds
    public void checkHiddenAds() {
        // A null user setting leaves the remove-ads row visible. The setting is fetched again for
        // the flag check.
        if (SettingUtils.getUserSetting(getContext()) != null) {
            if (SettingUtils.getUserSetting(getContext()).remove_ads_flag > 0) {
                mllRemoveAds.setVisibility(View.GONE);
                mLiView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends the localized name of every symptom noted on the given date, each followed by ", ".
     * For example, with symptoms A and B noted, the result is the prefix, the symptom label, ": ",
     * then "A, B, ". With no rows, only the prefix and label remain. The date is matched as an
     * exact value, so it must be the same seconds timestamp stored in the notes.
     */
    private String getSymptomStr(String preStr, long date) {
        LoadAssetFromJsonService assetFromJsonService = new LoadAssetFromJsonService(getContext());
        List<Symptom> mSymptoms = assetFromJsonService.loadSymptom();
        String dayInfor = preStr + getString(R.string.note_symptom) + ": ";
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, null, "date = ?",
                new String[]{"" + date}, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow("symptom_id"));
            for (Symptom symptom : mSymptoms) {
                if (id.equals(symptom.symptom_id)) {
                    // Symptom names in the asset catalog are string-resource names that are
                    // resolved at runtime. The text therefore follows the app's current language.
                    int nameStringId = getResources().getIdentifier(symptom.name, "string", getActivity().getPackageName());
                    dayInfor += getString(nameStringId) + ", ";
                }
            }
        }
        cursor.close();
        return dayInfor;
    }

    /**
     * Builds a line the same way getSymptomStr does, but for moods, using the mood catalog and the
     * mood-note table.
     */
    private String getMoodStr(String preStr, long date) {
        LoadAssetFromJsonService assetFromJsonService = new LoadAssetFromJsonService(getContext());
        List<Mood> mMoods = assetFromJsonService.loadMood();
        String dayInfor = preStr + getString(R.string.note_moods) + ": ";

        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, null, "date = ?",
                new String[]{"" + date}, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow("mood_id"));
            for (Mood mood : mMoods) {
                if (id.equals(mood.mood_id)) {
                    int nameStringId = getResources().getIdentifier(mood.name, "string", getActivity().getPackageName());
                    dayInfor += getString(nameStringId) + ", ";
                }
            }
        }
        cursor.close();
        return dayInfor;
    }

    /**
     * A value of -1 marks an unset temperature, weight or height, and only set fields are written.
     * Units are fixed as °C, kg and cm. For example, a note with have_sex 1 and weight 55 adds the
     * intercourse label, then the weight label, ": 55", the kg label and ", ".
     */
    private String getNoteStr(String preStr, UserNote userNote) {
        String dayInfor = preStr;
        if (userNote.diary != null) {
            dayInfor += userNote.diary + ", ";
        }
        if (userNote.have_sex == 1) {
            dayInfor += getString(R.string.note_intercourse) + ", ";
        }
        if (userNote.temperature != -1) {
            dayInfor += getString(R.string.note_temperature) + ": " + userNote.temperature + getString(R.string.temperature_unit_oC) + ", ";
        }
        if (userNote.weight != -1) {
            dayInfor += getString(R.string.note_weight) + ": " + userNote.weight + getString(R.string.weight_unit_kg) + ", ";
        }
        if (userNote.height != -1) {
            dayInfor += getString(R.string.note_height) + ": " + userNote.height + getString(R.string.height_unit_cm) + ", ";
        }
        if (userNote.obvulation_state == 1) {
            dayInfor += getString(R.string.note_ovulation_test) + ", ";
        }
        return dayInfor;
    }

    /**
     * Returns the smallest of exactly five values. Any other number of arguments yields 0.
     * getDataToExport always passes five.
     */
    private long minDate(long... number) {
        long min = 0;
        if (number.length == 5) {
            min = Math.min(Math.min(Math.min(number[0], number[1]), Math.min(number[2], number[3])), number[4]);
        }
        return min;
    }

    /**
     * Runs a merge over four sources plus a list of derived period-end dates. Each pass takes the
     * head of each list as that source's next date, writes the earliest one and removes what it
     * consumed. Dates are in seconds.
     */
    private void getDataToExport() {
        List<UserPeriod> periodsList = DbUtils.getUserPeriodList(getContext(), "0");
        Collections.reverse(periodsList); // newest first from DbUtils; the merge needs oldest first
        List<UserNote> notesList = DbUtils.getUserNoteList(getContext());
        List<UserMoodNote> moodsList = DbUtils.getUserMoodList(getContext());
        List<UserSymptomNote> symptomsList = DbUtils.getUserSymptomList(getContext());
        List<Long> endPeriodDateList = new ArrayList<>();
        String result = getString(R.string.file_name_history) + "\n";
        // Pending end dates keep the loop running after the last period is consumed, so every
        // period's end line is still written.
        while (periodsList.size() > 0 || notesList.size() > 0 || moodsList.size() > 0 || symptomsList.size() > 0 || endPeriodDateList.size() > 0) {
            long min;
            //cheat date, to determine date max
            Calendar calendar = Calendar.getInstance();
            // The sentinel comes from getTimeInMillis, a millisecond value far larger than any
            // seconds-based date. An empty source therefore never wins the minimum.
            calendar.add(Calendar.YEAR, 10);
            long maxPeriodDate = calendar.getTimeInMillis();
            long maxEndPeriodDate = calendar.getTimeInMillis();
            long maxNoteDate = calendar.getTimeInMillis();
            long maxSymptom = calendar.getTimeInMillis();
            long maxMood = calendar.getTimeInMillis();
            if (periodsList.size() > 0 && periodsList.get(0) != null) {
                maxPeriodDate = periodsList.get(0).start_date;
            }
            if (endPeriodDateList.size() > 0) {
                maxEndPeriodDate = endPeriodDateList.get(0);
            }
            if (notesList.size() > 0 && notesList.get(0) != null) {
                maxNoteDate = notesList.get(0).date;
            }
            if (moodsList.size() > 0 && moodsList.get(0) != null) {
                maxMood = moodsList.get(0).date;
            }
            if (symptomsList.size() > 0 && symptomsList.get(0) != null) {
                maxSymptom = symptomsList.get(0).date;
            }
            //find min day
            min = minDate(maxPeriodDate, maxEndPeriodDate, maxNoteDate, maxMood, maxSymptom);
            // The same calendar object is reused after this point to split the date. Its sentinel
            // value is no longer needed.
            Date date = new Date(min * 1000); //seconds to milliseconds
            calendar.setTime(date);
            int day = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH) + 1; //because January is zero
            int year = calendar.get(Calendar.YEAR);
            String dateStr = getString(R.string.day_upper) + " " + day + " " + getString(R.string.month) + " " + month + COMMA + " " + getString(R.string.year) + " " + year + COMMA + " ";
            // For example, a period starting at S with menstrual_cycle 5 queues an end at S + 4 ×
            // 86400 seconds. That end is written once no other source has an earlier date.
            if (min == maxEndPeriodDate) {
                result += dateStr + getString(R.string.period_start_end) + "\n";
                endPeriodDateList.remove(0);
            } else if (min == maxPeriodDate) {
                result += dateStr + getString(R.string.period_start_time) + "\n";
                // The end date is the last bleeding day, start plus (menstrual_cycle - 1) days, as
                // the period log shows it. Ends are appended in start order, which keeps this list
                // ascending only while periods do not overlap.
                endPeriodDateList.add(periodsList.get(0).start_date + (periodsList.get(0).menstrual_cycle - 1) * 24 * 60 * 60);
                periodsList.remove(0);
            } else if (min == maxNoteDate) {
                result += getNoteStr(dateStr, notesList.get(0)) + "\n";
                notesList.remove(0);
            } else if (min == maxMood) {
                result += getMoodStr(dateStr, min) + "\n";
                // Decrementing i after a removal keeps the index on the element that shifted into
                // the removed slot.
                for (int i = 0; i < moodsList.size(); i++) {
                    if (moodsList.get(i).date == min) {
                        moodsList.remove(i);
                        i--;
                    }
                }
            } else if (min == maxSymptom) {
                result += getSymptomStr(dateStr, min) + "\n";
                for (int i = 0; i < symptomsList.size(); i++) {
                    if (symptomsList.get(i).date == min) {
                        symptomsList.remove(i);
                        i--;
                    }
                }
            }
        }
        // Only the size is logged: the history itself is health data.
        Log.d("SettingFragment", "history export: " + result.length() + " characters");
        // The recipient is empty, so the user chooses one in the mail app. writeFile may return
        // null, in which case no attachment is passed.
        AppUtil.sendEmail(getContext(), "", getString(R.string.file_name_history), getString(R.string.file_name_history), writeFile(result));
    }

    /**
     * Writes the text to a fixed file name in the app's external cache directory. Each export
     * overwrites the previous file. getBytes uses the platform's default charset.
     */
    private File writeFile(String text) {
        FileOutputStream fos = null;
        File folder = getContext().getExternalCacheDir();
        File file = new File(folder, getString(R.string.file_name_history) + ".txt");
        try {
            fos = new FileOutputStream(file);
            //write data
            fos.write(text.getBytes());
        } catch (IOException e) {
            // A failed write returns no file, so no missing or partial file is attached.
            return null;
        } finally {
            // The stream is closed in finally, so it is also closed when the write fails and the
            // method returns null.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Clears the bound view fields through the generated binder's unbind.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Each sub-settings row pushes its fragment through BaseFragment.addFragment with true as the
     * second argument.
     */
    @OnClick(R.id.layoutCyclePredict)
    protected void clickLayoutCyclePredict() {
        addFragment(SettingCyclePredictFragment.newInstance(), true);
    }

    @OnClick(R.id.layoutOvulation)
    protected void clickLayoutOvulation() {
        addFragment(SettingOvulationFragment.newInstance(), true);
    }

    @OnClick(R.id.layoutMaternity)
    protected void clickLayoutMaternity() {
        addFragment(SettingMaternityFragment.newInstance(), true);
    }

    @OnClick(R.id.layoutRemind)
    protected void clickLayoutRemind() {

    }

    @OnClick(R.id.layoutTheme)
    protected void clickLayoutTheme() {

    }

    @OnClick(R.id.layoutCalendar)
    protected void clickLayoutCalendar() {
        addFragment(SettingCalendarFragment.newInstance(), true);
    }

    @OnClick(R.id.layoutSymptom)
    protected void clickLayoutSymptom() {

    }

    @OnClick(R.id.layoutMood)
    protected void clickLayoutMood() {

    }

    @OnClick(R.id.layoutBackup)
    protected void clickLayoutBackup() {
        addFragment(SettingBackupFragment.newInstance(), true);
    }

    @OnClick(R.id.layoutPassword)
    protected void clickLayoutPassword() {
        addFragment(SettingPasswordFragment.newInstance(), true);
    }

    @OnClick(R.id.layoutAccount)
    protected void clickLayoutAccount() {
        addFragment(SettingAccountFragment.newInstance(), true);
    }

    /**
     * The language dialog is shown with this fragment's getFragmentManager. The feedback and share
     * dialogs use the activity's fragment manager.
     */
    @OnClick(R.id.layoutLanguage)
    protected void clickLayoutLanguage() {
        LanguageSettingDialog dialog = new LanguageSettingDialog();
        dialog.show(getFragmentManager(), "dialog_language_setting");
    }

    @OnClick(R.id.layoutMetricUnit)
    protected void clickLayoutMetricUnit() {
        addFragment(SettingMetricUnitFragment.newInstance(), true);
    }

    /**
     * The whole export, including the database queries and the file write, runs inside this click
     * call.
     */
    @OnClick(R.id.layoutDocumentExport)
    protected void clickLayoutDocumentExport() {
        getDataToExport();
    }

    @OnClick(R.id.layoutFeedback)
    protected void clickLayoutFeedback() {
        FeedbackDialog feedbackDialog = new FeedbackDialog();
        feedbackDialog.show(getActivity().getFragmentManager(), "dialog_feedback");
    }

    /**
     * Opens a mail draft with a fixed recipient, subject and body, and no attachment.
     */
    @OnClick(R.id.layoutRequestNewFeature)
    protected void clickLayoutRequestNewFeature() {
        AppUtil.sendEmail(getActivity(), "support@app.example", "I would like more features", "Please add new feature...", null);
    }

    @OnClick(R.id.layoutRateGooglePlay)
    protected void clickLayoutRate() {
        // Opens the store listing through a market: URI built from this app's package name.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getContext().getPackageName())));
    }

    @OnClick(R.id.layoutShare)
    protected void clickLayoutShare() {
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.show(getActivity().getFragmentManager(), "dialog_share");
    }

    /**
     * Gives the dialog references to the hosting activity and to this fragment. The cast throws
     * ClassCastException if the host is not MainActivity.
     */
    @OnClick(R.id.ll_remove_ads)
    protected void clickRemoveAds() {
        PurchaseDialog purchaseDialog = new PurchaseDialog();
        purchaseDialog.mainActivity = (MainActivity) getActivity();
        purchaseDialog.settingFragment = this;
        purchaseDialog.show(getFragmentManager(), "dialog_purchase");
    }

    /**
     * On Android 6.0 (API 23) and later, asks for both storage permissions when either one is
     * missing. Request code 200 matches the case handled in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    200);
        }
    }

    /**
     * Only request code 200 is handled, and other codes are ignored. The branch re-checks the
     * current permission state itself instead of reading grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    //need refresh activities
                    onResume();
                } else {
                    requestPermission();
                }
                break;
        }

    }

}
