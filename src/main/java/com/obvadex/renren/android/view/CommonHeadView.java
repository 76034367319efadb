package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

/**
 * A user's head image: loaded from its url, showing the default head until then and after it is
 * cleared.
 */
public class CommonHeadView extends RoundedImageView {

    public CommonHeadView(Context context) {
        super(context);
        setImageResource(R.drawable.common_default_head);
    }

    public CommonHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.common_default_head);
    }

    public void loadUrl(String url) {
        loadImage(url);
    }

    public void clearImg() {
        reset();
        setImageResource(R.drawable.common_default_head);
    }
}
