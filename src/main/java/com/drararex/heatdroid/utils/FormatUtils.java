/*
 * Formats a numeric string as a pound price with exactly two decimals.
 */
package com.drararex.heatdroid.utils;

import java.text.DecimalFormat;

public class FormatUtils {

	public static String calcPrice(String price) {
		
		String formattedPrice = "£";
		
		DecimalFormat df = new DecimalFormat("0.00");
		df.setMinimumFractionDigits(2);
		
		try {
			// Example: "3.5" gives "£3.50" and "3.456" gives "£3.46"; null or non-numeric input
			// returns "".
			formattedPrice = formattedPrice + df.format(Double.valueOf(price));
		} catch (Exception e) {
			return "";
		}
		
		return formattedPrice;
	}
	
}
