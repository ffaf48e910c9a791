/*
 * Declares an empty package-private class with no members.
 */
package com.welvono.fsci.view;

class UnusedStub {
}
