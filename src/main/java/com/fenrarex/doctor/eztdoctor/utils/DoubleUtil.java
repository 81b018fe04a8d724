package com.fenrarex.doctor.eztdoctor.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 浮点数精确运算
 */
public class DoubleUtil {

	/**
	 * 除法，结果四舍五入保留scale位小数
	 * @param v1 被除数
	 * @param v2 除数
	 * @param scale 小数位数
	 * @return
	 */
	public static Double div(Double v1, Double v2, int scale) {
		// Going through toString keeps the decimal text, e.g. div(10.0, 3.0, 2) = 3.33. A zero
		// divisor throws ArithmeticException.
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
	}
}
