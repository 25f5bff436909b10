/*
 * Plain mutable holder for one folder's name, message counts, scan and sync times, and disconnect
 * counters.
 */
package com.pelnozo.wearmaillib;

public class FolderStats {
	public String name;
	public int totalCount;
	public int unreadCount;
	public long lastScanTime;
	public long lastSyncTime;
	public int shownDisconnects = 0;
	public int disconnects = 0; 
}
