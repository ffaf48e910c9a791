package com.welvono.fsci.controller.keys;

import com.welvono.fsci.controller.constant.Constantes;

/**
 * Keys of the intent extras and fragment arguments that screens hand each other. The contact
 * passed to the editor, crop, camera and video screens stands under several names in the callers
 * (bundleContactKey, EXTRA_CONTACT, ARG_PERSON): they share one value, so a screen reads what
 * another one wrote.
 */
public class BundleKeys {
	public static final String bundleContactKey = Constantes.BUNDLE_CONTACT;
	public static final String EXTRA_CONTACT = bundleContactKey;
	public static final String ARG_PERSON = bundleContactKey;
}
