package com.obvadex.renren.android.desktop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatCreatPopup;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ConversationInfo;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;
import com.obvadex.renren.android.lib.im.presenters.ChatSessionListViewPresenter;
import com.obvadex.renren.android.lib.im.presenters.IChatSessionListView;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Variables;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The CHAT tab of the home screen: the IM conversations loaded by
 * {@link ChatSessionListViewPresenter}, newest first, each opening its chat; "+" opens the
 * add-friend / create-group / scan menu.
 */
public class ChatSessionListFragment extends BaseFragment implements IChatSessionListView {

    private static final String TAG = "ChatSessionListFragment";

    private ChatSessionListViewPresenter mPresenter;
    private View mAddButton;
    private View mEmptyView;
    private final SessionAdapter mAdapter = new SessionAdapter();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarEnable = false;
        View root = inflater.inflate(R.layout.fragment_chat_session_list, null);
        mAddButton = root.findViewById(R.id.iv_chat_session_list_add);
        mEmptyView = root.findViewById(R.id.tv_chat_session_list_empty);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rcv_chat_session_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(mAdapter);
        mPresenter = new ChatSessionListViewPresenter(getActivity(), this, TAG);
        initListener();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.getChatSessionLIst();
    }

    @Override
    public void refreshData() {
        if (mPresenter != null) {
            mPresenter.getChatSessionLIst();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unBindPresenter();
        }
    }

    @Override
    public void showAddPopupWindow() {
        startMoreIconAnimation(0, 45);
        ChatCreatPopup popup = new ChatCreatPopup(getActivity());
        popup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                startMoreIconAnimation(45, 0);
            }
        });
        popup.showAsDropDown(mAddButton);
    }

    @Override
    public void initListener() {
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPopupWindow();
            }
        });
    }

    @Override
    public void intListData2View(List<ConversationInfo> dataList) {
        mAdapter.setData(dataList);
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Unread counts of the system conversations, which this list leaves out. */
    @Override
    public void getConverSationSuccsess(int position, int count) {
    }

    @Override
    public void deleteSessionSuccess(int position, SessionBean sessionBean) {
        mPresenter.getChatSessionLIst();
    }

    @Override
    public void startMoreIconAnimation(int from, int to) {
        RotateAnimation animation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        mAddButton.startAnimation(animation);
    }

    @Override
    public double[] getLocation() {
        return new double[]{Variables.lat, Variables.lon};
    }

    @Override
    public String getUserName() {
        return Variables.user_name;
    }

    @Override
    public void showRootLayoutStatus(int status) {
    }

    private class SessionAdapter extends RecyclerView.Adapter<SessionHolder> {
        private final List<ConversationInfo> mData = new ArrayList<ConversationInfo>();

        void setData(List<ConversationInfo> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SessionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_desktop_chat_session, parent, false));
        }

        @Override
        public void onBindViewHolder(SessionHolder holder, int position) {
            holder.bind(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private class SessionHolder extends RecyclerView.ViewHolder {
        final RoundedImageView avatar;
        final TextView name;
        final TextView message;
        final TextView unread;

        SessionHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.iv_chat_session_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_chat_session_name);
            message = (TextView) itemView.findViewById(R.id.tv_chat_session_message);
            unread = (TextView) itemView.findViewById(R.id.tv_chat_session_unread);
        }

        void bind(final ConversationInfo info) {
            final V2TIMConversation conversation = info.v2TIMConversation;
            final String headUrl = !TextUtils.isEmpty(info.userAvatar) ? info.userAvatar
                    : conversation == null ? null : conversation.getFaceUrl();
            name.setText(info.userName);
            if (!TextUtils.isEmpty(headUrl)) {
                avatar.loadImage(headUrl);
            }
            V2TIMMessage last = conversation == null ? null : conversation.getLastMessage();
            message.setText(last != null && last.getTextElem() != null ? last.getTextElem().getText() : "");
            int count = conversation == null ? 0 : conversation.getUnreadCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long sessionId;
                    try {
                        sessionId = Long.parseLong(info.userId);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    int type = conversation == null ? V2TIMConversation.V2TIM_C2C : conversation.getType();
                    ChatActivity.show(getActivity(), sessionId, headUrl, info.userName, type);
                }
            });
        }
    }
}
