/*
 * Shows a full-screen four-digit PIN pad that the back key cannot close and reports the outcome
 * through IVerifyPinListener. Digit presses append to mPinBuilder, updatePinView fills one
 * indicator per digit, and checkPin compares the PIN once four digits are in. A match dismisses
 * the dialog and sends PIN_MATCHED. A miss clears the entry, and reaching
 * AppConstants.VERIFICATION_NUMBER_LIMIT checks sends GO_TO_FORGOT_PASS. onCreateDialog must run
 * before any click, because it creates the builder and loads the stored settings that the
 * comparison reads.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.util.SettingUtils;

public class VerifyPinDialog extends DialogFragment {
    /**
     * Result codes passed to IVerifyPinListener.onVerifyPin.
     */
    public static final int PIN_MATCHED = 0;
    public static final int GO_TO_FORGOT_PASS = 1;

    @Bind(R.id.number1)
    protected ImageView number1;
    @Bind(R.id.number2)
    protected ImageView number2;
    @Bind(R.id.number3)
    protected ImageView number3;
    @Bind(R.id.number4)
    protected ImageView number4;

    private IVerifyPinListener mListener;
    /**
     * Digits entered so far, as characters '0' to '9'. Created in onCreateDialog, emptied by a
     * miss or cancel, and shortened by delete.
     */
    private StringBuilder mPinBuilder;
    /**
     * Completed four-digit checks since the dialog was created; a match resets it before the
     * increment.
     */
    private int mAttemptCount = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_verify_pin, null);
        ButterKnife.bind(this, view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Window_NoMinWidth);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // Sizes the window to the full display in pixels.
        dialog.getWindow().setLayout(screenWidth, screenHeight);

        // Swallow the back key so the dialog cannot be closed without verifying
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        mAttemptCount = 0;
        SettingUtils.loadSettingFromDb(getContext());
        mPinBuilder = new StringBuilder();
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Swaps the indicator between the filled and empty circle drawables. It does nothing once the
     * fragment has no context, which can happen when the delayed refresh runs after detach.
     */
    private void setEntered(ImageView imageview, boolean isEntered) {
        if (getContext() != null) {
            if (isEntered) {
                imageview.setImageDrawable(ContextCompat.getDrawable(getContext()
                        , R.drawable.bg_circle_pin_fill));
            } else {
                imageview.setImageDrawable(ContextCompat.getDrawable(getContext()
                        , R.drawable.bg_circle_pin));
            }
        }
    }

    /**
     * Fills the first N indicators for a PIN of length N and empties the rest; e.g. length 2 fills
     * number1 and number2. Lengths above 4 match no case and leave the indicators unchanged.
     */
    private void updatePinView() {
        switch (mPinBuilder.length()) {
            case 0:
                setEntered(number1, false);
                setEntered(number2, false);
                setEntered(number3, false);
                setEntered(number4, false);
                break;

            case 1:
                setEntered(number1, true);
                setEntered(number2, false);
                setEntered(number3, false);
                setEntered(number4, false);
                break;

            case 2:
                setEntered(number1, true);
                setEntered(number2, true);
                setEntered(number3, false);
                setEntered(number4, false);
                break;

            case 3:
                setEntered(number1, true);
                setEntered(number2, true);
                setEntered(number3, true);
                setEntered(number4, false);
                break;

            case 4:
                setEntered(number1, true);
                setEntered(number2, true);
                setEntered(number3, true);
                setEntered(number4, true);
                break;
        }
    }

    private void checkPin() {
        // Runs only at exactly four digits, so shorter entries wait for more presses; e.g.
        // pressing 1, 2, 3, 4 compares "1234".
        if (mPinBuilder.length() == 4) {
            if (SettingUtils.isMatchedPin(getContext(), mPinBuilder.toString())) {
                mAttemptCount = 0;
                dismiss();
                // mListener is called directly here, so setListener must be called before the
                // fourth digit is entered.
                mListener.onVerifyPin(PIN_MATCHED);
            } else {
                // A miss empties the builder, so the next digit starts a fresh PIN.
                mPinBuilder.delete(0, mPinBuilder.length());
                Toast.makeText(getContext(), getString(R.string.error_pin), Toast.LENGTH_SHORT).show();
            }
            // Counts every full check, including a match, which reset it first and so leaves 1. A
            // miss that brings it to the limit sends GO_TO_FORGOT_PASS without dismissing.
            mAttemptCount++;
            if (mAttemptCount >= AppConstants.VERIFICATION_NUMBER_LIMIT) {
                mListener.onVerifyPin(GO_TO_FORGOT_PASS);
            }
            // The refresh is delayed 200 ms so the fourth indicator, filled by the caller's
            // updatePinView, stays visible briefly before a miss empties all four.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePinView();
                }
            }, 200);
        }
    }

    /**
     * Each digit handler appends its digit, refreshes the indicators and then checks, so the
     * fourth dot is drawn before the comparison.
     */
    @OnClick(R.id.btn_number0)
    protected void click0() {
        mPinBuilder.append('0');
        updatePinView();
        checkPin();
    }

    @OnClick(R.id.btn_number1)
    protected void click1() {
        mPinBuilder.append('1');
        updatePinView();
        checkPin();
    }

    @OnClick(R.id.btn_number2)
    protected void click2() {
        mPinBuilder.append('2');
        updatePinView();
        checkPin();
    }

    @OnClick(R.id.btn_number3)
    protected void click3() {
        mPinBuilder.append('3');
        updatePinView();
        checkPin();
    }

    @OnClick(R.id.btn_number4)
    protected void click4() {
        mPinBuilder.append('4');
        updatePinView();
        checkPin();
    }

    @OnClick(R.id.btn_number5)
    protected void click5() {
        mPinBuilder.append('5');
        updatePinView();
        checkPin();
    }

    @OnClick(R.id.btn_number6)
    protected void click6() {
        mPinBuilder.append('6');
        updatePinView();
        checkPin();
    }

    @OnClick(R.id.btn_number7)
    protected void click7() {
        mPinBuilder.append('7');
        updatePinView();
        checkPin();
    }

    @OnClick(R.id.btn_number8)
    protected void click8() {
        mPinBuilder.append('8');
        updatePinView();
        checkPin();
    }

    @OnClick(R.id.btn_number9)
    protected void click9() {
        mPinBuilder.append('9');
        updatePinView();
        checkPin();
    }

    @OnClick(R.id.btn_cancel)
    protected void clickCancel() {
        // Drops all entered digits without counting an attempt.
        mPinBuilder.delete(0, mPinBuilder.length());
        updatePinView();
    }

    @OnClick(R.id.ll_delete)
    protected void clickDelete() {
        // Guarded so delete on an empty PIN is a no-op rather than an index error.
        if (mPinBuilder.length() > 0) {
            mPinBuilder.deleteCharAt(mPinBuilder.length() - 1);
        }
        updatePinView();
    }

    /**
     * Supplies the receiver of PIN_MATCHED and GO_TO_FORGOT_PASS.
     */
    public void setListener(IVerifyPinListener listener) {
        mListener = listener;
    }

    public interface IVerifyPinListener {
        void onVerifyPin(int result);
    }
}
