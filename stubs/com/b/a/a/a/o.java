/*
 * Stand-in for the server-managed licence policy of the Play licensing library, which this app
 * carries under obfuscated names (com.b.a.a.a.o). Written from its one call: o(Context, a_2).
 */
package com.b.a.a.a;

import android.content.Context;

/** The licence policy. No licence answer is ever received here, so none is ever stored. */
public class o {

	public o(Context context, a_2 obfuscator) {
	}
}
