/*
 * An X509 trust manager whose client and server checks return without throwing for any chain, so
 * every certificate passes. It stores the factory it was given and reports no accepted issuers,
 * returning null.
 */
package com.pelnozo.wearmaillib.ews;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllTrustManager implements X509TrustManager 
{
	final TrustAllSSLSocketFactory socketFactory;
	
	TrustAllTrustManager(TrustAllSSLSocketFactory factory) 
	{
		socketFactory  = factory;
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	{
		
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
	{
	
	}
	@Override
	public X509Certificate[] getAcceptedIssuers() 
	{
		return null;
	}
	
}
