package com.pelnozo.wearmaillib.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obtetra.encrypt.SimpleCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WearMailLibProviderTest {

	private static final String SEED = "CRYPTO_KEY_PLACEHOLDER";

	@Test
	public void storesAndReadsBackAnAccountWithEncryptedCredentials() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		assertNotNull("the manifest's provider sets the URIs", ProviderUris.accountUri);

		ContentValues values = new ContentValues();
		values.put("description", "Work");
		values.put("serverType", 1);
		values.put("host", "imap.example.org");
		values.put("userName", SimpleCrypto.encrypt(null, SEED, "anna"));
		values.put("password", SimpleCrypto.encrypt(null, SEED, "s3cret"));
		Uri row = resolver.insert(ProviderUris.accountUri, values);
		assertNotNull(row);

		Cursor cursor = resolver.query(ProviderUris.accountUri, null, "_id=?",
				new String[] { row.getLastPathSegment() }, null);
		assertTrue(cursor.moveToFirst());
		String stored = cursor.getString(cursor.getColumnIndexOrThrow("password"));
		assertNotEquals("s3cret", stored);
		assertEquals("the same text gives the same key", SimpleCrypto.encrypt(null, SEED, "s3cret"), stored);
		assertEquals("s3cret", SimpleCrypto.decrypt(null, SEED, stored));
		assertEquals("anna", SimpleCrypto.decrypt(null, SEED, cursor.getString(cursor.getColumnIndexOrThrow("userName"))));
		assertEquals("imap.example.org", cursor.getString(cursor.getColumnIndexOrThrow("host")));
		assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("hidden")));
		cursor.close();

		// the seed data of the schema is there too
		Cursor popups = resolver.query(ProviderUris.popupUri, null, null, null, null);
		assertTrue(popups.getCount() > 0);
		popups.close();
	}
}
