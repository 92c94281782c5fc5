/*
 * Holds one chit's fields as public strings, plus a list that only signals attachments. The list's
 * emptiness decides toString, which puts "+ " before the subject when the list has any entry.
 */
package com.calveto.chitme.database;

import java.util.ArrayList;

/**
 * This class represents chit data for database interaction.   
 *
 */
public class ChitData {
    public String chitID=null;
    public String subject=null;
    public String ownerID=null;
    public String inView=null;
    public String outView=null;
    public String draft=null;
    public String date=null;
    public String isRead=null;
    /**
     * Starts as an empty list so that toString can call isEmpty on instances from either
     * constructor without a null check.
     */
    public ArrayList attachmentPresent=new ArrayList();
    public String serverTimeStamp=null;

    /**
     *
     * @param chitID
     * @param subject
     * @param date
     * @param ownerID
     * @param inView
     * @param outView
     * @param draft
     * @param isRead
     * @param attachmentPresent
     * @param serverTimeStamp
     */
    public
    ChitData(String chitID, String subject, String date, String ownerID,
             String inView, String outView, String draft, String isRead,
             ArrayList attachmentPresent, String serverTimeStamp) {

        this.chitID =            chitID;
        this.subject =           subject;
        this.date =              date;
        this.ownerID =           ownerID;
        this.inView =            inView;
        this.outView =           outView;
        this.draft =             draft;
        this.isRead =            isRead;
        // A null argument keeps the empty default list, so toString never reads a null list.
        if (attachmentPresent != null) this.attachmentPresent = attachmentPresent;
        this.serverTimeStamp=    serverTimeStamp;

    }

    public
    ChitData(String subject, String chitCreatedDate,
             String chitOwnerId, String blockedForChit,
             String inView, String outView,
             String draft, String senderID,
             String markForDeletion, String isRead,
             String timeStamp ) {
        
    }

    @Override
    public String toString() {
        // Example: subject "Lunch" with one attachment entry gives "+ Lunch", and with none gives
        // "Lunch". A null subject returns null on the empty branch and "+ null" otherwise.
        if(attachmentPresent.isEmpty())
            return subject;
        else
            return "+ "+subject;

    }
}
