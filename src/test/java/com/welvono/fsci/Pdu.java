package com.welvono.fsci;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

/** Builds an SMS-DELIVER PDU (3GPP TS 23.040) as the radio hands it over, text in UCS-2. */
final class Pdu {
	private Pdu() {
	}

	static byte[] deliver(String sender, String body, long time) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no service centre address
		out.write(0x04); // SMS-DELIVER, no more messages
		String digits = sender.startsWith("+") ? sender.substring(1) : sender;
		if (digits.matches("\\d+")) {
			out.write(digits.length());
			out.write(sender.startsWith("+") ? 0x91 : 0x81);
			semiOctets(out, digits);
		} else {
			// an alphanumeric sender, in the GSM 7-bit alphabet
			byte[] packed = septets(sender);
			out.write((sender.length() * 7 + 3) / 4);
			out.write(0xD0);
			out.write(packed, 0, packed.length);
		}
		out.write(0x00); // protocol identifier
		out.write(0x08); // UCS-2
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(time);
		int[] parts = { c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0 };
		for (int p : parts) {
			out.write(((p % 10) << 4) | (p / 10));
		}
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		out.write(text.length);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	/** Packs text of letters, digits, '.', '-' and '@' (GSM code 0) as 7-bit septets. */
	private static byte[] septets(String text) {
		byte[] packed = new byte[(text.length() * 7 + 7) / 8];
		for (int i = 0; i < text.length(); i++) {
			int code = text.charAt(i) == '@' ? 0 : text.charAt(i);
			int bit = i * 7;
			packed[bit / 8] |= (byte) (code << (bit % 8));
			if (bit % 8 > 1 && bit / 8 + 1 < packed.length) {
				packed[bit / 8 + 1] |= (byte) (code >> (8 - bit % 8));
			}
		}
		return packed;
	}

	private static void semiOctets(ByteArrayOutputStream out, String digits) {
		for (int i = 0; i < digits.length(); i += 2) {
			int low = digits.charAt(i) - '0';
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			out.write((high << 4) | low);
		}
	}
}
