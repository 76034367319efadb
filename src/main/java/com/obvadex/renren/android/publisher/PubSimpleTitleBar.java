/*
 * Builds a fixed-height title bar with an optional centered title and optional left and right
 * icons, whose clicks are reported to one listener. The three-argument constructor copies the
 * title text and two drawable ids from XML attributes into fields, and init then creates a child
 * view only for each value that is set. The setters write the same fields and rerun the matching
 * add method, which creates its view the first time and only updates it afterwards, so each child
 * is added at most once. The listener field is read when a click happens, so it can be set before
 * or after the icons exist.
 */
package com.obvadex.renren.android.publisher;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class PubSimpleTitleBar extends RelativeLayout{

    private static final String TAG = "PubSimpleTitleBar";

    // data
    private SimpelTitleBarListener mSimpelTitleBarListener;

    /**
     * Title from the XML attribute or setTitleString; null or empty means no title view is
     * created.
     */
    private String mTitleTextString;
    /**
     * Drawable resource ids for the icons; 0, the default given to getResourceId, means no icon.
     */
    private int mLeftResId;
    private int mRightResId;

    /**
     * Null until the matching add method first sees a set value; after that the same instance is
     * reused and only its content changes.
     */
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView  mTitleTextView;

    /**
     * Only calls super: no attributes are read and init is not run, so the bar starts empty until
     * a setter adds content.
     */
    public PubSimpleTitleBar(Context context) {
        super(context);
    }

    public PubSimpleTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PubSimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PubSimpleTitleBar, defStyle, 0);
        if (typedArray != null) {
            // The indices are plain numbers rather than the generated
            // R.styleable.PubSimpleTitleBar_* constants, so they must stay in step with that
            // array: 2 is read as the title, 0 as the left icon and 1 as the right.
            mTitleTextString = typedArray.getString(2);
            mLeftResId = typedArray.getResourceId(0, 0);
            mRightResId = typedArray.getResourceId(1, 0);
            // Recycled once all three values are copied out, since a TypedArray must not be read
            // after recycle.
            typedArray.recycle();
        }

        // Runs after the attribute fields are filled, so the add methods see the XML values.
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int finalHeightMeasureSpec;


        // AT_MOST and EXACTLY specs are rebuilt with the same size and mode. Only an UNSPECIFIED
        // height, which carries no usable size, is replaced by publisher_title_bar_height in
        // pixels as an EXACTLY spec. For example, EXACTLY 120 px stays 120 px exact.
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        } else {
            // 设置默认的高度
            final int defaultHeight = getResources().getDimensionPixelSize(R.dimen.publisher_title_bar_height);
            // The default height is passed as an exact size.
            finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);
    }

    private void init(Context context) {
        // The title is added first and the icons after it. Children draw in the order they were
        // added, so a title wide enough to reach the sides is drawn under the icons.
        addTitleTextView(context);

        addLeftImageView(context);

        addRightImageView(context);
    }

    private void addTitleTextView(Context context) {
        // A null or empty title skips everything, so passing one later leaves an existing title
        // view showing its old text.
        if (!TextUtils.isEmpty(mTitleTextString)) {
            if (mTitleTextView == null) {
                mTitleTextView = new TextView(context);
                // The size below uses COMPLEX_UNIT_PX because getDimension already returns pixels;
                // the default scaled unit would convert the value a second time.
                mTitleTextView.setGravity(Gravity.CENTER);

                // 设置大小和颜色
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.publisher_title_text_size));
                mTitleTextView.setTextColor(getResources().getColor(R.color.publisher_title_text));

                // Dropping the font's extra top and bottom padding keeps the glyphs centered in
                // the full-height view.
                mTitleTextView.setIncludeFontPadding(false);

                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                           RelativeLayout.LayoutParams.MATCH_PARENT);

                // The width wraps the text and the height fills the bar, so CENTER_IN_PARENT
                // together with the text gravity centers the title both ways.
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                addView(mTitleTextView, textParams);

            }

            mTitleTextView.setText(mTitleTextString);
        }
    }

    private void addLeftImageView(Context context) {
        // 0 means no icon, so a later call with 0 leaves an existing icon and its image unchanged.
        if (mLeftResId != 0) {
            if (mLeftImageView == null) {
                mLeftImageView = new ImageView(context);
                mLeftImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                addView(mLeftImageView, leftParams);

                // Reads the listener field on each click and ignores the click when it is null;
                // the view handed back is this bar's own left icon.
                mLeftImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSimpelTitleBarListener != null) {
                            mSimpelTitleBarListener.onLeftViewClick(mLeftImageView);
                        }
                    }
                });
            }

            // Runs on every call with a non-zero id, so a new id replaces the image on the
            // existing view.
            mLeftImageView.setImageResource(mLeftResId);
        }
    }

    private void addRightImageView(Context context) {
        // Mirrors the left icon, but is aligned to the parent's right edge and reported through
        // onRightViewClick.
        if (mRightResId != 0) {
            if (mRightImageView == null) {
                mRightImageView = new ImageView(context);
                mRightImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                RelativeLayout.LayoutParams rightParmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                rightParmas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                addView(mRightImageView, rightParmas);

                mRightImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSimpelTitleBarListener != null) {
                            mSimpelTitleBarListener.onRightViewClick(mRightImageView);
                        }
                    }
                });
            }

            mRightImageView.setImageResource(mRightResId);
        }
    }


    /**
     * 设置简单标题栏的监听器
     * @param simpelTitleBarListener
     */
    public void setSimpelTitleBarListener(SimpelTitleBarListener simpelTitleBarListener) {
        this.mSimpelTitleBarListener = simpelTitleBarListener;
    }

    /**
     * 设置标题的文字
     * @param title
     */
    public void setTitleString(String title) {
        // Can be called any time after construction; the view is built on the first non-empty
        // title.
        mTitleTextString = title;

        addTitleTextView(getContext());
    }

    public void setLeftDrawable(int leftResId) {
        mLeftResId = leftResId;

        addLeftImageView(getContext());
    }

    public void setRightDrawable(int rightResId) {
        mRightResId = rightResId;

        addRightImageView(getContext());
    }

    /**
     * Only the two icons report clicks; the title view has no click handler.
     */
    public interface SimpelTitleBarListener {

        /**
         * 左侧图标被点击
         * @param leftImageView
         */
        void onLeftViewClick(ImageView leftImageView);

        /**
         * 右侧图标被点击
         * @param rightImageView
         */
        void onRightViewClick(ImageView rightImageView);
    }
}
