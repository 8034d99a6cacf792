/*
 * Converts raw integer quote values into display colors and text: the color compares a price with
 * the previous close, the price is scaled by pricedot, and the volume is divided by lot size.
 */
package obnonia.qlmobile.tools;

import android.graphics.Color;

import java.math.BigDecimal;

public class ViewTools {
	/** Red above the previous close, green below it, white at it. */
	public static int getColor(int price, int yesterday){
		if(price > yesterday){
			return 0xfff44949;
		}else if(price < yesterday){
			return 0xff339900;
		}
		return Color.WHITE;
	}

	/** The price with exactly pricedot decimals. */
	public static String getStringByPrice(int price, int now, int pricedot){
		// BigDecimal.valueOf(1010, 2) is 10.10, and toPlainString never uses exponent notation.
		return BigDecimal.valueOf(price, pricedot).toPlainString();
	}

	/** The volume in lots, as plain digits. */
	public static String getVolume(int volume, int market, int unit, boolean flag){
		// Integer division truncates: 1499 / 500 gives 2. A unit of 0 throws ArithmeticException.
		return String.valueOf(volume / unit);
	}
}
