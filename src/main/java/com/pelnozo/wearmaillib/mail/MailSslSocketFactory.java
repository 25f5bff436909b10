package com.pelnozo.wearmaillib.mail;

import java.security.GeneralSecurityException;

import javax.net.SocketFactory;

import com.sun.mail.util.MailSSLSocketFactory;

/**
 * SSL socket factory for IMAPS that accepts every server certificate, like MailHelper's POP3S
 * factory. MailHelper installs it only for an account that accepts all certificates (the
 * certificate prompt's "yes" or the editor's menu). JavaMail finds it by class name
 * (mail.imaps.socketFactory.class) and calls its static getDefault().
 */
public class MailSslSocketFactory {

	public static SocketFactory getDefault() {
		try {
			MailSSLSocketFactory factory = new MailSSLSocketFactory();
			factory.setTrustAllHosts(true);
			return factory;
		}
		catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
