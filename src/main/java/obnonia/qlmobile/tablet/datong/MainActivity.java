/*
 * Activity whose only work is inflating R.layout.main, which the tests show holds the
 * detail_panel2 deal-detail panel.
 */
package obnonia.qlmobile.tablet.datong;

import android.app.Activity;
import android.os.Bundle;

/**
 * The start: shows the Level-2 deal-detail panel, inflated from XML.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
