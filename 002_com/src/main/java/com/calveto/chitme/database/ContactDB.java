/*
 * Carries one contact row, with optional group fields, in public strings. Only code in this
 * package can build one, and toString joins the first and last name for display.
 */
package com.calveto.chitme.database;

/**
 * This class represents contact data for database interaction.   
 *
 */
public class ContactDB {
    public String groupId=null;
    public String groupName=null;
    public String contactId=null;
    public String contactFName=null;
    public String contactLName=null;
    public String serverContactId=null;
    public String RequestStatus=null;

    /**
     * Package-private, so only classes in this database package can create instances.
     */
    ContactDB(String groupId, String groupName, String contactId,
              String contactFName, String contactLName, String serverContactId, String RequestStatus) {
        
        this.groupId = groupId;
        this.groupName = groupName;
        this.contactId = contactId;
        this.contactFName = contactFName;
        this.contactLName = contactLName;
        this.serverContactId = serverContactId;
        this.RequestStatus = RequestStatus;

    }

    /**
     * Leaves groupId and groupName null, for contacts read without group data.
     */
    ContactDB(String contactId, String contactFName,
              String contactLName, String serverContactId, String RequestStatus) {
        
        this.contactId = contactId;
        this.contactFName = contactFName;
        this.contactLName = contactLName;
        this.serverContactId = serverContactId;
        this.RequestStatus=RequestStatus;
    }

    @Override
    public String toString() {
        // Null names print as text. For example, first name "Ann" with a null last name gives "Ann
        // null".
        return contactFName+" "+contactLName;
    }

}
