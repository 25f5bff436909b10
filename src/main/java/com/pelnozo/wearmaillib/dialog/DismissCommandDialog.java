/*
 * Shows a titled dialog of command buttons (none, delete message, mark as read, archive) plus
 * cancel, and passes the pick to a DismissCommandListener as an int. Each button has its own
 * listener class, which reads this dialog's package-private listener field and sends a fixed code:
 * -1, 6, 3 or 9. The dialog never dismisses itself after a command is chosen, so the receiver must
 * close it.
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

public class DismissCommandDialog extends WebAdDialogFragment
{
	static final String TAG = DismissCommandDialog.class.getName();

	public DismissCommandDialog()
	{

	}

	public interface DismissCommandListener
	{
		public void onCommandSelected(DialogFragment dialog, int command);

		public void onCancelled(DialogFragment dialog);
	}
	
	/**
	 * This field is the only place the listener is kept. A copy rebuilt through the no-arg
	 * constructor has no listener until setListener is called, so its command buttons do nothing
	 * and cancel only dismisses.
	 */
	DismissCommandListener listener;
	
	public void setListener(DismissCommandListener listener)
	{
		this.listener = listener;
	}

	public static DismissCommandDialog newInstance(DismissCommandListener listener)
	{
		DismissCommandDialog dialog = new DismissCommandDialog();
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
		View v = inflater.inflate(R.layout.dialog_dismiss_command, container, false);
		// getDialog returns null when the fragment is embedded rather than shown as a dialog, so
		// this needs the dialog form.
		Dialog dialog = getDialog();
		dialog.setTitle(R.string.choose_command);

		Button btnNone = (Button) v.findViewById(R.id.btn_none);
		btnNone.setOnClickListener(new DismissNoneClickListener(this));
		
		Button btnDeleteMessage = (Button) v.findViewById(R.id.btn_delete_message);
		btnDeleteMessage.setOnClickListener(new DismissDeleteMessageClickListener(this));
		
		Button btnMarkAsRead = (Button) v.findViewById(R.id.btn_mark_as_read);
		btnMarkAsRead.setOnClickListener(new MarkAsReadClickListener(this));

		Button btnArchive = (Button) v.findViewById(R.id.btn_archive);
		btnArchive.setOnClickListener(new DismissArchiveClickListener(this));

		Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new DismissCancelClickListener(this));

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
