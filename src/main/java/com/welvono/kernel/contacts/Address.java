/*
 * Postal address whose toString returns a non-empty formatted value if present, and otherwise
 * joins whichever parts are non-null.
 */
package com.welvono.kernel.contacts;

public class Address {

	private String line1;
	private String line2;
	private String city;
	private String region;
	private String postalCode;
	private String country;
	private String formatted;

	@Override
	public String toString() {

		if (this.formatted != null && this.formatted.length() > 0) {
			return this.formatted;
		}

		// Example: line1 "A", city "B", postalCode "C" and the rest null give "A\nB, C " with a
		// trailing space; all parts null give "".
		String str = "";
		if (line1 != null) {
			str += line1 + "\n";
		}

		if (line2 != null) {
			str += line2 + "\n";
		}

		if (city != null) {
			str += city + ", ";
		}

		if (region != null) {
			str += region + " ";
		}

		if (postalCode != null) {
			str += postalCode + " ";
		}

		if (country != null) {
			str += country;
		}
		return str;
	}
}
