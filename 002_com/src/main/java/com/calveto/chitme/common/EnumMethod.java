/*
 * Maps short abbreviations to full method name strings, so a caller can refer to a method name by
 * a short constant. The values are plain text and mix starting cases, such as ResetPassword and
 * LogOut next to lowerCamel names, so any comparison with a received name must match the exact
 * case.
 */
package com.calveto.chitme.common;

/**
 * All members are static final strings, used without creating an instance.
 */
public class EnumMethod {
    
    /*All the method */
    static public final String CNA = "createNewUserAccount";
    static public final String UL = "userLogin";
    static public final String SCF = "sendChitToFriendsAndSecondaryDevices";
    static public final String SF = "searchFriend";
    static public final String GM = "getMessage";
    static public final String RP = "ResetPassword";
    static public final String SSDU = "sendSecondaryDevicesUpdate";
    static public final String CPKS = "changeOfPublicKeyServer";
    static public final String SFLR = "sendFriendsListRequest";
    static public final String UFRS = "updateStatusOfFriendsRequestSentByClientToServer";
    static public final String SSC = "SendStampToClient";
    static public final String SCM = "sendChitMessage";
    static public final String RFA = "removeFriendFromUserAccount";
    static public final String BFA = "blockFriendFromUserAccount";
    static public final String RFG = "removeFriendFromGroup";
    static public final String AFG = "addFriendsToGroup";
    static public final String AFA = "addFriendToUserAccount";
    static public final String MGF = "manageGroupOfFriends";
    static public final String UTHL = "updateTablesInDatabaseAfterUserHitsALink";
    static public final String CPKC = "changeOfPublicKeyClient";
    static public final String CCIP = "changeOfClienIp";
    /**
     * The value is LogOut, while EnumField.logOut holds the two-letter tag LO, so this field's
     * name matches that tag but its value does not.
     */
    static public final String LO = "LogOut";
    static public final String DCAD = "deleteChitFromAllDevices";
    static public final String SPL = "setPrimaryLanguage";
    static public final String LRD = "logoutRemoteDevices";
    static public final String SVUM = "sendVersionUpdateMessage";

    static public final String SRLM = "sendMessageForRemoteLogout";
    

}
