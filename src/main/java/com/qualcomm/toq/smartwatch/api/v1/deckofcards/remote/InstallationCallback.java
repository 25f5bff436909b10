/*
 * Receives installation outcomes through the remote callback base and passes them to the listeners
 * registered on the shared manager. On success it first stores the installation token, then adds
 * the manager's message callback, and only then notifies listeners. A denial just notifies
 * listeners.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

import android.os.RemoteException;

import com.qualcomm.toq.smartwatch.api.v1.deckofcards.util.Logger;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.rpc.IInstallationCallback.InstallationCallbackBase;

class InstallationCallback extends InstallationCallbackBase {

    final DeckOfCardsManager manager;

    InstallationCallback(DeckOfCardsManager deckOfCardsManager) {
        this.manager = deckOfCardsManager;
    }

    /**
     * Invoked when the installation of this DeckOfCards is denied.
     *
     * @see DeckOfCardsListener#onInstallationDenied()
     */
    @Override
    public void onInstallationDenied() {

        Logger.log("DeckOfCardsManager.installDeckOfCards.onInstallationDenied");

        // The listener list is read from the manager when the event arrives, so whichever
        // listeners are registered at that moment are called.
        for (DeckOfCardsListener deckOfCardsListener : manager.deckOfCardsListeners) {
            deckOfCardsListener.onInstallationDenied();
        }
    }

    /**
     * Invoked when the installation of this DeckOfCards is successful.
     *
     * @see DeckOfCardsListener#onInstallationSuccessful()
     *
     * @throws RemoteException - when the installation token cannot be stored
     */
    @Override
    public void onInstallationSuccessful(String installationToken) throws RemoteException {

        Logger.log("DeckOfCardsManager.installDeckOfCards.onInstallationSuccessful");

        try {

            DeckOfCardsManager.storeInstallationToken(manager, installationToken);
        } catch (Exception e) {

            String message = "DeckOfCardsManager.installDeckOfCards.onInstallationSuccessful - an error occurred storing the installation token";
            Logger.logError(message, e);
            // A storage failure ends the method here, so the message callback is not added and no
            // listener hears of success. The caught exception is logged but not attached to the
            // RemoteException.
            throw new RemoteException(
                    "An error occurred storing the installation token");
        }

        try {

            // Runs only after the token was stored. A failure here is only logged, and listeners
            // are still told the installation succeeded.
            manager.addCallback();

        } catch (DeckOfCardsException de) {

            String message = "DeckOfCardsManager.installDeckOfCards.onInstallationSuccessful - an error occurred adding the callback";
            Logger.log(message, de);
        }

        for (DeckOfCardsListener deckOfCardsListener : manager.deckOfCardsListeners) {
            deckOfCardsListener.onInstallationSuccessful();
        }
    }
}
