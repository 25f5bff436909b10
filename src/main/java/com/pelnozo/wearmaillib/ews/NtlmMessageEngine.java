package com.pelnozo.wearmaillib.ews;

import org.apache.http.Header;
import org.apache.http.ProtocolException;
import org.apache.http.auth.AUTH;
import org.apache.http.auth.NTCredentials;
import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.impl.auth.NTLMEngineException;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.message.BasicHeader;

/* NTLM message engine for NtlmSchemeFactory. The NTLM arithmetic is httpclient's own (its engine class
   is not public): a fresh NTLMScheme() is stepped through the handshake to the wanted message. */
final class NtlmMessageEngine implements NTLMEngine
{
	public String generateType1Msg(String domain, String workstation) throws NTLMEngineException
	{
		return generate("", null, domain, workstation, null);
	}

	public String generateType3Msg(String user, String password, String domain, String workstation,
			String challenge) throws NTLMEngineException
	{
		return generate(user, password, domain, workstation, challenge);
	}

	private static String generate(String user, String password, String domain, String workstation,
			String challenge) throws NTLMEngineException
	{
		try {
			NTLMScheme scheme = new NTLMScheme();
			NTCredentials credentials = new NTCredentials(user, password, workstation, domain);
			scheme.processChallenge(new BasicHeader(AUTH.WWW_AUTH, "NTLM"));
			Header header = scheme.authenticate(credentials, null);		// type 1
			if (challenge != null) {
				scheme.processChallenge(new BasicHeader(AUTH.WWW_AUTH, "NTLM " + challenge));
				header = scheme.authenticate(credentials, null);	// type 3
			}
			return header.getValue().substring("NTLM ".length());
		} catch (ProtocolException e) {
			throw new NTLMEngineException(e.getMessage(), e);
		}
	}
}
