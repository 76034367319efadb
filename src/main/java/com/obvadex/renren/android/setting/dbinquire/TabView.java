/*
 * Draws a table from a map of rows as a grid of 500 by 75 pixel cells, with row 0 as a shaded
 * header. setData replaces the map, takes the row count from its size and the column count from
 * the header row. Dragging scrolls the parent the same way as in DBTextView. A short tap picks the
 * row under the finger, which onDraw darkens and getClick returns as "column = value" lines.
 */
package com.obvadex.renren.android.setting.dbinquire;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabView extends TextView {

	/**
	 * Maps a row index to its cell texts; row 0 is the header, and every row needs at least
	 * columnCount entries because drawData and getClick index up to it.
	 */
	private Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();
	private int rowCount = 0;
	private int columnCount = 0;
	private Paint paint;
	private int unitWidth = 500;
	private int unitHigh = 75;
	private View mParent;
	private int x = 0;
	private int y = 0;
	private long keyTime = 0;
	/**
	 * Index of the tapped row; 0 means nothing selected or the header, and neither case is
	 * highlighted or returned by getClick.
	 */
	private int click = 0;

	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(10 * widthMeasureSpec, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(10 * heightMeasureSpec, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mParent = (View) getParent();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			keyTime = System.currentTimeMillis();
			x = (int) event.getRawX();
			y = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int curX = (int) event.getRawX();
			int curY = (int) event.getRawY();
			/* 不允许超出坐标范围 */
			if (mParent.getScrollX() >= -5 && mParent.getScrollY() >= -5) {
				mParent.scrollBy(x - curX, y - curY);
			}
			if(mParent.getScrollX()<-5){
				mParent.setScrollX(-5);
			}
			if(mParent.getScrollY()<-5){
				mParent.setScrollY(-5);
			}
			x = curX;
			y = curY;
			break;
		case MotionEvent.ACTION_UP:
			// Only a press released within the platform tap timeout counts as a selection, so a
			// longer drag leaves the chosen row unchanged.
			if (System.currentTimeMillis() - keyTime < ViewConfiguration.getTapTimeout()) {
				// getY is local to this view, so the parent's scroll is already included: a
				// release at y 160 gives 160 / 75 = 2, the second data row.
				click = (int) event.getY() / unitHigh;
				invalidate();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		paint.setAntiAlias(false);
		paint.setColor(getResources().getColor(R.color.live_video_name_card_watch_90_color_bg));
		paint.setStyle(Paint.Style.FILL);
		// The header fill is skipped until data has been set.
		if(rowCount>0){
			canvas.drawRect(0, 0, unitWidth*columnCount, unitHigh, paint);
		}
		paint.setColor(Color.BLACK);
		drawTab(canvas);
		paint.setTextSize(DisplayUtil.dip2px(15));
		drawData(canvas);
		paint.setColor(getResources().getColor(R.color.transparent_black));
		// The overlay is drawn after the text, so the selected row appears darkened over its
		// cells.
		if(click>0&&click<rowCount){
			canvas.drawRect(0, click*unitHigh, unitWidth*columnCount, (click+1)*unitHigh, paint);
		}
	}

	// 绘制表格
	private void drawTab(Canvas canvas) {
		for (int i = 0; i <= rowCount; i++) {
			canvas.drawLine(0, unitHigh * i, unitWidth * columnCount, unitHigh * i, paint);
		}
		for (int i = 0; i <= columnCount; i++) {
			canvas.drawLine(unitWidth * i, 0, unitWidth * i, unitHigh * rowCount, paint);
		}
	}

	// 绘制表格数据
	private void drawData(Canvas canvas) {
		for (int i = 0; i < rowCount; i++) {
			List<String> data = map.get(i);
			for (int j = 0; j < columnCount; j++) {
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				// Baseline offset up from each cell's bottom line, derived from the font's top and
				// bottom metrics.
				float wight = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
				String s = data.get(j);
				int lenth;
				try {
					lenth = s.getBytes("gbk").length;
					// Cells longer than 20 bytes in GBK are shortened: text with any multibyte
					// character keeps 10 characters, and pure single-byte text keeps 20, so a
					// 26-letter string is cut to its first 20.
					if (lenth > 20) {
						if (lenth != s.length()) {
							s = s.substring(0, 10);
						} else {
							s = s.substring(0, 20);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				canvas.drawText(s, unitWidth * j, unitHigh * (i + 1) - wight, paint);
			}
		}
	}

	public void setData(Map<Integer, List<String>> map) {
		this.map.clear();
		this.map.putAll(map);
		rowCount = this.map.size();
		// The header row at key 0 must exist. DBOperation always adds it, even for an empty table,
		// which then shows only the header.
		columnCount = this.map.get(0).size();
		invalidate();
	}

	public String getClick(){
		StringBuilder stringBuilder = new StringBuilder("");
		if(click>0&&click<rowCount){
			for (int i = 0; i < columnCount; i++) {
				// Each line pairs a header name with the selected row's cell, for example "name =
				// a".
				stringBuilder.append(map.get(0).get(i) + " = " + map.get(click).get(i));
				stringBuilder.append("\n");
			} 
		}
		return stringBuilder.toString();
	}
}
