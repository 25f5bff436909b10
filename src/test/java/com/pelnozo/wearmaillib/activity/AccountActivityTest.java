package com.pelnozo.wearmaillib.activity;

import static com.pelnozo.wearmaillib.AlertFixture.HOST;
import static com.pelnozo.wearmaillib.AlertFixture.KEY;
import static com.pelnozo.wearmaillib.AlertFixture.PASSWORD;
import static com.pelnozo.wearmaillib.AlertFixture.USER;
import static com.pelnozo.wearmaillib.AlertFixture.rows;
import static com.pelnozo.wearmaillib.AlertFixture.waitFor;
import static com.pelnozo.wearmaillib.Screens.clickRow;
import static com.pelnozo.wearmaillib.Screens.clickText;
import static com.pelnozo.wearmaillib.Screens.findText;
import static com.pelnozo.wearmaillib.Screens.idle;
import static com.pelnozo.wearmaillib.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AlertFixture;
import com.pelnozo.wearmaillib.AppConfig;
import com.pelnozo.wearmaillib.R;
import com.pelnozo.wearmaillib.Screens;
import com.pelnozo.wearmaillib.provider.ProviderUris;

import org.junit.Before;
import org.junit.Rule;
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

import java.util.List;

/**
 * Mail accounts from the settings page, against GreenMail. An account has no port field: the mail
 * library uses the protocol's standard port (143 IMAP, 993 IMAPS, 995 POP3S), so GreenMail listens
 * there on a loopback address of its own, which the user types as the host. TLS runs on the JDK's
 * own provider (GreenMail's server sockets need it).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final GreenMailRule greenMail = AlertFixture.mailServer("imap", "imaps", "pop3s");
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		greenMail.getManagers().getImapHostManager().createMailbox(greenMail.getUserManager().getUser(USER), "Work");
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@Test
	public void addsAnImapAccountFromTheSettingsPage() throws Exception {
		MainActivity2 main = Screens.main();
		clickRow(Screens.settingsList(main), R.id.email_accounts);
		AccountActivity accounts = next(main, AccountActivity.class);

		shadowOf(accounts).clickMenuItem(R.id.menu_add);
		AccountTypeActivity types = next(accounts, AccountTypeActivity.class);
		clickText((ListView) types.findViewById(android.R.id.list), "Other");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_imap).performClick();
		AccountEditActivity edit = next(types, AccountEditActivity.class);

		ListView form = (ListView) edit.findViewById(android.R.id.list);
		logIn(edit, form, PASSWORD);
		clickRow(form, R.id.use_tls);
		assertEquals(edit.getString(R.string.check_connection_success_title), check(form));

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

		List<ContentValues> saved = rows(ProviderUris.accountUri, "hidden=0");
		assertEquals(1, saved.size());
		ContentValues account = saved.get(0);
		assertEquals(HOST, account.getAsString("host"));
		assertEquals(1, (int) account.getAsInteger("serverType"));
		assertEquals("Work", account.getAsString("primaryFolderName"));
		assertFalse(USER.equals(account.getAsString("userName")));
		assertEquals(USER, SimpleCrypto.decrypt(null, KEY, account.getAsString("userName")));
		assertEquals(PASSWORD, SimpleCrypto.decrypt(null, KEY, account.getAsString("password")));
		List<ContentValues> work = rows(ProviderUris.folderUri, "account_id=? AND name=?", account.getAsString("_id"), "Work");
		assertEquals(1, (int) work.get(0).getAsInteger("scanned"));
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
		logIn(edit, form, "wrong");
		clickRow(form, R.id.use_tls);
		assertEquals(edit.getString(R.string.check_connection_fail_title), check(form));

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
		values.put("userName", SimpleCrypto.encrypt(null, KEY, USER));
		values.put("password", SimpleCrypto.encrypt(null, KEY, PASSWORD));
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
		AccountEditActivity edit = next(accounts, AccountEditActivity.class);
		assertEquals(edit.getString(R.string.check_connection_success_title), check((ListView) edit.findViewById(android.R.id.list)));
	}

	@Test
	public void addsAPop3Account() throws Exception {
		AccountTypeActivity types = Robolectric.buildActivity(AccountTypeActivity.class).setup().get();
		idle();
		clickText((ListView) types.findViewById(android.R.id.list), "Other");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop3).performClick();
		AccountEditActivity edit = next(types, AccountEditActivity.class);
		ListView form = (ListView) edit.findViewById(android.R.id.list);
		logIn(edit, form, PASSWORD);
		shadowOf(edit).clickMenuItem(R.id.menu_accept_all_certificates);
		assertEquals(edit.getString(R.string.check_connection_success_title), check(form));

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

		List<ContentValues> left = rows(ProviderUris.accountUri, null);
		assertEquals(1, left.size());
		assertEquals(keep, left.get(0).getAsString("_id"));
		assertEquals(0, rows(ProviderUris.folderUri, "account_id=" + drop).size());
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
		return rows(ProviderUris.accountUri, where).size();
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	/** Taps "check connection" and lets the check run; returns the title of the alert that tells its result. */
	private String check(ListView form) {
		clickRow(form, R.id.check_connection);
		background.runAll();
		idle();
		return closeAlert();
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

	/** Types the host, the user and the password into the account form. */
	private static void logIn(FragmentActivity edit, ListView form, String password) {
		enter(edit, form, R.id.host, "host_dialog_tag", HOST);
		enter(edit, form, R.id.user_name, "user_name_dialog_tag", USER);
		enter(edit, form, R.id.password, "password_dialog_tag", password);
	}

	private static void enter(FragmentActivity activity, ListView form, int row, String tag, String text) {
		clickRow(form, row);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		((EditText) dialog.getDialog().findViewById(R.id.edt)).setText(text);
		dialog.getDialog().findViewById(R.id.btn_ok).performClick();
		idle();
	}
}
