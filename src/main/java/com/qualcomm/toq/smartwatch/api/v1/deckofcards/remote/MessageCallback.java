/*
 * Turns messages arriving through the remote callback base into calls on the manager's message
 * listeners, choosing the listener method by the message's type and passing its id. An uninstall
 * notice resets the stored installation token and then tells the manager's deck listeners. Both
 * paths read the listener lists from the shared manager at call time.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

import com.qualcomm.toq.smartwatch.api.v1.deckofcards.MessageListener;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.util.Logger;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.rpc.Message;
import com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.rpc.IMessageCallback.MessageCallbackBase;

import java.io.IOException;

class MessageCallback extends MessageCallbackBase {

    final DeckOfCardsManager manager;

    MessageCallback(DeckOfCardsManager deckOfCardsManager) {
        this.manager = deckOfCardsManager;
    }

    @Override
    public void onMessage(Message message) {

        // Dispatch the event type of the message to the message listeners
        switch (message.getType()) {

        // Types 1 to 4 map in order to opened, in foreground, not in foreground and closed, each
        // passing only the message id.
        case 1:
            for (MessageListener messageListener : manager.messageListeners) {
                messageListener.onDeckOpened(message.getId());
            }
            break;
        case 2:
            for (MessageListener messageListener : manager.messageListeners) {
                messageListener.onDeckInForeground(message.getId());
            }
            break;
        case 3:
            for (MessageListener messageListener : manager.messageListeners) {
                messageListener.onDeckNotInForeground(message.getId());
            }
            break;
        case 4:
            for (MessageListener messageListener : manager.messageListeners) {
                messageListener.onDeckClosed(message.getId());
            }
            break;
        case 5:
            // Only type 5 also passes the message payload, as a card selection.
            for (MessageListener messageListener : manager.messageListeners) {
                messageListener.onCardSelected(message.getId(), message.getPayload());
            }
            break;
        // Any other type, such as 0 or 6, reaches no listener and is only logged with the
        // message's string form.
        default:
            String errorMessage = "DeckOfCardsManager.addCallback().onMessage - unable to parse event, message: "
                    + message;

            Logger.logError(errorMessage);

            break;
        }

    }

    @Override
    public void onUninstalled() {

        Logger.log("DeckOfCardsManager.addCallback().onUninstalled");

        try {
            // A failed reset is logged and does not stop the deck listeners from being told of the
            // uninstall.
            manager.resetInstallationToken();
        } catch (IOException e) {

            String message = "DeckOfCardsManager.addCallback().onUninstalled - an error occurred resetting the installation token";
            Logger.log(message, e);
        }

        for (DeckOfCardsListener deckOfCardsListener : manager.deckOfCardsListeners) {
            deckOfCardsListener.onUninstalled();
        }
    }

}
