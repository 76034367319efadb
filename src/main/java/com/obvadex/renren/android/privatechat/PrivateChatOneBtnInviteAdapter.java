/*
 * Binds invited-user beans to rows that show a radio button, nickname, head image, gender icon,
 * level badge and VIP logo. The selection state lives on each bean: convert sets the radio button
 * from isSeleted. A tap on the row flips that flag, updates the button and passes the bean to the
 * listener set through setListener.
 */
package com.obvadex.renren.android.privatechat;

import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gsonbean.PrivateChatInvitedUserBean;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;

import java.util.List;

public class PrivateChatOneBtnInviteAdapter extends BaseQuickAdapter<PrivateChatInvitedUserBean, BaseViewHolder> {

    Drawable drawableBoy = RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_topbar_ic_nan);
    Drawable drawableGirl = RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_topbar_ic_nv);

    public void setListener(OnSelectedOneUserListener listener) {
        this.listener = listener;
    }

    /**
     * This may be null; a tap then only toggles the bean and its button.
     */
    private OnSelectedOneUserListener listener;

    interface OnSelectedOneUserListener {
        void onSelected(PrivateChatInvitedUserBean data);
    }

    private LoadOptions mHeadLoadOptions = new LoadOptions();

    /**
     * The head options show the same default head while loading and on failure, at a size of 100
     * by 100.
     */
    public PrivateChatOneBtnInviteAdapter(@Nullable List<PrivateChatInvitedUserBean> data) {
        super(R.layout.item_private_chat_one_btn_invite_user, data);
        mHeadLoadOptions.stubImage = R.drawable.common_default_head_02;
        mHeadLoadOptions.imageOnFail = R.drawable.common_default_head_02;
        mHeadLoadOptions.setSize(100, 100);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PrivateChatInvitedUserBean item) {
        RadioButton rbSelect = helper.getView(R.id.item_rb_selected);
        // This is set on every bind because rows are reused; the flag on the bean, not the button,
        // keeps the selection across scrolling.
        rbSelect.setChecked(item.isSeleted());
        helper.getView(R.id.item_one_btn_invite_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this bean is toggled, so several rows can be selected at once; this adapter
                // never clears the others.
                item.setSeleted(!item.isSeleted());
                rbSelect.setChecked(item.isSeleted());
                if (listener != null) listener.onSelected(item);
            }
        });
        helper.setText(R.id.item_tv_one_btn_invite_nikename, item.getNikename());
        CommonHeadImageView headImage = helper.getView(R.id.item_iv_one_btn_invite_head_img);
        headImage.loadImage(item.getHeadImgUrl(), mHeadLoadOptions, null);
        final ImageView sex = (ImageView) helper.getView(R.id.item_iv_one_btn_invite_gender);
        sex.setVisibility(View.VISIBLE);
        // Gender 1 and 0 pick the two icons, and any other value hides the view. The view is made
        // visible first so that a reused row that was hidden shows again.
        if (item.getGender() == 1) {
            sex.setImageResource(R.drawable.profile_topbar_ic_nan);
        } else if (item.getGender() == 0) {
            sex.setImageResource(R.drawable.profile_topbar_ic_nv);
        } else {
            sex.setVisibility(View.GONE);
        }
        TextView textView = helper.getView(R.id.item_tv_one_btn_invite_level);
        ConsumeLevelModel userStarLevelInfoMessage = item.getUserStarLevelInfoMessage();
        if (userStarLevelInfoMessage != null) {
            textView.setVisibility(View.VISIBLE);
            ProfileIconUtils.getInstance().setProfileLevelBackground(userStarLevelInfoMessage, textView);
        } else {
            textView.setVisibility(View.GONE);
        }
        String vipLogoUrl = item.getVipLogoUrl();
        AutoAttachRecyclingImageView vip = helper.getView(R.id.item_tv_one_btn_invite_vip);
        // The logo is hidden first and shown only for a non-empty URL, so a reused row never keeps
        // an earlier user's logo.
        vip.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(vipLogoUrl)) {
            vip.setVisibility(View.VISIBLE);
            vip.loadImage(vipLogoUrl);
        }
    }
}
