/*
 * Lazily creates and returns one shared MissedCallsService through getInstance; the class has no
 * other state or behavior.
 */
package com.welvono.kernel.service;


public class MissedCallsService {

	private static MissedCallsService instance = null;

	
	
	private MissedCallsService() {
	}

	public static MissedCallsService getInstance() {

			if(instance == null)
				instance = new MissedCallsService();
	
		return instance;

	}
	

}
