/*
 * Robolectric tests for DetailPanel2, taken from a started MainActivity so that it holds its real
 * rows from XML. Builders make the stock and deal records; further helpers reach rows and cells by
 * container id and index and read back colors, bitmaps and scroll offsets. Scroll checks idle the
 * main looper so that queued work has run.
 */
package obnonia.qlmobile.view.level2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import obnonia.qlmobile.data.tagLocalDealData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.datong.MainActivity;
import obnonia.qlmobile.tablet.datong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailPanel2Test {
	/**
	 * Background of a highlighted row; rows without the highlight read 0, which is fully
	 * transparent.
	 */
	private static final int HIGHLIGHT = 0xff0000cc;
	private static final int RED = 0xfff44949;
	private static final int GREEN = 0xff339900;
	private static final int WHITE = 0xffffffff;

	private DetailPanel2 panel;

	@Before
	public void setUp() {
		panel = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.detail_panel2);
	}

	/**
	 * The previous close is 1000 at pricedot 2, that is 10.00, so 1010 shows red and 990 green;
	 * market 3 makes isHK true.
	 */
	private static tagLocalStockData stock(int market) {
		tagLocalStockData data = new tagLocalStockData();
		data.market = market;
		data.yesterday = 1000;
		data.now = 1000;
		data.pricedot = 2;
		return data;
	}

	private static tagLocalDealData deal(int time, int price, int volume, int inoutflag, int cjbs) {
		tagLocalDealData data = new tagLocalDealData();
		data.time_hms = time;
		data.price = price;
		data.volume = volume;
		data.inoutflag = inoutflag;
		data.cjbs = cjbs;
		return data;
	}

	private static ArrayList<tagLocalDealData> list(tagLocalDealData... deals) {
		return new ArrayList<>(Arrays.asList(deals));
	}

	private ViewGroup row(int list, int i) {
		return (ViewGroup) ((ViewGroup) panel.findViewById(list)).getChildAt(i);
	}

	/**
	 * In detail rows column 0 is the time, 1 the price, 2 the volume and 3 the deal count; tick
	 * rows have only the first three.
	 */
	private TextView cell(int list, int i, int column) {
		return (TextView) row(list, i).getChildAt(column);
	}

	/**
	 * Checks only as many columns as texts are given, so the same helper works for three-column
	 * tick rows.
	 */
	private void assertCells(int list, int i, String... texts) {
		for (int column = 0; column < texts.length; column++) {
			assertEquals(texts[column], cell(list, i, column).getText().toString());
		}
	}

	private static int color(Drawable background) {
		return ((ColorDrawable) background).getColor();
	}

	/**
	 * Compares the bitmaps pixel by pixel, because separate getDrawable calls can return different
	 * Drawable objects.
	 */
	private void assertShows(int drawable, Drawable shown) {
		assertTrue(((BitmapDrawable) shown).getBitmap().sameAs(
				((BitmapDrawable) panel.getResources().getDrawable(drawable)).getBitmap()));
	}

	/**
	 * Requiring a positive offset proves the content overflows, so the equality cannot hold
	 * trivially at zero.
	 */
	private void assertAtBottom(int scrollView) {
		ScrollView view = panel.findViewById(scrollView);
		assertTrue(view.getScrollY() > 0);
		assertEquals(view.getChildAt(0).getHeight() - view.getHeight(), view.getScrollY());
	}

	private void scrollToTop() {
		panel.findViewById(R.id.detail_scrollView).scrollTo(0, 0);
		panel.findViewById(R.id.zbjy_scrollView).scrollTo(0, 0);
	}

	@Test
	public void updateDataFillsDealRowsAndHighlightsTheLast() {
		final int[] updates = {0};
		panel.setOnUpdateListener(() -> updates[0]++);
		// Three deals: above the close, at it and below it, with inoutflag 0, 1 and 2.
		panel.updateData(stock(0), list(deal(93015, 1010, 300, 0, 5), deal(93016, 1000, 200, 1, 3),
				deal(100502, 990, 100, 2, 1)), list());
		// 1010 at pricedot 2 prints 10.10, and the volume gets ↑ for flag 0, ↓ for 1 and ◆
		// otherwise.
		assertCells(R.id.detail_container, 0, "09:30:15", "10.10", "300↑", "5");
		assertCells(R.id.detail_container, 1, "09:30:16", "10.00", "200↓", "3");
		assertCells(R.id.detail_container, 2, "10:05:02", "9.90", "100◆", "1");
		// The price color follows the price against the close, and the volume color follows
		// inoutflag: buy is red, sell green, neutral white.
		int[] priceColors = {RED, WHITE, GREEN};
		int[] volumeColors = {RED, GREEN, WHITE};
		for (int i = 0; i < 3; i++) {
			assertEquals(priceColors[i], cell(R.id.detail_container, i, 1).getCurrentTextColor());
			assertEquals(volumeColors[i], cell(R.id.detail_container, i, 2).getCurrentTextColor());
			assertEquals(i == 2 ? HIGHLIGHT : 0, color(row(R.id.detail_container, i).getBackground()));
		}
		for (int i = 3; i < 30; i++) {
			assertCells(R.id.detail_container, i, " ", " ", " ", " ");
			assertEquals(0, color(row(R.id.detail_container, i).getBackground()));
		}
		assertEquals(1, updates[0]);

		panel.updateData(stock(0), list(), list());
		for (int i = 0; i < 30; i++) {
			assertCells(R.id.detail_container, i, " ", " ", " ", " ");
		}
	}

	@Test
	public void updateZBYJCountsTicksInASecondAndHighlightsTheLastDeal() {
		// The last deal, at 09:30:16, decides which ticks get the highlight.
		panel.updateData(stock(0), list(deal(93016, 1000, 300, 0, 2)), list());
		ArrayList<tagLocalDealData> ticks = list(deal(93015, 1010, 100, 0, 1), deal(93015, 990, 100, 1, 1),
				deal(93016, 1000, 100, 0, 1), deal(93016, 1000, 200, 2, 1));
		panel.updateZBYJ(stock(0), ticks);
		assertCells(R.id.zbjy_layout, 0, "09:30:15", "10.10", "100↑");
		// The second tick of 09:30:15 shows 2 in the time column instead of repeating the time.
		assertCells(R.id.zbjy_layout, 1, "2", "9.90", "100↓");
		assertEquals(RED, cell(R.id.zbjy_layout, 0, 1).getCurrentTextColor());
		// Row 0, the first tick of its second, has the separator image; row 1 has no background.
		assertShows(R.drawable.l2_seperator, row(R.id.zbjy_layout, 0).getBackground());
		assertNull(row(R.id.zbjy_layout, 1).getBackground());
		// Both 09:30:16 ticks match the last deal's time and are highlighted.
		assertEquals(HIGHLIGHT, color(row(R.id.zbjy_layout, 2).getBackground()));
		assertEquals(HIGHLIGHT, color(row(R.id.zbjy_layout, 3).getBackground()));
		assertCells(R.id.zbjy_layout, 4, " ", " ", " ");
		assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_zbmx).getVisibility());

		// With the same ticks, market 3 hides layout_zbmx.
		panel.updateZBYJ(stock(3), ticks);
		assertEquals(View.GONE, panel.findViewById(R.id.layout_zbmx).getVisibility());
	}

	@Test
	public void tab1ClickClosesAndReopensTheTickList() {
		final int[] calls = {0, 0};
		panel.setOnClosedListener(v -> calls[0]++);
		panel.setOnOpenedListener(v -> calls[1]++);
		TextView tab1 = panel.findViewById(R.id.tab_1);
		View ticks = panel.findViewById(R.id.zbjy_scrollView);

		// The first click closes the list, fires only the closed listener and switches the
		// right-hand drawable to the up arrow.
		tab1.performClick();
		assertEquals(View.GONE, ticks.getVisibility());
		assertFalse(panel.isOpen());
		assertEquals(1, calls[0]);
		assertShows(R.drawable.l2_arrow_up, tab1.getCompoundDrawables()[2]);

		// A second click reopens the list, fires the opened listener once and turns the arrow back
		// down.
		tab1.performClick();
		assertEquals(View.VISIBLE, ticks.getVisibility());
		assertTrue(panel.isOpen());
		assertEquals(1, calls[1]);
		assertShows(R.drawable.l2_arrow_down, tab1.getCompoundDrawables()[2]);
	}

	@Test
	public void clearBlanksTicksDropsHighlightsAndScrollsAgainOnTheNextUpdate() {
		ArrayList<tagLocalDealData> deals = list(deal(93016, 1000, 300, 0, 1));
		panel.updateData(stock(0), deals, list());
		panel.updateZBYJ(stock(0), deals);
		shadowOf(Looper.getMainLooper()).idle();
		scrollToTop();
		// clear blanks the tick text and removes the highlight from both the tick and the detail
		// rows.
		panel.clear();
		assertCells(R.id.zbjy_layout, 0, " ", " ", " ");
		assertNull(row(R.id.zbjy_layout, 0).getBackground());
		assertEquals(0, color(row(R.id.detail_container, 0).getBackground()));

		// The next updateData on its own, once the looper idles, scrolls both lists back to the
		// bottom.
		panel.updateData(stock(0), deals, list());
		shadowOf(Looper.getMainLooper()).idle();
		assertAtBottom(R.id.detail_scrollView);
		assertAtBottom(R.id.zbjy_scrollView);
	}

	@Test
	public void setHidenClosesTheTickList() {
		panel.setHiden();
		assertFalse(panel.isOpen());
		assertEquals(View.GONE, panel.findViewById(R.id.zbjy_scrollView).getVisibility());
	}

	@Test
	public void setFullScrollScrollsBothListsToTheBottom() {
		shadowOf(Looper.getMainLooper()).idle();
		scrollToTop();
		panel.setFullScroll(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertAtBottom(R.id.detail_scrollView);
		assertAtBottom(R.id.zbjy_scrollView);
	}
}
