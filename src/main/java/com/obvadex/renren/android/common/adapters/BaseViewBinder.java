/*
 * Base class for item binders that build their row view once, in the constructor, and then rebind
 * it to new data. Construction inflates a shared wrapper layout and puts the subclass layout from
 * getLayoutRes into its ViewStub. It then runs initItemLayout, binds ButterKnife fields against
 * the wrapper, and finally calls initItemView. onBindViewHolder stores the position and listener
 * before calling bindItemView. The view helpers do nothing when given a null view.
 */
package com.obvadex.renren.android.common.adapters;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.interfaces.IViewBinder;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.common.listeners.ItemCallBackListener;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.utils.GlideLoader;

import java.util.List;

public abstract class BaseViewBinder<T extends ItemViewType> implements IViewBinder<T> {


    protected View itemView;
    public Activity mActivity;
    protected View contentView;
    public int position;
    public ItemCallBackListener callBackListener;

    public BaseViewBinder(Activity activity) {
        mActivity = activity;
        initItemBinder();
    }

    private void initItemBinder() {
        itemView = View.inflate(mActivity, R.layout.common_item_layout, null);
        itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // getLayoutRes runs inside the superclass constructor, before subclass field initializers,
        // so it must not depend on subclass fields; 0 or less leaves the stub as is and
        // contentView null.
        int src = getLayoutRes();
        if (src > 0) {
            ViewStub viewStub = itemView.findViewById(R.id.vs_common_item_layout);
            if (viewStub != null) {
                viewStub.setLayoutResource(src);
                contentView = viewStub.inflate();
            }
        }
        initItemLayout();
        // Binding comes after the stub is inflated so that annotated views inside the subclass
        // layout can be found.
        ButterKnife.bind(this, itemView);
        initItemView(itemView);
    }

    protected void initItemLayout() {

    }

    @Override
    public final View getItemView() {
        return itemView;
    }

    @Override
    public final void onBindViewHolder(List<T> itemBeans, int position, ItemCallBackListener callBackListener) {

        // position and callBackListener are set first so bindItemView can read them for the
        // current item.
        this.position = position;
        this.callBackListener = callBackListener;
        bindItemView(itemBeans.get(position));
    }


    public void setText(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        // Null or empty text clears and hides the view with GONE, so it takes no space; other text
        // goes through RichTextParser before display.
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder =
                    RichTextParser.getInstance().commonParse(mActivity,text);
            textView.setText(spannableStringBuilder);
        }
    }


    public void setHead(ImageView imageView, String imgUrl) {
        if (imageView == null) {
            return;
        }
        GlideLoader.loadHead(imageView, imgUrl);
    }

    public void setClick(View view, View.OnClickListener onClickListener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(onClickListener);
    }

    public void setVisibility(View view, boolean isVisible) {
        if (view == null) {
            return;
        }
        // Visibility is changed only when it differs from the current state, and hiding always
        // uses GONE rather than INVISIBLE.
        if (isVisible && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        } else if (!isVisible && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }
}
