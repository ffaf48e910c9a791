/*
 * Declares a class with a private constructor and a static instance field, and no method that
 * creates an instance.
 */
package com.welvono.kernel.service;

public class ScheduleService {
	
	private static ScheduleService instance = null;
	
   
	private ScheduleService() {
       
	}
	
	 
}
