/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * remote.e: listener for the connection and installation state of the applet.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

/** a() connected, b() disconnected, c() installation denied, d() installed, e() uninstalled. */
public interface e {
	void a();

	void b();

	void c();

	void d();

	void e();
}
