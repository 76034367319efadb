/*
 * Hosts tag views over an image. Each addTag stores a TagViewData in tagDataList and creates its
 * SuspendView inside this layout, bounded by absRect. It then sets the view's text and kind,
 * places it and wires a click that calls changeDirection. absRect and onShowListener are read only
 * when a tag is added, so initRect and setOnShowListener must come first to reach that tag.
 * removeTag and removeEmpty drop both the child view and its list entry, and relocate repositions
 * each tag from the margins in its data.
 */
package com.obvadex.renren.android.image.sticker;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagLayout extends FrameLayout {

    OnShowListener onShowListener;
    List<TagViewData> tagDataList = new ArrayList<>();
    /**
     * Padding in pixels added to the rect width and height in relocate's margin maths.
     */
    int dx = UIUtils.dip2px(15);

    RectF absRect;

    public void initRect(RectF rectF) {
        absRect = rectF;
    }


    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Bounds default to the whole screen until initRect replaces them.
        absRect = new RectF(0, 0, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
    }


    public void addTag(TagViewData viewData) {
        tagDataList.add(viewData);
        viewData.spendView = SuspendView.create(this, absRect, R.layout.tag_suspend);
        viewData.spendView.setTagText(viewData.showText, viewData.tagEnum);
        // x is half the screen width, not of absRect, while y is the middle of absRect; for
        // example, top 100 and bottom 900 give 500.
        viewData.spendView.locateTo(ScreenUtils.getScreenWidth(getContext()) / 2, absRect.top + (absRect.bottom - absRect.top) / 2);
        viewData.spendView.setOnShowListener(onShowListener);
        viewData.spendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewData.spendView.changeDirection();
            }
        });
    }

    public void addTag(TagViewData viewData, float rx, float ry) {
        tagDataList.add(viewData);
        viewData.spendView = SuspendView.create(this, absRect, R.layout.tag_suspend);
        viewData.spendView.setTagText(viewData.showText, viewData.tagEnum);
        viewData.spendView.locateTo(rx, ry);
        viewData.spendView.setOnShowListener(onShowListener);
        // Only onClick acts here; moves reported through onMove are ignored.
        viewData.spendView.setOnActionListener(new OnActionListener() {
            @Override
            public void onMove(float dx, float dy) {

            }

            @Override
            public void onClick(View view) {
                if (view instanceof SuspendView) {
                    ((SuspendView) view).changeDirection();
                }
            }
        });
    }

    public List<TagViewData> getTagList() {
        if (tagDataList == null) {
            tagDataList = new ArrayList<>();
        }
        // Returns the live list, so callers that change it change what removeTag, removeEmpty and
        // relocate see.
        return tagDataList;
    }


    public void removeTag(SuspendView view) {
        Iterator<TagViewData> iterator = tagDataList.iterator();
        while (iterator.hasNext()) {
            TagViewData data = iterator.next();
            // Matches by reference, so only the exact SuspendView created in addTag is found.
            if (data.spendView == view) {
                removeView(view);
                iterator.remove();
            }
        }
    }


    public void removeEmpty() {
        Iterator<TagViewData> iterator = tagDataList.iterator();
        while (iterator.hasNext()) {
            TagViewData data = iterator.next();
            // Null and empty text both count as empty, so a tag created from a LocalMedia, which
            // gets no text, is dropped too.
            if (TextUtils.isEmpty(data.showText)) {
                removeView(data.spendView);
                iterator.remove();
            }
        }
    }

    public void relocate(RectF rectF) {
        for (TagViewData viewData : tagDataList) {
            SuspendView view = viewData.spendView;
            // The cast needs FrameLayout layout params on every tag view.
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            // Stored margins are parts per thousand of the padded size. With left 0, width 1000,
            // dx 30 and leftMargin 500, (1030 * 500) / 1000 + 0 gives 515, and the int cast drops
            // any fraction.
            params.leftMargin = (int) (((rectF.width() + dx) * viewData.leftMargin) / 1000.0 + rectF.left);
            params.topMargin = (int) (((rectF.height() + dx) * viewData.topMargin) / 1000.0 + rectF.top);
            view.setLayoutParams(params);
        }
    }

    public void setOnShowListener(OnShowListener showListener) {
        onShowListener = showListener;
    }
}
