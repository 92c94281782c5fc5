package com.calveto.chitme.servercommunication;

import org.apache.log4j.Logger;

/**
 * The Class SendQueue.
 */
public class SendQueue
{
	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(SendQueue.class);
	/** The ID. */
	int ID;
	
	/** The xml. */
	String xml;
	
	/** The counter. */
	int  counter;
	
	/** The method name. */
	String methodName;
	
	/** The xml info. */
	Object xmlInfo;
	
	/** The is master. */
	boolean isMaster;
	
	/**
	 * Instantiates a new send queue.
	 *
	 * @param ID the id
	 * @param xml the xml
	 * @param counter the counter
	 * @param methodName the method name
	 * @param xmlInfo the xml info
	 * @param isMaster the is master
	 */
	public SendQueue(int ID, String xml, int counter, String methodName,Object xmlInfo,boolean isMaster)
	{
		logger.debug("::::::::  ACTIVITY ID ::::"+ID);
		this.ID = ID;
		this.xml = xml;
		this.counter = counter;
		this.methodName = methodName;
		this.xmlInfo = xmlInfo;
		this.isMaster = isMaster;
	}//End of constructor SendQueue
	
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	int getID()
	{
		return ID;
	}//End of method getID
	
	
	/**
	 * Gets the xml.
	 *
	 * @return the xml
	 */
	String getXml()
	{
		return xml;
	}//End of method getXML
	
	/**
	 * Gets the counter.
	 *
	 * @return the counter
	 */
	int getCounter()
	{
		return counter;
	}//End of method getCounter
	
	/**
	 * Gets the method name.
	 *
	 * @return the method name
	 */
	String getMethodName()
	{
		return methodName;
	}//End of method getMethodName
	
	/**
	 * Gets the xml info.
	 *
	 * @return the xml info
	 */
	Object getXmlInfo()
	{
		return xmlInfo;
	}//End of method getXMLInfo
	
	/**
	 * Gets the checks if is master.
	 *
	 * @return the checks if is master
	 */
	boolean getIsMaster()
	{
		return isMaster;
	}
	
	
}//End of class SendQueue
