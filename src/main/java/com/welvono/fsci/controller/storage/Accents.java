package com.welvono.fsci.controller.storage;

import java.text.Normalizer;

/**
 * Takes the accents off letters, so that names written with and without them compare equal.
 */
public class Accents {

	/**
	 * "Hélène Müller" gives "Helene Muller"; characters without an accent are kept as they are.
	 */
	public static String stripAccents(String text) {
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
