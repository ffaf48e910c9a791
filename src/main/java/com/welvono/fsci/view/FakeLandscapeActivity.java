package com.welvono.fsci.view;

/**
 * Adds no behavior to PreferencesBaseActivity.
 */
public class FakeLandscapeActivity extends PreferencesBaseActivity {}
