/*
 * Lets the user pick a trigger type from a set of buttons, each wired to its own click class that
 * passes a fixed option code to the TriggerListener. A cursor loader over the account provider
 * decides whether the account button stays visible. onCreate reads the mode, onCreateView inflates
 * dialogView and wires the buttons, and onActivityCreated starts the loader, whose result
 * onLoadFinished applies. The loader lives in the activity's loader manager, so onDestroy removes
 * it by the same id.
 */
package com.pelnozo.wearmaillib.dialog;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;
import com.pelnozo.wearmaillib.provider.ProviderUris;

public class TriggerDialog extends WebAdDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	static final String TAG = TriggerDialog.class.getName();
	/**
	 * The class hash code stays the same for the life of the process, so initLoader and
	 * destroyLoader refer to the same loader. It must not collide with other loader ids in the
	 * hosting activity.
	 */
	private static final int LOADER_ID = TriggerDialog.class.hashCode();
	/**
	 * Only _id is fetched because onLoadFinished looks at nothing but the row count.
	 */
	private static final String[] PROJECTION = new String[] {"_id"};

	public interface TriggerListener {
		void onDialogCancel(DialogFragment dialog);
		// option is the code of the trigger type the user picked
		void onDialogOption(DialogFragment dialog, int option);
	}

	/**
	 * Held only here, not in the arguments, so a recreated instance has a null listener; the click
	 * classes then log and dismiss instead.
	 */
	TriggerListener listener;
	private int mode;
	private View dialogView;

	public void setListener(TriggerListener listener) {
		this.listener = listener;
	}

	public static TriggerDialog newInstance(TriggerListener listener) {
		TriggerDialog p = new TriggerDialog();
		p.listener = listener;

		return p;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, 0);
		// An absent "mode" key gives 1, which enables the custom button. The arguments bundle must
		// be set before the dialog is shown, or getInt is called on null.
		this.mode = getArguments().getInt("mode", 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dialogView = inflater.inflate(R.layout.dialog_trigger, container, false);
		// The buttons wired below send these option codes: domain 0, account 1, sender 2, subject
		// 3, recipient 4, custom 5, priority 6, sender contact 9, email body 10, sender favorite
		// 11.
		getDialog().setTitle(R.string.dialog_trigger_title);

		((Button) dialogView.findViewById(R.id.btn_domain)).setOnClickListener(new TriggerDomainClick(this));
		((Button) dialogView.findViewById(R.id.btn_account)).setOnClickListener(new TriggerAccountClick(this));
		((Button) dialogView.findViewById(R.id.btn_sender)).setOnClickListener(new TriggerSenderClick(this));
		((Button) dialogView.findViewById(R.id.btn_sender_contact)).setOnClickListener(new TriggerSenderContactClick(this));
		((Button) dialogView.findViewById(R.id.btn_sender_favorite_contact)).setOnClickListener(new TriggerSenderFavoriteClick(this));
		((Button) dialogView.findViewById(R.id.btn_subject)).setOnClickListener(new TriggerSubjectClick(this));
		((Button) dialogView.findViewById(R.id.btn_recipient)).setOnClickListener(new TriggerRecipientClick(this));
		((Button) dialogView.findViewById(R.id.btn_email_body)).setOnClickListener(new TriggerEmailBodyClick(this));
		((Button) dialogView.findViewById(R.id.btn_priority)).setOnClickListener(new TriggerPriorityClick(this));

		// the custom trigger is only offered in mode 1
		if (mode == 1) {
			// Only in this branch is the custom button made visible and given a click handler; in
			// other modes it keeps whatever the layout defines.
			final Button customButton = (Button) dialogView.findViewById(R.id.btn_custom);
			customButton.setVisibility(View.VISIBLE);
			customButton.setOnClickListener(new TriggerCustomClick(this));
		}

		((Button) dialogView.findViewById(R.id.btn_cancel)).setOnClickListener(new TriggerCancelClick(this));

		return dialogView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so dialogView is set before any result arrives. Because the
		// activity's loader manager is used, initLoader reuses an existing loader with this id and
		// its last data rather than starting a new query.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// getActivity returns null once the fragment is detached; the loader is then not destroyed
		// here.
		if (getActivity() != null) {
			getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
		}
		super.onDestroy();
	}

	@Override
	public Loader onCreateLoader(int i, Bundle bundle) {
		Log.i(TAG, "onCreateLoader: Loading");
		// Queries every row of the account URI, with no selection and no sort order.
		CursorLoader cursorLoader = new CursorLoader(getActivity(), ProviderUris.accountUri, PROJECTION, null, null, null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		Log.i(TAG, "onLoadFinished(): Finishing");

		// without any account there is nothing to pick an account trigger from
		if (cursor == null || cursor.getCount() == 0) {
			// The account button is only ever hidden here; nothing shows it again if accounts
			// appear later.
			Button accountButton = (Button) dialogView.findViewById(R.id.btn_account);
			accountButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Log.i(TAG, "onLoadFinished(): reseting");
	}


}
