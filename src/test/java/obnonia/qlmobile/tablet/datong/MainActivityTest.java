/*
 * Robolectric test that starts MainActivity and checks the inflated panel: it is on screen, both
 * row containers hold 30 rows, and the two tabs carry their labels.
 */
package obnonia.qlmobile.tablet.datong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsTheBuiltPanel() {
		// setup() drives create, start, resume and visible, so the views are attached to a window
		// and isShown can return true.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.detail_panel2).isShown());
		assertEquals(30, ((ViewGroup) activity.findViewById(R.id.detail_container)).getChildCount());
		assertEquals(30, ((ViewGroup) activity.findViewById(R.id.zbjy_layout)).getChildCount());
		assertEquals("分时成交", ((TextView) activity.findViewById(R.id.tab_0)).getText().toString());
		assertEquals("逐笔成交", ((TextView) activity.findViewById(R.id.tab_1)).getText().toString());
	}
}
