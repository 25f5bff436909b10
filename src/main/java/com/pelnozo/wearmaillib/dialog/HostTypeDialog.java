/*
 * Shows a titled dialog with Exchange Web Services, IMAP and cancel buttons, and passes the pick
 * to a HostTypeListener. The Exchange button sends 3 and the IMAP button sends 1, each through its
 * own listener class that reads this dialog's package-private listener field. The dialog never
 * dismisses itself after a choice, so the receiver must close it.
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

public class HostTypeDialog extends WebAdDialogFragment
{
	static final String TAG = HostTypeDialog.class.getName();

	public HostTypeDialog()
	{

	}

	public interface HostTypeListener
	{
		public void onHostTypeSelected(DialogFragment dialog, int hostType);

		public void onCancelled(DialogFragment dialog);
	}

	/**
	 * This field is the only place the listener is kept. A copy rebuilt through the no-arg
	 * constructor has no listener until setListener is called, so the host buttons do nothing and
	 * cancel only dismisses.
	 */
	HostTypeListener listener;

	public void setListener(HostTypeListener listener)
	{
		this.listener = listener;
	}

	public static HostTypeDialog newInstance(HostTypeListener listener)
	{
		HostTypeDialog dialog = new HostTypeDialog();
		dialog.listener = listener;
		return dialog;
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
		View v = inflater.inflate(R.layout.dialog_exchange, container, false);
		Dialog dialog = getDialog();
		dialog.setTitle(R.string.choose_host_type);

		Button btnExchange = (Button) v.findViewById(R.id.btn_exchange_web_services);
		btnExchange.setOnClickListener(new ExchangeClickListener(this));

		Button btnImap = (Button) v.findViewById(R.id.btn_imap);
		btnImap.setOnClickListener(new ImapClickListener(this));

		Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new HostCancelClickListener(this));

		return v;
	}

	

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

}
