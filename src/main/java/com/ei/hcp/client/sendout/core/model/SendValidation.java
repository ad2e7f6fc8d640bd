package com.ei.hcp.client.sendout.core.model;

/**
 * a Datastructure for return a true false if sending race is alowed or not plus an option message
 */
public class SendValidation {

	/**
	 * A new instance allows sending until setSend or the constructor says otherwise.
	 */
	private boolean canSend = true;
	private StringBuilder message = new StringBuilder();

	public SendValidation(){
		
	}
	public SendValidation(boolean canSend,String message) {
		this();
		this.canSend = canSend;
		this.message.append(message);
	}
	
	/**
	 * Package-private, so only classes in this package can block a send.
	 */
	void setSend(boolean canSend){
		this.canSend = canSend;
	}
	
	public boolean canSend(){
		return this.canSend;
	}
	
	public String getMessage(){
		return this.message.toString();
	}
	
	public String getTitle(){
		return "Sending not possible" ;
	}
	
	public void addMessagePart(String part) {
		// Each part is wrapped in newlines, so consecutive parts are separated by a blank line.
		this.message.append("\n");
		this.message.append(part);
		this.message.append("\n");
	}
	

}
