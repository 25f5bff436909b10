/*
 * Extends HttpClient's SSLSocketFactory so that sockets come from its own TLS context, whose trust
 * managers are built from the keystore passed in. Layered sockets are checked against the host
 * with the parent's hostname verifier before they are returned.
 */
package com.pelnozo.wearmaillib.ews;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSSLSocketFactory extends SSLSocketFactory 
{
	
	/**
	 * Created when the instance is built and usable only after the constructor's init call.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	

	public TrustAllSSLSocketFactory(KeyStore keystore) 
			throws KeyManagementException, 
			KeyStoreException, 
			NoSuchAlgorithmException, 
			UnrecoverableKeyException {
		super(keystore);         
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keystore);

		// Null key managers and random source; only the trust managers come from the keystore.
		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException 
	{
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// Matches the requested host against the server certificate before the socket is handed
		// back.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException 
	{
		// Returns an unconnected socket from the same context; no hostname check happens here.
		return sslContext.getSocketFactory().createSocket();
	}
	
}
