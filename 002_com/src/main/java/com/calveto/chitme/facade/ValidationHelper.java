package com.calveto.chitme.facade;

import com.calveto.chitme.businesslogic.Validation;

import java.util.ArrayList;
import java.util.HashMap;

/** Helper class for validation purpose
 * 
 */
public class ValidationHelper {

	/**
	 * validateUserNamePassword returns this map as is. It is one static instance shared by every
	 * caller.
	 */
	static HashMap<String, ArrayList> invalidMap=new HashMap<String, ArrayList>();
	
	/** Method for validating create account details.
	 * 
	 * @param firstName
	 * @param lastName
	 * @param dd
	 * @param mm
	 * @param yyyy
	 * @param sex
	 * @param country
	 * @param zip
	 * @param email
	 * @param username
	 * @param password
	 * @param confirmPassword
	 * @param captchaboolean
	 * @return
	 */
	public static HashMap<CreateUserAccountFacade.parameters, ArrayList> validateCreateAccount(String firstName,String lastName,String dd,String mm,String yyyy,String sex,String country,String zip,String email,String username,String password,String confirmPassword,boolean captchaboolean) {
		
		// A fresh map per call, so results never carry over between calls. Each failing field maps
		// to its messages; fields that pass have no entry, so an empty map means everything
		// passed.
		HashMap<CreateUserAccountFacade.parameters,ArrayList > invalidMapCreateAccount=new HashMap<CreateUserAccountFacade.parameters, ArrayList>();
		invalidMapCreateAccount.clear();
		ArrayList<String> validations=new ArrayList<String>();

		//Validate firstName
		validations=Validation.validateFirstName(firstName);
		// The validators return a list of messages, and an empty list means the field passed.
		if(!validations.isEmpty())
			invalidMapCreateAccount.put(CreateUserAccountFacade.parameters.FIRSTNAME,validations);

		//Validate lastName
		validations=new ArrayList<String>();
		validations=Validation.validateLastName(lastName);
		if(!validations.isEmpty())
			invalidMapCreateAccount.put(CreateUserAccountFacade.parameters.LASTNAME, validations);
		
		//Validate Date of birth
		validations=new ArrayList<String>();
		validations=Validation.validateDOB(dd,mm,yyyy);
		if(!validations.isEmpty())
			invalidMapCreateAccount.put(CreateUserAccountFacade.parameters.DOB,validations);
	
		//Validate Country
		validations=new ArrayList<String>();
		validations=Validation.validateCountry(country);
		if(!validations.isEmpty())
			invalidMapCreateAccount.put(CreateUserAccountFacade.parameters.COUNTRY,validations);
		
		//Validate ZipCode
		validations=new ArrayList<String>();
		validations=Validation.validateZipCode(zip);
		if(!validations.isEmpty())
			invalidMapCreateAccount.put(CreateUserAccountFacade.parameters.ZIPCODE,validations);
		
		//Validate Username
		validations=new ArrayList<String>();
		validations=Validation.validateUserName(username);
		if(!validations.isEmpty())
			invalidMapCreateAccount.put(CreateUserAccountFacade.parameters.USERNAME,validations);
		
		//Validate Password
		validations=new ArrayList<String>();
		// Password and confirmation are checked together, and all their errors land under
		// PASSWORD.
		validations=Validation.validatePassword(password,confirmPassword);
		if(!validations.isEmpty())
			invalidMapCreateAccount.put(CreateUserAccountFacade.parameters.PASSWORD,validations);
		
		//Validate Email
		validations=new ArrayList<String>();
		validations=Validation.validateEmil(email);
		if(!validations.isEmpty())
			invalidMapCreateAccount.put(CreateUserAccountFacade.parameters.EMAIL,validations);
	
		//Verify Captcha
		validations=new ArrayList<String>();
		// A failed captcha is recorded with an empty list. Callers must test whether the key is
		// present, not whether the list has messages.
		if(!captchaboolean)
			invalidMapCreateAccount.put(CreateUserAccountFacade.parameters.CAPTCHA,validations);
		
	
			return invalidMapCreateAccount;
	}

	/**Method used for validating the login page fields.
	 * 
	 * @param username associated with each user.
	 * @param password entered to validate the Username.
	 * @return HashMap holding the validation errors of each invalid field.
	 */
	public static HashMap validateLogin(String username,String password)
	{
		// Same result shape as validateCreateAccount: only failing fields appear, keyed by
		// CreateUserAccountFacade.parameters.
		HashMap<CreateUserAccountFacade.parameters,ArrayList > invalidMapLogin=new HashMap<CreateUserAccountFacade.parameters, ArrayList>();
		invalidMapLogin.clear();
		ArrayList<String> validations=new ArrayList<String>();

		validations=new ArrayList<String>();
		validations=Validation.validateUserName(username);
		if(!validations.isEmpty())
			invalidMapLogin.put(CreateUserAccountFacade.parameters.USERNAME,validations);
		
		validations=new ArrayList<String>();
		// The password is passed as both values, so any check that the two agree cannot fail here.
		validations=Validation.validatePassword(password,password);
		if(!validations.isEmpty())
			invalidMapLogin.put(CreateUserAccountFacade.parameters.PASSWORD,validations);
		
		return invalidMapLogin;
	}
	
	/** Method to validate the new contact prompt box.
	 * 
	 * @param firstName for which the search has to be performed
	 * @param lastName for which the search has to be performed
	 * @param countryName name of the country
	 * @return HashMap holding the validation errors of the first and last name.
	 */
	public static HashMap validateSearchContact(String firstName,String lastName,String countryName)
	{
		// Only the two name fields are checked, with the same rules as account creation.
		HashMap<CreateUserAccountFacade.parameters,ArrayList > invalidMapSearchContact=new HashMap<CreateUserAccountFacade.parameters, ArrayList>();
		invalidMapSearchContact.clear();
		ArrayList<String> validations=new ArrayList<String>();

		//Validate firstName
		validations=Validation.validateFirstName(firstName);
		if(!validations.isEmpty())
			invalidMapSearchContact.put(CreateUserAccountFacade.parameters.FIRSTNAME,validations);

		//Validate lastName
		validations=new ArrayList<String>();
		validations=Validation.validateLastName(lastName);
		if(!validations.isEmpty())
			invalidMapSearchContact.put(CreateUserAccountFacade.parameters.LASTNAME, validations);
		return invalidMapSearchContact;
	}
	
	/**
	 * Method used to validate the Search String.
	 * @param searchString entered into the search String box to 
	 * search for a Contact.
	 * @return true if the String is okay or false otherwise.
	 */
	public static boolean validateSearchString(String searchString)
	{
		boolean isValid = Validation.validateSearchString(searchString);
		return isValid;
	}
	/** Method for validating user name password 
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public static HashMap validateUserNamePassword(String username,String password){
	Validation.validateUserName(username);
	return invalidMap;
	}
	/**Method used to validate the entered UserName.
	 * @param username entered.
	 * @return always true.
	 */
	public static boolean validateUsername(String username)
	{
	Validation.validateUserName(username);
	return true;
	}
	
	/** Method to validate the email id.
	 * @param eMailId
	 * @return list of validation errors, empty if it is accepted
	 */
	public static ArrayList validateEMailId(String eMailId)
	{
		// Returns the validator's list directly. It is empty when the address is accepted.
		ArrayList validations=Validation.validateEmil(eMailId);
		
		return validations;
	}
	
	/**
	 * Method used to validate a particular group name.
	 * @param groupName
	 * @return true if the groupName is acceptable else false.
	 */
	public static boolean validateGroupName(String groupName)
	{
		boolean flag = Validation.validateGroup(groupName);
			return flag;
	}
}
