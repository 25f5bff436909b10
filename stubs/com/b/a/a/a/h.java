/*
 * Stand-in for the licence-check callback of the Play licensing library, which this app carries
 * under obfuscated names (package com.b.a.a.a; no registry serves it under these names). Written
 * from the app's implementations: a(int) allow, b(int) don't allow, c(int) application error.
 */
package com.b.a.a.a;

/** Receives the result of a licence check. */
public interface h {
	/** Access allowed. */
	void a(int reason);

	/** Access refused; reason 291 asks for a retry, 561 means not licensed. */
	void b(int reason);

	/** The check itself could not run. */
	void c(int errorCode);
}
