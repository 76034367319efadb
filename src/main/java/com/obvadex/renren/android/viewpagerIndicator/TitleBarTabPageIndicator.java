/*
 * Builds a row of clickable title tabs above a LinePageIndicator and keeps the title styles, the
 * line and a ViewPager in step. onFinishInflate looks up the line indicator and the tab row among
 * the inflated children and links them, so the other methods that touch either view need inflation
 * to be finished. The setTabInfo variants or setConnectTabInfo fill the row and store the
 * selection callback. A tab click moves the line indicator to that page, and the resulting
 * onPageSelected restyles the titles and calls the callback through onTabClicked.
 */
package com.obvadex.renren.android.viewpagerIndicator;

import android.content.Context;
import android.graphics.Rect;
import androidx.viewpager.widget.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class TitleBarTabPageIndicator extends RelativeLayout implements
    ViewPager.OnPageChangeListener {
  private final String TAG = "TitleBarTwoTabPageIndicator"; 
  /**
   * Index that gets the selected style when tabs are built; setTabInfo and updateTitle set it, but
   * tab clicks and swipes do not update it.
   */
  private int mSelectedIndex;
  /**
   * One TextView per title, whose array index equals both its Integer tag and the page number sent
   * to the line indicator; null until a tab-building method runs, which onTabClicked and
   * getTabView check.
   */
  private TextView[] mTabItemTitle;
  private String[] mStrTitle;
  private LinePageIndicator mLineIndicator;
  private LinearLayout mTabLayout;
  private Context mContext;
  private ITabPageOnSelectable mOnTabPageSelectable;
  private final int COLOR_INDICATOR_LINE  = 0xFF2496FB;
 

    /**
   * setTextAttr()设置字体属性
   * 
   * @param textSize
   *          字体大小
   * @param textSelectedColor
   *          选中文字颜色
   * @param textColor
   *          非选中文字颜色
   */
  public void setTextAttr(int textSize, int textSelectedColor, int textColor) {
    // Only stores the values; existing tabs keep their look until they are rebuilt or onTabClicked
    // runs. A textSize of 0 makes setTabInfo fall back to NewsfeedUtils.setTitleStyle, and a
    // textColor of 0 does the same in onTabClicked.
    this.textSize = textSize;
    this.textSelectedColor = textSelectedColor;
    this.textColor = textColor;
  }
  
  /*
   * 设置indicator跟随子VIEW宽度切换
   */
  public void setDrawIndicatorWidth(boolean flag){
    // Passing false leaves the line indicator unchanged, so this method can enable the mode but
    // never turn it off.
    if(flag){
      this.mLineIndicator.setIsDrawChidViewWidth(flag);
      this.invalidate();
    }
  }
    
    private boolean isDrawIndicatorRound = false;
    
    public void setDrawIndicatorRound(boolean flag){
        // As with setDrawIndicatorWidth, false is ignored and the stored flag can only become true
        // here.
        if(flag){
            this.isDrawIndicatorRound = flag;
            this.mLineIndicator.setIsDrawRound(isDrawIndicatorRound);
            this.invalidate();
        }
    }
    private int textSize = 0;
    private int textSelectedColor = 0;
    private int textColor = 0;

    /**
     * The only constructor takes XML attributes, so the view is built by inflation; mLineIndicator
     * and mTabLayout stay null until onFinishInflate.
     */
    public TitleBarTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setViewPager(ViewPager v) {
        mLineIndicator.setViewPager(v);
        // This view listens on the line indicator, not on the pager, so page changes reach
        // onPageSelected through the line indicator.
        mLineIndicator.setOnPageChangeListener(this);
    }
    
    public void updateTitle(int index){
        // Restyles the titles only: the pager does not move and the selection callback is not
        // called.
        mSelectedIndex = index;
        for(int i = 0; i < mTabItemTitle.length; i++){
          if(mSelectedIndex == i)
            NewsfeedUtils.setTitleStyle(mTabItemTitle[i], true);
          else 
            NewsfeedUtils.setTitleStyle(mTabItemTitle[i], false);
        }
    }

    public void setTabInfo(String[] strTitle, int index,
            ITabPageOnSelectable onTabPageSelectable) {
        LinearLayout.LayoutParams params;
        mOnTabPageSelectable = onTabPageSelectable;
        mStrTitle = strTitle.clone();
        mSelectedIndex = index;
        if (mStrTitle == null)
            return;
        // Tabs are appended to mTabLayout without removing earlier children, so each call adds
        // another full set.
        mTabItemTitle = new TextView[mStrTitle.length];
        for (int i = 0; i < mTabItemTitle.length; i++) {
            mTabItemTitle[i] = new TextView(mContext);
            mTabItemTitle[i].setText(mStrTitle[i]);
            // The index is boxed as an Integer tag and unboxed by the click handler as the page
            // number.
            mTabItemTitle[i].setTag(i);
            mTabItemTitle[i].setMinWidth(DisplayUtil
                    .dip2px(50));
            mTabItemTitle[i].setGravity(Gravity.CENTER);
            // A nonzero textSize means setTextAttr supplied explicit size and colors; otherwise
            // the shared title style sets the selected or plain look.
            if(this.textSize != 0){
              mTabItemTitle[i].setTextSize(
                  TypedValue.COMPLEX_UNIT_SP, textSize);
              if(i == mSelectedIndex){
                mTabItemTitle[i].setTextColor(textSelectedColor);   
              }else
                mTabItemTitle[i].setTextColor(textColor);
            }else
              NewsfeedUtils.setTitleStyle(mTabItemTitle[i], 
                  mSelectedIndex==i ? true : false) ;
            mTabItemTitle[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    //如果点击当前页面，重新刷新
                    if(mLineIndicator.getCurrentPage() == tag){
                        onTabClicked(tag); 
                    }
                    mLineIndicator.setCurrentItem(tag);
                }
            });

            // Every tab except the first gets a blank 24dp spacer before it, so n titles give n-1
            // spacers.
            if (i != 0) {
                View divider = new View(mContext);
                params = new LinearLayout.LayoutParams(DisplayUtil
                        .dip2px(24), LayoutParams.MATCH_PARENT);
                mTabLayout.addView(divider, params);
            }

            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            mTabLayout.addView(mTabItemTitle[i], params);
        }
        mTabLayout.invalidate();
        this.requestLayout();
    }
    
    public void setTabInfo(String[] strTitle, int index,
        ITabPageOnSelectable onTabPageSelectable,boolean isNeedSplitLine) {
      LinearLayout.LayoutParams params;
      mOnTabPageSelectable = onTabPageSelectable;
      mStrTitle = strTitle.clone();
      mSelectedIndex = index;
      if (mStrTitle == null)
          return;
      mTabItemTitle = new TextView[mStrTitle.length];
      // Computes mTextMessageMinWidth and the line padding; it must run before the loop, which
      // uses that width as each tab's minimum.
      getTextWidth();
      for (int i = 0; i < mTabItemTitle.length; i++) {
          mTabItemTitle[i] = new TextView(mContext);
          mTabItemTitle[i].setText(mStrTitle[i]);
          mTabItemTitle[i].setTag(i);
          mTabItemTitle[i].setMinWidth(mTextMessageMinWidth);
          mTabItemTitle[i].setGravity(Gravity.CENTER);
          if(this.textSize != 0){
              mTabItemTitle[i].setTextSize(
                  TypedValue.COMPLEX_UNIT_SP, textSize);
              if(i == mSelectedIndex){
                mTabItemTitle[i].setTextColor(textSelectedColor);   
              }else
                mTabItemTitle[i].setTextColor(textColor);
            }else
              NewsfeedUtils.setTitleStyle(mTabItemTitle[i], 
                  mSelectedIndex==i ? true : false) ;
          mTabItemTitle[i].setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                  int position = (Integer) v.getTag();
                  //如果点击当前页面，重新刷新
                  if(mLineIndicator.getCurrentPage() == position){
                      onTabClicked(position);
                  }
                  mLineIndicator.setCurrentItem(position);
              }
          });

          if (i != 0) {
              View divider = new View(mContext);
              divider.setBackgroundColor(mContext.getResources().getColor(R.color.grey_e4));
              params = new LinearLayout.LayoutParams(DisplayUtil
                      .dip2px(0.5f), DisplayUtil.dip2px(12));
              params.gravity = Gravity.CENTER_VERTICAL;
              mTabLayout.addView(divider, params);
          }

          params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                  LayoutParams.MATCH_PARENT);
          mTabLayout.addView(mTabItemTitle[i], params);
      }
      mTabLayout.invalidate();
      this.requestLayout();
  }
    
  
  /**
   * Reuses the two title TextViews from the inflated layout instead of creating them, and reads
   * strTitle[0] and strTitle[1], so at least two titles are needed and any further ones are
   * ignored.
   */
  public void setConnectTabInfo(String[] strTitle, int index,
          ITabPageOnSelectable onTabPageSelectable) {
      mStrTitle = strTitle.clone();
      if(mStrTitle == null) 
        return;
      mSelectedIndex = index;
      mOnTabPageSelectable = onTabPageSelectable;
      TextView tv0 = this.findViewById(R.id.titlebar_tab_0_title);
      TextView tv1 = this.findViewById(R.id.titlebar_tab_1_title);
      View tabBar = this.findViewById(R.id.titlebar_tab_title);
      tabBar.setVisibility(View.VISIBLE);
      tv0.setVisibility(View.VISIBLE);
      tv1.setVisibility(View.VISIBLE);
      
      mTabItemTitle = new TextView[2];
      mTabItemTitle[0] = tv0 ;
      mTabItemTitle[1] = tv1 ;
      
      // The cast needs mTabLayout's parent to be a LinearLayout; the row is stretched to the
      // portrait screen width.
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTabLayout.getLayoutParams();
      params.width = Variables.screenWidthForPortrait;
      mTabLayout.setLayoutParams(params);
      
      for (int i = 0; i < 2 ; i++) {
          mTabItemTitle[i].setText(strTitle[i]);
          // Size and colors from setTextAttr are applied without the textSize check used
          // elsewhere, so setTextAttr should be called first.
          mTabItemTitle[i].setTextSize(
                  TypedValue.COMPLEX_UNIT_SP, textSize);
          if(i == mSelectedIndex){
            mTabItemTitle[i].setTextColor(textSelectedColor);   
          }else
            mTabItemTitle[i].setTextColor(textColor);
          mTabItemTitle[i].setTag(i);
          mTabItemTitle[i].setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                  int position = (Integer) v.getTag();
                  //如果点击当前页面，重新刷新
                  if(mLineIndicator.getCurrentPage() == position){
                      onTabClicked(position);
                  }
                  mLineIndicator.setCurrentItem(position);
              }
          });
      }
      mTabLayout.invalidate();
      this.requestLayout();
  }
  
    private int mTextMessageMinWidth = 0;
    private int mText99MinWidth = 0;
    /**
     * Measures title text in the selected style to size tabs and the line's padding. Example at
     * density 2 with "消息" 60px and "(99+)" 70px wide: 60 + 10 = 70, then adding 70 gives a minimum
     * width of 140, and the padding is (140 - 40) / 2 = 50.
     */
    private void getTextWidth(){
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        NewsfeedUtils.setTitleStyle(tv, true);
        Rect rect = new Rect();
        TextPaint paint = tv.getPaint();
        String text = "消息";
        paint.getTextBounds(text, 0, text.length(), rect);
        int textWidth = rect.width();
        mTextMessageMinWidth = textWidth + DisplayUtil.dip2px(5);
        
        String text99 = "(99+)";
        paint.getTextBounds(text99, 0, text99.length(), rect);
        textWidth = rect.width();
        mText99MinWidth = textWidth + DisplayUtil.dip2px(5);
        
        mTextMessageMinWidth += textWidth;
        // Replaces the 12-unit padding set in initViews, so the indicator line comes out 20dp
        // narrower than a tab of the minimum width.
        mLineIndicator.setLinePadding((mTextMessageMinWidth - DisplayUtil.dip2px(20)) / 2);        
        int rightPadding = (Variables.screenWidthForPortrait - (mTextMessageMinWidth * 2) - DisplayUtil.dip2px(134));
    }
    

	 public void setTabMessageInfo(int index ,String text ,boolean isShowMessage){
	   // Only the upper bound is checked, so index must not be negative; the relayout is requested
	   // even when no text changed.
	   if(mTabItemTitle != null && mTabItemTitle.length > index){
	      mTabItemTitle[index].setText(text);
	   }
       mTabLayout.invalidate();
       this.requestLayout();
	 }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Runs after super so the inflated children can be found by id.
    initViews();
  }
  
  /**
   * Returns null before tabs exist or when index is past the end.
   */
  public TextView getTabView(int index){
    if(mTabItemTitle != null && mTabItemTitle.length > index)
      return mTabItemTitle[index];
    return null;
  }

  private void initViews() {
    mLineIndicator = this.findViewById(R.id.line_indicator);
    // Default padding, later replaced by getTextWidth when the split-line setTabInfo is used.
    mLineIndicator.setLinePadding(Methods.computePixelsWithDensity(12));
    mTabLayout = this.findViewById(R.id.titlebar_tab_layout);
    mLineIndicator.setTabLayout(mTabLayout);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // 滑动屏幕的处理
      Methods.logInfo(TAG, "onPageSeleted index = " + position);
    // Swipes and clicks on a different tab both end here, so styling and the callback follow the
    // page the line indicator reports.
    onTabClicked(position);
  }

  /**
   * Restyles every title so that only index looks selected, then notifies the callback if one is
   * set. The style branch depends on textColor, while the tab-building code chooses by textSize.
   */
  private void onTabClicked(int index) {
    if (mTabItemTitle == null) {
      return;
    }
    if (textColor != 0) {
      for (int i = 0; i < mTabItemTitle.length; i++) {
        mTabItemTitle[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (i == index) {
          mTabItemTitle[i].setTextColor(textSelectedColor);
        } else {
          mTabItemTitle[i].setTextColor(textColor);
        }
      }
    } else {
      for (int i = 0; i < mTabItemTitle.length; i++) {
        NewsfeedUtils.setTitleStyle(mTabItemTitle[i], i == index ? true : false);
      }
    }
    if (mOnTabPageSelectable == null){
        return ;
    }
    mOnTabPageSelectable.onTabSelected(index);
  }
}
