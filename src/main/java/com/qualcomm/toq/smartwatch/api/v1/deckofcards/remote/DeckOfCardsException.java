/*
 * Checked exception for deck operations that can carry a numeric error code with its message;
 * toString puts the code first, so code 5 with message "x" gives "[errorCode=5," then the usual
 * exception text and "]".
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote;

public class DeckOfCardsException extends Exception {

    /**
     * Stays 0 for every constructor except the one taking a code and a message.
     */
    private int errorCode = 0;

    public DeckOfCardsException() {
    }

    public DeckOfCardsException(String message) {
        super(message);
    }

    public DeckOfCardsException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeckOfCardsException(
            int errorCode,
            String errorMsg) {

        super(errorMsg);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "[errorCode=" + errorCode + "," + super.toString() + "]";
    }
}
