package com.calveto.chitme.common;

/**
 *
 * Contains the variabl accessed by different classes in the packages '
 */
public class EnumVariables {
    
    /**
     * USERID_NOTFOUND and DEFAULTVALUE are both 0, so they compare equal.
     */
    static public final long USERID_NOTFOUND = 0l;
    static public final long USERID_FOUND = 1l;
    static public final byte USERNAMEPRESENT = 1;
    static public final int FIRSTELEMENT=0;
    static public final long DEFAULTVALUE = 0l;
}
