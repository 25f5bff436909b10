/*
 * Shows a dialog of alert choices and reports the user's pick to a listener given at creation.
 * newInstance stores that listener. onCreateView inflates the layout, reads an int "type" from the
 * arguments and wires each button to its own click class. Each class calls back into the listener
 * with a resource id, or with onCancel for the cancel button.
 */
package com.pelnozo.wearmaillib.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class AlertDialogFragment extends WebAdDialogFragment {
  public interface AlertListener {
    void onCancel(DialogFragment f);
    void onOptionSelected(DialogFragment f, int type);
  }

  static final String TAG = AlertDialogFragment.class.getName();

  /**
   * Set only by newInstance and not kept in the arguments. Every click class checks it for null
   * before use.
   */
  AlertListener listener;

  public AlertDialogFragment() {
  }

  public static AlertDialogFragment newInstance(AlertListener listener) {
    AlertDialogFragment f = new AlertDialogFragment();
    f.listener = listener;
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int style = DialogFragment.STYLE_NORMAL, theme = 0;
    setStyle(style, theme);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(Resources.Layout.dialog_alert,
        container, false);
    // The caller must supply arguments, since newInstance sets none. A missing "type" key reads as
    // 0, which shows the profile button.
    int type = getArguments().getInt("type");

    getDialog().setTitle(Resources.String.alert_type);
    Button btn = (Button)v.findViewById(Resources.Id.btn_profile);
    if (type == 0)
      btn.setOnClickListener(new AlertProfileClickListener(this));
    else btn.setVisibility(View.GONE);
    btn = (Button)v.findViewById(Resources.Id.btn_email);
    btn.setOnClickListener(new AlertEmailClickListener(this));
    btn = (Button)v.findViewById(Resources.Id.btn_sms);
    btn.setOnClickListener(new AlertSmsClickListener(this));
    btn = (Button)v.findViewById(Resources.Id.btn_cancel);
    btn.setOnClickListener(new AlertCancelClickListener(this));
    return v;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
