/*
 * Shows a titled dialog with megabytes, percent and cancel buttons, and passes each choice to an
 * AlertTypeListener as an int code or a cancel call. Each button gets its own small listener
 * class, which reads this dialog's package-private listener field. The dialog never dismisses
 * itself after a type is chosen, so the receiver must do that.
 */
package com.pelnozo.wearmaillib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class AlertTypeDialog extends WebAdDialogFragment
{
	static final String TAG = AlertTypeDialog.class.getName();

	public AlertTypeDialog()
	{

	}
	
	public static AlertTypeDialog newInstance(AlertTypeListener listener)
	{
		AlertTypeDialog dialog = new AlertTypeDialog();
		dialog.listener = listener;
		return dialog;
	}
	
	public interface AlertTypeListener
	{
		public void onTypeSelected(DialogFragment dialog, int alertType);

		public void onCancelled(DialogFragment dialog);
	}
	/**
	 * This field is the only place the listener is kept. A copy rebuilt through the no-arg
	 * constructor has no listener until setListener is called, so its type buttons do nothing and
	 * cancel only dismisses.
	 */
	AlertTypeListener listener;

	public void setListener(AlertTypeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View root = inflater.inflate(R.layout.dialog_data_alert_type, container, false);

		Dialog dialog = getDialog();
		dialog.setTitle(R.string.choose_data_alert_type);

		Button btnMb = (Button) root.findViewById(R.id.btn_mb);
		btnMb.setOnClickListener(new AlertTypeMbClickListener(this));

		Button btnPercent = (Button) root.findViewById(R.id.btn_percent);
		btnPercent.setOnClickListener(new AlertTypePercentClickListener(this));

		Button btnCancel = (Button) root.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new AlertTypeCancelClickListener(this));

		return root;
	}

}
