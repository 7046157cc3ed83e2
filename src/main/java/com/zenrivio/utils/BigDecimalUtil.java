package com.zenrivio.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Decimal arithmetic on numbers passed and returned as strings, done with BigDecimal so results
 * stay exact where possible.
 */
public class BigDecimalUtil {

	/**
	 * 数字相乘
	 * @return
	 */
	public static String NumberMultiply(String num1,String num2){
					
		// Empty or null input yields "0"; otherwise the product is exact, e.g. "1.5" times "2"
		// gives "3.0".
		if(TextUtils.isEmpty(num1)||TextUtils.isEmpty(num2)){
			return "0";
		}
		
		BigDecimal number1 = new BigDecimal(num1);
		BigDecimal number2 = new BigDecimal(num2);
		return number1.multiply(number2).toString();
	}
	
	/**
	 * 数字除法
	 * @return
	 */
	public static String NumberDivide(String sNum1,String sNum2){
		String sRet = "0";
		
		// A zero divisor in any form, such as "0.00", returns "0". An exact quotient like 1/4 =
		// "0.25" comes straight from divide, while 10/3 throws and is rounded to two places
		// half-even, giving "3.33".
		double dNum = Double.parseDouble(sNum2);
		if(dNum == 0)
			return sRet;
		
		BigDecimal number1 = new BigDecimal(sNum1);
		BigDecimal number2 = new BigDecimal(sNum2);
		try {
			sRet = number1.divide(number2).toString();
		} catch (Exception e) {
			// 除不尽时舍入
			sRet = number1.divide(number2,2,BigDecimal.ROUND_HALF_EVEN).toString();
		}
		
		return sRet;
	}
	
	/**
	 * 数字相加
	 * @return
	 */
	public static String NumberAdd(String num1,String num2){
					
		// No empty check here, unlike NumberMultiply: empty text makes the BigDecimal constructor
		// throw NumberFormatException.
		BigDecimal number1 = new BigDecimal(num1);
		BigDecimal number2 = new BigDecimal(num2);
		return number1.add(number2).toString();
	}
	
	/**
	 * 数字相减
	 * @return
	 */
	public static String NumberSubtract(String num1,String num2){
					
		BigDecimal number1 = new BigDecimal(num1);
		BigDecimal number2 = new BigDecimal(num2);
		return number1.subtract(number2).toString();
	}

	/**
	 * 获取整数（截去小数部分）
	 * @param num
	 * @return
	 */
	public static int NumberGetInt(String num){
		// Cuts at the first dot, truncating toward zero: "12.9" gives 12 and "-3.7" gives -3.
		int iRet = 0;
		int iPos = num.indexOf(".");
		if(iPos > 0){
			String sRet = num.substring(0,iPos);
			iRet = Integer.parseInt(sRet);
		}else{
			iRet = Integer.parseInt(num);
		}

		return iRet;
	}
}
