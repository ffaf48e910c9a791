package com.welvono.fsci.view.main.theme;

/**
 * An implementation of the {@link ThemeListFragment.Callbacks} interface
 * that does nothing.
 */
final class DummyCallbacks implements ThemeListFragment.Callbacks {
	@Override
	public void onItemSelected(ThemeEntry id) {
	}
}
