/*
 * Stand-in for the Qualcomm Toq SDK (discontinued; no registry serves it), under the names this app calls.
 * remote.rpc.Message: an event message from the watch.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards.remote.rpc;

/** Type 1 deck opened, 2 in foreground, 3 not in foreground, 4 closed, 5 card selected. */
public class Message {
	private final int type;
	private final String id;
	private final String payload;

	public Message(int type, String id, String payload) {
		this.type = type;
		this.id = id;
		this.payload = payload;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		return "Message[type=" + type + ", id=" + id + ", payload=" + payload + "]";
	}
}
