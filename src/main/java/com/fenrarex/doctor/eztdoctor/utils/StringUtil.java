/*
 * Validators and formatters for phone numbers, names and Chinese resident ID numbers. The ID
 * helpers share getBirthday, which extracts and strictly parses the embedded birth date, so
 * validation and age agree on what counts as a real date. validateCard adds a weighted checksum
 * over the first 17 digits. Most methods answer null with false, "" or the input; removeDuplicate
 * does not accept null.
 */
package com.fenrarex.doctor.eztdoctor.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 身份证前17位的加权因子 */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 身份证校验码（按加权和模11取） */
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * 是否为手机号
	 */
	public static boolean isPhone(String str) {
		// matches must cover the whole string: 11 digits, a leading 1 and a second digit from 3 to
		// 9. So 13812345678 passes and 12812345678 fails.
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	/**
	 * 是否全为英文字母（单词间可有一个空格）
	 */
	public static boolean allEnglish(String str) {
		// Only single spaces between words are allowed. Leading, trailing or doubled spaces fail,
		// as does the empty string.
		return str != null && str.matches("[A-Za-z]+( [A-Za-z]+)*");
	}

	/**
	 * 是否全为汉字
	 */
	public static boolean allChinese(String str) {
		// The range is the basic CJK Unified Ideographs block. Chinese punctuation, digits and
		// extension-block characters fail.
		return str != null && str.matches("[\\u4e00-\\u9fa5]+");
	}

	/**
	 * 校验18位身份证号：格式、出生日期和校验码
	 */
	public static boolean validateCard(String idCard) {
		// Only the 18-character form is accepted: 17 digits plus a final digit or X in either
		// case.
		if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		// Impossible or future birth dates are rejected before the checksum is computed.
		if (getBirthday(idCard) == null) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each of the first 17 digits is multiplied by its weight. The sum mod 11 picks the
			// expected check character; a sum of 189 gives 189 % 11 = 2, so the check character
			// must be X.
			sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// Upper-casing lets a lowercase x match the X code.
		return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
	}

	/**
	 * 保留两位小数，如75.0转为"75.00"
	 */
	public static String getTwoRadixPoint(double d) {
		// Going through Double.toString avoids the exact binary value of d, so 2.675 rounds
		// HALF_UP to 2.68 rather than 2.67. toPlainString avoids exponent notation. NaN or
		// infinity makes BigDecimal throw NumberFormatException.
		return new BigDecimal(Double.toString(d)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 根据身份证号取性别（18位取第17位，15位取第15位，奇数为男）
	 * @return "M"男，"F"女，无法识别时为""
	 */
	public static String getGenderByIdCard(String idCard) {
		if (idCard == null || (idCard.length() != 18 && idCard.length() != 15)) {
			return "";
		}
		// The index is 16 for 18-character numbers, the digit before the check code, and 14 for
		// 15-character numbers, the last character. A digit 3 there gives M.
		char c = idCard.charAt(idCard.length() == 18 ? 16 : 14);
		// No format or checksum check is made here; only this one character has to be a digit.
		if (c < '0' || c > '9') {
			return "";
		}
		return (c - '0') % 2 == 0 ? "F" : "M";
	}

	/**
	 * 根据身份证号计算周岁
	 * @return 年龄，无法识别时为""
	 */
	public static String getAgeByIdCard(String idCard) {
		// getBirthday returns null for a wrong length, an unparsable date or a future date, and
		// each of these gives "".
		Date birthday = getBirthday(idCard);
		if (birthday == null) {
			return "";
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtracts a year when this year's birthday has not yet come. Someone born on the 15th
		// and checked on the 14th of the same month gets the year difference minus one.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return String.valueOf(age);
	}

	/**
	 * 隐藏手机号中间四位，如138****5678
	 */
	public static String dealWithMobileNum(String mobile) {
		if (mobile == null) {
			return "";
		}
		// Only 11-character strings are masked; any other length comes back unchanged.
		if (mobile.length() != 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/**
	 * 隐藏身份证号的出生日期和顺序码，只显示前6位和后4位
	 */
	public static String dealWithIDNum(String idCard) {
		if (idCard == null) {
			return "";
		}
		// Ten or fewer characters leave nothing between the first 6 and the last 4 to hide, so
		// they are returned unchanged.
		if (idCard.length() <= 10) {
			return idCard;
		}
		StringBuilder sb = new StringBuilder(idCard.substring(0, 6));
		// One asterisk per hidden character keeps the length. For 18 characters that is 6 visible,
		// 8 stars and 4 visible.
		for (int i = 6; i < idCard.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(idCard.substring(idCard.length() - 4)).toString();
	}

	/**
	 * 去除重复项，保持原有顺序
	 */
	public static List<String> removeDuplicate(List<String> list) {
		// LinkedHashSet keeps the first occurrence of each value in insertion order. A null list
		// throws NullPointerException; null elements are kept once.
		return new ArrayList<String>(new LinkedHashSet<String>(list));
	}

	/**
	 * 取身份证号中的出生日期（18位为yyyyMMdd，15位为yyMMdd），无效时为null
	 */
	private static Date getBirthday(String idCard) {
		String date;
		if (idCard != null && idCard.length() == 18) {
			date = idCard.substring(6, 14);
		} else if (idCard != null && idCard.length() == 15) {
			// A 15-digit number carries a two-digit year, which is assumed to be in the 1900s.
			date = "19" + idCard.substring(6, 12);
		} else {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Non-lenient parsing rejects dates such as month 13 or the 30th of February instead of
		// rolling them over.
		format.setLenient(false);
		try {
			Date birthday = format.parse(date);
			// A birth date after the current moment counts as invalid.
			return birthday.after(new Date()) ? null : birthday;
		} catch (ParseException e) {
			return null;
		}
	}
}
