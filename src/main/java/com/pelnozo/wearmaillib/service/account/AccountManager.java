/*
 * Drives account scans. startScanning holds a partial wake lock and runs scanAccounts on its own
 * thread, which starts an AccountScanThread on the pool for each account whose scan window is
 * open. Finished scans return through MonitorEventForwarder and the handler as ConnectEventTask,
 * which updates the disconnect counters through queryAccountValues, updateAccountValues and
 * checkDisconnects. scheduler and executor exist only after start, so start must run before any
 * method that uses them.
 */
package com.pelnozo.wearmaillib.service.account;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.activity.MainActivity2;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AccountManager {

	static final String TAG = AccountManager.class.getName();

	/**
	 * Created by start; tracks the per-account scan threads.
	 */
	ThreadMonitor scheduler;

	/**
	 * Bound to the thread that constructs the manager; ConnectEventTask and ResetTask are posted
	 * here.
	 */
	Handler handler = new Handler();

	ScanScheduler policy;

	/**
	 * Replaced on each startScanning call; released by AccountScanTask, or at once if a scan
	 * thread already exists.
	 */
	PowerManager.WakeLock wakeLock = null;

	Thread scanThread = null;

	Context context;
	AccountListener listener;
	/**
	 * Set by requestRescan so the next scan reschedules the alarm even when one is set.
	 */
	boolean rescanRequested;
	SharedPreferences prefs;

	private boolean started = false;
	public boolean scanning = false;

	private ThreadPoolExecutor executor;

	ResetCallback resetCallback = new ResetCallback();

	public interface AccountListener {
		public void onAccountEvent(int status);
	}

	public AccountManager(Context ctx, AccountListener listener) {
		this.context = ctx;
		this.listener = listener;
		policy = new ScanScheduler(ctx);
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * Guarded by started, so a repeated call keeps the running pool. The SynchronousQueue holds no
	 * tasks: each execute hands work to an idle worker or starts a new one, up to 64. Workers
	 * above the single core thread end after 10 idle seconds.
	 */
	public void start() {
		if (!started) {
			SynchronousQueue<Runnable> queue = new SynchronousQueue<Runnable>();
			RejectionHandler rejHandler = new RejectionHandler();
			this.executor = new ThreadPoolExecutor(1, 64, 10, TimeUnit.SECONDS,
					queue, rejHandler);
			this.scheduler = new ThreadMonitor(context, executor,
					resetCallback);
			scheduler.startMonitor();
			started = true;
		}
	}

	public void startScanning() {
		scanning = true;

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"WakeLock:"
						+ SystemClock.elapsedRealtime());
		// Not reference-counted, so the single release call frees it.
		wakeLock.setReferenceCounted(false);
		Log.i(TAG, "AccountManager: Acquiring wakelock");
		wakeLock.acquire();

		// Only one scan thread at a time; if one exists, this call releases the lock it just took
		// and does not scan.
		if (scanThread == null) {
			Runnable task = new AccountScanTask(this);
			Log.i(TAG, "AccountManager: Starting thread");
			scanThread = new Thread(task);
			scanThread.setName("AccountManagerThread");
			scanThread.start();
		}
		else {
			Log.i(TAG, "AccountManager: Releasing wakelock");
			wakeLock.release();
		}
	}

	/**
	 * Runs on the scan thread. It returns early when there are no accounts or do-not-disturb is
	 * on, and the finally block still runs in those cases.
	 */
	final void scanAccounts() {
		ContentResolver cr = context.getContentResolver();
		String selection = null;
		Cursor cursor = null;

		try {
			selection = "hidden=0";
			cursor = cr.query(ProviderUris.accountUri, null, selection, null, null);

			if (cursor == null || cursor.getCount() == 0) {
				Log.i(TAG, "scanAccountTable(): No accounts to scan");
				return;
			}

			Log.i(TAG, "scanAccountTable(): " + cursor.getCount()
					+ " accounts to scan");

			final boolean dndActive = AlertUtils.isInDoNotDisturb(prefs);
			if (dndActive) {
				return;
			}

			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String descr = cursor.getString(cursor
						.getColumnIndex("description"));
				int interval = cursor.getInt(cursor
						.getColumnIndex("checkInterval"));
				long lastScanTime = cursor.getLong(cursor
						.getColumnIndex("lastScanTime"));

				final boolean schedulerStopped = scheduler.isThreadStopped(id);
				if (schedulerStopped) {
					Log.i(TAG, "already scanning: " + descr);
					continue; // account thread is running
				}

				boolean scanWindow = policy.isScanWindowOpen(descr, interval,
						lastScanTime);

				if (scanWindow) {
					ContentValues values = new ContentValues();
					// The row is copied into values so the scan thread keeps its data after the
					// cursor is closed.
					DatabaseUtils.cursorRowToContentValues(cursor, values);
					AccountScanThread thread = createScanTask(values);
					thread.scheduleScan();
					executor.execute(thread);
					ScanScheduler.updateLastScanTime(context, id, SystemClock.elapsedRealtime());
				}
				else {
					Log.i(TAG, "not scan time: " + descr);
				}
			}
		}
		finally {
			try {
				// Runs before the cursor is closed because scheduleFromCursor is given the cursor;
				// any exception is swallowed so the close still happens.
				if (!policy.isAlarmSet() || rescanRequested) {
					policy.scheduleFromCursor(cursor);
					rescanRequested = false;
				}
			}
			catch (Exception ignore) {
			}

			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Uses the active profile id, 1 when unset, and that profile's name. The thread is added to
	 * the scheduler before being returned, so it is tracked before it is executed.
	 */
	public AccountScanThread createScanTask(ContentValues values) {
		int profile = prefs.getInt("active_profile_id",
				1);
		String profileName = ProviderUris.Profiles.getProfileName(context,
				Integer.toString(profile));
		AccountScanThread thread = new AccountScanThread(context, values,
				profile, profileName, handler, new MonitorEventForwarder(this));
		scheduler.addThread(thread);
		return thread;
	}

	/**
	 * Re-reads the account row and does nothing if it is gone. A notice fires once disconnects
	 * reach three times shownDisconnects. With shownDisconnects 1 it fires at 3, then
	 * shownDisconnects becomes 2 and disconnects restarts at 0, so the next notice needs 6.
	 */
	void checkDisconnects(String profileId, String accountId) {
		ContentValues row = queryAccountValues(accountId);
		if (row == null) {
			return;
		}

		final String description = row.getAsString("description");
		int disconnects = row.getAsInteger("disconnects");
		int shownDisconnects = row.getAsInteger("shownDisconnects");
		int id = row.getAsInteger("_id");

		if (disconnects >= (shownDisconnects * 3)) {
			++shownDisconnects;
			showDisconnectNotification(context, description);

			final boolean showPopup = AlertUtils.shouldShowPopup(context,
					false, true);
			if (showPopup) {
				AlertUtils.openPopupOrBroadcast(
						context, 
						-1, 
						context.getString(R.string.disconnect_notification_title), 
						"", 
						"",
						String.format(
								context.getString(R.string.disconnect_notification_text),
								description), id, "",
								4);
			}
			Logger.info(TAG, "sent disconnect notification");

			// row still holds _id and description, which are written back unchanged.
			disconnects = 0;
			row.put("disconnects", disconnects);
			row.put("shownDisconnects", shownDisconnects);
			updateAccountValues(accountId, row);
		}
	}

	/**
	 * Returns the four projected columns of the matching row, or null when there is no cursor or
	 * no row; the cursor is closed in every case.
	 */
	ContentValues queryAccountValues(String accountId) {
		ContentResolver cr = context.getContentResolver();

		String selection = "_id=?";
		String[] projection = { "_id", "description",
				"disconnects", "shownDisconnects" };
		Cursor cursor = null;
		ContentValues values = null;

		try {
			cursor = cr.query(ProviderUris.accountUri, projection, selection,
					new String[] { accountId }, null);
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();

			values = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, values);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return values;
	}

	void updateAccountValues(String accountId, ContentValues values) {
		ContentResolver cr = context.getContentResolver();
		String selection = "_id=?";
		int count = cr.update(ProviderUris.accountUri, values, selection,
				new String[] { accountId });
		// A zero count, as for a deleted account, is only logged.
		if (count <= 0) {
			Log.w(TAG, "disonnects not updated");
		}
	}

	/**
	 * Passes 64, the number that ConnectEventTask cancels on NotificationManager after a
	 * reconnect. Tapping opens MainActivity2 with CLEAR_TOP and SINGLE_TOP.
	 */
	private void showDisconnectNotification(Context ctx, String description) {
		String ticker = String.format(
				ctx.getString(R.string.disconnect_notification_ticker_text),
				description);
		String title = ctx.getString(R.string.disconnect_notification_title);
		String text = String.format(
				ctx.getString(R.string.disconnect_notification_text_short),
				description);

		Intent i = new Intent(ctx, MainActivity2.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent p = PendingIntent.getActivity(ctx, 0, i, 0);

		AlertUtils.postNotification(ctx, 64,
				-2, ticker, title, text, (NotificationCompat.Style) null, (String) null,
				1, p);
	}

	/**
	 * If start never ran, this only clears started. shutdownNow interrupts running scans, and a
	 * later start builds a fresh pool and monitor.
	 */
	public void stop() {
		if (started) {
			this.scheduler.stopAll();
			this.scheduler.stopMonitor();
			policy.cancelAlarm();
			executor.shutdownNow();
		}
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isBusy() {
		final boolean stopped = scheduler.hasStoppedThread();
		return stopped || scanning;
	}

	/**
	 * Stops the account threads and makes the next scan reschedule the alarm.
	 */
	public void requestRescan() {
		scheduler.stopAll();
		rescanRequested = true;
	}

	public void resetScanPolicy() {
		policy.resetLastScanTimes();
	}

	public void refreshMonitor() {
		scheduler.recoverThreads();
	}

	/**
	 * Reached when all 64 pool threads are busy. The rejected scan is dropped, and its wake lock
	 * is released.
	 */
	public class RejectionHandler implements RejectedExecutionHandler {

		public void rejectedExecution(Runnable r,
				ThreadPoolExecutor threadPoolExecutor) {
			Log.e(TAG, "rejectedExecution: Thread rejected");
			if (r instanceof AccountScanThread) {
				AccountScanThread thread = (AccountScanThread) r;
				int id = thread.getAccountId();
				String descr = thread.getDescription();
				Log.e(TAG, "Account thread rejected: " + id + " " + descr);
				thread.releaseWakeLockQuietly();
			}
		}
	}

	/**
	 * Invoked by ThreadMonitor; posting moves the stop and start onto the handler's thread.
	 */
	class ResetCallback implements ThreadMonitor.ServiceRestarter {
		final AccountManager manager = AccountManager.this;

		public void restart() {
			handler.post(new ResetTask(this));
		}
	}
}
