/*
 * Shows two fixed grids of trade rows, a time-and-sales list and a tick-by-tick list, both filled
 * from lists of deal records. updateData fills the first grid and fires the update listener; on
 * its first call after inflation or after clear, it also scrolls both lists to the bottom.
 * updateFenShi stores the deal count and volume of the last shown row in biShu and amountFenShi.
 * updateZBYJ reads those two fields to pick which tick rows to sum and highlight, so updateData
 * must run before updateZBYJ for the two lists to match. Clicking the tab_1 header shows or hides
 * the tick list and reports the change through the open and close listeners.
 */
package obnonia.qlmobile.view.level2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.data.tagLocalDealData;
import obnonia.qlmobile.data.tagLocalStockData;
import obnonia.qlmobile.tablet.datong.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.tools.ViewTools;

public class DetailPanel2 extends LinearLayout{
	
	
	/**
	 * These counts size the view arrays and the number of rows built, so at most the first 30
	 * records of any list are ever shown.
	 */
	private static final int nMingXiRow = 30;
	private static final int nZhuBiRow = 30;
	
	private static final String tag = "DetailPanel2";
	
	
	
	/**
	 * Index i in all four arrays belongs to the same row; the row's parent LinearLayout is reached
	 * through getParent() to set highlight backgrounds.
	 */
	private TextView[] tv_time = new TextView[nMingXiRow];
	private TextView[] tv_price = new TextView[nMingXiRow];
	private TextView[] tv_vol = new TextView[nMingXiRow];
	private TextView[] tv_cjbs = new TextView[nMingXiRow];
	
	/**
	 * Only three columns are kept for the tick grid; the fourth view built in initZBJY is added to
	 * the row but not stored.
	 */
	private TextView[] tv_time_zbjy = new TextView[nZhuBiRow];
	private TextView[] tv_price_zbjy = new TextView[nZhuBiRow];
	private TextView[] tv_vol_zbjy = new TextView[nZhuBiRow];
	
	private ScrollView detail_scrollView;
	private ScrollView zbjy_scrollView;
	
	
	private LinearLayout detail_layout;	
	private LinearLayout zbjy_layout;
	private LinearLayout layout_zbmx;
	
	
	
	private Context mContext;
	
	private Resources resources;
	
	/**
	 * Starts true and is set back to true by clear, so the next updateData after a clear scrolls
	 * both lists to the bottom again.
	 */
	private boolean isFirstUpdate = true;
	
	/**
	 * Set by updateFenShi from the last highlighted row and read by updateZBYJ to choose how many
	 * trailing tick rows to sum and which total they must equal.
	 */
	private int biShu = 0;
	private int amountFenShi = 0;

	/**
	 * Row index of the last highlighted time-and-sales row, read only by clear.
	 */
	private int curIndex = 0;

	/**
	 * Starts true, is flipped on each tab_1 click and is forced to false by setHiden.
	 */
	private boolean isOpen = true;


	private OnOpenedListener onOpenedListener;

	private OnClosedListener onClosedListener;

	private OnUpdateListener onUpdateListener;
	

	/**
	 * Child views are built only in onFinishInflate, which the framework calls after inflating
	 * this view from XML.
	 */
	public DetailPanel2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public DetailPanel2(Context context){
		super(context);
		mContext = context;
	}



	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Inflating with this panel as root attaches detail_panel2's children to the panel, so the
	 * returned layout is the panel itself and both init methods look up their ids within it.
	 */
	private void initViews(){
		resources = mContext.getResources();
		LinearLayout layout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.detail_panel2, this);
		
		initFenShi(layout);
		initZBJY(layout);
		
	}
	
	/**
	 * The update listener fires on every call, while the scroll to the bottom happens only on the
	 * first call.
	 */
	public void updateData(tagLocalStockData data, ArrayList<tagLocalDealData> dealdata, ArrayList<tagLocalDealData> zbjy_data){
		updateFenShi(data, dealdata);
		if(onUpdateListener != null){
			onUpdateListener.onUpdate();
		}
		if(isFirstUpdate){
			isFirstUpdate = false;
			setFullScroll(true);
		}
	}
	/**
	 * 初始化分时成交明细
	 * @param l
	 */
	private void initFenShi(LinearLayout l){
		detail_layout = l.findViewById(R.id.detail_container);
		
		// One params object is shared by all rows in this grid.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		
		for(int i = 0; i < nMingXiRow; i++){
			// 横向线性布局表示一行
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setLayoutParams(params);			 
						
			// 成交时间列
			TextView tvTime = new TextView(mContext);
			// The fixed widths 55, 55 and 50 are pixel values; the last column uses MATCH_PARENT
			// to take the rest of the row.
			tvTime.setLayoutParams(new LayoutParams(55, LayoutParams.WRAP_CONTENT));
			tvTime.setSingleLine();
			tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			tvTime.setGravity(Gravity.LEFT);
			tvTime.setText(" ");
			tvTime.setTextColor(Color.WHITE);
			row.addView(tvTime);
			tv_time[i] = tvTime;
			
			// 实时价列
			TextView tvPrice = new TextView(mContext);
			tvPrice.setLayoutParams(new LayoutParams(55, LayoutParams.WRAP_CONTENT));

			tvPrice.setSingleLine();
			tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			tvPrice.setGravity(Gravity.RIGHT);
			tvPrice.setText(" ");
			tvPrice.setTextColor(Color.WHITE);
			row.addView(tvPrice);
			tv_price[i] = tvPrice;
			
			// 成交量列
			TextView tvVol = new TextView(mContext);
			tvVol.setLayoutParams(new LayoutParams(50,LayoutParams.WRAP_CONTENT));
			tvVol.setSingleLine();
			tvVol.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			tvVol.setGravity(Gravity.RIGHT);
			tvVol.setText(" ");
			tvVol.setTextColor(Color.WHITE);
			row.addView(tvVol);
			tv_vol[i] = tvVol;
			
			// 成交笔数列
			TextView tvCjbs = new TextView(mContext);
			
			tvCjbs.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			tvCjbs.setSingleLine();
			tvCjbs.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			tvCjbs.setGravity(Gravity.LEFT);
			tvCjbs.setText(" ");
			tvCjbs.setTextColor(Color.WHITE);
			tvCjbs.setGravity(Gravity.RIGHT);
			tvCjbs.setPadding(0, 0, 5, 0);
			row.addView(tvCjbs);
			tv_cjbs[i] = tvCjbs;
			
			detail_layout.addView(row);
		}
		detail_scrollView = l.findViewById(R.id.detail_scrollView);
		// Posting delays fullScroll until after layout, when the rows have a measured height to
		// scroll through.
		detail_scrollView.post(new Runnable() {
			@Override
			public void run() {
				detail_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		TextView tab_0 = l.findViewById(R.id.tab_0);
		tab_0.setTextColor(Color.WHITE);
	}
	
	/**
	 * 分时成交更新
	 * @param data
	 * @param dealdata
	 */
	private void updateFenShi(tagLocalStockData data, ArrayList<tagLocalDealData> dealdata){
		// num is the smaller of the list size and 30; rows from num onward are blanked.
		int num = 0;
		if(dealdata.size() < nMingXiRow){
			num = dealdata.size();
		}else{
			num = nMingXiRow;
		}
		
		// Clearing every row first means only the row marked below keeps the highlight.
		resetFenshiBackgroud();//清除最后一笔的背景色
		for (int i = 0; i < nMingXiRow; i++) {
			if(i < num){
				tagLocalDealData tData = dealdata.get(i);
				int color = Color.WHITE;
				
				String temp = STD.getTimeSringhhmmss(tData.time_hms);
				tv_time[i].setText(temp);
				tv_time[i].setTextColor(color);
				
				
				// The colour comes from comparing the trade price with yesterday's price; the text
				// is formatted with data.pricedot.
				color = ViewTools.getColor(tData.price, data.yesterday);
				temp = ViewTools.getStringByPrice(tData.price, data.now, data.pricedot);
				tv_price[i].setText(temp);
				tv_price[i].setTextColor(color);
				
				// The trade direction becomes a coloured symbol appended to the volume text: flag
				// 0 gives a red up arrow, flag 1 a green down arrow, and anything else a white
				// diamond. For example, volume text 120 with flag 0 shows as 120↑ in red.
				if(tData.inoutflag == 0){
					color = 0xfff44949;
					temp = "↑";
				}else if(tData.inoutflag == 1){
					color = 0xff339900;
					temp = "↓";
				}else {
					color = Color.WHITE;
					temp = "◆";
				}
				
				// Market 3 passes data.unit to getVolume; every other market passes 1.
				if(data.market == 3){
					temp = ViewTools.getVolume(tData.volume, data.market, data.unit, true) + temp;
				}else{
					temp = ViewTools.getVolume(tData.volume, data.market, 1, true) + temp;
				}
				tv_vol[i].setText(temp);
				tv_vol[i].setTextColor(color);
	
				// For market 3 this column is left untouched, so no row is highlighted and biShu,
				// amountFenShi and curIndex keep their earlier values.
				if(data.market == 3){
					//市场3不显示成交笔数
				}else{
					color = Color.GRAY;
					if(data.market == 3){
						temp = ViewTools.getVolume(tData.cjbs, data.market, data.unit, true);
					}else{
						temp = ViewTools.getVolume(tData.cjbs, data.market, 1, true);
					}
					tv_cjbs[i].setText(temp);
					tv_cjbs[i].setTextColor(color);
					//设置最后一笔的背景色
					if(i == num-1){
						((LinearLayout)tv_cjbs[i].getParent()).setBackgroundColor(0xff0000cc);
						if(data.market == 3){
							biShu = tData.cjbs;
						}else{
							// The formatted count text is parsed back to an int, which needs
							// getVolume to return plain digits here; any other text makes parseInt
							// throw NumberFormatException.
							biShu = Integer.parseInt(temp);
						}
						
						// The raw volume is stored, not the formatted text.
						amountFenShi = tData.volume;
						curIndex = i;
					}
				}
			}
			else{
				tv_time[i].setText(" ");
				tv_price[i].setText(" ");
				tv_vol[i].setText(" ");
				tv_cjbs[i].setText(" ");
			}
		}
	}
	
	/**
	 * 初始化逐笔成交明细，并给标题栏添加监听事件
	 */
	private void initZBJY(LinearLayout l){
		// Builds the tick grid the same way as initFenShi, but with a 45-pixel volume column and
		// an empty last column.
		zbjy_layout = l.findViewById(R.id.zbjy_layout);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		
		for(int i = 0; i < nZhuBiRow; i++){
			// 横向线性布局表示一行
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setLayoutParams(params);
			
			
			// 成交时间列
			TextView tvTime = new TextView(mContext);
			tvTime.setLayoutParams(new LayoutParams(55, LayoutParams.WRAP_CONTENT));
			// The pixel width is set both in the layout params and on the view itself.
			tvTime.setWidth(55);
			tvTime.setSingleLine();
			tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			tvTime.setGravity(Gravity.LEFT);
			tvTime.setText(" ");
			tvTime.setTextColor(Color.WHITE);
			row.addView(tvTime);
			tv_time_zbjy[i] = tvTime;
			
			// 实时价列
			TextView tvPrice = new TextView(mContext);
			tvPrice.setLayoutParams(new LayoutParams(55, LayoutParams.WRAP_CONTENT));
			tvPrice.setWidth(55);
			tvPrice.setSingleLine();
			tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			tvPrice.setGravity(Gravity.RIGHT);
			tvPrice.setText(" ");
			tvPrice.setTextColor(Color.WHITE);
			row.addView(tvPrice);
			tv_price_zbjy[i] = tvPrice;
			
			// 成交量列
			TextView tvVol = new TextView(mContext);
			tvVol.setLayoutParams(new LayoutParams(45,LayoutParams.WRAP_CONTENT));
			tvVol.setWidth(45);
			tvVol.setSingleLine();
			tvVol.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			tvVol.setGravity(Gravity.RIGHT);
			tvVol.setText(" ");
			tvVol.setTextColor(Color.WHITE);
			row.addView(tvVol);
			tv_vol_zbjy[i] = tvVol;
			
			
			// 成交笔数列
			TextView tvCjbs = new TextView(mContext);

			tvCjbs.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			row.addView(tvCjbs);
			
			
			zbjy_layout.addView(row);
		}
		zbjy_scrollView = l.findViewById(R.id.zbjy_scrollView);
		zbjy_scrollView.post(new Runnable() {
			@Override
			public void run() {
				zbjy_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		layout_zbmx = l.findViewById(R.id.layout_zbmx);

		TextView tab_1 = l.findViewById(R.id.tab_1);
		tab_1.setTextColor(Color.WHITE);
		// A visible tick list is hidden and given the up arrow, then onClosed fires; a hidden one
		// is shown with the down arrow, then onOpened fires. Each listener is called after the
		// visibility change.
		tab_1.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {	

				Drawable rightDrawable;
				TextView view = (TextView) v;	
					
				if(zbjy_scrollView.isShown()){ 	
					zbjy_scrollView.setVisibility(View.GONE);
					rightDrawable = getResources().getDrawable(R.drawable.l2_arrow_up);
					if(onClosedListener != null){
						onClosedListener.onClosed(v);
					}
				}else{
					zbjy_scrollView.setVisibility(View.VISIBLE);
					rightDrawable = getResources().getDrawable(R.drawable.l2_arrow_down);
					if(onOpenedListener != null){
						onOpenedListener.onOpened(v);
					}
				}
				
				// Changing the tick list's visibility changes the space left for the detail list,
				// so a scroll to its bottom is posted again.
				detail_scrollView.computeScroll();
				detail_scrollView.post(new Runnable() {
					@Override
					public void run() {
						detail_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				
				isOpen = !isOpen;
				
				// setCompoundDrawables draws with the drawable's own bounds, so those bounds are
				// set to its minimum size first; the existing left drawable is kept.
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				view.setCompoundDrawables(view.getCompoundDrawables()[0], null, rightDrawable, null);
		
			}
		
		});
	}
		
	/**
	 * 数据更新
	 * @param data
	 */
	public void updateZBYJ(tagLocalStockData data, ArrayList<tagLocalDealData> zbjy_data){
		// For HK data layout_zbmx is hidden; for other data it is made visible.
		if(data.isHK()){
			layout_zbmx.setVisibility(View.GONE);
		}else{
			layout_zbmx.setVisibility(View.VISIBLE);
		}
		int num = 0;
		if(zbjy_data.size() < nZhuBiRow){
			num = zbjy_data.size();		
		}else{
			num = nZhuBiRow;		
		}

		String temp;
		// When a row has the same time_hms as the row before, it shows a running count instead of
		// the time. For example, three ticks in the same second show the time, then 2, then 3. A
		// new time resets the count to 1 and gives that row the separator background.
		int time = 0;
		int count = 1;
		int amount = 0;
		for (int i = 0; i < nZhuBiRow; i++) {
			if(i < num){	
				// A shrinking list could otherwise throw here, so the loop stops early instead of
				// reading past the end.
				if(i >= zbjy_data.size()){
					L.i("tag", "有个越界，可能是数据清空引起的");
					break;
				}
				tagLocalDealData tData = zbjy_data.get(i);
				int color = Color.WHITE;
				if(tData.time_hms != time){
					time = tData.time_hms;
					temp = STD.getTimeSringhhmmss(time);
					count = 1;			
					((LinearLayout)tv_time_zbjy[i].getParent()).setBackgroundResource(R.drawable.l2_seperator);
					
				}else{
					count++;
					temp = String.valueOf(count);
					((LinearLayout)tv_time_zbjy[i].getParent()).setBackgroundResource(0);
				}
				String volume;
								
				int size = zbjy_data.size();
				if(biShu <= nZhuBiRow){//分时成交成交笔数不是太大
					// Only the last biShu rows count toward amount, e.g. size 30 and biShu 3 give
					// i > 26, so rows 27 to 29 are summed. If biShu is over nZhuBiRow, amount stays 0.
					if(i > size - biShu -1){
						if(data.market == 3){
							volume = ViewTools.getVolume(zbjy_data.get(i).volume, data.market, data.unit, true);
						}else{
							volume = ViewTools.getVolume(zbjy_data.get(i).volume, data.market, 1, true);
						}
						if(data.market == 3){
							amount += zbjy_data.get(i).volume;
						}else{
							amount += Integer.parseInt(volume);
						}
					}
				}
				
				tv_time_zbjy[i].setText(temp);
				tv_time_zbjy[i].setTextColor(color);
				tv_time_zbjy[i].setGravity(Gravity.RIGHT);
				
				color = ViewTools.getColor(tData.price, data.yesterday);
				temp = ViewTools.getStringByPrice(tData.price, data.now, data.pricedot);
				tv_price_zbjy[i].setText(temp);
				tv_price_zbjy[i].setTextColor(color);
				
				if(tData.inoutflag == 0){
					color = 0xfff44949;
					temp = "↑";
				}else if(tData.inoutflag == 1){
					color = 0xff339900;
					temp = "↓";
				}else {
					color = Color.WHITE;
					temp = "◆";
				}
				if(data.market == 3){
					temp = ViewTools.getVolume(tData.volume, data.market, data.unit, true) + temp;
				}else{
					temp = ViewTools.getVolume(tData.volume, data.market, 1, true) + temp;
				}
				tv_vol_zbjy[i].setText(temp);
				tv_vol_zbjy[i].setTextColor(color);
				
			}else{
				tv_time_zbjy[i].setText(" ");
				tv_price_zbjy[i].setText(" ");
				tv_vol_zbjy[i].setText(" ");
			}
		}
		
		// When the trailing tick volumes add up to the last time-and-sales volume, those biShu
		// rows are highlighted at index size - biShu + i. For example, size 30 and biShu 3
		// highlight rows 27 to 29. The method returns on the first index outside 0 to 29, so with
		// size 35 and biShu 3 the first index is 32 and nothing is highlighted.
		if(amount == amountFenShi){//主笔成交量与实时成交量100%吻合
			int off = zbjy_data.size();
			for (int i = 0; i < biShu; i++) {
				int index = off - biShu + i;
				
				if(index < 0 || index > nZhuBiRow - 1){
					return;
				}
				((LinearLayout)tv_time_zbjy[index].getParent()).setBackgroundColor(0xff0000cc);
			}
		}
		
	}
	
	
	
	/**
	 * Blanks the text and backgrounds of the tick grid and removes the time-and-sales highlights.
	 * The time-and-sales text is left as it is.
	 */
	public void clear(){
		for (int i = 0; i < nZhuBiRow; i++) {
			tv_time_zbjy[i].setText(" ");
			tv_price_zbjy[i].setText(" ");
			tv_vol_zbjy[i].setText(" ");

			((LinearLayout)tv_time_zbjy[i].getParent()).setBackgroundResource(0);//清除高亮

		}
		
		if(curIndex < nZhuBiRow){
			for (int i = 0; i < nMingXiRow; i++) {
				((LinearLayout)tv_cjbs[i].getParent()).setBackgroundColor(0);
			}
		}
		
		// The next updateData will scroll both lists to the bottom again.
		isFirstUpdate = true;
		
	}
	
	/**
	 * Passing false does nothing; true posts a scroll to the bottom for both lists so they run
	 * after layout.
	 */
	public void setFullScroll(boolean flag){
		if(flag){	
			detail_scrollView.post(new Runnable() {
				@Override
				public void run() {
					detail_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			zbjy_scrollView.post(new Runnable() {
				@Override
				public void run() {
					zbjy_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
	}
	
	public boolean isOpen(){
		return isOpen;
	}
	
	/**
	 * Hides the tick list without changing the tab arrow and without calling the close listener.
	 */
	public void setHiden(){
		isOpen = false;
		zbjy_scrollView.setVisibility(View.GONE);
	}
	
	public void setOnOpenedListener(OnOpenedListener l){
		this.onOpenedListener = l;
	}
	
	public void setOnClosedListener(OnClosedListener l){
		this.onClosedListener = l;
	}

	public void setOnUpdateListener(OnUpdateListener l){
		this.onUpdateListener = l;
	}
	
	
	/**
	 * Clears the background of every time-and-sales row, including rows left highlighted by an
	 * earlier update.
	 */
	private void resetFenshiBackgroud(){
		for(int i = 0; i < nMingXiRow; i++){
			((LinearLayout)tv_cjbs[i].getParent()).setBackgroundColor(0);
		}
	}
	
	
	/**
	 * Both listener interfaces are called from the tab_1 click handler and receive the clicked tab
	 * view.
	 */
	public interface OnOpenedListener{
		public void onOpened(View v);
	}
	
	public interface OnClosedListener{
		public void onClosed(View v);
	}
	
	/**
	 * Called at the end of each updateData, after the time-and-sales grid has been refreshed.
	 */
	public interface OnUpdateListener{
		public void onUpdate();
	}
}
