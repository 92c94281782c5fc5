package com.calveto.chitme.common;

/**

 Contains all the errors message of the
 * date. You can modify the text of the error message here
 */
public class ErrorMessage {

    /**
     * The string constants which stores the message to be displayed in case of
     * incorrect fields are entered in the create account page
     */
    static public final String ACFU = "Please choose different Username";
    static public final String ACFFN = "Please enter firstname once again";
    static public final String ACFLN = "Please enter lastname once again";
    static public final String ACFUN = "Please enter username once again";
    static public final String ACFP = "Please enter password once again";
    static public final String ACFM = "Invalid EmailId";
    static public final String ACFD = "Invalid DateOfBirth";
    static public final String ACFC = "Please enter your country once again";
    static public final String ACFS = "Please enter your sex once again";
    /**
     * The string constant which stores the message to be displayed if the
     * account is created succesfully
     */
    static public final String ACS = "Account Creation Successful, A Confirmation message has been send to your Email";
    /*
     * The string constants which store the error message to be displayed in case
     * erroraneous data is entered in create account dialog box. 
     */
    static public final String CAFNLT6 = "First name should have at least 1 characters.";
    /**
     * The limits named in these texts (45 characters for names, 6 to 45 for username and password)
     * are wording only. Nothing in this class enforces them, so changing a limit means changing
     * the text here and the check wherever it is made.
     */
    static public final String CAFNGT45 = "First name cannot be more than 45 characters.";
    
    /**
     * The leading and trailing "\n" place this message on its own line when joined to other
     * messages.
     */
    static public final String CALNLT1 = "\nLast name should have at least 1 characters.\n";
    static public final String CALNGT45 = "Last name cannot be more than 45 characters.";
    static public final String CALNNUM = "Lastname should not contain numerics";
    static public final String CAFNNUM = "Firstname should not contain numerics";
   
    
    static public final String CADOBGT100 = "Create_Account_DOB_Greater than 100 years";
    static public final String CADOBLT3 = "Create_Account_DOB_less than 3 years";
    static public final String CAZLT6 = "Create_Account_Zip_6 character number";
    static public final String CAEGT100 = "Create_Account_email lessthan 100";
    static public final String CAEFORM = "Please enter proper format of email";
    static public final String CAUNLT6 = "Username should have at least 6 characters.";
    static public final String CAPWLT6 = "Password should have at least 6 characters.";
    static public final String CAPWGT45 = "Password cannot be more than 45 characters.";
    static public final String CAPWCONF = "The confirmed password does not match.";
    static public final String CAUNGT45 = "Username cannot be more than 45 characters.";
    static public final String CAUNGTC = "Special characters cannot be used.";
    


    static public final String AAF = "Account is not Activated";
    static public final String LF = "Login Failure, Incorrect username or password";
    static public final String LS = "Login Successful";
  
    static public final String LSPLS = "Setting Primary Language Successful, A message have been sent to your remote devices to set Primary language";
    static public final String LSPL = "Set Primary Language";
     
}
