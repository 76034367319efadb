/*
 * Shows one comment as a list header above its replies, with a reply input and a control for
 * sorting the replies. The presenter, created from sync params, calls back through
 * CommentDetailFragmentView; bindCommentItem then builds the comment header, wires the input view
 * and adds the sort header. While the input view reports it is not in use, a fixed bar stays
 * visible, and tapping it starts a reply to the comment. Menu positions map to presenter sort
 * types: position 0 to type 2 and position 1 to type 1. createCommentFragment builds the arguments
 * the base fragment reads.
 */
package com.obvadex.renren.android.feed.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.CommentAdapter;
import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.common.fragments.CommentFragment;
import com.obvadex.renren.android.common.listeners.PopupMenuItemClickListener;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.presenter.CommentDetailFragmentPresenter;
import com.obvadex.renren.android.feed.presenter.iview.CommentDetailFragmentView;
import com.obvadex.renren.android.feed.view.InputView;
import com.obvadex.renren.android.feed.view.WhitePopupMenuWindow;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailFragment extends CommentFragment<CommentDetailFragmentPresenter> implements
        CommentDetailFragmentView, InputView.InputResultListener {

    @BindView(R.id.input_view_comment_detail)
    InputView inputView;
    @BindView(R.id.comment_detail_input_settled_layout)
    View inputSettledLayout;

    private TextView tvCommentSort;
    /**
     * Filled in bindCommentItem with the heat label at position 0 and the time label at position
     * 1; the sort menu and its click handler rely on that order.
     */
    private List<CharSequence> sortTabs = new ArrayList<>(2);

    @Override
    protected CommentDetailFragmentPresenter createPresenter(BaseSyncParam feedSyncParams) {
        return new CommentDetailFragmentPresenter(getContext(), this, initTag(), feedSyncParams);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_comment_detail;
    }

    @Override
    public void bindCommentItem(final CommentItemBean commentItem) {
        // The header reuses the adapter's comment view holder, so the main comment looks like a
        // list row.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_comment_list, null);
        CommentAdapter.CommentViewHolder commentViewHolder = new CommentAdapter.CommentViewHolder(itemView);
        // Added before the sort header, so the comment sits above the sort control.
        rvCommentList.addHeaderView(commentViewHolder.itemView);
        rvCommentList.setPullRefreshEnabled(true);
        commentViewHolder.bindComment(getActivity(),commentItem,this);
        // Cleared after bindComment, so the header ignores the long-press and click handlers the
        // adapter attached.
        commentViewHolder.commentLayout.setOnLongClickListener(null);
        commentViewHolder.textContent.setOnLongClickListener(null);
        commentViewHolder.commentLayout.setOnClickListener(null);
        //删除原有的长按事件

        if (!TextUtils.isEmpty(commentItem.getComment().text)) {
            commentViewHolder.textContent.setVisibility(View.VISIBLE);
            // Parses links into spans. The transparent highlight hides the tap flash, and
            // CustomLinkMovementMethod makes the spans clickable.
            SpannableStringBuilder titleSsb = RichTextParser.getInstance().commonParse(itemView.getContext(), commentItem.getComment().text);
            commentViewHolder.textContent.setText(titleSsb);
            commentViewHolder.textContent.setHighlightColor(ContextCompat.getColor(itemView.getContext(), R.color.transparent));
            commentViewHolder.textContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
        } else {
            commentViewHolder.textContent.setVisibility(View.GONE);
        }

        // The input view is set up and given this fragment as its listener only once a comment is
        // bound.
        inputView.initInputView(getActivity());
        inputView.setListener(this);
        // Essay comments switch the input view to its simple mode.
        if (commentItem.isEssayComment()) {
            inputView.setSimpleInput();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上有阴影
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 10 dp-based bottom margin and a white background let the elevation shadow separate
            // the header from the replies.
            layoutParams.bottomMargin = Methods.computePixelsWithDensity(10);
            itemView.setLayoutParams(layoutParams);
            itemView.setBackgroundResource(R.color.white);
            itemView.setElevation(Methods.computePixelsWithDensity(5));
        }
        inputSettledLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyComment(commentItem);
            }
        });


        // Appended on each call, so the order here fixes the position-to-sort-type mapping.
        sortTabs.add("按热度");
        sortTabs.add("按时间");
        rvCommentList.addHeaderView(getCommentSortView());
    }

    private TextView getCommentSortView() {
        tvCommentSort = new TextView(getActivity());
        tvCommentSort.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pushes the control to the right or end edge inside its parent.
        params.gravity = Gravity.RIGHT | Gravity.END;

        tvCommentSort.setLayoutParams(params);
        tvCommentSort.setGravity(Gravity.CENTER_VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_down_open);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvCommentSort.setCompoundDrawables(null, null, drawable, null);
        int padding = DisplayUtil.dip2px(10);
        tvCommentSort.setPadding(padding, padding, padding, padding);
        // Starts on the time label, which is position 1 and sort type 1.
        tvCommentSort.setText("按时间");
        tvCommentSort.setTextColor(ContextCompat.getColor(tvCommentSort.getContext(), R.color.c_333333));
        tvCommentSort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvCommentSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeSortDialog(tvCommentSort);
            }
        });
        return tvCommentSort;
    }

    private void showChangeSortDialog(final TextView tvCommentSort) {
        Bundle bundle = new Bundle();
        // Sort type 2 preselects position 0 and any other type preselects position 1. With type 1
        // current, the time entry is marked.
        bundle.putInt("select_position", getPresenter().getCurrentSortType() == 2 ? 0 : 1);
        WhitePopupMenuWindow popupMenuWindow = new WhitePopupMenuWindow(tvCommentSort.getContext(), sortTabs, bundle);
        popupMenuWindow.showAsDropDown(tvCommentSort, 0, 0);
        popupMenuWindow.setItemClickListener(new PopupMenuItemClickListener() {
            @Override
            public void onClick(CharSequence item) {
                // Index 0 requests sort type 2 and every other index, including -1 for an unknown
                // item, requests type 1; the label updates first.
                int index = sortTabs.indexOf(item);
                tvCommentSort.setText(item);
                changeSort(index == 0 ? 2 : 1);
            }
        });
    }

    @Override
    public int getListType() {
        // Delegates to the presenter, so it needs the presenter to exist.
        return getPresenter().getListType();
    }

    @Override
    public void updateCommentCount(int commentCount) {
    }


    @Override
    public void commentEvent() {
        if (getPresenter() != null) {
            // Replies to the presenter's main comment; nothing happens before the presenter
            // exists.
            replyComment(getPresenter().getCommentItem());
        }
    }

    @Override
    public void replyComment(CommentItemBean commentItem) {
        if (inputView != null) {
            // Ignored until the input view is bound.
            inputView.replyCommentEvent(commentItem);
        }

    }

    @Override
    public void inputStatus(boolean isInput) {
        if (inputSettledLayout != null) {
            // The fixed reply bar hides while the input is active and shows again when it closes.
            inputSettledLayout.setVisibility(isInput ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Not an override, so the host has to call it. It returns what the input view's
     * dismissTouchEvent reports, or false without an input view.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return inputView != null && inputView.dismissTouchEvent(motionEvent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when there is no input view, so the host handles the key itself.
        return inputView != null && inputView.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results also reach the input view after the base fragment has handled them.
        if (inputView != null) {
            inputView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static CommentDetailFragment createCommentFragment(CommentItemBean bean) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        Bundle bundle = new Bundle();
        // A null bean leaves an empty bundle. Otherwise buildArguments supplies the owner and item
        // ids, and the parent comment id and the bean itself are added.
        if (bean != null) {
            bundle = buildArguments(bean.ugc_uid, bean.ugc_id);
            bundle.putLong("parent_comment_id", bean.cid);
            bundle.putParcelable("comment_bean", bean);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
