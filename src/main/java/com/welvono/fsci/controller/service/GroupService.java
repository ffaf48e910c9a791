/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvono.fsci.controller.service;

public class GroupService {
}
