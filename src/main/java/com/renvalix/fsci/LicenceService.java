/*
 * Declares an empty public class with no fields or methods.
 */
package com.renvalix.fsci;

public class LicenceService {

}
