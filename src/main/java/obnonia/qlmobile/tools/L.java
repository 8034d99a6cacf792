/*
 * Thin wrapper that forwards info-level messages to Android's Log.i.
 */
package obnonia.qlmobile.tools;

import android.util.Log;

public class L {
	public static void i(String tag, String msg){
		Log.i(tag, msg);
	}
}
