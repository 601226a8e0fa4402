/*
 * Builds a four-field PIN entry from the EditTexts in R.layout.pin_view. Any text change in any
 * field rebuilds mPin by joining the fields in order and moves focus to the first empty field, if
 * there is one. One shared key listener walks focus backwards on backspace. The fields are bound
 * in the constructor, bound again in onFinishInflate, and nulled by unbind when the view leaves
 * the window.
 */
package com.net.my.calendar.ovulation.etc;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.net.my.calendar.ovulation.R;

public class PinView extends LinearLayout {
    @Bind(R.id.number1) EditText mNumber1;
    @Bind(R.id.number2) EditText mNumber2;
    @Bind(R.id.number3) EditText mNumber3;
    @Bind(R.id.number4) EditText mNumber4;

    /**
     * Joined text of the four fields, empty until the first edit; getPin returns it as it was last
     * rebuilt.
     */
    private String mPin;
    private Context mContext;
    /**
     * Backspace clears the focused field, or if it is already empty moves back one field. The
     * first field has nothing before it, so it only clears. Only the key-down acts, so one press
     * clears one field. Returning false lets the key's normal handling run too.
     */
    private View.OnKeyListener mOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.d(getClass().getName(), "Key code = " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.d(getClass().getName(), "Key code = KeyEvent.KEYCODE_DEL");
                if (mNumber4.isFocused()) {
                    if (mNumber4.getText().toString().isEmpty()) {
                        mNumber4.clearFocus();
                    } else {
                        // Clearing fires the text watcher, whose nextFocus jumps to the first
                        // empty field; the requestFocus below then settles focus on the previous
                        // field. For example, with 1-2-3-4 entered and focus on the fourth field,
                        // focus ends on the third.
                        mNumber4.setText("");
                    }
                    mNumber3.requestFocus();
                } else if (mNumber3.isFocused()) {
                    if (mNumber3.getText().toString().isEmpty()) {
                        mNumber3.clearFocus();
                    } else {
                        mNumber3.setText("");
                    }
                    mNumber2.requestFocus();
                } else if (mNumber2.isFocused()) {
                    if (mNumber2.getText().toString().isEmpty()) {
                        mNumber2.clearFocus();
                    } else {
                        mNumber2.setText("");
                    }
                    mNumber1.requestFocus();
                } else if (mNumber1.isFocused()) {
                    if (!mNumber1.getText().toString().isEmpty()) {
                        mNumber1.setText("");
                    }
                }
            }
            return false;
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // E.g. fields "1", "2", "", "" give "12", so the result is shorter than four
            // characters until all fields are filled.
            mPin = mNumber1.getText().toString() +
                    mNumber2.getText().toString() +
                    mNumber3.getText().toString() +
                    mNumber4.getText().toString();
            nextFocus();
        }
    };

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // Inflated without a parent, so the layout root's own layout parameters are dropped;
        // addView supplies MATCH_PARENT instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pin_view, null);
        // Binding must precede the listener setup below, since the four fields are null until it
        // runs.
        ButterKnife.bind(this, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPin = "";

        mNumber1.addTextChangedListener(mTextWatcher);
        mNumber2.addTextChangedListener(mTextWatcher);
        mNumber3.addTextChangedListener(mTextWatcher);
        mNumber4.addTextChangedListener(mTextWatcher);

        mNumber1.setOnKeyListener(mOnKeyListener);
        mNumber2.setOnKeyListener(mOnKeyListener);
        mNumber3.setOnKeyListener(mOnKeyListener);
        mNumber4.setOnKeyListener(mOnKeyListener);
    }

    /**
     * Focuses the first empty field in order; when all four hold text, focus stays where it is.
     * Always returns false.
     */
    private boolean nextFocus() {
        if (mNumber1.getText().toString().isEmpty()) {
            mNumber1.requestFocus();
        } else if (mNumber2.getText().toString().isEmpty()) {
            mNumber2.requestFocus();
        } else if (mNumber3.getText().toString().isEmpty()) {
            mNumber3.requestFocus();
        } else if (mNumber4.getText().toString().isEmpty()) {
            mNumber4.requestFocus();
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the fields again against this view's own children once XML inflation completes.
        ButterKnife.bind(this, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulls the four field references through the binder's unbind.
        ButterKnife.unbind(this);
    }

    public String getPin() {
        return mPin;
    }
}
