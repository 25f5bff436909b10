/*
 * Interface declaring five void methods, each taking a notification id; one overload of a also
 * takes a command id.
 */
package com.qualcomm.toq.smartwatch.api.v1.deckofcards;

public interface b {

	public void a(String notificationId);

	public void a(String notificationId, String commandId);

	public void b(String notificationId);

	public void c(String notificationId);

	public void d(String notificationId);
}
