/*
 * Lays out up to six overlapping circular avatars in a row. Each avatar is a containerWidth-square
 * container with a circle background. It holds a CircleImageView of size imgWidth centred inside
 * it, and is pushed right by (imgWidth - marginImageView) times its index. The sixth slot always
 * shows a fixed "more" icon instead of a URL. All three sizes are read once from styled attributes
 * in the constructor, and setData turns a list of image URLs into child views.
 */
package com.obvadex.renren.android.campuslibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.L;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;

import java.util.List;

public class SuperpositionAvatarView extends RelativeLayout {


    /**
     * Side length of each avatar image, in pixels; with marginImageView it fixes the step between
     * avatars.
     */
    private int imgWidth;

    /**
     * Amount, in pixels, by which each avatar overlaps the one before it.
     */
    private int marginImageView;

    /**
     * Side length of each circular background container, in pixels.
     */
    private int containerWidth;
    private Context context;


    public SuperpositionAvatarView(Context context) {
        this(context, null);
    }

    public SuperpositionAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperpositionAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initAttr(Context context, AttributeSet attributeSet, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attributeSet, R.styleable.SuperpositionAvatarView, defStyle, R.style.Widget_Design_TabLayout);
        // Indices 0, 1 and 2 are positions within R.styleable.SuperpositionAvatarView; an
        // attribute that is not set yields 0, and a zero size makes the avatars invisible.
        marginImageView = a.getDimensionPixelSize(2, 0);
        imgWidth = a.getDimensionPixelSize(1, 0);
        containerWidth = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }


    /**
     * Each call adds new child views to those already present; an empty list adds nothing but
     * still triggers the redraw below.
     */
    public void setData(List<String> img) {

        for (int i = 0; i < img.size(); i++) {

            // Caps the row at six items: indices 0 to 4 show images and index 5 shows the "more"
            // icon, so a list of 8 URLs gives 6 children.
            if (i == 6) {
                break;
            }

            RelativeLayout cir_bg = new RelativeLayout(context);
            LayoutParams layoutParams = new LayoutParams(containerWidth, containerWidth);
            // Example: imgWidth 40 and marginImageView 10 give offsets 0, 30 and 60, so each
            // avatar covers the last 10 px of its neighbour.
            int left = (imgWidth - marginImageView) * i;
            L.d("左边的距离" + left);

            //根据控件的宽带和左边的间距设置重叠
            layoutParams.setMargins((imgWidth - marginImageView) * i, 0, 0, 0);
            cir_bg.setLayoutParams(layoutParams);
            cir_bg.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_write));

            CircleImageView childView = new CircleImageView(context);
            if (i != 5) {
                // Any URL that contains "gif" anywhere is loaded as an animated GIF; empty or null
                // entries go through the plain load below.
                if (!TextUtils.isEmpty(img.get(i))
                        && img.get(i).contains("gif")) {
                    Glide.with(context).asGif().load(img.get(i)).apply(new RequestOptions()).into(childView);
                } else {
                    Glide.with(context).load(img.get(i)).apply(new RequestOptions()).into(childView);
                }

            } else {
                Glide.with(context).load(R.drawable.icon_admin_more).apply(new RequestOptions()).into(childView);
            }

            LayoutParams carParams = new LayoutParams(imgWidth, imgWidth);
            // Centres the image inside its circular background.
            carParams.addRule(CENTER_IN_PARENT, TRUE);
            childView.setLayoutParams(carParams);
            cir_bg.addView(childView);
            this.addView(cir_bg);


        }
        this.postInvalidate();
    }


}
