/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * remote.rpc.IInstallationCallback: the callback the Toq service sends installation results to.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.rpc;

import android.os.RemoteException;

/** Receives the result of installing the deck. */
public interface IInstallationCallback {
	void onInstallationDenied() throws RemoteException;

	void onInstallationSuccessful(String installationToken) throws RemoteException;

	/** Base of the SDK's implementation. */
	abstract class InstallationCallbackBase implements IInstallationCallback {
	}
}
