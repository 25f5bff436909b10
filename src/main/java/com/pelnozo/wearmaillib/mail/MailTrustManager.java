/*
 * X509 trust manager that hands every check to the platform's default trust manager. A
 * per-instance field is filled at construction from the default TrustManagerFactory. Client
 * checks, server checks and the accepted issuer list all go to it unchanged.
 */
package com.pelnozo.wearmaillib.mail;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MailTrustManager implements X509TrustManager {

	/**
	 * Filled while the object is constructed. If no platform manager can be loaded, the
	 * IllegalStateException aborts the constructor.
	 */
	private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

	private static X509TrustManager loadPlatformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			factory.init((KeyStore) null);
			// Returns the first X509TrustManager the factory offers and skips any others.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		// Reached when the factory returns managers but none of them handles X.509.
		throw new IllegalStateException("No X509TrustManager available");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}
	
}
