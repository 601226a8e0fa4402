/*
 * Asks the user a stored security question and reports whether the typed answer matches. Before
 * showing, the caller sets mSecuQuestion and the listeners. OK checks the answer through
 * SettingUtils and calls onRightAnswer or onWrongAnswer. Cancel reports GO_TO_BACK to the
 * verify-password listener. Back presses and outside taps do not close the dialog.
 */
package com.net.my.calendar.ovulation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.util.AppUtil;
import com.net.my.calendar.ovulation.util.SettingUtils;

public class SecuQuestionDialog extends DialogFragment {
  public IAnswerSecuQuestion mListener;

  public VerifyPasswordDialog.IVerifyPasswordListener mVerifyPasswordListener;

  @Bind(R.id.edt_answer)
  EditText mEdtAnswer;

  @Bind(R.id.tv_secu_question)
  TextView mTvSecuQuestion;

  /**
   * Read once in onCreateDialog, so changes made after that are not shown.
   */
  public String mSecuQuestion;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_secu_question, null);
    ButterKnife.bind(this, view);

    mTvSecuQuestion.setText(mSecuQuestion);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    final Dialog dialog = builder.setView(view)
      .setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Only the key-up of a back press that was not canceled is swallowed. Other keys and the
          // key-down pass through.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            // Consume the back press so the dialog stays open
            return true;
          }
          return false;
        }
      })
      .create();
    dialog.setCanceledOnTouchOutside(false);

    return dialog;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ButterKnife.unbind(this);
  }

  @OnClick(R.id.bt_ok)
  protected void clickOk() {
    // With no answer listener the answer is not checked, and the activity is reloaded instead.
    if(mListener == null){
      AppUtil.reloadActivity(getActivity());
      return;
    }
    if (SettingUtils.isMatchedAnswer(getContext(), mEdtAnswer.getText().toString())) {
      // A right answer dismisses before the callback. A wrong one leaves the dialog open for
      // onWrongAnswer to handle.
      dismiss();
      mListener.onRightAnswer();
    } else {
      mListener.onWrongAnswer();
    }
  }

  @OnClick(R.id.bt_cancel)
  protected void clickCancel() {
    // Without a verify-password listener, Cancel reloads the activity instead of dismissing.
    if(mVerifyPasswordListener == null){
      AppUtil.reloadActivity(getActivity());
      return;
    }
    dismiss();
    if(mVerifyPasswordListener != null){
      mVerifyPasswordListener.onVerifyPassword(VerifyPasswordDialog.GO_TO_BACK);
    }
  }

  public interface IAnswerSecuQuestion {
    void onWrongAnswer();

    void onRightAnswer();
  }

}
