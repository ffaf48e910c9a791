/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvono.fscikernel;

public class FSCIConstants {

}
