/*
 * Robolectric tests for the day-notes screen. Each test seeds rows through the content provider,
 * opens notes through openNotes, and drives views, tagged dialog fragments and toolbar menu items.
 * It then reads back the note, symptom, mood and medicine rows, or the alarms recorded by the
 * shadow AlarmManager. openNotes forwards name and value pairs of settings to TestUtil.addUser
 * before the app starts, so units, date format and the contraceptive list are fixed on the first
 * load. Every click and save idles the main looper so that fragment transactions and dialog
 * results land before the asserts run.
 */
package com.net.my.calendar.ovulation.fragments;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.TestUtil;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.adapter.MedicineAdapter;
import com.net.my.calendar.ovulation.adapter.SymptomAdapter;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The day-notes jobs, each from home -> rl_note as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {
    /**
     * Table of day notes; count() and the note*() readers query it by its date column in seconds.
     */
    private static final Uri NOTES = TrackingPeriodContract.UserNote.USER_NOTE_URI;
    private static final Uri MEDICINES = TrackingPeriodContract.UserMedicineNote.USER_MEDICINE_NOTE_URI;

    /**
     * Assigned by openNotes, or by the rotation test from its controller, and replaced when the
     * activity is recreated.
     */
    private MainActivity activity;

    @Test
    public void browsingDaysTicksIntercourseOnTheShownDay() {
        openNotes();
        // Steps the shown day back to yesterday, so the day label no longer reads as today.
        click(R.id.btnPrevious);
        assertFalse(activity.getString(R.string.today).equals(text(R.id.txtDay)));
        click(R.id.chb_intercourse);
        // The tick is written to yesterday's row, the day that is shown.
        assertEquals(1, noteInt(TestUtil.day(-1), "have_sex"));

        click(R.id.btnNext);
        assertEquals(activity.getString(R.string.today), text(R.id.txtDay));
        // Today has no tick stored, so moving forward shows the box cleared.
        assertFalse(((CheckBox) activity.findViewById(R.id.chb_intercourse)).isChecked());
    }

    @Test
    public void tickingIntercourseTwiceKeepsOneRowAndTheUntick() {
        openNotes();
        click(R.id.chb_intercourse);
        click(R.id.chb_intercourse);
        // The second tick updates the same row rather than inserting another one, leaving have_sex
        // at 0.
        assertEquals(1, count(NOTES, TestUtil.day(0)));
        assertEquals(0, noteInt(TestUtil.day(0), "have_sex"));
    }

    @Test
    public void ovulationTestSavesPositiveNegativeDeleteAndShowsInfo() {
        openNotes();
        // These are parallel arrays: button i must store states[i] and show shown[i], with delete
        // storing 0 and showing nothing.
        int[] buttons = {R.id.txtPositive, R.id.txtNegative, R.id.txtDelete};
        int[] states = {1, 2, 0};
        String[] shown = {"+", "-", ""};
        for (int i = 0; i < buttons.length; i++) {
            click(R.id.linearLayoutOvulationTest);
            click(dialog("ovulation_test_dialog").getDialog().findViewById(buttons[i]));
            assertEquals(states[i], noteInt(TestUtil.day(0), "obvulation_state"));
            assertEquals(shown[i], text(R.id.txt_ovulation_test));
        }
        // Three saves on the same day still leave a single row.
        assertEquals(1, count(NOTES, TestUtil.day(0)));

        click(R.id.linearLayoutOvulationTest);
        click(dialog("ovulation_test_dialog").getDialog().findViewById(R.id.txtInfo));
        assertTrue(dialog("dialog_ovulation_test_info").getDialog().isShowing());
    }

    @Test
    public void diaryIsSavedAndClearingItKeepsTheDaysOtherValues() {
        // A row already holding only a temperature, so the diary must be merged into it.
        ContentValues row = new ContentValues();
        row.put("date", TestUtil.day(0));
        row.put("temperature", 36.5f);
        TestUtil.context().getContentResolver().insert(NOTES, row);
        openNotes();

        // Spaces are collapsed and the ends trimmed: "  Light   cramps \n" is stored as "Light
        // cramps".
        writeDiary("  Light   cramps \n");
        assertEquals("Light cramps", noteString(TestUtil.day(0), "diary"));

        // An empty diary sets the column to null but keeps the row, so the temperature survives.
        writeDiary("");
        assertNull(noteString(TestUtil.day(0), "diary"));
        assertEquals(36.5f, noteFloat(TestUtil.day(0), "temperature"), 0.001f);
    }

    @Test
    public void noteDialogRecreatedOnRotationKeepsItsDay() {
        TestUtil.addUser(28, 5, TestUtil.day(-10));
        // Built with a controller rather than TestUtil.startApp so that the activity can be
        // recreated below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        click(R.id.rl_note);
        click(R.id.btnPrevious);
        click(R.id.linearLayoutNote);
        // Recreation replaces the activity; the dialog is found again by its tag, and saving must
        // still write to day -1.
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        ((EditText) dialog("note_dialog").getView().findViewById(R.id.et_note)).setText("Rested");
        save();
        assertEquals("Rested", noteString(TestUtil.day(-1), "diary"));
    }

    @Test
    public void chosenMoodIsSavedForTheDay() {
        openNotes();
        click(R.id.linearLayoutMoods);
        RecyclerView moods = activity.findViewById(R.id.rv_moods);
        // Picks the first mood in the list.
        click(moods.getChildAt(0).findViewById(R.id.rl_mood));
        save();
        assertEquals(1, count(TrackingPeriodContract.UserMoodNote.USER_MOOD_NOTE_URI, TestUtil.day(0)));
        assertTrue(current() instanceof NoteManagerFragment);
    }

    @Test
    public void symptomLevelIsSavedChangedAndCleared() {
        openNotes();
        Uri symptoms = TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI;
        // Each call opens the symptom screen, sets the first row's rating in the given list, saves
        // and checks the return to the notes screen.
        rateFirstSymptom(R.id.rv_symptoms, 3);
        assertEquals(1, count(symptoms, TestUtil.day(0)));
        assertEquals(3, firstInt(symptoms, "level"));

        // The recent strip shows the day's level and edits the same symptom.
        rateFirstSymptom(R.id.rv_recent_symptoms, 2);
        assertEquals(2, firstInt(symptoms, "level"));

        // A rating of 0 deletes the day's symptom row.
        rateFirstSymptom(R.id.rv_symptoms, 0);
        assertEquals(0, count(symptoms, TestUtil.day(0)));
    }

    @Test
    public void recycledSymptomRowLeavesTheRatingOfTheSymptomItShowed() {
        openNotes();
        click(R.id.linearLayoutSympton);
        RecyclerView rv = activity.findViewById(R.id.rv_symptoms);
        // The holder bound to position 0, rated before it is rebound to position 1.
        SymptomAdapter.ViewHolder row = (SymptomAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(0);
        ((RatingBar) row.itemView.findViewById(R.id.rb_symptom)).setRating(3);
        // Scrolling binds the same row to another symptom.
        ((SymptomAdapter) rv.getAdapter()).onBindViewHolder(row, 1);
        save();
        assertEquals(3, firstInt(TrackingPeriodContract.UserSymptomNote.USER_SYMPTOM_NOTE_URI, "level"));
    }

    @Test
    public void temperatureTypedInFahrenheitIsStoredInCelsius() {
        // Setting temperature_unit to 1 is the Fahrenheit case: (98.6 - 32) * 5 / 9 = 37.
        openNotes("temperature_unit", 1);
        click(R.id.linearLayoutTemperature);
        ((EditText) activity.findViewById(R.id.et_temperature)).setText("98.6");
        save();
        assertEquals(37f, noteFloat(TestUtil.day(0), "temperature"), 0.01f);
        // The label still shows the value in the chosen unit.
        assertTrue(text(R.id.txt_temperature).startsWith("98.6"));
    }

    @Test
    public void weightAndHeightInPoundsAndInchesAreStoredInKgAndCmOnTheDaysRow() {
        // 110 lb at 0.4536 kg per lb is about 49.9 kg, and 63 in at 2.54 cm per in is 160.02 cm.
        openNotes("weight_unit", 1, "height_unit", 2);
        // The tick creates today's row first, so the weight must be saved into that same row.
        click(R.id.chb_intercourse);
        click(R.id.linearLayoutWeight);
        ((EditText) activity.findViewById(R.id.et_weight)).setText("110");
        ((EditText) activity.findViewById(R.id.et_height)).setText("63");
        save();
        assertEquals(1, count(NOTES, TestUtil.day(0)));
        assertEquals(49.9f, noteFloat(TestUtil.day(0), "weight"), 0.01f);
        assertEquals(160.02f, noteFloat(TestUtil.day(0), "height"), 0.01f);
        assertEquals(1, noteInt(TestUtil.day(0), "have_sex"));
        assertTrue(text(R.id.txt_weight_value).startsWith("110"));
    }

    @Test
    public void intercourseDetailsAreSaved() throws InterruptedException {
        openNotes();
        click(R.id.linearLayoutIntercourse);
        // Let the chart, built in the background, attach before the screen goes.
        ViewGroup chart = activity.findViewById(R.id.layoutChart);
        // Waits up to about 5 seconds (500 tries of 10 ms); sleeping lets the background work
        // finish and idling delivers its result.
        for (int i = 0; i < 500 && chart.getChildCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Two increases store sex_time as 2.
        click(R.id.btnIncrease);
        click(R.id.btnIncrease);
        click(R.id.layoutOrgasmYes);
        save();
        assertEquals(1, noteInt(TestUtil.day(0), "have_sex"));
        assertEquals(2, noteInt(TestUtil.day(0), "sex_time"));
        assertEquals(1, noteInt(TestUtil.day(0), "orgasm"));
    }

    @Test
    public void leavingIntercourseBeforeItsChartIsBuiltKeepsTheApp() throws InterruptedException {
        openNotes();
        click(R.id.linearLayoutIntercourse);
        save();
        // The chart, built in the background, finishes after the screen has gone: a task queued
        // behind it runs once it is done.
        CountDownLatch chartDone = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in the order they are queued, and the wait
        // gives up after 60 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(chartDone::countDown);
        assertTrue(chartDone.await(60, TimeUnit.SECONDS));
        // Delivers the chart's result to the main thread after its screen has already closed.
        ShadowLooper.idleMainLooper();
        assertTrue(current() instanceof NoteManagerFragment);
    }

    @Test
    public void tickingADoseAddsTheDayToUsedDays() {
        // Medicine of type 4 that starts on day -2.
        insertMedicine(4, TestUtil.day(-2), "Iron");
        openNotes();
        click(R.id.linearLayoutMedicine);
        RecyclerView list = activity.findViewById(R.id.rv_thuoc_khac);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_medicine)).setChecked(true);
        // Days are counted from the start, with the start as day 1: day -2 is 1, day -1 is 2 and
        // today is 3.
        assertEquals("3", firstString(MEDICINES, "used_days"));
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_medicine)).setChecked(false);
        // Unticking removes today, and with no days left the column becomes null.
        assertNull(firstString(MEDICINES, "used_days"));
    }

    @Test
    public void recycledMedicineRowShowsAndRecordsOnlyItsMedicinesUse() {
        insertMedicine(4, TestUtil.day(-2), "Iron");
        insertMedicine(4, TestUtil.day(-2), "Zinc");
        // Marks Zinc as taken on its day 3, which is today.
        ContentValues used = new ContentValues();
        used.put("used_days", "3");
        TestUtil.context().getContentResolver().update(MEDICINES, used, "medicine_name = ?", new String[]{"Zinc"});
        openNotes();
        click(R.id.linearLayoutMedicine);
        RecyclerView list = activity.findViewById(R.id.rv_thuoc_khac);
        MedicineAdapter.ViewHolder row = (MedicineAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        CheckBox box = row.itemView.findViewById(R.id.cb_medicine);
        // Scrolling binds Iron's row to Zinc, taken today, and back.
        ((MedicineAdapter) list.getAdapter()).onBindViewHolder(row, 1);
        // Bound to Zinc, the box shows today's recorded use.
        assertTrue(box.isChecked());
        ((MedicineAdapter) list.getAdapter()).onBindViewHolder(row, 0);
        // Rebound to Iron, the box clears, and Iron's row must not gain a used day from the
        // rebinding.
        assertFalse(box.isChecked());
        Cursor c = query(MEDICINES, "medicine_name = ?", "Iron");
        assertTrue(c.moveToFirst());
        assertNull(c.getString(c.getColumnIndexOrThrow("used_days")));
        c.close();
    }

    @Test
    public void aClearedDayFieldKeepsEachMedicineFormOpenAndUnsaved() {
        // Setting calendar_thuoc_tranh_thai to 1 shows the iv_thuoc_tranh_thai group of
        // contraceptive choices.
        openNotes("calendar_thuoc_tranh_thai", 1);
        click(R.id.linearLayoutMedicine);
        // choices and fields are parallel; the ring appears twice so that each of its two day
        // fields is cleared in turn.
        int[] choices = {R.id.tv_medicine_ring, R.id.tv_medicine_ring, R.id.tv_medicine_patch,
                R.id.tv_medicine_injection, R.id.tv_medicine_tranh_thai, R.id.iv_thuoc_khac};
        int[] fields = {R.id.et_medicine_wear_ring_days, R.id.et_medicine_v_break_days,
                R.id.et_medicine_patch_bring_period, R.id.et_medicine_injection_cycle,
                R.id.et_medicine_pill_days, R.id.et_medicine_break_days};
        for (int i = 0; i < choices.length; i++) {
            // The first five forms open through the contraceptive dialog; the last is opened
            // straight from iv_thuoc_khac.
            if (i < 5) {
                click(R.id.iv_thuoc_tranh_thai);
                click(dialog("add_tranh_thai_medicine_dialog").getDialog().findViewById(choices[i]));
            } else {
                click(choices[i]);
            }
            if (i >= 4) {
                click(R.id.cb_medicine_take_everyday); // every day off shows the day fields
            }
            ((EditText) activity.findViewById(fields[i])).setText("");
            // Saving with an empty day field must leave the form open.
            save();
            assertFalse(current() instanceof NoteMedicineFragment);
            if (i >= 4) {
                // From an empty field, the pill-day increase and the break-day decrease both give
                // "1".
                click(i == 4 ? R.id.tv_pill_day_increase : R.id.tv_break_days_decrease);
                assertEquals("1", text(fields[i]));
            }
            // Back followed by the positive button leaves the form without saving it.
            activity.onBackPressed();
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // No medicine was saved by any of the six forms.
        assertEquals(0, count(MEDICINES, null));
    }

    @Test
    public void eachMedicineFormCreatesItsTypeWithAReminder() {
        openNotes("calendar_thuoc_tranh_thai", 1);
        click(R.id.linearLayoutMedicine);
        int[] choices = {R.id.tv_medicine_tranh_thai, R.id.tv_medicine_ring, R.id.tv_medicine_patch,
                R.id.tv_medicine_injection, R.id.iv_thuoc_khac};
        // Types expected for each choice: pill 0, ring 1, patch 3, injection 2 and other 4.
        int[] types = {0, 1, 3, 2, 4};
        for (int i = 0; i < choices.length; i++) {
            if (i < 4) {
                click(R.id.iv_thuoc_tranh_thai);
                click(dialog("add_tranh_thai_medicine_dialog").getDialog().findViewById(choices[i]));
            } else {
                click(choices[i]);
            }
            ((EditText) activity.findViewById(R.id.et_medicine_name)).setText("M" + i);
            save();
            // A successful save returns to the medicines list.
            assertTrue(current() instanceof NoteMedicineFragment);
            Cursor c = query(MEDICINES, "medicine_name = ?", "M" + i);
            assertTrue(c.moveToFirst());
            assertEquals(types[i], c.getInt(c.getColumnIndexOrThrow("medicine_type")));
            c.close();
        }
        // The ring sets two alarms, the others one each.
        assertEquals(6, alarms());
    }

    @Test
    public void ringRemovalReminderIsNotReplacedByRowHundredIdsLater() {
        openNotes("calendar_thuoc_tranh_thai", 1);
        click(R.id.linearLayoutMedicine);
        click(R.id.iv_thuoc_tranh_thai);
        click(dialog("add_tranh_thai_medicine_dialog").getDialog().findViewById(R.id.tv_medicine_ring));
        save();
        ContentValues filler = new ContentValues();
        // A row with id ring id + 99 makes the next saved medicine take ring id + 100.
        filler.put("_id", firstInt(MEDICINES, "_id") + 99);
        filler.put("medicine_type", 5);
        TestUtil.context().getContentResolver().insert(MEDICINES, filler);
        click(R.id.iv_thuoc_khac); // saved as the ring's id + 100
        save();
        // Three alarms means the ring's two remain next to the new medicine's one.
        assertEquals(3, alarms());
    }

    @Test
    public void editingAMedicineDeletesItAndItsReminder() {
        openNotes();
        click(R.id.linearLayoutMedicine);
        click(R.id.iv_thuoc_khac);
        ((EditText) activity.findViewById(R.id.et_medicine_name)).setText("Iron");
        save();
        // The other-medicine form with a name sets one daily alarm.
        assertEquals(1, alarms());

        // Saved again from the list, the daily alarm is set for the shown day at the reminder time.
        RecyclerView list = activity.findViewById(R.id.rv_thuoc_khac);
        click(list.getChildAt(0).findViewById(R.id.rl_item_medicine));
        save();
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Alarm time minus, in milliseconds, day(0) plus the stored notification_time in seconds;
        // it must fall within the first second.
        long late = shadowOf(am).getScheduledAlarms().get(0).triggerAtTime
                - (TestUtil.day(0) + firstInt(MEDICINES, "notification_time")) * 1000;
        assertTrue("" + late, late >= 0 && late < 1000);

        click(list.getChildAt(0).findViewById(R.id.rl_item_medicine));
        assertTrue(current() instanceof MedicineOtherFragment);
        assertEquals("Iron", text(R.id.et_medicine_name));
        // Deleting from the form removes both the row and its alarm.
        shadowOf(activity).clickMenuItem(R.id.menu_item_delete);
        ShadowLooper.idleMainLooper();
        assertEquals(0, count(MEDICINES, null));
        assertEquals(0, alarms());
    }

    @Test
    public void editingAPatchShowsItsStoredMessage() {
        openNotes("calendar_thuoc_tranh_thai", 1);
        click(R.id.linearLayoutMedicine);
        click(R.id.iv_thuoc_tranh_thai);
        click(dialog("add_tranh_thai_medicine_dialog").getDialog().findViewById(R.id.tv_medicine_patch));
        ((EditText) activity.findViewById(R.id.et_medicine_patch_message)).setText("Change the patch");
        save();

        RecyclerView list = activity.findViewById(R.id.rv_thuoc_tranh_thai);
        click(list.getChildAt(0).findViewById(R.id.rl_item_medicine));
        assertTrue(current() instanceof MedicinePatchFragment);
        assertEquals("Change the patch", text(R.id.et_medicine_patch_message));
    }

    @Test
    public void backOnAMedicineFormAsksBeforeLeaving() {
        openNotes();
        click(R.id.linearLayoutMedicine);
        click(R.id.iv_thuoc_khac);
        activity.onBackPressed();
        // The negative button keeps the form open; the positive one below leaves it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(current() instanceof MedicineOtherFragment);
        activity.onBackPressed();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(current() instanceof NoteMedicineFragment);
        assertEquals(0, count(MEDICINES, null));
    }

    @Test
    public void patchStartedInDecemberIsNextDueInJanuary() {
        Calendar cal = Calendar.getInstance();
        // December 10 of last year at 00:00:00; the milliseconds are dropped by the division by
        // 1000.
        cal.set(cal.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 10, 0, 0, 0);
        insertMedicine(3, cal.getTimeInMillis() / 1000, "Patch");
        openNotes("calendar_thuoc_tranh_thai", 1);
        click(R.id.linearLayoutMedicine);
        RecyclerView list = activity.findViewById(R.id.rv_thuoc_tranh_thai);
        String shown = ((TextView) list.getChildAt(0).findViewById(R.id.tv_medicine_text)).getText().toString();
        // Index 0 of the brief month names, the first month of the year.
        String january = activity.getResources().getStringArray(R.array.month_arr_brief)[0];
        assertTrue(shown, shown.endsWith(String.format(activity.getString(R.string.note_medicine_next_using), 10, january)));
    }

    @Test
    public void injectionNextDateIsWrittenInTheChosenDateFormat() {
        openNotes("calendar_thuoc_tranh_thai", 1, "date_format", 1); // MM/dd/yyyy
        click(R.id.linearLayoutMedicine);
        click(R.id.iv_thuoc_tranh_thai);
        click(dialog("add_tranh_thai_medicine_dialog").getDialog().findViewById(R.id.tv_medicine_injection));
        click(R.id.et_medicine_injection_next_date);
        AlertDialog picker = (AlertDialog) dialog("PickerDayMonthYearDialog").getDialog();
        ((NumberPicker) picker.findViewById(R.id.np1)).setValue(4);
        ((NumberPicker) picker.findViewById(R.id.np2)).setValue(12);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        save();

        Calendar expected = Calendar.getInstance();
        expected.set(expected.get(Calendar.YEAR), Calendar.DECEMBER, 4, 0, 0, 0);
        // start_date is stored as text holding seconds for that day at midnight.
        assertEquals(expected.getTimeInMillis() / 1000, Long.parseLong(firstString(MEDICINES, "start_date")));
    }

    // ---------------------------------------------------------------------------------------

    private void openNotes(Object... setting) {
        // setting is a flat list of name and value pairs, forwarded to addUser.
        TestUtil.addUser(28, 5, TestUtil.day(-10), setting);
        activity = TestUtil.startApp();
        click(R.id.rl_note);
        assertTrue(current() instanceof NoteManagerFragment);
    }

    private void writeDiary(String diary) {
        click(R.id.linearLayoutNote);
        DialogFragment note = dialog("note_dialog");
        ((EditText) note.getView().findViewById(R.id.et_note)).setText(diary);
        save();
        // A successful save dismisses the dialog, so its tag no longer finds a fragment.
        assertNull(dialog("note_dialog"));
    }

    private void rateFirstSymptom(int list, int level) {
        click(R.id.linearLayoutSympton);
        assertTrue(current() instanceof NoteSymptomFragment);
        RecyclerView rv = activity.findViewById(list);
        ((RatingBar) rv.getChildAt(0).findViewById(R.id.rb_symptom)).setRating(level);
        save();
        assertTrue(current() instanceof NoteManagerFragment);
    }

    private void insertMedicine(int type, long start, String name) {
        ContentValues row = new ContentValues();
        row.put("medicine_type", type);
        row.put("medicine_name", name);
        row.put("is_notification", 0);
        // 8 * 3600 is 8 hours, given in seconds.
        row.put("notification_time", 8 * 3600);
        row.put("is_daily_using", 0);
        row.put("pill_days", 21);
        row.put("break_days", 7);
        row.put("start_date", start);
        TestUtil.context().getContentResolver().insert(MEDICINES, row);
    }

    private void save() {
        // Every form and dialog here saves through the same menu item.
        shadowOf(activity).clickMenuItem(R.id.menu_item_save);
        ShadowLooper.idleMainLooper();
    }

    private int alarms() {
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Counts the alarms the shadow AlarmManager holds at this moment.
        return shadowOf(am).getScheduledAlarms().size();
    }

    private static Cursor query(Uri uri, String where, String... args) {
        return TestUtil.context().getContentResolver().query(uri, null, where, args, null);
    }

    private static int count(Uri uri, Long date) {
        // A null date counts every row in the table.
        Cursor c = date == null ? query(uri, null) : query(uri, "date = ?", String.valueOf(date));
        int n = c.getCount();
        c.close();
        return n;
    }

    private static Cursor note(long date) {
        Cursor c = query(NOTES, "date = ?", String.valueOf(date));
        // Fails the test when the day has no note row.
        assertTrue(c.moveToFirst());
        return c;
    }

    private static int noteInt(long date, String column) {
        Cursor c = note(date);
        int value = c.getInt(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    private static float noteFloat(long date, String column) {
        Cursor c = note(date);
        float value = c.getFloat(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    private static String noteString(long date, String column) {
        Cursor c = note(date);
        String value = c.getString(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    private static int firstInt(Uri uri, String column) {
        // parseInt throws when the column is null.
        return Integer.parseInt(firstString(uri, column));
    }

    private static String firstString(Uri uri, String column) {
        // Reads the first row the provider returns; there is no sort order.
        Cursor c = query(uri, null);
        assertTrue(c.moveToFirst());
        String value = c.getString(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    private Fragment current() {
        // The fragment currently shown in the activity's container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        // A missing view fails here instead of throwing a null pointer further on.
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
