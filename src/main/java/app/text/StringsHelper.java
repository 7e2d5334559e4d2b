/*
 * Two static text helpers: an index search over any CharSequence that can ignore case, and a cut
 * that keeps what follows the last dot. The search uses String.indexOf when it can. Otherwise it
 * tries each start position itself, with String.regionMatches for strings or a per-character loop
 * for other sequences.
 */
package app.text;

public abstract class StringsHelper extends StringsHelperBase {
	public static final int indexOfString(CharSequence text, String other, int startIndex, boolean ignoreCase) {
			if (!ignoreCase && (text instanceof String)) {
				return ((String) text).indexOf(other, startIndex);
			}
			// On the paths below, a startIndex past the end gives an empty range and -1, and an
			// empty pattern matches at the clamped startIndex.
			int length = text.length();
			if (startIndex < 0) {
				startIndex = 0;
			}
			kotlin.ranges.IntProgression intRange = new kotlin.ranges.IntRange(startIndex, length > text.length() ? text.length() : length);
			boolean isString = text instanceof String;

			int step = intRange.getStep();
			int last = intRange.getLast();
			// Reached only with ignoreCase true, because the case-sensitive String search has
			// already returned above.
			if (isString) {
				String textString = (String) text;
				if ((step > 0 && startIndex <= last) || (step < 0 && last <= startIndex)) {
					while (true) {
						if (!ignoreCase ? other.regionMatches(0, textString, startIndex, other.length()) : other.regionMatches(ignoreCase, 0, textString, startIndex, other.length())) {
							return startIndex;
						} else if (startIndex == last) {
							break;
						} else {
							startIndex += step;
						}
					}
				}
			} else {
				if ((step > 0 && startIndex <= last) || (step < 0 && last <= startIndex)) {
				while (true) {
					int otherLength = other.length();
					// compare character by character, optionally ignoring case
					notMatching: {
						if (startIndex >= 0 && other.length() - otherLength >= 0 && startIndex <= text.length() - otherLength) {
							for (int offset = 0; offset < otherLength; offset++) {
								char expected = other.charAt(offset);
								char actual = text.charAt(startIndex + offset);
								if (expected != actual) {
									if (!ignoreCase) {
										break notMatching;
									}
									// Characters count as equal when their upper cases match or
									// the lower cases of those match; in a StringBuilder "Hello",
									// the pattern "LL" is found at 2.
									char upperExpected = Character.toUpperCase(expected);
									char upperActual = Character.toUpperCase(actual);
									if (upperExpected != upperActual
											&& Character.toLowerCase(upperExpected) != Character.toLowerCase(upperActual)) {
										break notMatching;
									}
								}
							}
							return startIndex;
						}
					}
					if (startIndex == last) {
						break;
					} else {
						startIndex += step;
					}
				}
			}
			}
		return  -1;
	}

	/**
	 * For "a.b.c" this gives "c", for "abc." it gives "", and with no dot the text comes back
	 * unchanged.
	 */
	public static String substringAfterLastDot(String text) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "<this>");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "missingDelimiterValue");
		int dot = '.';
		int lastIndexOf = text.lastIndexOf(dot, text.length() - 1);
		if (lastIndexOf != -1) {
			text = text.substring(lastIndexOf + 1, text.length());
			kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "this as java.lang.String…ing(startIndex, endIndex)");
		}
		return text;
	}
}
