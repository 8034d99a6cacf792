/*
 * Plain record of one deal: its time, integer price, volume, direction flag and deal count, all
 * set directly through public fields.
 */
package obnonia.qlmobile.data;

/**
 * One deal or tick.
 */
public class tagLocalDealData {
	/** Time as the number HHMMSS, 93015 = 09:30:15. */
	public int time_hms;
	public int price;
	public int volume;
	/** 0 active buy, 1 active sell, anything else neutral. */
	public int inoutflag;
	/** Number of deals behind it. */
	public int cjbs;
}
