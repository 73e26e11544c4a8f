package com.seltalin.saluto.utils;

public class AppNumber {

	/** String representation of thousands separator symbol */
	public static final String mThousandsSeparator = ",";

	/** String representation of decimals to integers separator symbol */
	public static final String mDecimalSeparator = ".";

	/**
	 * Checks if provided string is a numeric representation.
	 *
	 * @param str String to be validated.
	 * @return True - string is valid, otherwise - false.
	 */
	public static boolean isNumeric(String str) {
		// Accepts an optional minus, then digits, then an optional dot followed by at least one
		// digit. "1.", ".5", "+1" and "1,000" all fail.
		return(str != null && str.matches("-?\\d+(\\.\\d+)?"));
	}

	/**
	 * If provided number has a trailing dot, then append "0" to the end;
	 * if it has a leading dot, then prepend "0".
	 *
	 * @param numberToValidate Input number to be validated.
	 * @return Validated number, or null if it is not numeric.
	 */
	public static String validateDot(String numberToValidate) {
		// "5." becomes "5.0" and ".5" becomes "0.5". "-.5" and null both give null.
		if (!isNumeric(numberToValidate)) {
			if (numberToValidate != null && numberToValidate.endsWith(".") && isNumeric(numberToValidate + "0"))
				numberToValidate = numberToValidate + "0";
			else if (numberToValidate != null && numberToValidate.startsWith(".") && isNumeric("0" + numberToValidate))
				numberToValidate = "0" + numberToValidate;
			else
				numberToValidate = null;
		}
		return numberToValidate;
	}

	/**
	 * Null, non-numeric or out-of-int-range input returns defVal, e.g. ("12a", 0) gives 0.
	 */
	public static int parseInt(String s, int defVal) {
		int rc = defVal;
		try {
			rc = Integer.parseInt(s);
		} catch (Exception e) {};
		return rc;
	}
}
