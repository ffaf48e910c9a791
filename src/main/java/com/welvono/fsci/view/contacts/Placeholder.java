/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.welvono.fsci.view.contacts;

class Placeholder {
}
