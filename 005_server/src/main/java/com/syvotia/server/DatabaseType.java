/*
 * Three fixed database kinds, selectable by constant name.
 */
package com.syvotia.server;

public enum DatabaseType {
    DERBY,
    MYSQL,
    ORACLE,
}
