/*
 * Describes the stock being shown. Volume is divided by unit to give lots, so the default of 1
 * leaves it unchanged; prices stay scaled integers.
 */
package obnonia.qlmobile.data;

/**
 * The stock on display. Prices are integers in units of 10^-pricedot.
 */
public class tagLocalStockData {
	public int market;
	/** Shares per lot. */
	public int unit = 1;
	/** Previous close. */
	public int yesterday;
	/** Latest price. */
	public int now;
	public int pricedot;

	/** Market 3 is the one market that the panel treats apart. */
	public boolean isHK(){
		return market == 3;
	}
}
