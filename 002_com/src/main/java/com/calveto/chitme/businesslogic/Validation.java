/*
 * Static input checks for registration, profile, contact and search forms. Most validate methods
 * return a list of user-facing messages that is empty when the input passes, and several run every
 * check so one input can yield more than one message. validateGroup is the shared
 * special-character test used by the name and password checks, while validateSearchString shows
 * error dialogs through Utils itself and returns only a boolean. String arguments are dereferenced
 * without null checks, except in validateZipCode.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.common.Utils;
import com.calveto.chitme.desktop.LoginScreenJDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * This class contains various static methods for validations
 */
public class Validation {

    private static final Logger logger = Logger.getLogger(Validation.class);
    /**
     * Upper length bound shared by the username, password, first name and last name checks.
     */
    public static final int MAX_LIMIT_CHARACTERS = 45;
    public static final int MIN_LIMIT_CHARACTERS = 2;
    public static final int MIN_LIMIT__LASTNAME_CHARACTERS = 2;
    public static final int MIN_YEAR = 5;
    public static final int MAX_YEAR = 100;
   

    public static ArrayList validateUserName(String username) {
        ArrayList errors = new ArrayList();
        
        // An empty username yields only this message; otherwise length (6 to 45) and special
        // characters are checked separately, so "a!" gets two messages.
        if (username.equals("")) {
               errors.add("Please enter a username.");
            } else {
                if (username.length() < 6) {
                    errors.add("Username should have at least 6 characters.");
                }
                if (username.length() > MAX_LIMIT_CHARACTERS) {
                    errors.add("Username cannot be more than " + Validation.MAX_LIMIT_CHARACTERS + " characters.");
                }
               boolean badchar=validateGroup(username);
               if(badchar==false){
                    errors.add("Special characters cannot be used.");
                }
            }
        return errors;
    }

    public static ArrayList validatePassword(String password, String confirmPassword) {
        ArrayList errors = new ArrayList();

        if (password.equals("")) {
            errors.add("Please enter a password.");
        } else {
            if(password.length()<6){
                errors.add("Password should have at least 6 characters.");
            }
            if(password.length()>MAX_LIMIT_CHARACTERS){
                errors.add("Password cannot be more than " + Validation.MAX_LIMIT_CHARACTERS + " characters.");
            }
            // Checks run independently: "abc" with confirmation "abd" gives both the length and
            // mismatch messages, and a special character in both fields adds the same message
            // twice.
            if (!password.equals(confirmPassword)) {
                errors.add("The confirmed password does not match.");
            }
           boolean badchar1=validateGroup(password);
            if(badchar1==false){
                errors.add("Special characters cannot be used.");
            }
            boolean badchar2=validateGroup(confirmPassword);
            if(badchar2==false){
                errors.add("Special characters cannot be used.");
            }
        }
        return errors;
    }

    public static ArrayList<String> validateFirstName(String firstName) {
        ArrayList<String> errors = new ArrayList<String>();

        if (firstName.equals("")) {
            errors.add("Please enter your first name.");
            return errors;
        }
        if (firstName.length() < 1) {
            errors.add("First name should have at least 1 characters.");
        }
        if (firstName.length() > MAX_LIMIT_CHARACTERS) {
            errors.add("First name cannot be more than " + Validation.MAX_LIMIT_CHARACTERS + " characters.");
        }
        // The empty check above guarantees at least one character, so copying the first char
        // cannot fail; "9lives" is rejected for starting with a digit.
        char[] dst = new char[1];
        firstName.getChars(0, 1, dst, 0);
        if (Character.isDigit(dst[0])) {
            errors.add("First name cannot start with number.");
        }
        boolean badchar=validateGroup(firstName);
        if(badchar==false){
            errors.add("Special characters cannot be used.");
        }
        return errors;
    }

    public static ArrayList validateLastName(String lastName) {
        ArrayList errors = new ArrayList();

        if (lastName.equals("")) {
            errors.add("Please enter your last name.");
            return errors;
        }
        if (lastName.length() < 1) {
            errors.add("\nLast name should have at least 1 characters.\n");
        }
        if (lastName.length() > MAX_LIMIT_CHARACTERS) {
            errors.add("Last name cannot be more than " + Validation.MAX_LIMIT_CHARACTERS + " characters.");
        }  
       boolean badchar=validateGroup(lastName);
        if(badchar==false){
            errors.add("Special characters cannot be used.");
        }
        return errors;
    }

    public static ArrayList validateDOB(String dd, String mm,String yyyy) {
        logger.debug("entered dd " + dd +"-"+ mm + "-" + yyyy);
        ArrayList errors = new ArrayList();
       
        // All three fields must differ from their placeholders ("00", "00", "YYYY"); if any is
        // still a placeholder the list gets one generic message and the detailed checks are
        // skipped.
        if (!dd.equals("00") && !mm.equals("00") && !yyyy.equals("YYYY")) {
            if (dd.equals("00")) {
                errors.add("Please enter the date, month and year.");
            }
            if (mm.equals("00")) {
                errors.add("Please enter the date, month and year.");
            }
            logger.debug(  LoginScreenJDialog.dialog.currentYear);
            if (yyyy.equals("YYYY")) {
                errors.add("Please enter the date, month and year.");
            } else {
                // currentYear comes from the login dialog; a year 97 or more below it is rejected,
                // while 96 below passes.
                int diff = LoginScreenJDialog.dialog.currentYear - Integer.parseInt(yyyy);
                  if (diff > 96 ){
                    errors.add("Please enter the date, month and year.");
                   }
            }
            // parseInt throws NumberFormatException for non-numeric day or year text, and it is
            // not caught here.
            int DATE = Integer.parseInt(dd);
            // February allows 29 in a leap year and 28 otherwise, so day "29" with month "02" in a
            // non-leap year adds a message; months 01, 03, 05, 07, 08, 10 and 12 allow 31, all
            // others 30.
            if (mm.equals("02")) {
                if (isLeapYear(Integer.parseInt(yyyy))) {
                   if (DATE > 29) {
                
                        errors.add("\n Cannot have date greater than 29");
                   } 
                }
                else{
                    if (DATE > 28) {
                
                        errors.add("\n cannot have date greater than 28");
                   } 
                }
            }
            else if (mm.equals("01") || mm.equals("03") || mm.equals("05") || mm.equals("07") || mm.equals("08") || mm.equals("10") || mm.equals("12")) {
                if(DATE>31){
                errors.add("\n cannot have date greater than 31 for "+mm);
            }
            }
            else {
                if (DATE > 30) {
                
                         
                        errors.add("\n Cannot have date greater than 30 for "+mm);
                   } 
             }
          }
        
        else {                 
            errors.add("Please enter the date, month and year.");
        }
        
        return errors;
    }

  public static boolean isLeapYear(int year)
    {
       // Sets the year on a Calendar for the current moment and tests whether that year has more
       // than 365 days, so leap rules come from the default calendar.
       Calendar cal = Calendar.getInstance();
       cal.set(Calendar.YEAR, year);
       boolean count_year= cal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365;
       return count_year;
    }
    public static ArrayList validateSex(char c) {
       
        return null;
    }

    public static ArrayList validateCountry(String country) {
        // The value meaning no country was chosen is read from the Loginproperties bundle under
        // key "GM-1" for the default locale; getBundle and getString throw
        // MissingResourceException if the bundle or key is absent.
        String countryString = ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties", Locale.getDefault()).getString("GM-1");
        ArrayList errors = new ArrayList();

        if (country.equals(countryString)) {
            errors.add("Please select a country.");
            return errors;
        }
        

        return errors;
    }

    public static ArrayList validateZipCode(String zip) {
        ArrayList errors = new ArrayList();
        // Null and empty zip codes pass; only lengths over 20 are rejected.
        if (zip != null && zip.length() > 20) {
            errors.add("Zipcode cannot be more than 20 characters");
        }


        return errors;
    }

    public static ArrayList validateEmil(String email) {
        
        ArrayList errors = new ArrayList();

        if (email.equals("")) {
            errors.add("\nPlease enter your e-mail address\n");
            return errors;
        }    

      
        // Overlong input adds a message but checking continues, so a later failure can add a
        // second one.
        if (email.length() > 100) {
            errors.add("E-mail is not in a proper format.");
        }
        // Unlike the set in validateGroup, this one lacks '@', so the at sign itself is allowed.
        String badchars = "'~!#$%^&*()+=\\|\"';:?/><,{}[] ";
        //testing @ in the email address
       
        int atIndex = email.indexOf('@');
        int dotIndex = -1;
        if (atIndex != -1) {
            String domain = email.substring(atIndex, email.length());
            //checking to see if there are any dot in provider address
            dotIndex = domain.indexOf('.');
        }
        if (dotIndex == -1) {
            errors.add("E-mail is not in a proper format.");
            return errors;
        }
        if (atIndex == 0) {
            errors.add("E-mail is not in a proper format.");
            return errors;
        }
        //checking to see if it starts with whitespace or special character
        char[] dst = new char[email.length()];
        email.getChars(0, email.length(), dst, 0);
        if (!Character.isLetterOrDigit(dst[0])) {
            errors.add("E-mail is not in a proper format.");
            return errors;
        }
        // email ending with .
        if (email.endsWith(".")) {
            errors.add("E-mail is not in a proper format.");
        }
        // Stops at the first listed character; a second '@' is not in the set and passes this
        // loop.
        for (int i = 0; i < dst.length; i++) {
            if (badchars.indexOf(dst[i]) > -1) {
                errors.add("E-mail is not in a proper format.");
                return errors;
            }
        }
        return errors;
    }

    public static ArrayList validatePhoneNumber(String zip) {
        ArrayList errors = new ArrayList();
        // Empty input passes, treating the number as optional; otherwise the length must be
        // exactly 6.
        if (zip.equals("")) {
            return errors;
        }
        if (zip.length() != 6) {
            errors.add("\nEnter atleast 6 digits\n");
        }
        char[] dst = new char[zip.length()];
        zip.getChars(0, zip.length(), dst, 0);
        // The break keeps the digit message to one, so "12a45" gets both the length and the digit
        // message.
        for (int i = 0; i < dst.length; i++) {
            if (!Character.isDigit(dst[i])) {
                errors.add("\nEnter only digits\n");
                break;
            }
        }
        return errors;
    }

    /**
     * Returns true only when the text is non-empty and contains none of the listed characters,
     * which include '@' and space; callers treat false as a special-character error.
     */
    public static boolean validateGroup(String groupName) {

        if(groupName.equals("")){
            return false;
        }
        String badchars = "'~!#$@%^&*()+=\\|\"';:?/><,{}[] ";
       
        char[] dst = new char[groupName.length()];
        groupName.getChars(0, groupName.length(), dst, 0);
        for (int i = 0; i < dst.length; i++) {

            if (badchars.indexOf(dst[i]) > -1) {
                logger.debug("bad char present for " + groupName);
                return false;

            }
        }
        
        return true;
    }
    
    public static boolean validateSearchString(String searchString) {
        // Trimming happens before the try, so null input throws instead of showing a dialog.
        searchString = searchString.trim();
        logger.debug("...inside validation check ..."+searchString);
         logger.debug("...length of search string ..."+searchString.length());
        boolean isStringHaveOnlyFirstNameAndLastName = true;
        try {
            // Each rejection shows a dialog via Utils.showErrorBox, passing either a code such as
            // "ADCNT-8" or a literal sentence, and returns false.
            if (searchString.length() <= 0) {
               logger.debug("in 1......");
                String messagebox = "ADCNT-8";
            new Utils().showErrorBox(messagebox);
                return false;
            }
            if (searchString.length() > 100) {
               String messagebox ="Search name cannot be more than 100 characters.";
               new Utils().showErrorBox(messagebox);
               return false;
                
            }
            int count = 0;
            // Space is absent from this set, so spaces are counted in the same loop rather than
            // rejected outright.
            String badchars = "'~!#$%^&*()+=\\|\"';:?/><,{}[]";
            char[] dst = new char[searchString.length()];
            searchString.getChars(0, searchString.length(), dst, 0);
            for (int i = 0; i < dst.length; i++) {
                        logger.debug("dst"+i+"  "+dst[i]);
                 if (badchars.indexOf(dst[i]) > -1) {

                    String messagebox = "ADCNT-1";
                    new Utils().showErrorBox(messagebox);
                    return false;
                } else if(dst[i]== ' '){
                     isStringHaveOnlyFirstNameAndLastName = false;
                     count++;
                 }
              }
                // At most one space is allowed after trimming: "ab cd" passes, while "ab c d" or
                // two adjacent spaces fail; the dialog always appears here because any counted
                // space has already cleared the flag.
                if(count > 1) {
                      logger.debug("in 2..........");
                     
                      if(isStringHaveOnlyFirstNameAndLastName == false) {
                          String messagebox = "ADCNT-8";
                    new Utils().showErrorBox(messagebox); }
                     return false;
                    }     
               
        }
             catch (Exception ex) {
            // Any exception during the checks is reported with the same dialog as an empty search
            // and yields false.
            logger.debug("in 3.............");
           String messagebox = "ADCNT-8";
            new Utils().showErrorBox(messagebox);
            return false;
        }

        return true;
    }
    
    public static void main(String[] args) {
       
       
        // Only logs the leap-year result for one year.
        logger.debug(isLeapYear(2012));
        
    }
    }
