package com.welvono.fsci.model.facebook;

import java.util.Date;

import lombok.Data;

@Data
public class FacebookMessage {
	private int message_id;
	private int author_id;
	private String subject;
	private String body;
	private Date created_time;
	
	/**
	 * Constructor
	 * 
	 * @param message_id : message internal identifier
	 * @param author_id : author internal identifier
	 * @param subject : subject
	 * @param body : body
	 * @param created_time : time
	 */
	public FacebookMessage(int message_id, int author_id, String subject,
			String body, Date created_time) {
		// Lombok setters only assign, so the Date is shared with the caller and later changes to
		// it alter this message.
		setMessage_id(message_id);
		setAuthor_id(author_id);
		setSubject(subject);
		setBody(body);
		setCreated_time(created_time);
	}
}
