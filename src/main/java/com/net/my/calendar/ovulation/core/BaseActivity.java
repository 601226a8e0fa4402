/*
 * Base screen that hosts fragments in R.id.container and acts as a ResponseHandler for
 * BaseAsyncHttpService calls. onCreate builds one non-cancelable, indeterminate progress dialog
 * that onStart shows and onFinish dismisses, so the user cannot interact while a request is shown
 * as running. onFail reports a generic error, and onSuccess does nothing unless a subclass
 * overrides it. The error and success helpers both go through showDialog, which runs the caller's
 * action when OK is tapped.
 */
package com.net.my.calendar.ovulation.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.dialog.ActionDialog;

import retrofit2.Response;

public class BaseActivity extends AppCompatActivity implements BaseAsyncHttpService.ResponseHandler {

    private ProgressDialog mProgressDialog;
    /**
     * The process-wide Cache singleton, so every activity reads and writes the same entries.
     */
    protected Cache mCache = Cache.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built only here; the null checks in onStart and onFinish turn calls made before onCreate
        // into no-ops.
        mProgressDialog = new ProgressDialog(this, R.style.LoadingDialog);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Đang tải dữ liệu...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    protected void showErrorDialog(String content, final ActionDialog actionDialog) {
        showDialog("Lỗi", content, actionDialog);
    }

    protected void showSuccessDialog(String content, final ActionDialog actionDialog) {
        showDialog("Hoàn tất", content, actionDialog);
    }

    /**
     * A null title leaves the dialog untitled; actionDialog must not be null, because the OK
     * handler calls it without a check.
     */
    protected void showDialog(String title, String content, final ActionDialog actionDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(content)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        actionDialog.action();
                    }
                })
                .show();
    }

    /**
     * Replaces whatever the container holds; with navigateBack the transaction goes on the back
     * stack so Back restores the previous fragment, otherwise that fragment cannot be returned to.
     */
    public void addFragment(Fragment fragment, boolean navigateBack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        if (navigateBack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With nothing focused a new View stands in, so hideSoftInputFromWindow still gets a view
        // to take a token from.
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onStart(BaseAsyncHttpService service) {
        // The isShowing test makes repeated onStart calls harmless instead of showing the dialog
        // again.
        if (mProgressDialog != null && !mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    @Override
    public void onFinish(BaseAsyncHttpService service) {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onSuccess(BaseAsyncHttpService service, Response response) {

    }

    @Override
    public void onFail(BaseAsyncHttpService service) {
        // The action is empty, so OK only closes the dialog.
        showErrorDialog(getString(R.string.critical_error), new ActionDialog() {
            @Override
            public void action() {
            }
        });
    }
}
