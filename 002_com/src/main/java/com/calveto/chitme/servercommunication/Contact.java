/*
 * Holds one user's identity fields, two message-info strings and an email as public strings. One
 * of two constructors fills them, and callers read them back through getters or directly.
 */
package com.calveto.chitme.servercommunication;

/**
 * This class hold's the user details, which were should be displayed to the user.
 */
public class Contact {

	public String firstName = null;
	public String lastName = null;
	public String userName = null;
	public String countryName = null;
	public String userId = null;
	public String messageMasterInfo = null;
	public String messageSlaveInfo = null;
	public String email = null;

	/**
	 * Leaves messageMasterInfo, messageSlaveInfo and email at their null defaults.
	 */
	public Contact(String firstName, String lastName, String userName, String countryName, String userId) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.countryName = countryName;
		this.userName = userName;
		this.userId = userId;
	}

	/**
	 * Sets all eight fields without checking them, so any of them may be null.
	 */
	public Contact(String firstName, String lastName, String userName, String countryName, String userId, String messageMasterInfo, String messageSlaveInfo,
			String email) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.countryName = countryName;
		this.userName = userName;
		this.userId = userId;
		this.messageMasterInfo = messageMasterInfo;
		this.messageSlaveInfo = messageSlaveInfo;
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getUserName() {
		return userName;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getUserId() {
		return userId;
	}

	public String getMessageMasterInfo() {
		return messageMasterInfo;
	}

	public String getMessageSlaveInfo() {
		return messageSlaveInfo;
	}

	@Override
	public String toString() {
		return firstName + " " + lastName + " - " + userName;
	}

}
