/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * remote.rpc.IMessageCallback: the callback the Toq service sends deck events to.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.rpc;

/** Receives deck events and the uninstall notice from the Toq service. */
public interface IMessageCallback {
	void onMessage(Message message);

	void onUninstalled();

	/** Base of the SDK's implementation. */
	abstract class MessageCallbackBase implements IMessageCallback {
	}
}
