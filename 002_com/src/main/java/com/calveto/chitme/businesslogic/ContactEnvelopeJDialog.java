package com.calveto.chitme.businesslogic;

/**
 * The value held by a node of the contact tree: an id with a one-letter type prefix
 * ("A" accepted contact, "P" pending contact, "E" email contact, "G" group, "O" other contact)
 * and the name shown for it.
 */
public class ContactEnvelopeJDialog {

    public String contactId = null;
    String contactName = null;

    public ContactEnvelopeJDialog(String contactId, String contactName) {
        this.contactId = contactId;
        this.contactName = contactName;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    @Override
    public String toString() {
        return contactName;
    }
}
