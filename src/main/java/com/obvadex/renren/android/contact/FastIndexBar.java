/*
 * Draws a vertical index of entries along the right edge of a list and reports which entry the
 * user touches. setData fills WORDS and requests a new layout. onMeasure sizes the view from the
 * entry count. onDraw lays out one 15dp row per entry, marks the selected row with a blue circle
 * and, during a drag, shows a popup with the letter. onTouchEvent maps the touch y to a row,
 * updates the shared index and canShow state, notifies OnLetterChangeListener and redraws.
 * setCurrentText lets the list move the highlight from outside, but only while no touch is in
 * progress.
 */
package com.obvadex.renren.android.contact;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.renren.android.R;

import java.util.List;

public class FastIndexBar extends View{
	
	/**回调用户设置列表onTouch对应的首字*/
	public interface OnLetterChangeListener{
		/**
		 * Receives the WORDS entry for the row the touch lands on.
		 */
		public void onLetterChange(String word);
	}

	private OnLetterChangeListener onLetterChangeListener;

	public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
		this.onLetterChangeListener = onLetterChangeListener;
	}

	/**文档中生成的单个字母可用字符 */
	private String[] WORDS = {};

	private int TextColor ; //右侧字符颜色
	private int TextSize ; //右侧字体大小
	private Paint paint;
	private Paint mCPaint; //字符背景画笔
	private Context context;
	private int BackgroundColor; //背景颜色
	
	private Rect bounds;
	/**
	 * Holds the selected row, shared by onDraw, onTouchEvent and setCurrentText. On release it is
	 * set to -1, then to the released row if WORDS is not empty.
	 */
	int index = 0; //首字下标
	int baseLine = 0; //首字baseline
	/**滑到某组时显示的弹出框*/
	private Paint mShowPaint;
	/**是否显示滑到某组时的弹出框*/
	boolean canShow = false;
	/**
	 * True between a down event and its up or cancel. While it is set, setCurrentText ignores
	 * outside updates.
	 */
	boolean onTouch = false;
	
	private int Width, Height;
	
	/**
	 * Row height in pixels used for touch mapping: 15dp, the same row pitch that onDraw and
	 * onMeasure use.
	 */
	private float cellHeight = -1;

	public FastIndexBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		cellHeight = dip2px(context, 15);
		init(attrs, defStyle);
	}
	
	public FastIndexBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	private void init(AttributeSet attrs, int defStyle) {
		// Styleable indices 0, 1 and 2 map to background color, text color and text size, with
		// 10sp as the size fallback. Attributes absent from the XML are not visited, so their
		// fields stay 0.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FastIndexBar, defStyle, 0);
		for (int i = 0; i < a.getIndexCount(); i++) {
			int attr = a.getIndex(i);
			if (attr == 0) //背景颜色
				BackgroundColor = a.getColor(attr, Color.WHITE);
			if (attr == 1) //字符颜色
				TextColor = a.getColor(attr, Color.BLUE);
			if (attr == 2) //字体大小
				TextSize = a.getDimensionPixelSize(attr, (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		}
		a.recycle();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(TextColor);
		paint.setTextSize(TextSize);
		
		Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		paint.setTypeface(font);
		
		bounds = new Rect();
		
		mCPaint = new Paint();
		mCPaint.setColor(Color.parseColor("#0090FE"));
		mCPaint.setAntiAlias(true);
		
		mShowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mShowPaint.setColor(Color.parseColor("#666666"));
		mShowPaint.setTextSize(dip2px(context, 26));
		
		Width = getMeasuredWidth();
		Height = getMeasuredHeight();
		
		// baseLine shifts every row down by 10dp in onDraw.
		baseLine = dip2px(context, 10);
	}
	
	/**设置当前首字，传入的字符串不在列表中时选中第一项，触摸中不更新；注意如果需要用此方法增加自动显示当前索引项的用户体验，那么用户本身设置的首字最好为连续，
	 * 离散状态可能会导致当前索引项在滑动部分组时一直为最近有首字的分组*/
	public void setCurrentText(String currentText) {
		int p = getPos(currentText);
		// Only a changed position triggers a redraw. While a finger is down, the touch owns the
		// highlight.
		if (p != index && !onTouch) {
			index = p;
			invalidate();
		}
	}
	
	private int getPos(String s) {
		for (int i = 0; i < WORDS.length; i++) {
			if (WORDS[i].equals(s)) {
				return i;
			}
		}
		// A null string also lands here, since equals(null) is false for every entry.
		return 0;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (WORDS.length > 0) {
			for (int i = 0; i < WORDS.length; i++) {
				String item = WORDS[i];
				if(bounds == null) {
					bounds = new Rect();
				}
				paint.setColor(TextColor);
				paint.getTextBounds(item, 0, item.length(), bounds);
				int h = bounds.height();
				int cell = dip2px(context, 15);
				// Text is centered in a 30dp column at the right edge: the width minus 15dp minus
				// half the text width.
				float posX = getMeasuredWidth()
						- dip2px(context, 30) / 2
						- bounds.width() / 2
						+ 0.5f;
				// Row i's baseline is 15dp per row, minus 7.5dp, plus the 10dp baseLine. At
				// density 2, row 0 sits at 30 - 15 + 20 = 35px and row 1 at 65px.
				float posY =  cell * (i + 1) - dip2px(context, 15) / 2 + baseLine;
				/*将图标移动至画笔指定位置*/
				/*将图标按照指定的轨迹画至画布*/
				if (WORDS[i].equals("9")) {
					paint.getTextBounds("A", 0, item.length(), bounds);
					Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.lastcontact);
					canvas.drawBitmap(b, getMeasuredWidth()
							- dip2px(context, 30) / 2
							- b.getWidth() / 2
							- 0.5f, posY - b.getHeight() / 2, mCPaint);
				} else {
					/*将文字移动至画笔指定位置*/
					/*将文字按照指定的轨迹画至画布*/
					canvas.drawText(item, posX , posY, paint);
					
					// The selected entry is matched by its text. A 6dp-radius circle is drawn
					// behind it, and the text is repainted white on top.
					if (index >= 0 && index < WORDS.length && WORDS[index].equals(item)) {
						canvas.drawCircle(getMeasuredWidth() - dip2px(context, 30) / 2 + 0.5f, 
								posY - h / 2, 
								dip2px(context, 6), 
								mCPaint);
						
						paint.setColor(Color.parseColor("#FFFFFF"));
						
						canvas.drawText(item, 
								getMeasuredWidth() 
								- dip2px(context, 30) / 2
								- bounds.width() / 2
								+ 0.5f, 
								posY, 
								paint);
						
						// canShow is set only by touch, so the popup appears during a drag. It
						// draws the popup_bg bitmap at the left edge and the letter in 26dp gray
						// at x = 30dp, centered on the row. The bitmap is decoded on each draw and
						// recycled afterwards.
						if (canShow) {
							Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.popup_bg);
							canvas.drawBitmap(b, 0, posY - b.getHeight() / 2, mCPaint);
							mShowPaint.getTextBounds(WORDS[index], 0, WORDS[index].length(), bounds);
							canvas.drawText(WORDS[index], 0, WORDS[index].length(), dip2px(context, 30), posY + bounds.height() / 2, mShowPaint);
							b.recycle();
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = 0;
		// Touches left of the last 40dp of the 100dp-wide view, other than release and cancel,
		// return false, so they reach the views below.
		if (event.getX() < getMeasuredWidth() - dip2px(context, 40)
				&& MotionEventCompat.getActionMasked(event) != MotionEvent.ACTION_UP
				&& MotionEventCompat.getActionMasked(event) != MotionEvent.ACTION_CANCEL) { //判断是否在事件响应区域但是在显示范围外
			return false;
		}
		switch (MotionEventCompat.getActionMasked(event)) {
        case MotionEvent.ACTION_DOWN:
        	onTouch = true;
        	// The row is y / cellHeight, clamped to the last row; at density 2, a touch at y =
        	// 95px gives row 3. With WORDS empty, the clamp yields -1 and the guard below skips
        	// everything.
        	index = (int)(event.getY() / cellHeight);
        	if (index < 0) {
				index = 0;
			} else {
				if (index >= WORDS.length) {
					index = WORDS.length - 1;
				}
			}
        	if (index >= 0 && index < WORDS.length) {
        		// The listener fires and the popup shows only when the row changes.
        		if (this.index != index) {
					this.index = index;
					canShow = true;
					if (onLetterChangeListener != null) {
						onLetterChangeListener.onLetterChange(WORDS[index]);
					}
					invalidate();
				}
			}
        	break;
        case MotionEvent.ACTION_MOVE:
        	index = (int)(event.getY() / cellHeight);
        	if (index < 0) {
				index = 0;
			} else {
				if (index >= WORDS.length) {
					index = WORDS.length - 1;
				}
			}
        	if (index >= 0 && index < WORDS.length) {
        		if (this.index != index) {
        			this.index = 0;
        			this.index = index;
        			canShow = true;
        			if (onLetterChangeListener != null) {
						onLetterChangeListener.onLetterChange(WORDS[index]);
					}
        			Log.i("OOO", "-------------------->" + WORDS[this.index]);
        			invalidate();
				}
			}
        	break;
        case MotionEvent.ACTION_UP:
        	canShow = false;
        	
        	float y = event.getY();
        	if (event.getX() < getMeasuredWidth() - dip2px(context, 40)) { //判断是否在事件响应区域但是在显示范围外
        		onTouch = false;
        		invalidate();
    			return false;
    		}
        	// Resetting index to -1 makes the row below differ, so a release inside the strip
        	// always reports its letter, even one already selected.
        	this.index = -1;
        	
        	index = (int)(y / cellHeight);
        	if (index < 0) {
				index = 0;
			} else {
				if (index >= WORDS.length) {
					index = WORDS.length - 1;
				}
			}
        	if (index >= 0 && index < WORDS.length) {
        		if (this.index != index) {
        			if(onLetterChangeListener != null) {
            			onLetterChangeListener.onLetterChange(WORDS[index]);
					}
        			this.index = index;
        		}
			}
        	onTouch = false;
        	invalidate();
        	break;
        case MotionEvent.ACTION_CANCEL:
        	// Cancel clears the touch state and the popup without reporting a letter.
        	canShow = false;
        	onTouch = false;
        	invalidate();
        	break;
		}
		return true;
	}
	
	/**单位转换dp to px*/
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 15dp at density
		// 1.5 is 22.5 + 0.5 = 23px.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec); //宽
		int widthMode = MeasureSpec.getMode(widthMeasureSpec); //宽测量规格
		int heightSize = MeasureSpec.getSize(heightMeasureSpec); //高
		int heightMode = MeasureSpec.getMode(heightMeasureSpec); //高测量规格
		// The measure specs are ignored. Width is fixed at 100dp, and height is 15dp per entry
		// with a minimum of three rows, plus 20dp. At density 2, 26 entries give 26 × 30 + 40 =
		// 820px, and two entries give 3 × 30 + 40 = 130px.
		int h;
		if (WORDS.length <= 3) {
			/*保证存在一定的y轴滑动范围*/
			 h = dip2px(context, 15) * 3;
		} else {
			 h = WORDS.length * dip2px(context, 15);
		}
		int w = dip2px(context, 100);
		setMeasuredDimension(w, h + dip2px(context, 20));
	}
	
	/**设置右侧标记数据*/
	public void setData(List<String> data){
		// The list is copied. A null or empty list falls back to A to Z.
		if (data != null && data.size() > 0) {
			WORDS = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				WORDS[i] = data.get(i);
			}
			
			// requestLayout makes onMeasure recompute the height for the new entry count.
			requestLayout();
		} else {
			WORDS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
			requestLayout();
		}
	}
	
	
	
}
