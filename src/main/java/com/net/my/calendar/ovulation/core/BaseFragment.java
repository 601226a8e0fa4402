/*
 * Base fragment that requires its host activity to implement OnFragmentListener for toolbar and
 * back-press control, and acts as a ResponseHandler for BaseAsyncHttpService calls. onAttach
 * captures the listener before onCreate uses it, and onDetach drops it, so the listener is set
 * only while the fragment is attached. The network callbacks show and dismiss a blocking progress
 * dialog, report failure with a generic error dialog, and leave onSuccess to subclasses. The
 * navigation helpers swap fragments in R.id.container and clear the back stack.
 */
package com.net.my.calendar.ovulation.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.dialog.ActionDialog;

import retrofit2.Response;

public class BaseFragment extends Fragment implements BaseAsyncHttpService.ResponseHandler {

    private ProgressDialog mProgressDialog;
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that span.
     */
    protected OnFragmentListener mFragmentListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(getActivity(), R.style.LoadingDialog);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog's window already exists before show, so its background is made transparent
        // here, ahead of any display.
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Works because onAttach runs before onCreate and throws if the host lacks the listener;
        // each fragment created this way turns back handling off.
        mFragmentListener.handleBackPress(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentListener) {
            mFragmentListener = (OnFragmentListener) context;
        } else {
            // Fails at attach time, which keeps onCreate and the helpers from meeting a null
            // listener later.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentListener = null;
    }

    protected void showErrorDialog(String content, final ActionDialog actionDialog) {
        showDialog(getString(R.string.error), content, actionDialog);
    }

    protected void showSuccessDialog(String content, final ActionDialog actionDialog) {
        showDialog(getString(R.string.finish), content, actionDialog);
    }

    /**
     * Uses getContext(), so call it only while attached; actionDialog must not be null, because OK
     * calls it without a check.
     */
    protected void showDialog(String title, String content, final ActionDialog actionDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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

    public void addFragment(Fragment fragment, boolean allowBack) {
        // The listener also serves as an attached check here, since hideKeyboard calls
        // getActivity().
        if (mFragmentListener != null) {
            hideKeyboard();
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment);
        if (allowBack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void clearBackStack() {
        FragmentManager fm = getFragmentManager();
        // popBackStack only queues a pop, so the count stays fixed during the loop and one pop is
        // queued per entry; with 3 entries i runs 0, 1, 2, and three pops empty the stack.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        // With nothing focused a new View stands in, so the call still gets a view to take a token
        // from.
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onStart(BaseAsyncHttpService service) {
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
        // The title comes from R.string.error through showErrorDialog; the empty action means OK
        // only closes the dialog.
        showErrorDialog(getString(R.string.critical_error), new ActionDialog() {
            @Override
            public void action() {
            }
        });
    }

    public interface OnFragmentListener {
        void setToolBarIcon(int iconId);

        void setTitleBar(int titleId);

        void showToolBar(boolean show);

        void handleBackPress(boolean enable);
    }
}
