/*
 * validateCard checks the format, the region prefix, the birth date through isDate and, for 18
 * digits, the check character; any failure returns false.
 */
package com.velnoria.tg.manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验：18位（地区、出生日期、校验码）或15位（地区、出生日期）。
 */
public class IdcardUtils {

	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static boolean validateCard(String card) {
		if (card == null) {
			return false;
		}
		card = card.trim().toUpperCase();
		String birth;
		if (card.matches("\\d{17}[\\dX]")) {
			birth = card.substring(6, 14);
		} else if (card.matches("\\d{15}")) {
			// A 15-digit number has a two-digit year, so "850101" becomes "19850101".
			birth = "19" + card.substring(6, 12);
		} else {
			return false;
		}
		if (!PROVINCES.contains("," + card.substring(0, 2) + ",") || !isDate(birth)) {
			return false;
		}
		if (card.length() == 15) {
			return true;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted digit sum mod 11 indexes CHECK_CODES: a sum of 123 gives 2, so the last
		// character must be 'X'.
		return CHECK_CODES.charAt(sum % 11) == card.charAt(17);
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			Date d = f.parse(yyyyMMdd);
			// Non-lenient parsing rejects dates such as February 30. The text comparison lets
			// "19000101" pass and rejects "18991231", and future dates fail.
			return d.before(new Date()) && yyyyMMdd.compareTo("1900") > 0;
		} catch (ParseException e) {
			return false;
		}
	}
}
