/*
 * Carries one queued message as a direction code, a type and its text. readDataReg enqueues
 * received registration data with direction 2 and type 1.
 */
package com.calveto.chitme.servercommunication;

public class QueueStructure {
	
	int sendReceive;
	int type;
	String dataToCommunicate;
	
	QueueStructure(int sendReceive, int type,String dataToCommunicate){
		this.sendReceive = sendReceive;
		this.type = type;
		this.dataToCommunicate = dataToCommunicate;
	}
	
	int getSendReceive(){
		return sendReceive;
	}
	
	int getType(){
		return type;
	}
	
	String getString(){
		return dataToCommunicate;
	}

}
