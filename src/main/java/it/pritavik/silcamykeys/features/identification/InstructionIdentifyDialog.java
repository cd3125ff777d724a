/*
 * Dialog that explains key identification and offers two choices. OK logs an analytics event and
 * dismisses. The not-remind text passes the choice to the host activity through NotRemindCallback
 * and then dismisses. Clicks reach these methods through InstructionIdentifyDialog_ViewBinding,
 * which ButterKnife.bind attaches to the inflated layout.
 */
package it.pritavik.silcamykeys.features.identification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;

public class InstructionIdentifyDialog extends DialogFragment {
  @BindView(R.id.txt_choose_not_remind) TextView mTextNotRemind;
  private NotRemindCallback mCallback;

  @OnClick(R.id.txt_choose_ok) public void closeDialog() {
    App.getInstance()
        .trackEvent(getActivity(), "Identification_tutorial", "action", "ok");

    getDialog().dismiss();
  }

  @OnClick(R.id.txt_choose_not_remind) public void notRemind() {
    mCallback.onChooseNotRemindMe();
    getDialog().dismiss();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    // The host must implement NotRemindCallback or this cast throws ClassCastException; setting it
    // on attach ensures it exists before any click can call it.
    mCallback = (NotRemindCallback) context;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_instruction_identify_key, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

  public interface NotRemindCallback {
    void onChooseNotRemindMe();
  }
}
