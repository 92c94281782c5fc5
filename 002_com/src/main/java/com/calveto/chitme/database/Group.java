package com.calveto.chitme.database;

/**
 * A contact group as the tree and the pending-request table show it: its local id and its name.
 */
public class Group {

    public String groupId = null;
    public String groupName = null;

    public Group(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return groupName;
    }
}
