/*
 * Final class implementing ThemeCallback, with no members of its own.
 */
package com.welvono.fsci.view.main.theme;

final class ThemeEmptyListener implements ThemeCallback {
}
