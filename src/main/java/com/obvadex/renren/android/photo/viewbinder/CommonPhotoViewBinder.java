/*
 * Default overlay for a photo pager: it inflates a title bar with a page counter and a more
 * button, and offers a popup with a single save action. createCoverView must run before bindView,
 * because bindView writes to the views it looks up. Both the more button and a long click lead to
 * showEventDialog, which subclasses override to change the available actions.
 */
package com.obvadex.renren.android.photo.viewbinder;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.utils.PhotoUtils;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.utils.Variables;

public class CommonPhotoViewBinder<T extends PhotoItem> extends BasePhotoViewBinder<T> {
    protected TextView tvPhotoIndex;
    protected ImageView ivTitleMore;


    public CommonPhotoViewBinder(Activity activity) {
        super(activity);
    }

    @Override
    public View createCoverView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated straight into container, so the lookups below search container
        // and the method returns container itself rather than a separate root.
        inflater.inflate(R.layout.common_photo_cover_layout, container);
        View titleLayout = container.findViewById(R.id.view_photo_title_layout);
        ivTitleMore = container.findViewById(R.id.iv_title_more);
        tvPhotoIndex = container.findViewById(R.id.tv_title_photo_index);
        // From Lollipop on, the title bar is padded down by the stored status bar height; older
        // versions get no top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleLayout.setPadding(0, Variables.statusBarHeight, 0, 0);
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
        }
        return container;
    }

    @Override
    public void bindView(final T item, final int position) {
        // The counter is 1-based: position 0 of 5 items reads "1/5".
        tvPhotoIndex.setText(String.format("%d/%d", (position + 1), photoItems.size()));
        // The listener is replaced on every page selection, so the more button always acts on the
        // current item and position.
        ivTitleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEventDialog(item, position);
            }
        });
    }

    @Override
    public void longClickItemView(View view, T item, int position) {
        showEventDialog(item, position);
    }

    /**
     * 弹出事件对话框
     */
    protected void showEventDialog(T item, int position) {
        ActionsPopup actionsPopup = new ActionsPopup(mActivity);
        actionsPopup.setActions("保存图片");
        actionsPopup.hideTitle();
        actionsPopup.setOnItemClickListener(new ActionsPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                // The popup has a single action, so any click saves the image on the adapter's
                // current page.
                PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
            }
        });
        // No popup is shown when the activity is gone or finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            actionsPopup.show();
        }
    }

}
