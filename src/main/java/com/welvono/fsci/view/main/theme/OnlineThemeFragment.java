/*
 * Declares an empty fragment type that inherits everything from MyFragment.
 */
package com.welvono.fsci.view.main.theme;

import com.welvono.fsci.view.main.contact.MyFragment;

public class OnlineThemeFragment extends MyFragment {

}
