/*
 * A cancelable dialog that previews a friend's card, with a round avatar, nickname and id, before
 * it is sent to a chat. setData fills the views from the friend and chat beans and stores the
 * friend. The click handler toggles a selectable option and, on send, passes that option and the
 * stored friend to the registered listener before dismissing. For session type 2 the title keeps
 * its layout default and the option row is hidden.
 */
package com.obvadex.renren.android.lib.im.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.views.BaseDialog;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;

public class SendNameCardDialog extends BaseDialog {


    /**
     * Views are bound with ButterKnife through R2 ids in the annotations, while the click handler
     * compares against the matching R ids at runtime.
     */
    @BindView(R2.id.iv_dialog_send_name_card_avatar)
    ImageView ivDialogSendNameCardAvatar;
    @BindView(R2.id.tv_dialog_send_name_card_name)
    TextView  tvDialogSendNameCardName;
    @BindView(R2.id.tv_dialog_send_name_card_id)
    TextView  tvDialogSendNameCardId;

    @BindView(R2.id.iv_dialog_send_name_card_is_to_each_other)
    ImageView ivDialogSendNameCardIsToEachOther;
    @BindView(R2.id.tv_dialog_send_name_card_is_to_each_other_tip)
    TextView tvDialogSendNameCardIsToEachOtherTip;


    @BindView(R2.id.iv_dialog_send_name_card_bottom_close)
    ImageView ivDialogSendNameCardBottomClose;
    @BindView(R2.id.tv_dialog_send_name_card_bottom_send)
    TextView    tvDialogSendNameCardBottomSend;

    @BindView(R2.id.tv_dialog_send_name_card_title)
    TextView tvDialogSendNameCardTitle;

    @BindView(R2.id.v_dialog_send_name_card_space_line)
    View vDialogSendNameCardSpaceLine;

    /**
     * State of the option toggle. It starts false and is not reset by setData, so a reused dialog
     * keeps the last choice.
     */
    private         boolean isEachOther;
    private FriendInfoBean friendInfoBean;

    public SendNameCardDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_send_name_card;
    }

    @Override
    protected void initData() {
        // Tapping outside or pressing back closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View root) {

    }




    @OnClick({R2.id.iv_dialog_send_name_card_is_to_each_other, R2.id.tv_dialog_send_name_card_is_to_each_other_tip,
            R2.id.tv_dialog_send_name_card_bottom_send, R2.id.iv_dialog_send_name_card_bottom_close})
    public void onViewClicked(View view) {
        // The icon and its tip text share one toggle, and the icon's selected flag mirrors the
        // state.
        if(view.getId() == R.id.iv_dialog_send_name_card_is_to_each_other || view.getId() == R.id.tv_dialog_send_name_card_is_to_each_other_tip){
            isEachOther = !isEachOther;
            ivDialogSendNameCardIsToEachOther.setSelected(isEachOther);
        } else if (view.getId() == R.id.tv_dialog_send_name_card_bottom_send){
            // Without a listener, send just closes the dialog.
            if(mOnSendNameCardClickListener != null){
                mOnSendNameCardClickListener.onSendNameCardClick(isEachOther,friendInfoBean);
            }
            dismiss();


        } else if (view.getId() == R.id.iv_dialog_send_name_card_bottom_close){
            dismiss();
        }

    }

    /**
     * Both beans must be non-null, because their fields are read directly. Call this before send
     * so the listener receives a friend instead of null.
     */
    public void setData(FriendInfoBean friendInfoBean, ChatInfoBean chatInfoBean){
        this.friendInfoBean = friendInfoBean;
        if(chatInfoBean.mSessionType == 2){
            //群聊保留默认标题
        } else {
            tvDialogSendNameCardTitle.setText("推荐给：" + chatInfoBean.name);
        }
        //加载圆形头像
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(ivDialogSendNameCardAvatar, friendInfoBean.headUrl)
                .placeholder(R.drawable.icon_common_default_head)
                .error(R.drawable.icon_common_default_head)
                .isCircle()
                .build();
        ImageLoaderManager.instance().showImage(context, options);

        tvDialogSendNameCardName.setText(friendInfoBean.nickname);
        tvDialogSendNameCardId.setText(String.valueOf(friendInfoBean.friendId));

        // In session type 2 the option row is hidden, so isEachOther keeps its current value,
        // which is false unless it was toggled earlier.
        if(chatInfoBean.mSessionType == 2){
            ivDialogSendNameCardIsToEachOther.setVisibility(View.GONE);
            tvDialogSendNameCardIsToEachOtherTip.setVisibility(View.GONE);
        }

        // Set for every session type, even when the tip is hidden; the text names the chat first
        // and the friend second.
        tvDialogSendNameCardIsToEachOtherTip.setText("把"+chatInfoBean.name+ "推荐给" + friendInfoBean.nickname);
    }

    private OnSendNameCardClickListener mOnSendNameCardClickListener;

    public void setOnSendNameCardClickListener(OnSendNameCardClickListener onSendNameCardClickListener) {
        mOnSendNameCardClickListener = onSendNameCardClickListener;
    }

    public interface OnSendNameCardClickListener{
        void onSendNameCardClick(boolean isToEachOther, FriendInfoBean friendInfoBean);
    }
}
