/*
 * Lists the four row operations a SyncHelper's buildSql is passed: insert, update, delete and
 * refresh.
 */
package com.syvotia.sql;

public enum SyncAction {
	INSERT, UPDATE, DELETE, REFRESH;
}
