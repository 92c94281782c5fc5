/*
 * Holds one message row's public string fields, which the constructor sets in parameter order.
 * toString joins seven of them with single spaces for display or logging.
 */
package com.calveto.chitme.database;

/**
 * This class represents message data for database interaction.   
 *
 */
public class MessageInfo {
    public String messageBody=null;
    public String messageUpdatedDate=null;
    public String userID=null;
    public String firstName=null;
    public String lastName=null;
    public String status=null;
    public String messageId=null;
    public String serverMessageId=null;
    public String messageType=null;

    public MessageInfo(String MessageBody, String messageUpdatedDate,
                       String userID, String firstName, String lastName,
                       String status, String messageId, String serverMessageId, String messageType ) {

        // The capitalised parameter MessageBody is the value stored in messageBody.
        this.messageBody =         MessageBody;
        this.messageUpdatedDate =  messageUpdatedDate;
        this.userID =              userID;
        this.firstName =           firstName;
        this.lastName =            lastName;
        this.status  =             status;
        this.messageId =           messageId;
        this.serverMessageId =     serverMessageId;
        this.messageType =         messageType;
    }

    @Override
    public String toString() {
        // userID and messageType are left out. A null field prints as "null", so an unset status
        // shows up as the word null in the output.
        return messageBody+" "+messageUpdatedDate+" "+firstName+" "+lastName+" "+status+" "+messageId+" "+serverMessageId;
    }

}
