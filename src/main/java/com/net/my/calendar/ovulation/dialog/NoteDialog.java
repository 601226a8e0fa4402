/*
 * Edits the diary note for one day in a dialog whose toolbar becomes the host activity's action
 * bar. onCreateView loads any existing diary for mDate from the user-note provider, matching rows
 * by date in seconds. The save menu item runs saveNote, which inserts, updates or clears that
 * row's diary, while the close icon dismisses without saving. The soft keyboard is hidden on save,
 * on close and in onPause.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;

public class NoteDialog extends DialogFragment {
    /**
     * The date is in milliseconds but stored as seconds. It must be set through setDate before the
     * view is created, because onCreateView queries with it. It is kept in the saved state, as a
     * dialog the system recreates gets no setDate call.
     */
    private long mDate;

    @Bind(R.id.toolbar_note)
    Toolbar mToolbar;
    @Bind(R.id.et_note)
    TextView metNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            mDate = savedInstanceState.getLong("date");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("date", mDate);
    }

    public void setDate(long date) {
        mDate = date;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_add_note, null, false);
        ButterKnife.bind(this, rootView);
        mToolbar.setTitle(R.string.note_add_note);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
        String where = "date = ?";
        // Rows store the date in seconds: an mDate of 1,500,000,000,000 ms is queried as
        // "1500000000".
        String whereArgs[] = new String[]{""+mDate/1000};

        Cursor cursor = getContext().getContentResolver().query(
                TrackingPeriodContract.UserNote.USER_NOTE_URI,
                null,
                where,
                whereArgs,
                null
        );

        // Only the first matching row is read, and an empty or null diary leaves the field as
        // inflated.
        if (cursor.moveToFirst()) {
            String diary = cursor.getString(cursor.getColumnIndexOrThrow("diary"));
            if(diary!=null&&diary.length()>0) {
                metNote.setText(diary);
            }
        }
        cursor.close();

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

        return rootView;
    }

    @OnClick(R.id.rl_focus_edit_note)
    protected void focusEditNote() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the note field when the surrounding area is tapped, so the whole
        // area acts as the place to type.
        imm.showSoftInput(metNote, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog content is set, so it is done
        // here on the fresh dialog. The window also gets the bottom-up animation style.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AnimDialogBottomUp;
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the activity's own items so that only the note menu shows while the dialog's
        // toolbar is the action bar.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_item_save) {
            // Update database
            saveNote();
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(metNote.getWindowToken(), 0);
            this.dismiss();
            return true;
        } else if (id == android.R.id.home) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(metNote.getWindowToken(), 0);
            this.dismiss();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Also hides the keyboard when the dialog pauses without a menu action.
        imm.hideSoftInputFromWindow(metNote.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void saveNote() {
        // Trimmed, with each run of whitespace collapsed to one space: "  a \n  b " becomes "a b",
        // and blank text becomes empty.
        String noteText = metNote.getText().toString().trim().replaceAll("\\s+", " ");
        Uri uri = TrackingPeriodContract.UserNote.USER_NOTE_URI;
        String where = "date = ?";
        String whereArgs[] = new String[]{""+mDate/1000};

        Cursor cursor = getContext().getContentResolver().query(
                uri,
                null,
                where,
                whereArgs,
                null
        );

        // True when a row for this date already exists; its values are read below, before the
        // cursor is closed.
        boolean notEmpty = cursor.moveToFirst();

        ContentResolver resolver = getContext().getContentResolver();
        ContentValues value = new ContentValues();
        // With no row for this date, a new one is inserted, unless the note is empty.
        if (!notEmpty && noteText.length() > 0) {
            value.put("diary", noteText);
            value.put("date", mDate/1000);
            resolver.insert(TrackingPeriodContract.UserNote.USER_NOTE_URI, value);
        } else if (notEmpty) {
            int _id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            // The row is addressed by appending its _id to the note URI, so no where clause is
            // passed.
            Uri existingUri = uri.buildUpon().appendPath(Integer.toString(_id)).build();
            // Clearing the text clears the diary alone; the day's other values stay.
            if (noteText.length() == 0) {
                value.putNull("diary");
                resolver.update(existingUri, value, null, null);
            } else {
                value.put("diary", noteText);
                resolver.update(existingUri, value, null, null);
            }
        }

        cursor.close();
    }
}
