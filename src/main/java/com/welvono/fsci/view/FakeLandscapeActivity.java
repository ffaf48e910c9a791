/*
 * Declares an activity whose behaviour comes entirely from PreferencesBaseActivity.
 */
package com.welvono.fsci.view;

import com.welvono.fsci.view.preferences.PreferencesBaseActivity;

public class FakeLandscapeActivity extends PreferencesBaseActivity {}
