/*
 * Shows a horizontal popup of actions for a long-pressed chat message and reports the chosen
 * action back. showLeftOrRight builds the action list from the message type, sizes the popup from
 * the item count and places it above the pressed view. It aligns left for other people's messages
 * and right for the user's own, moving the bottom icon to match. The message and position given
 * there are kept in fields, handed to the listener when an item is tapped, and the popup then
 * dismisses itself.
 */
package com.obvadex.renren.android.lib.im.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.base.views.BasePopupWindow;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageLongClickToolListAdapter;
import com.obvadex.renren.android.lib.im.beans.LongClickToolBean;
import com.obvadex.renren.android.lib.im.beans.LongClickToolType;
import com.obvadex.renren.android.lib.im.utils.ChatMessageListViewTypeUtils;

import java.util.ArrayList;

public class ChatMessageLongClickPopupWindow extends BasePopupWindow implements BaseRecycleViewAdapter.OnItemClickListener<LongClickToolBean> {

    /**
     * Filled by ChatMessageLongClickPopupWindow_ViewBinding, so these fields must stay
     * non-private.
     */
    @BindView(R.id.rcv_popup_chat_message_long_click_tool_list)
    RecyclerView rcvPopupChatMessageLongClickToolList;
    @BindView(R.id.iv_popup_chat_message_long_click_tool_list_bottom_icon)
    ImageView ivPopupChatMessageLongClickToolListBottomIcon;
    private ChatMessageLongClickToolListAdapter mChatMessageLongClickToolListAdapter;
    private OnLongClickPopupToolsItemClickListener onLongClickPopupToolsItemClickListener;

    /**
     * Set on each showLeftOrRight call and passed back unchanged on item click.
     */
    private MessageInfo messageBean;
    private int position;

    public ChatMessageLongClickPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        // Sets up a horizontal list and makes this window the item-click receiver, so onItemClick
        // below fires for each tapped action.
        rcvPopupChatMessageLongClickToolList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mChatMessageLongClickToolListAdapter = new ChatMessageLongClickToolListAdapter(context);
        rcvPopupChatMessageLongClickToolList.setAdapter(mChatMessageLongClickToolListAdapter);
        mChatMessageLongClickToolListAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getContentViews() {
        return R.layout.popup_chat_message_long_click;
    }

    @Override
    public void onClick(View v) {

    }

    public void showLeftOrRight(int position, MessageInfo messageBean, View parentView) {
        this.messageBean = messageBean;
        this.position = position;
        int[] location = new int[2];
        // Screen coordinates of the pressed view, read so the popup can be placed relative to it.
        parentView.getLocationOnScreen(location);
        ArrayList<LongClickToolBean> longClickToolBeans = new ArrayList<>();
        // COPY is offered only for types 100 and 200, FORWARD for every type except 103, 203, 110
        // and 210, and DELETE always, last. The list therefore has one to three items, in the
        // order copy, forward, delete.
        if (ChatMessageListViewTypeUtils.getInstance().getMessageType(messageBean) == 100 || ChatMessageListViewTypeUtils.getInstance().getMessageType(messageBean) == 200) {
            LongClickToolBean longClickToolBean = new LongClickToolBean();
            longClickToolBean.mLongClickToolType = LongClickToolType.COPY;
            longClickToolBean.mName = "复制";
            longClickToolBeans.add(longClickToolBean);
        }
        if (ChatMessageListViewTypeUtils.getInstance().getMessageType(messageBean) != 103
                && ChatMessageListViewTypeUtils.getInstance().getMessageType(messageBean) != 203
                && ChatMessageListViewTypeUtils.getInstance().getMessageType(messageBean) != 110
                && ChatMessageListViewTypeUtils.getInstance().getMessageType(messageBean) != 210) {
            LongClickToolBean longClickToolBean = new LongClickToolBean();
            longClickToolBean.mLongClickToolType = LongClickToolType.FORWARD;
            longClickToolBean.mName = "转发";
            longClickToolBeans.add(longClickToolBean);
        }
        LongClickToolBean longClickToolBean = new LongClickToolBean();
        longClickToolBean.mLongClickToolType = LongClickToolType.DELETE;
        longClickToolBean.mName = "删除";
        longClickToolBeans.add(longClickToolBean);
        // When the adapter is null the list is not updated, but the popup is still sized and
        // shown.
        if (mChatMessageLongClickToolListAdapter != null) mChatMessageLongClickToolListAdapter.setData(longClickToolBeans);
        // Assumes 53 dp per item less 1 dp: three items give 158 dp and one item gives 52 dp.
        int popupWidth = BaseDimensionUtils.getInstance().dpToPx(longClickToolBeans.size() * 53 - 1);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivPopupChatMessageLongClickToolListBottomIcon.getLayoutParams();
        // The bottom icon sits 26 dp from the left for others' messages and 26 dp left of the
        // computed right edge for own ones; with three items that left margin is dpToPx(158) minus
        // dpToPx(26).
        if (!messageBean.isSelf()) {
            layoutParams.setMargins(BaseDimensionUtils.getInstance().dpToPx(26), 0, 0, 0);
        } else {
            layoutParams.setMargins(popupWidth - BaseDimensionUtils.getInstance().dpToPx(26), 0, 0, 0);
        }
        ivPopupChatMessageLongClickToolListBottomIcon.setLayoutParams(layoutParams);
        // The popup top is 36 dp above the pressed view. Own messages align the popup's right edge
        // with the view's right edge: x = view left + view width - popupWidth.
        if (!messageBean.isSelf()) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, location[0], location[1] - BaseDimensionUtils.getInstance().dpToPx(36));
        } else {
            showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] + parentView.getWidth() - popupWidth, location[1] - BaseDimensionUtils.getInstance().dpToPx(36));
        }
    }

    @Override
    public void onItemClick(LongClickToolBean longClickToolBean, int position, int type) {
        if (onLongClickPopupToolsItemClickListener != null) {
            onLongClickPopupToolsItemClickListener.onLongClickPopupToolsItemClick(longClickToolBean, this.position, messageBean);
        }
        dismiss();
    }

    public void setOnLongClickPopupToolsItemClickListener(OnLongClickPopupToolsItemClickListener onLongClickPopupToolsItemClickListener) {
        this.onLongClickPopupToolsItemClickListener = onLongClickPopupToolsItemClickListener;
    }

    public interface OnLongClickPopupToolsItemClickListener {
        void onLongClickPopupToolsItemClick(LongClickToolBean longClickToolBean, int position, MessageInfo messageBean);
    }
}
