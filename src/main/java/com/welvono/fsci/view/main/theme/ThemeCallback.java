/*
 * Interface with no methods; ThemeEmptyListener implements it as is.
 */
package com.welvono.fsci.view.main.theme;

public interface ThemeCallback {
}
