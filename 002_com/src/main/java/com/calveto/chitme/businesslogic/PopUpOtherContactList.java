/*
 * Declares an empty public class with no fields or methods.
 */
package com.calveto.chitme.businesslogic;

public class PopUpOtherContactList {}
