/*
 * Supplies HttpClient with NTLM authentication: each newInstance call builds a fresh NTLMScheme
 * driven by an NtlmMessageEngine and ignores the params.
 */
package com.pelnozo.wearmaillib.ews;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

final class NtlmSchemeFactory implements AuthSchemeFactory 
{
	public AuthScheme newInstance(final HttpParams params) 
	{
		return new NTLMScheme(new NtlmMessageEngine());
	}
}
