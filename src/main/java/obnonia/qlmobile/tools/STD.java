/*
 * Turns an HHMMSS integer into zero-padded clock text by integer division and remainder.
 */
package obnonia.qlmobile.tools;

public class STD {
	/** HHMMSS as "hh:mm:ss", 93015 gives "09:30:15". */
	public static String getTimeSringhhmmss(int time){
		return String.format("%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100);
	}
}
