package com.seltalin.saluto.utils;

import java.text.Normalizer;
import java.util.Locale;

public class AppString {

	/**
	 * Search form of a name: trimmed, lower case, with the accents taken off the letters
	 * ("Žydrūnė " gives "zydrune"), so that a search or a name-day match does not depend on how
	 * the name was typed.
	 */
	public static String normalize(String aStr) {
		if (aStr == null) return "";
		String rc = Normalizer.normalize(aStr.trim().toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
		return rc.replaceAll("\\p{M}", "");
	}

	/**
	 * Text of a number for an edit field: 0 (not set) gives defVal.
	 */
	public static String parseStr(int aVal, String defVal) {
		return aVal == 0 ? defVal : String.valueOf(aVal);
	}

	/**
	 * "1.2.10" gives 1.0210: the first part is the whole number and each further part takes two
	 * more decimal places, so versions compare as numbers. Parts that are not numbers count as 0.
	 */
	public static double versionStringToDouble(String aVer) {
		double rc = 0;
		double scale = 1;
		for (String part : aVer.trim().split("\\.")) {
			rc += AppNumber.parseInt(part.replaceAll("\\D", ""), 0) * scale;
			scale /= 100;
		}
		return rc;
	}
}
