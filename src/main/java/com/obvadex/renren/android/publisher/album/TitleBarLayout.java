/*
 * A title bar view that inflates one layout holding a cancel image, a title, a text save button,
 * an image-save group with an OK label and a count badge, and an origin toggle. It forwards their
 * clicks to a single listener. The constructor copies styled attributes into fields and inflates
 * the layout. initView then finds the child views and applies those fields, and initListener wires
 * the clicks afterwards. Public setters later switch between the text and image save controls and
 * update labels, enabled state and visibility.
 */
package com.obvadex.renren.android.publisher.album;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obvadex.renren.android.R;

import java.text.DecimalFormat;

public class TitleBarLayout extends LinearLayout {

    private ImageView txCancel;
    private TextView txSave;
    private TextView txTitle;
    private TextView tvSaveImgOK;
    private TextView tvSaveImgCount;
    private LinearLayout llSaveImg;
    private LinearLayout txOrigin;
    private TextView aboveTitle;

    /**
     * Stays null until setOnTitleBarClickListener is called, and every click handler checks for
     * that.
     */
    OnTitleBarClickListener onTitleBarClickListener;
    private boolean save_enable;
    private String title;
    private String saveText;
    Drawable back_drawable;
    int title_color;
    private TextView txShowOrigin;
    private View txOriginChecked;
    private boolean dark;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the R.styleable.TitleBarLayout array, so each index
        // must match that array's order. When an attribute is missing, save stays enabled, title
        // and save text are null, there is no drawable, the colour is c_323232 and dark is off.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);
        save_enable = array.getBoolean(2, true);
        title = array.getString(4);
        saveText = array.getString(3);
        back_drawable = array.getDrawable(0);
        title_color = array.getColor(5, getResources().getColor(R.color.c_323232));
        dark = array.getBoolean(1, false);
        // Recycling is safe only here, after every value has been copied into fields; the array
        // must not be read afterwards.
        array.recycle();
        // The layout is inflated without a parent, then added as this view's child spanning the
        // full width and wrapping its height.
        View view = inflate(context, R.layout.title_bar_layout, null);
        addView(view, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // initView must run first, because initListener attaches handlers to the views it looks
        // up.
        initView();
        initListener();
    }

    private void initView() {
        txCancel = findViewById(R.id.txCancel);
        txSave = findViewById(R.id.txSave);
        txTitle = findViewById(R.id.txTitle);
        txShowOrigin = findViewById(R.id.txShowOrigin);
        txTitle.setText(title);
        aboveTitle = findViewById(R.id.above_title);

        txSave.setEnabled(save_enable);
        // The custom back drawable is applied only in dark mode, together with a white title;
        // otherwise the layout's own cancel image and title colour stay.
        if (dark) {
            txTitle.setTextColor(getResources().getColor(R.color.white));
            if (back_drawable != null) {
                txCancel.setImageDrawable(back_drawable);
            }
        }
        // An empty or missing save text falls back to the fixed default label.
        if (!TextUtils.isEmpty(saveText)) {
            txSave.setText(saveText);
        } else {
            txSave.setText("完成");
        }

        llSaveImg = findViewById(R.id.llSaveImg);
        tvSaveImgCount = findViewById(R.id.tvSaveImgCount);
        tvSaveImgOK = findViewById(R.id.tvSaveImgOK);

        txOrigin = findViewById(R.id.txOrigin);
        txOriginChecked = findViewById(R.id.txOriginChecked);
        // Each tap flips the selected state of the check view, and isOrigin reads that state back.
        txOrigin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                txOriginChecked.setSelected(!txOriginChecked.isSelected());
            }
        });
    }

    /**
     * Clicks that arrive before a listener is set are dropped.
     */
    private void initListener() {
        txCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTitleBarClickListener != null)
                    onTitleBarClickListener.onCancel();
            }
        });
        txSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTitleBarClickListener != null)
                    onTitleBarClickListener.onSave();
            }
        });

        // The image-save group fires the same onSave callback as the text save button, so callers
        // handle both paths in one place.
        llSaveImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTitleBarClickListener != null)
                    onTitleBarClickListener.onSave();
            }
        });
        // Title taps reach the listener only when it also implements OnTitleClickListener; a plain
        // OnTitleBarClickListener never sees them.
        txTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTitleBarClickListener != null && onTitleBarClickListener instanceof OnTitleClickListener) {
                    ((OnTitleClickListener) onTitleBarClickListener).onTitleClick();
                }
            }
        });
    }

    /**
     * Hides the text save button and shows the image-save group in its inactive state: bc stroke
     * background, not clickable, OK label disabled and count hidden. setImageSaveEnable and
     * setImageSaveCount adjust it from there.
     */
    public void setImageSaveView() {
        llSaveImg.setVisibility(VISIBLE);
        txSave.setVisibility(GONE);
        llSaveImg.setBackgroundResource(R.drawable.shape_rect_bc_stroke);
        llSaveImg.setClickable(false);
        tvSaveImgOK.setVisibility(VISIBLE);
        tvSaveImgOK.setEnabled(false);
        tvSaveImgCount.setVisibility(GONE);
    }

    /**
     * Clickability, background and OK label change together, so the group looks active exactly
     * when it can be tapped.
     */
    public void setImageSaveEnable(boolean isEnable) {
        llSaveImg.setClickable(isEnable);
        llSaveImg.setBackgroundResource(isEnable ? R.drawable.shape_rect_358_stroke : R.drawable.shape_rect_bc_stroke);
        tvSaveImgOK.setEnabled(isEnable);
    }

    /**
     * Zero and negative counts hide the badge; a count of 3 shows "3".
     */
    public void setImageSaveCount(int count) {
        if (count < 1) {
            tvSaveImgCount.setVisibility(GONE);
        } else {
            tvSaveImgCount.setVisibility(VISIBLE);
            tvSaveImgCount.setText(String.valueOf(count));
        }
    }

    public void setSaveText(String text) {
        txSave.setText(text);
    }

    /**
     * A size of 0 shows the bare label. Any other byte count is shown in megabytes with one
     * decimal inside the brackets, e.g. 1572864 / 1024 / 1024 = 1.5.
     */
    public void setOriginSize(long size) {
        if (size == 0) {
            txShowOrigin.setText("原图");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // Multiplying by 1.0 forces floating-point division, so 524288 bytes gives 0.5 rather
            // than truncating to 0.
            double i = size * 1.0 / 1024 / 1024;
            String msg = "原图（" + decimalFormat.format(i) + "MB）";
            txShowOrigin.setText(msg);
        }
    }

    public void setTitleText(String text) {
        txTitle.setText(text);
    }

    public TextView getTxTitle() {
        return txTitle;
    }

    public void setAboveTitleText(String text) {
        aboveTitle.setText(text);
    }

    public TextView getAboveTitle() {
        return aboveTitle;
    }

    public void setSaveEnable(boolean enable) {
        txSave.setEnabled(enable);
    }

    /**
     * Also shows or hides the count badge along with the text save button.
     */
    public void setSaveVisible(boolean visible) {
        txSave.setVisibility(visible ? VISIBLE : GONE);
        tvSaveImgCount.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOriginEnable() {
        txOrigin.setVisibility(VISIBLE);
    }

    public boolean isOrigin() {
        return txOriginChecked.isSelected();
    }


    /**
     * Replaces any earlier listener; passing null silences every callback.
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener onTitleBarClickListener) {
        this.onTitleBarClickListener = onTitleBarClickListener;
    }


    public interface OnTitleBarClickListener {
        void onCancel();

        void onSave();
    }

    /**
     * Extends the base listener so one object can also receive title taps.
     */
    public interface OnTitleClickListener extends OnTitleBarClickListener {
        void onTitleClick();
    }
}
