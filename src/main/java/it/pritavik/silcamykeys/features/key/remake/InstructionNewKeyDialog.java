/*
 * Shows a tutorial dialog for adding a key, with an animated GIF and two text buttons: OK and
 * don't-remind. Views are bound in onCreateView, and the GIF starts in onActivityCreated, after
 * that binding. Either button dismisses the dialog and logs an Add_key_tutorial event. The
 * don't-remind choice also notifies the host through NotRemindListener, which onAttach takes from
 * the attaching context.
 */
package it.pritavik.silcamykeys.features.key.remake;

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

import com.cunoraz.gifview.library.GifView;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;

public class InstructionNewKeyDialog extends DialogFragment {

  @BindView(R.id.gif)
  GifView mGif;

  @BindView(R.id.txt_choose_not_remind)
  TextView mTextNotRemind;

  private NotRemindListener mCallback;

  public interface NotRemindListener {

    void onChooseNotRemindMe();
  }

  @OnClick(R.id.txt_choose_ok)
  public void closeDialog() {
    getDialog().dismiss();
    App.getInstance()
        .trackEvent(getActivity(), "Add_key_tutorial", "action", "ok");
  }

  @OnClick(R.id.txt_choose_not_remind)
  public void notRemind() {
    // Notifies the host before dismissing, and relies on mCallback having been set in onAttach.
    mCallback.onChooseNotRemindMe();
    getDialog().dismiss();
    App.getInstance()
        .trackEvent(getActivity(), "Add_key_tutorial", "action", "don't show again");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Runs after onCreateView has bound the views, so mGif is already set here.
    mGif.setVisibility(View.VISIBLE);
    mGif.play();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The attaching context must implement NotRemindListener, otherwise this cast throws
    // ClassCastException.
    mCallback = (NotRemindListener) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_instruction_new_key, container, false);
    ButterKnife.bind(this, v);

    return v;
  }
}
