/*
 * A listener told through a SyncEvent whether a synchronization succeeded or failed.
 */
package com.syvotia.sql;

import java.util.EventListener;

public interface SyncListener extends EventListener {
	void syncSucceeded(SyncEvent e);
	
	void syncFailed(SyncEvent e);
}
