package com.pelnozo.wearmaillib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.fragment.SettingsFragment;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Mail accounts from the settings page, against GreenMail. An account has no port field: the mail
 * library uses the protocol's standard port (143 IMAP, 993 IMAPS, 995 POP3S), so GreenMail listens
 * there on a loopback address of its own, which the user types as the host. TLS runs on the JDK's
 * own provider (GreenMail's server sockets need it).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountActivityTest {

	private static final String HOST = "127.0.0.4";
	/** The seed the scanner decrypts account credentials with. */
	private static final String SEED = "CRYPTO_KEY_PLACEHOLDER";

	private final Application app = RuntimeEnvironment.getApplication();
	private GreenMail greenMail;
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() {
		greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(143, HOST, "imap"),
				new ServerSetup(993, HOST, "imaps"), new ServerSetup(995, HOST, "pop3s") });
		greenMail.start();
		GreenMailUser user = greenMail.setUser("anna@example.org", "anna", "s3cret");
		try {
			greenMail.getManagers().getImapHostManager().createMailbox(user, "Work");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void tearDown() {
		greenMail.stop();
	}

	@Test
	public void addsAnImapAccountFromTheSettingsPage() throws Exception {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		idle();
		SettingsFragment settings = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof SettingsFragment) {
				settings = (SettingsFragment) fragment;
			}
		}
		clickRow(settings.getListView(), R.id.email_accounts);
		Activity accounts = next(main);
		assertEquals(AccountActivity.class, accounts.getClass());

		shadowOf(accounts).clickMenuItem(R.id.menu_add);
		Activity types = next(accounts);
		clickText((ListView) types.findViewById(android.R.id.list), "Other");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_imap).performClick();
		FragmentActivity edit = (FragmentActivity) next(types);
		assertEquals(AccountEditActivity.class, edit.getClass());

		ListView form = (ListView) edit.findViewById(android.R.id.list);
		enter(edit, form, R.id.host, "host_dialog_tag", HOST);
		enter(edit, form, R.id.user_name, "user_name_dialog_tag", "anna");
		enter(edit, form, R.id.password, "password_dialog_tag", "s3cret");
		clickRow(form, R.id.use_tls);
		clickRow(form, R.id.check_connection);
		background.runAll();
		idle();
		assertEquals(edit.getString(R.string.check_connection_success_title), closeAlert());

		// the server's folders are listed to scan, and offered for push
		waitFor(() -> findText(form, "Work") >= 0);
		clickText(form, "Work");
		clickRow(form, R.id.idle_folder);
		ListView folders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst);
		waitFor(() -> findText(folders, "Work") >= 0);
		assertEquals(2, folders.getAdapter().getCount());
		clickText(folders, "Work");

		shadowOf(edit).clickMenuItem(R.id.menu_save);
		idle();
		assertTrue(edit.isFinishing());

		Cursor account = app.getContentResolver().query(ProviderUris.accountUri, null, "hidden=0", null, null);
		assertEquals(1, account.getCount());
		account.moveToFirst();
		assertEquals(HOST, string(account, "host"));
		assertEquals(1, account.getInt(account.getColumnIndex("serverType")));
		assertEquals("Work", string(account, "primaryFolderName"));
		assertFalse("anna".equals(string(account, "userName")));
		assertEquals("anna", SimpleCrypto.decrypt(null, SEED, string(account, "userName")));
		assertEquals("s3cret", SimpleCrypto.decrypt(null, SEED, string(account, "password")));
		String accountId = string(account, "_id");
		account.close();
		Cursor work = app.getContentResolver().query(ProviderUris.folderUri, null, "account_id=? AND name=?",
				new String[] { accountId, "Work" }, null);
		assertTrue(work.moveToFirst());
		assertEquals(1, work.getInt(work.getColumnIndex("scanned")));
		work.close();
		assertEquals(AppConfig.accountChangeAction, lastBroadcast().getAction());

		ListView list = (ListView) accounts.findViewById(android.R.id.list);
		waitFor(() -> findText(list, "My Other") >= 0);
	}

	@Test
	public void aWrongPasswordIsReportedAndTheAccountIsNotSaved() throws Exception {
		ActivityController<AccountEditActivity> controller = Robolectric.buildActivity(AccountEditActivity.class,
				new Intent(app, AccountEditActivity.class).putExtra("type", 8).putExtra("server_type", 1)).setup();
		AccountEditActivity edit = controller.get();
		idle();
		ListView form = (ListView) edit.findViewById(android.R.id.list);
		enter(edit, form, R.id.host, "host_dialog_tag", HOST);
		enter(edit, form, R.id.user_name, "user_name_dialog_tag", "anna");
		enter(edit, form, R.id.password, "password_dialog_tag", "wrong");
		clickRow(form, R.id.use_tls);
		clickRow(form, R.id.check_connection);
		background.runAll();
		idle();
		assertEquals(edit.getString(R.string.check_connection_fail_title), closeAlert());

		shadowOf(edit).clickMenuItem(R.id.menu_save);
		idle();
		assertFalse(edit.isFinishing());
		AlertDialog unverified = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(edit.getString(R.string.dialog_account_no_verified_title), shadowOf(unverified).getTitle().toString());
		assertEquals(0, count("hidden=0"));

		// "verify" checks again, and saves only if the check passes
		unverified.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		background.runAll();
		idle();
		assertEquals(edit.getString(R.string.check_connection_fail_title), closeAlert());
		assertFalse(edit.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(0, count(null));
	}

	@Test
	public void acceptingTheCertificateWarningLetsTheAccountConnect() throws Exception {
		// an IMAPS account whose check failed on GreenMail's self-signed certificate, as the scanner
		// leaves it
		ContentValues values = new ContentValues();
		values.put("description", "Home");
		values.put("type", 8);
		values.put("serverType", 1);
		values.put("host", HOST);
		values.put("use_tls", 1);
		values.put("userName", SimpleCrypto.encrypt(null, SEED, "anna"));
		values.put("password", SimpleCrypto.encrypt(null, SEED, "s3cret"));
		String id = app.getContentResolver().insert(ProviderUris.accountUri, values).getLastPathSegment();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("flag_trust", Integer.parseInt(id))
				.putString("flag_trust_description", "Home").commit();

		AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class).setup().get();
		idle();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(accounts.getString(R.string.dialog_cert_warning_message, "Home"), shadowOf(warning).getMessage().toString());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, count("accept_all_certs=1"));

		ListView list = (ListView) accounts.findViewById(android.R.id.list);
		waitFor(() -> findText(list, "Home") >= 0);
		clickText(list, "Home");
		FragmentActivity edit = (FragmentActivity) next(accounts);
		clickRow((ListView) edit.findViewById(android.R.id.list), R.id.check_connection);
		background.runAll();
		idle();
		assertEquals(edit.getString(R.string.check_connection_success_title), closeAlert());
	}

	@Test
	public void addsAPop3Account() throws Exception {
		Activity types = Robolectric.buildActivity(AccountTypeActivity.class).setup().get();
		idle();
		clickText((ListView) types.findViewById(android.R.id.list), "Other");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop3).performClick();
		FragmentActivity edit = (FragmentActivity) next(types);
		ListView form = (ListView) edit.findViewById(android.R.id.list);
		enter(edit, form, R.id.host, "host_dialog_tag", HOST);
		enter(edit, form, R.id.user_name, "user_name_dialog_tag", "anna");
		enter(edit, form, R.id.password, "password_dialog_tag", "s3cret");
		shadowOf(edit).clickMenuItem(R.id.menu_accept_all_certificates);
		clickRow(form, R.id.check_connection);
		background.runAll();
		idle();
		assertEquals(edit.getString(R.string.check_connection_success_title), closeAlert());

		shadowOf(edit).clickMenuItem(R.id.menu_save);
		idle();
		assertTrue(edit.isFinishing());
		assertEquals(1, count("hidden=0 AND serverType=2 AND use_tls=1 AND accept_all_certs=1"));
	}

	@Test
	public void longPressSelectsAccountsToDelete() throws Exception {
		String keep = insertAccount("Keep");
		String drop = insertAccount("Drop");
		ContentValues folder = new ContentValues();
		folder.put("account_id", drop);
		folder.put("name", "INBOX");
		app.getContentResolver().insert(ProviderUris.folderUri, folder);

		AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class).setup().get();
		ListView list = (ListView) accounts.findViewById(android.R.id.list);
		waitFor(() -> findText(list, "Drop") >= 0);
		int position = findText(list, "Drop");
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		idle();
		View delete = accounts.getWindow().getDecorView().findViewById(R.id.menu_delete);
		assertNotNull(delete);
		delete.performClick();
		idle();

		Cursor left = app.getContentResolver().query(ProviderUris.accountUri, null, null, null, null);
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals(keep, string(left, "_id"));
		left.close();
		assertEquals(0, countRows(ProviderUris.folderUri, "account_id=" + drop));
		assertEquals(AppConfig.accountChangeAction, lastBroadcast().getAction());
	}

	private String insertAccount(String description) {
		ContentValues values = new ContentValues();
		values.put("description", description);
		values.put("serverType", 1);
		values.put("host", HOST);
		return app.getContentResolver().insert(ProviderUris.accountUri, values).getLastPathSegment();
	}

	private int count(String where) {
		return countRows(ProviderUris.accountUri, where);
	}

	private int countRows(Uri uri, String where) {
		Cursor cursor = app.getContentResolver().query(uri, null, where, null, null);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	private static String string(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	/** Presses OK on the latest alert and returns its title. */
	private static String closeAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		String title = shadowOf(alert).getTitle().toString();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return title;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (provider notifications come 500 ms late) until the loaders have delivered. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Opens the activity the given one started last. */
	private static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	private static void enter(FragmentActivity activity, ListView form, int row, String tag, String text) {
		clickRow(form, row);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		((EditText) dialog.getDialog().findViewById(R.id.edt)).setText(text);
		dialog.getDialog().findViewById(R.id.btn_ok).performClick();
		idle();
	}

	private static void clickRow(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.getId() == id) {
				click(list, row, i);
				return;
			}
		}
		throw new AssertionError("no row " + id);
	}

	private static void clickText(AdapterView<?> list, String text) {
		int position = findText(list, text);
		assertTrue("no row " + text, position >= 0);
		click(list, list.getAdapter().getView(position, null, list), position);
	}

	private static void click(AdapterView<?> list, View row, int position) {
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	/** The position of the first row showing the text, or -1. */
	private static int findText(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (shows(adapter.getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
