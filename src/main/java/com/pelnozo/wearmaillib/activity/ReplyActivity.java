/*
 * Shows a fixed-size reply window for the notification whose id arrives in the intent. It looks up
 * the recipient in the notification provider for the "To" line. Reply text can be typed, dictated
 * (the result comes back through onActivityResult) or picked from a canned-reply dialog, whose
 * HTML is reduced to plain text. Sending starts a background task that calls
 * AlertUtils.replyToNotification and toasts the outcome, while the activity finishes at once. Each
 * destroy starts PopupActivity, and a static flag reports visibility between onStart and onStop.
 */
package com.pelnozo.wearmaillib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtetra.activity.ActivityHelper;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.base.BaseActivity;
import com.pelnozo.wearmaillib.dialog.ReplyChooserDialogFragment;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.ArrayList;

import org.jsoup.Jsoup;

@SuppressLint("Registered")
public class ReplyActivity extends BaseActivity {
	private static final String logTag = ReplyActivity.class.getName();

	int notificationInfoId;
	EditText replyText;
	private DialogFragment cannedDialog;
	CannedReplyCallback cannedCallback = new CannedReplyCallback();
	/**
	 * Static, so it is shared by every instance. It is set in onStart and cleared in onStop.
	 */
	public static boolean isInForeground = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the first recognized phrase is used, and it replaces whatever text the field held.
		case 34: // speech recognition result
			if (resultCode == RESULT_OK && null != data) {
				final ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				replyText.setText(results.get(0));
			}
		}
	}

	/**
	 * Converts density-independent pixels to pixels using the display metrics, truncating the
	 * fraction. For example, at density 2.0, 350 dp becomes 700 px.
	 */
	public static int dpToPx(Context context, float dp) {
		Resources r = context.getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return px;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int dpWidth;
		int dpHeight;

		dpWidth = 350;
		dpHeight = 280;
		// Sizes the window to 350 by 280 dp, so the screen appears as a fixed box rather than
		// filling the display.
		getWindow().setLayout(dpToPx(getApplicationContext(), dpWidth), dpToPx(getApplicationContext(), dpHeight));
		this.setTitle("Reply");

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.setContentView(R.layout.dialog_reply);
		} else {
			this.setContentView(R.layout.dialog_reply_old);
		}

		// Defaults to -1 when the extra is missing, and the provider lookup below then runs with
		// that value.
		notificationInfoId = getIntent().getIntExtra("com.pelnozo.wearmail.action_status_action_notification_info_id", -1);

		if (savedInstanceState != null) {
			restoreState();
		}

		String replyToData = getReplyTo(ReplyActivity.this, notificationInfoId);
		// Covers both a null and an empty replyTo, so the recipient placeholder is shown whenever
		// the lookup yields nothing.
		if (TextUtils.isEmpty(replyToData)) {
			replyToData = getString(R.string.recipient);
		}

		TextView tvTo = (TextView) findViewById(R.id.txt_to);
		tvTo.setText(String.format(getString(R.string.to_n), replyToData));

		// The edit field must be found before any listener can run, because the send listener and
		// the canned callback both read or write replyText.
		replyText = (EditText) findViewById(R.id.edt);

		ImageView butt_send = (ImageView) findViewById(R.id.btn_send);
		butt_send.setOnClickListener(new ReplySendClickListener(this));

		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new ReplyCancelClickListener(this));

		ImageView btnListen = (ImageView) findViewById(R.id.img_mic);
		btnListen.setOnClickListener(new ReplyMicClickListener(this));

		Button btnCanned = (Button) findViewById(R.id.btn_canned);
		btnCanned.setOnClickListener(new ReplyCannedClickListener(this));
	}

	private void restoreState() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();

		isInForeground = true;

	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Removes the tmp_speech preference on every resume where it exists.
		if (prefs.contains("tmp_speech")) {
			prefs.edit().remove("tmp_speech").commit();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		isInForeground = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each destroy of this activity, whether after send, cancel or back, starts PopupActivity.
		ActivityHelper.startActivity(this, PopupActivity.class);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public void finish() {
		super.finish();
		// Because finish is overridden here, cancelReply and sendReply also get the slide
		// animation.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@SuppressWarnings("UnusedParameters")
	public void cancelReply() {
		finish();
	}

	/**
	 * The task is started before finish, so it keeps running after the screen closes. Its toast
	 * uses the application context, and it reads notificationInfoId from this activity.
	 */
	public void sendReply(String text) {
		new SendReplyTask(this, notificationInfoId, text).execute();
		setResult(Activity.RESULT_OK);
		finish();
	}

	@SuppressLint("Diagnostic")
	private String getReplyTo(Context context, int notificationId) {
		String replyTo = "";
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;

		try {
			c = cr.query(ProviderUris.notificationUri, null, "_id"
							+ "=?",
					new String[] {Integer.toString(notificationId)}, null);

			if (c == null || c.getCount() == 0) {
				Log.w(logTag, "Notification event no longer exists");
			} else {
				c.moveToFirst();
				replyTo = c.getString(c.getColumnIndex("replyTo"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return replyTo;
	}

	/**
	 * Creates a new chooser fragment on each call, wired to the shared cannedCallback and given an
	 * empty argument bundle. Any failure while showing it is logged and otherwise ignored.
	 */
	final void showCannedDialog() {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// Create and show the dialog.
		cannedDialog = ReplyChooserDialogFragment.newInstance(cannedCallback);
		try {
			Bundle args = new Bundle();
			cannedDialog.setArguments(args);
			cannedDialog.show(ft, "canned_dialog_tag");
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}

	/**
	 * Both paths dismiss the dialog and clear cannedDialog. A selection is parsed as HTML and only
	 * its text is kept, so "<b>On my way</b>" becomes "On my way", with whitespace normalized by
	 * Jsoup.
	 */
	class CannedReplyCallback implements ReplyChooserDialogFragment.ReplyListener {

		@Override
		public void onReplySelected(DialogFragment dialog, String reply) {
			dialog.dismiss();
			cannedDialog = null;
			replyText.setText(Jsoup.parse(reply).text());
		}

		@Override
		public void onCancel(DialogFragment dialog) {
			dialog.dismiss();
			cannedDialog = null;
		}
	}

	/**
	 * doInBackground runs sendMessage off the main thread and stores the outcome in sent.
	 * onPostExecute then reads sent on the main thread, and AsyncTask makes the background write
	 * visible there.
	 */
	private class SendReplyTask extends AsyncTask<String, Void, Void> {
		boolean sent;
		/**
		 * Holds the text captured at construction; inside this task the name shadows the
		 * activity's EditText field.
		 */
		String replyText;

		public SendReplyTask(Context context, int notificationInfoId, String text) {
			this.replyText = text;
		}

		@Override
		protected Void doInBackground(String... params) {
			return sendMessage(params);
		}

		/**
		 * Send the reply and remember whether it succeeded.
		 */
		protected Void sendMessage(String... params) {
			sent = AlertUtils.replyToNotification(getApplicationContext(),
					Integer.toString(notificationInfoId), replyText);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onSendResult(result);
		}

		/**
		 * Display toast based on if the reply was sent successfully.
		 */
		protected void onSendResult(Void result) {
			try {
				if (sent) {
					ActivityHelper.showToast(getApplicationContext(),
							"Sent", Toast.LENGTH_SHORT);
				} else {
					ActivityHelper.showToast(getApplicationContext(),
							"Send failed", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				// Failures showing the toast are ignored.
			}
		}
	}
}
