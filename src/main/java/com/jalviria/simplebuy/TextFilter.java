/*
 * InputFilter that lets an edit stand only if the resulting text is 1 to 4 ASCII letters, digits
 * or underscores.
 */
package com.jalviria.simplebuy;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class TextFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Builds the text as it would be after the edit: the text before dstart, then the inserted
		// source range, then the text after dend.
		String checkedText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()).toString();
		String pattern = getPattern();
		if (!Pattern.matches(pattern, checkedText)){
			// Returning "" drops the inserted characters, though any replaced range is still
			// removed; null keeps the edit as typed. For example, typing 'e' after 'abcd' would
			// give five characters, so the 'e' is dropped.
			return "";
		}else{
			return null;
		}
	}

	private String getPattern(){
		return "[a-zA-Z_0-9]{1,4}";
	}

}
