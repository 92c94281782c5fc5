/*
 * A callback interface with a before hook and an after hook for each row operation, each given a
 * SyncRow. It also declares buildSql, which takes the action and a mutable StringBuilder.
 */
package com.syvotia.sql;

public interface SyncHelper {
	void preInsertRow(SyncRow appToReadFromDb);
	
	void postInsertRow(SyncRow appToWriteToDb);
	
	void preUpdateRow(SyncRow appToReadFromDb);
	
	void postUpdateRow(SyncRow appToWriteToDb);
	
	void preDeleteRow(SyncRow appToReadFromDb);
	
	void postDeleteRow(SyncRow appToWriteToDb);
	
	void preRefreshRow(SyncRow appToReadFromDb);
	
	void postRefreshRow(SyncRow appToWriteToDb);
	
	void buildSql(SyncAction action, StringBuilder sql);
}
