/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.welvono.kernel.service;

public class LicenceService {
}
