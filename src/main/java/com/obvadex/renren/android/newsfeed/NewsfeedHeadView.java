/*
 * A feed item header that shows an avatar with an optional frame, the user name, a nobility badge,
 * a privacy label, the time and the place, and turns short taps on the avatar or name into
 * listener callbacks. Callers push data through setData, which stores it in fields and then
 * rebinds the child views in setDataToView. On ACTION_DOWN, onTouchEvent records the time and
 * screen position. On ACTION_UP it checks that the press was short and where it landed, and the
 * long-click listener installed by setOnHeaderClickListener reuses that stored position. Short
 * taps outside the avatar and name are forwarded as a click on the parent view.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.utils.Methods;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsfeedHeadView extends LinearLayout {
    public interface OnHeaderClickListener {
        void onImageClick();

        void onNameLongClick();

        void onVipClick();
    }

    private View mContentView;
    private CommonHeadImageView headView;//头像或者其他

    private TextView userName;
    private String mHeadUrl;
    private String mHeadFrameUrl;
    private String mNameText;
    private boolean mShowNobilityIcon;
    private String mNobilityUrl;
    private TextView time;
    private TextView place;
    private TextView permission;//可见性
    private String mTimeText;
    private String mPlaceText;
    /**
     * Defaults to 99, which falls into the branch that hides the permission label until setData
     * supplies -1 or 0.
     */
    private int privacy = 99;


    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a longer press.
     */
    private long mTouchTime;

    /**
     * Raw screen coordinates of the last ACTION_DOWN. ACTION_UP and the long-click listener both
     * hit-test against this position rather than their own event.
     */
    private int x;
    private int y;

    /**
     * Created lazily and reused by every hit test, so a touch does not allocate a new Rect.
     */
    private Rect mRect = null;
    private AutoAttachRecyclingImageView nobilityView;

    public NewsfeedHeadView(Context context) {
        this(context, null);
    }

    public NewsfeedHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsfeedHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    private void init() {
        // Inflated without a parent and then added as this layout's child, which must happen
        // before initViews searches for the children.
        mContentView = View.inflate(getContext(), R.layout.newsfeed_item_head_view, null);
        addView(mContentView);

        initViews();
    }

    private void initViews() {
        TextView txStatus = findViewById(R.id.txStatus);


        ProgressBar bar = findViewById(R.id.progress);


        LinearLayout lyDelete = findViewById(R.id.lyDelete);

        headView = (CommonHeadImageView) mContentView.findViewById(R.id.head_img);
        userName = (TextView) mContentView.findViewById(R.id.user_name);
        nobilityView = (AutoAttachRecyclingImageView) mContentView.findViewById(R.id.show_nobility_icon);
        permission = (TextView) mContentView.findViewById(R.id.permission);
        time = (TextView) mContentView.findViewById(R.id.time);
        place = (TextView) mContentView.findViewById(R.id.place);
    }

    /**
     * Only this overload sets the frame URL. The shorter overload leaves mHeadFrameUrl as it was,
     * so a reused header keeps its last frame unless this overload is called again.
     */
    public void setData(String headUrl, String headFrameUrl, boolean showHeadFrame, boolean v,
                        String userName, boolean showNobilityIcon, String nobilityUrl, String noblityLevelName,
                        String timeData, String description, String securityText, int privacy) {
        mHeadFrameUrl = headFrameUrl;
        setData(headUrl, showHeadFrame, v, userName, showNobilityIcon, nobilityUrl, noblityLevelName,
                timeData, description, securityText, privacy);
    }

    public void setData(String headUrl, boolean showHeadFrame, boolean v,
                        String userName, boolean showNobilityIcon, String nobilityUrl, String noblityLevelName,
                        String timeData, String description, String securityText, int privacy) {
        mHeadUrl = headUrl;
        mNameText = userName;
        mShowNobilityIcon = showNobilityIcon;
        mNobilityUrl = nobilityUrl;
        mTimeText = timeData;
        mPlaceText = description;
        this.privacy = privacy;
        setDataToView();
    }

    /**
     * Rebinds every child from the stored fields. An empty name or time leaves the view's previous
     * text in place, while an empty place hides the place view. The permission label shows only
     * for privacy -1 (only-me icon and text) or 0 (friends icon and text); any other value hides
     * it.
     */
    private void setDataToView() {
        setHeadUrl(mHeadUrl, mHeadFrameUrl);
        if (privacy == -1) {
            permission.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_fresh_news_permission_only_me);
            // setCompoundDrawables draws the drawable at the bounds it already has, so they are
            // set to its minimum size first or the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            permission.setText("仅自己可见");
            permission.setCompoundDrawables(drawable, null, null, null);
        } else if (privacy == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_fresh_news_permission_friend);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            permission.setCompoundDrawables(drawable, null, null, null);
            permission.setText("好友圈");
            permission.setVisibility(View.VISIBLE);
        } else {
            permission.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mNameText)) {
            userName.setText(mNameText);
        }

        if (mShowNobilityIcon) {
            nobilityView.setVisibility(View.VISIBLE);
            Methods.loadGifAnim(nobilityView, mNobilityUrl, -1);
        } else
            nobilityView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mTimeText)) {
            // 正则匹配可能出现的日期第一个字
            Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher matcher = pattern.matcher(mTimeText);
            // Only the first CJK character is examined. For "今天12:30" it is "今", so the first two
            // characters are split off and the view shows "今天 12:30". Text whose first CJK
            // character is anything else is shown unchanged.
            if (matcher.find() && (matcher.group().contains("今") || matcher.group().contains("昨"))) {
                String one = mTimeText.substring(0, 2);
                String two = mTimeText.substring(2);
                time.setText(one + " " + two);
            } else {
                time.setText(mTimeText);
            }
        }

        if (!TextUtils.isEmpty(mPlaceText)) {
            place.setVisibility(View.VISIBLE);
            // A place of "Park" is shown as "· Park".
            place.setText("· " + mPlaceText);
        } else {
            place.setVisibility(View.GONE);
        }
    }

    public CommonHeadImageView getHeadView() {
        return headView;
    }

    public TextView getUserNameView() {
        return userName;
    }

    public TextView getTimeView() {
        return time;
    }

    /**
     * Loads the avatar with no frame and no fixed size, using the default head drawable as both
     * placeholder and failure image.
     */
    public void setHeadUrl(String headUrl) {
        LoadOptions options;
        options = new LoadOptions();
        options.stubImage = com.obvadex.renren.android.R.drawable.common_default_head;
        options.imageOnFail = com.obvadex.renren.android.R.drawable.common_default_head;
        headView.loadImage(headUrl, options, null);
    }

    /**
     * headFrameUrl  头像框 url
     */
    public void setHeadUrl(String headUrl, String headFrameUrl) {
        LoadOptions options;
        options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        options.setSize(100, 100);//头像框固定大小
        // Uses the same placeholders as the one-argument overload. The frame URL is passed to
        // CommonHeadImageView together with the avatar URL, and it is null if only the shorter
        // setData overload has ever run.
        headView.loadImage(headUrl, headFrameUrl, options, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call runs first, so the view's own press and long-press tracking still sees
        // every event. The method then always returns true, so the rest of the gesture keeps
        // arriving here.
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchTime = System.currentTimeMillis();
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // A press released within 128 ms counts as a tap. If it landed on the avatar or
                // name and a listener is set, onImageClick consumes it; otherwise the tap is
                // passed on as a click on the parent. Longer presses do nothing here.
                if (System.currentTimeMillis() - mTouchTime < 128) {
                    if (onHeadClick(x, y)) {
                        return true;
                    }

                    if (getParent() instanceof View) {
                        ((View) getParent()).performClick();
                    }
                }
                break;
        }
        return true;
    }

    private boolean onHeadClick(int x, int y) {
        /*
         * 调整响应区域
         */
        if (isInChangeImageZone(headView, x, y) || isInChangeImageZone(userName, x, y)) {
            if (mListener != null) {
                mListener.onImageClick();
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前位置是否在指定视图区域内。
     */
    private boolean isInChangeImageZone(View view, int x, int y) {
        if (mRect == null) {
            mRect = new Rect();
        }

        // getDrawingRect gives the view's rect in its own coordinates, so left and top are
        // replaced by the screen position and right and bottom are shifted by it. A 120 by 40 view
        // at screen (30, 200) with no scroll becomes (30, 200, 150, 240), comparable with the raw
        // coordinates saved on ACTION_DOWN.
        view.getDrawingRect(mRect);
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        mRect.left = xy[0];
        mRect.top = xy[1];
        mRect.right = mRect.right + xy[0];
        mRect.bottom = mRect.bottom + xy[1];
        return mRect.contains(x, y);
    }

    private OnHeaderClickListener mListener;

    /**
     * Each call replaces the listener and installs a new long-click listener. That listener tests
     * the name view against the position saved at the last ACTION_DOWN and calls onNameLongClick
     * when it hits. It returns false, so the long press is not reported as handled.
     */
    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mListener = listener;

        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (isInChangeImageZone(userName, x, y)) {
                    mListener.onNameLongClick();
                }


                return false;
            }
        });
    }

}
