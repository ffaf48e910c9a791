/*
 * Pairs a call pre-event with a missed-call pre-event. Lombok's @Data supplies accessors, equals,
 * hashCode and toString.
 */
package com.welvono.fsci.controller.service;

import com.welvono.fsci.model.CallPreEvent;
import com.welvono.fsci.model.MissedCallPreEvent;

import lombok.Data;

@Data
public class PreEvent {

	MissedCallPreEvent mcpe;
	CallPreEvent cpe;

	public PreEvent() {
	}

	public PreEvent(CallPreEvent cpe, MissedCallPreEvent mcpe) {
		this.cpe = cpe;
		this.mcpe = mcpe;
	}
	
}
