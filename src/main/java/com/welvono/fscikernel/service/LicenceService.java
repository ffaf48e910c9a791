/*
 * Declares an empty service class with no fields or methods.
 */
package com.welvono.fscikernel.service;

public class LicenceService {
}
