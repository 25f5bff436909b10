/*
 * Stand-in for the licence checker of the Play licensing library, which this app carries under
 * obfuscated names (com.b.a.a.a.e). Written from the app's calls: e(Context, o, String key),
 * a() and a(h). It never reaches a licensing service, so it always refuses: a() is false and a(h)
 * answers b(291), "retry", as the library does when no licensing service answers. It never
 * allows.
 */
package com.b.a.a.a;

import android.content.Context;

/** Checks the licence; here every check is refused. */
public class e {
	/** The "retry" reason of a refusal: no answer from a licensing service. */
	private static final int RETRY = 291;

	public e(Context context, o policy, String publicKey) {
	}

	/** Whether an earlier check allowed access; never, since none can succeed. */
	public boolean a() {
		return false;
	}

	/** Checks the licence and reports the result to the callback: always a refusal. */
	public void a(h callback) {
		callback.b(RETRY);
	}
}
