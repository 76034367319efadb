/*
 * Builds a bottom tab bar of four labeled tab items around a central publisher button, and reports
 * taps to one TabItemClickListener. initTabs first creates the publisher view and wires its click
 * and long-click. It then creates each TabItem, sets its position, icons, label and click handler
 * through initTabItem, and adds it as a child. A tab tap goes through setSelected, which resets
 * every tab to its unselected look, marks the chosen one, records mCurrTab and notifies the
 * listener. onMeasure and onLayout split the width into five equal slots, with the publisher in
 * the middle one. The bar height is chosen by whether ThemeManager reports the default theme.
 */
package com.obvadex.renren.android.ui.newui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.ClickUtil;
import com.obvadex.renren.android.utils.Variables;

public class NewDesktopTabHost extends ViewGroup {

    private final static String TAG = "TABHOST";

    /**
     * onLayout addresses tabs[0] through tabs[3] directly, so the layout depends on this count
     * being 4.
     */
    private final static int TAB_COUNT = 4;
    public static final String ACTION_CHANGE_THEME = "action_change_theme";

    private TabItemClickListener mTabItemClickListener;
    private TabItem[] tabs = null;

    private RelativeLayout publisherRL;
    private ImageView mPublisher;

    private AnimationSet tabAnimSet;

    private PublisherTab publisherTab;

    public interface TabItemClickListener {
        public void OnTabItemSelected(int position, Bundle bundle);

        public void OnPublisherClick();

        public void OnPublisherLongClick();
    }

    /**
     * Labels are indexed by tab position; initTabItem skips any position at or beyond this length.
     */
    public final static String[] tabNames = {"新鲜事", "通讯录", "聊天", "我"};

    /**
     * Bar height in pixels. The 135 start value is replaced in initTabs and again in every
     * onMeasure, and BaseLayout reads it to size its body.
     */
    public int tabheight = 135;

    public NewDesktopTabHost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initTabs(context);
    }

    public NewDesktopTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public NewDesktopTabHost(Context context) {
        this(context, null);
    }

    public void setTabItemClickListener(TabItemClickListener listener) {
        mTabItemClickListener = listener;
    }

    private void initTabs(Context context) {
        tabheight = (int) (getResources().getDimension(R.dimen.tabhost_height));
        if (ThemeManager.getInstance().isDefualtTheme()) {
            tabheight = (int) (getResources().getDimension(R.dimen.default_tabhost_height));
        }
        Log.d(TAG, "tabheight " + tabheight);
        int length = TAB_COUNT;
        tabs = new TabItem[length];
        setBackgroundColor(Color.TRANSPARENT);
        // The view itself is made transparent, while the tab bar drawable is handed to
        // ThemeManager together with the setter name instead of being set here.
        ThemeManager.getInstance().add(this, "setBackgroundDrawable", R.drawable.tabbar_bg,
                Drawable.class);
        // Must run before the listener calls below, because the PublisherTab constructor's getView
        // is what assigns publisherRL.
        publisherTab = new PublisherTab(context);
        publisherRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap that ClickUtil flags as a fast double click ends here without reaching the
                // listener.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (mTabItemClickListener != null) {
                    mTabItemClickListener.OnPublisherClick();
                }
            }
        });
        publisherRL.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mTabItemClickListener != null) {
                    mTabItemClickListener.OnPublisherLongClick();
                    // Returns true only when a listener took the long press; otherwise false lets
                    // the press fall back to normal handling.
                    return true;
                }
                return false;
            }
        });
        // The publisher is added before the tabs, but onLayout places children through the fields,
        // not by child index.
        addView(publisherTab.getView());
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new TabItem(context);
            tabs[i].setPosition(i);
            initTabItem(tabs[i]);
            addView(tabs[i].getView());
        }

        initAnimation();
        // Published for other code; onMeasure refreshes it with the theme-dependent height.
        Variables.homeBottomTabBarHeight = tabheight;
    }

    /**
     * Stays -1 until setSelected finds a tab for the given position.
     */
    private int mCurrTab = -1;

    public int getCurrTab() {
        return this.mCurrTab;
    }

    /**
     * Positions with no tab are ignored. The icon mark hides any number bubble.
     */
    public void showMarkIcon(int position) {
        TabItem item = findTabItemByPosition(position);
        if (item != null)
            item.showMarkIcon(position);
    }

    ;

    public void showMarkText(int position, int num) {
        TabItem item = findTabItemByPosition(position);
        if (item != null)
            item.showMarkText(num);
    }

    ;

    public void hideMark(int position) {
        TabItem item = findTabItemByPosition(position);
        if (item != null)
            item.hideMark();
    }

    public void setSelected(int SelectPos) {
        setSelected(SelectPos, null);
    }

    ;

    /**
     * Clearing first means at most one tab looks selected. An unknown position still clears every
     * tab but leaves mCurrTab unchanged. Selecting the current tab again still notifies the
     * listener.
     */
    public void setSelected(int SelectPos, Bundle bundle) {
        cleanSelected();
        TabItem item = findTabItemByPosition(SelectPos);
        if (item != null) {
            mCurrTab = SelectPos;
            item.setSelected();
            if (mTabItemClickListener != null) {
                mTabItemClickListener.OnTabItemSelected(item.position, bundle);
            }
        }
    }

    ;

    /**
     * Linear scan over the four items; returns null when no position matches.
     */
    private TabItem findTabItemByPosition(int position) {
        for (TabItem item : tabs) {
            if (item.position == position) {
                return item;
            }
        }
        return null;
    }

    private class TabItem {
        protected String animationName;
        protected String imageAssetsFolder;

        protected LottieAnimationView tabImage;
        protected TextView tabMsgText;
        protected ImageView tabMsgIcon;
        protected TextView tabText;
        protected Context context;
        protected int position;
        protected int selectedImageResId;
        protected int unSelectedImageResId;
        protected ViewGroup itemLayout;

        public TabItem(Context context) {
            this.context = context;
            getView();
        }

        public void setPosition(int positionid) {
            position = positionid;
        }

        /**
         * Inflates the item layout only once and caches its subviews. The constructor calls this,
         * so the other methods can rely on tabImage and the bubble views.
         */
        public ViewGroup getView() {
            if (itemLayout == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemLayout = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_tab_item, null);
                tabImage = (LottieAnimationView) itemLayout.findViewById(R.id.tab_image);
                tabMsgText = (TextView) itemLayout.findViewById(R.id.tab_msg_bubble_text);
                tabMsgIcon = (ImageView) itemLayout.findViewById(R.id.tab_msg_bubble_icon);
                tabText = (TextView) itemLayout.findViewById(R.id.tab_text);
            }
            return itemLayout;
        }

        /**
         * Only stores the two resource ids; setSelected and setUnSelected apply them later.
         */
        public void setImage(int slectedID, int unslectedID) {
            selectedImageResId = slectedID;
            unSelectedImageResId = unslectedID;
        }

        public void setImageResource(int resId) {
            tabImage.setImageResource(resId);
        }

        public void setText(String text) {
            if (tabText != null) {
                tabText.setText(text);
            }
        }

        public void showMarkIcon(int position) {
            tabMsgText.setVisibility(View.GONE);
            tabMsgIcon.setVisibility(View.VISIBLE);
        }

        /**
         * A count of 0 or less returns at once and leaves any existing mark as it is. Above 99 the
         * text bubble shows with empty text. For example, 5 shows "5" and 120 shows "".
         */
        public void showMarkText(int num) {
            if(num <=0){
                return;
            }
            tabMsgIcon.setVisibility(View.GONE);
            tabMsgText.setVisibility(View.VISIBLE);

            if (num > 99) {
                tabMsgText.setText("");
            } else {
                tabMsgText.setText(String.valueOf(num));
            }
        }

        public void hideMark() {
            tabMsgText.setVisibility(View.GONE);
            tabMsgIcon.setVisibility(View.GONE);
        }

        /**
         * Passes the selected icon to ThemeManager with the image setter, and darkens the label
         * color.
         */
        public void setSelected() {
            ThemeManager.getInstance().add(tabImage, "setImageDrawable", selectedImageResId,
                    Drawable.class);
            if (tabText != null) {
                tabText.setTextColor(getResources().getColor(R.color.c_333333));
            }
        }

        public void setUnSelected() {
            ThemeManager.getInstance().add(tabImage, "setImageDrawable", unSelectedImageResId,
                    Drawable.class);
            if (tabText != null) {
                tabText.setTextColor(getResources().getColor(R.color.c_62676F));
            }
        }
    }

    ;

    private class PublisherTab {

        private Context context;

        private PublisherTab(Context context) {
            this.context = context;
            getView();
        }

        /**
         * Writes the outer publisherRL and mPublisher fields, so the host has a single publisher
         * view, inflated from the application context.
         */
        private ViewGroup getView() {
            if (publisherRL == null) {
                publisherRL = (RelativeLayout) android.view.View.inflate(RenrenApplication.getContext(), R.layout.publisher_tab, null);
                mPublisher = (ImageView) publisherRL.findViewById(R.id.tab_item_publisher);
                mPublisher.setId(R.id.tab_item_publisher);
                mPublisher.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            return publisherRL;
        }
    }

    ;

    /**
     * Positions 0 to 3 each get a view id, selected and unselected icons, the unselected icon as
     * the starting image, and a label. A position out of range returns before any click handler is
     * attached.
     */
    private void initTabItem(final TabItem item) {
        if (item.position >= tabNames.length) {
            return;
        }
        switch (item.position) {
            case 0:
                item.getView().setId(R.id.tab_item_feed);
                item.setImage(R.drawable.icon_renrenwang_home_selected, R.drawable.icon_renrenwang_home);
                item.setImageResource(R.drawable.icon_renrenwang_home);
                item.setText(tabNames[item.position]);
                break;
            case 1:
                item.getView().setId(R.id.tab_item_live);
                item.setImage(R.drawable.icon_renrenwang_address_book_selected, R.drawable.icon_renrenwang_address_book);
                item.setImageResource(R.drawable.icon_renrenwang_address_book);
                item.setText(tabNames[item.position]);
                break;
            case 2:
                item.getView().setId(R.id.tab_item_chat);
                item.setImage(R.drawable.icon_renrenwang_ti_chat_with_selected, R.drawable.icon_renrenwang_ti_chat_with);
                item.setImageResource(R.drawable.icon_renrenwang_ti_chat_with);
                item.setText(tabNames[item.position]);
                break;
            case 3:
                item.getView().setId(R.id.tab_item_mine);
                item.setImage(R.drawable.icon_renrenwang_mien_selected, R.drawable.icon_renrenwang_mien);
                item.setImageResource(R.drawable.icon_renrenwang_mien);
                item.setText(tabNames[item.position]);
                break;


        }
        // Tab taps go through setSelected, so the listener receives a null bundle.
        item.getView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(item.position);
            }
        });
    }

    ;

    /**
     * Resets all four tabs to their unselected icon and label color.
     */
    public void cleanSelected() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setUnSelected();
        }
    }

    ;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (ThemeManager.getInstance().isDefualtTheme()) {
            tabheight = (int) (getResources().getDimension(R.dimen.default_tabhost_height));
        } else {
            tabheight = (int) (getResources().getDimension(R.dimen.tabhost_height));
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = tabheight;

        // Integer division gives five equal slots; Math.round has no effect on the int result. For
        // example, width 1080 gives tabWidth 216.
        int tabWidth = Math.round(width / (tabs.length + 1));
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].getView().measure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(tabheight, MeasureSpec.EXACTLY));
        }
        publisherTab.getView().measure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(tabheight, MeasureSpec.EXACTLY));

        Variables.homeBottomTabBarHeight = tabheight;

        // The height is always tabheight, whatever the height spec allows.
        setMeasuredDimension(width, height);
    }

    ;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so the tab and publisher views receive touches first.
        return false;
    }

    ;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int width = r - l;
        int topOffset = 0;

        // Non-default themes push the tabs down by tabhost_topextra_height, while the publisher
        // still starts at 0 and so stands taller.
        if (ThemeManager.getInstance().isDefualtTheme()) {
            topOffset = 0;
        } else {
            topOffset = (int) (getResources().getDimension(R.dimen.tabhost_topextra_height));
        }
        // With width 1080: tabWidth is 216 and pos is 2. The tabs span 10–206, 231–392, 688–849
        // and 874–1070, and the publisher spans 432–648.
        int tabWidth = width / (tabs.length + 1);
        int pos = tabs.length / 2;
        tabs[0].getView().layout(tabWidth * 0 + 10, topOffset, tabWidth * 1 - 10, height);
        tabs[1].getView().layout(tabWidth * 1 + 15, topOffset, tabWidth * 2 - 40, height);
        publisherTab.getView().layout(tabWidth * pos, 0, tabWidth * (pos + 1), height);
        tabs[2].getView().layout(tabWidth * 3 + 40, topOffset, tabWidth * 4 - 15, height);
        tabs[3].getView().layout(tabWidth * 4 + 10, topOffset, tabWidth * 5 - 10, height);
    }

    ;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            default:
        }
        // Returning false leaves touches that no child handles to the parent.
        return false;
    }

    private void startAnimation(final TabItem item) {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThemeManager.getInstance().add(item.tabImage, "setImageDrawable",
                        item.selectedImageResId, Drawable.class);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        tabAnimSet.setAnimationListener(listener);
        item.tabImage.startAnimation(tabAnimSet);
    }

    /**
     * Scales the icon up to 1.125 about its center over 100 ms, then back down over the next 100
     * ms. The second scale is offset by the first's duration, so the whole set runs 200 ms.
     */
    private void initAnimation() {
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 1.125f, 1, 1.125f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.125f, 1, 1.125f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(100);
        scaleAnimation2.setDuration(100);
        scaleAnimation2.setStartOffset(100);
        tabAnimSet = new AnimationSet(true);
        tabAnimSet.addAnimation(scaleAnimation1);
        tabAnimSet.addAnimation(scaleAnimation2);
    }
}
