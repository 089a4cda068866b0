/*
 * Filters typed or pasted text for a VIN field, keeping letters and digits but dropping I, O and Q
 * in either case. It returns null to accept the input unchanged, or the filtered text to replace
 * it. Example: "AB-1o" becomes "AB1".
 */
package com.drameza.quavevan.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class VinInputFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		StringBuilder removed = new StringBuilder();

		for (int i = start; i < end; i++) {
			char c = source.charAt(i);

			// Character.isLetterOrDigit also accepts non-Latin letters and digits.
			if (Character.isLetterOrDigit(c) && c != 'I' && c != 'i' && c != 'O' && c != 'o' && c != 'Q' && c != 'q') {
				removed.append(c);
			}
		}

		// if all characters are valid, return null, otherwise only return the filtered characters
		boolean allCharactersValid = removed.length() == end - start;

		return allCharactersValid ? null : removed.toString();
	}
}
