/*
 * An empty class with no fields, constants or methods.
 */
package com.welvono.kernel.ui.featurebar;

public class ThemeConstants {
}
