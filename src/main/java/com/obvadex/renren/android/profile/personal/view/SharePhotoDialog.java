/*
 * Builds a bottom-anchored, full-width sheet for a photo with two rows of icon-and-label buttons:
 * share targets and photo operations. Each button's listener either sends an empty message with a
 * fixed code to the caller's Handler or opens WXEntryActivity with a Bundle describing the current
 * photo, then dismisses the dialog. The PicsDataHolder supplies the owner id, privacy and
 * per-photo lists indexed by tempPosition, so tempPosition must point at the photo being shown.
 * Comparing the owner with Variables.user_id decides which buttons exist.
 */
package com.obvadex.renren.android.profile.personal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.freshNews.model.ShareViewBean;
import com.obvadex.renren.android.photo.model.PicsDataHolder;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private PicsDataHolder mDataHolder;
    private Handler handle;
    private LinearLayout freshNewsShareLayoutLine1;
    private LinearLayout freshNewsShareLayoutLine2;
    private List<ShareViewBean> shareViewBeansLine1;
    private List<ShareViewBean> shareViewBeansLine2;
    /**
     * The constructor builds the full view, so the holder must already be filled; the rows do not
     * change if the holder changes afterwards.
     */
    public SharePhotoDialog(@NonNull Context context,PicsDataHolder mDataHolder, Handler handle) {
        super(context, R.style.FreshNewsBottomDialog);
        this.mDataHolder=mDataHolder;
        this.context=context;
        this.handle=handle;
        initDialog();
    }

    private void initDialog(){
        // Set as content before the findViewById calls, since those lookups search the dialog's
        // content view.
        View view=LayoutInflater.from(context).inflate(R.layout.dialog_fresh_news_share_layout,null,false);
        setContentView(view);
        freshNewsShareLayoutLine1=(LinearLayout) findViewById(R.id.fresh_news_share_layout_line1);
        freshNewsShareLayoutLine2=(LinearLayout) findViewById(R.id.fresh_news_share_layout_line2);
        findViewById(R.id.tv_fresh_news_share_cancel).setOnClickListener(this);
        Window dialogWindow=getWindow();
        // Bottom gravity plus MATCH_PARENT width makes the sheet span the screen width along its
        // bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        //分享的第一行数据
        if(mDataHolder.privacy==99||(mDataHolder.mUid==Variables.user_id)){
            shareViewBeansLine1=new ArrayList<>();
            // The string given to getShareOnclick becomes the share_to value in the bundle, except
            // "friend", which is handled by a handler message instead.
            shareViewBeansLine1.add(new ShareViewBean(0,"发给好友", R.drawable.icon_fresh_news_share_friend,getShareOnclick("friend")));
            shareViewBeansLine1.add(new ShareViewBean(1,"微信", R.drawable.icon_fresh_news_share_wechat,getShareOnclick("wx")));
            shareViewBeansLine1.add(new ShareViewBean(2,"朋友圈", R.drawable.icon_fresh_news_share_wechat_circle,getShareOnclick("pyq")));
            shareViewBeansLine1.add(new ShareViewBean(3,"微博", R.drawable.icon_fresh_news_share_sina,getShareOnclick("wb_web")));
            shareViewBeansLine1.add(new ShareViewBean(4,"QQ", R.drawable.icon_fresh_news_share_qq,getShareOnclick("qq")));
            shareViewBeansLine1.add(new ShareViewBean(5,"QQ空间", R.drawable.icon_fresh_news_share_qq_kj,getShareOnclick("qz")));
        }

        //操作的第二行数据
        shareViewBeansLine2=new ArrayList<>();
        shareViewBeansLine2.add(new ShareViewBean(0,"收藏", R.drawable.icon_fresh_news_share_collect,getOperationOnclick("collect")));
        shareViewBeansLine2.add(new ShareViewBean(1,"保存图片", R.drawable.icon_fresh_news_share_save_image,getOperationOnclick("save")));
        // The third operation depends on ownership: the owner gets delete and anyone else gets
        // report, so three operation buttons always appear.
        if(mDataHolder.mUid==Variables.user_id) {
            shareViewBeansLine2.add(new ShareViewBean(2,"删除", R.drawable.icon_fresh_news_share_delete,getOperationOnclick("del")));
        }else{
            shareViewBeansLine2.add(new ShareViewBean(2,"举报", R.drawable.icon_fresh_news_share_report,getOperationOnclick("report")));
        }
        //分享按钮
        if(shareViewBeansLine1!=null){
            for(ShareViewBean shareViewBean:shareViewBeansLine1){
                freshNewsShareLayoutLine1.addView(createShareItem(shareViewBean));
            }
        }
        //操作按钮
        for(ShareViewBean shareViewBean:shareViewBeansLine2){
            freshNewsShareLayoutLine2.addView(createShareItem(shareViewBean));
        }
        
    }
    /** 创建ShareItemView */
    private View createShareItem(ShareViewBean shareViewBean) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // Each item sizes to its icon and label, with 20dp of space on its right.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.rightMargin = UIUtils.dip2px(20,context);
        linearLayout.setLayoutParams(linearLayoutParams);
        ImageView imageView = new ImageView(context);

        TextView textView = new TextView(context);
        // The 7dp top padding separates the label from the icon above it.
        textView.setPadding(0, UIUtils.dip2px(7,context), 0, 0);
        textView.setGravity(Gravity.CENTER);
        imageView.setImageResource(shareViewBean.mImage);
        textView.setText(shareViewBean.mText);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER;
        linearLayout.addView(imageView, itemParams);
        linearLayout.addView(textView, itemParams);
        /** 给linearLayout绑定点击事件 */
        linearLayout.setOnClickListener(shareViewBean.mItemClickListenre);
        return linearLayout;
    }

    /**
     * 获取分享点击
     */
    public View.OnClickListener getShareOnclick(String share_to) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friend sharing only sends code 5 to the handler; with a null handler the tap
                // just closes the dialog.
                if("friend".equals(share_to)){
                    if(handle!=null){
                        handle.sendEmptyMessage(5);
                    }

                }else{
                    // With no photo ids or no large URLs nothing opens, and the dialog still
                    // closes below.
                    if (mDataHolder.mPids.size() > 0 && mDataHolder.mImageLargeUrls.size() > 0) {
                        int tempPosition=mDataHolder.tempPosition;
                        // Sharing proceeds for the viewer's own photo or when the current photo's
                        // source control equals 99; otherwise a privacy toast is shown.
                        if (Variables.user_id == mDataHolder.mUid //判断是否是本人的照片
                                || mDataHolder.mSourceControls.get(tempPosition) == 99) {
                            Bundle b = new Bundle();
                            b.putString("title", mDataHolder.mAlbumName);
                            b.putString("img_url", mDataHolder.mImageLargeUrls.get(tempPosition));
                            b.putInt("privacyLevel", mDataHolder.privacy);
                            b.putLong("onwerid", mDataHolder.mUid);
                            // tempPosition indexes mSourceControls, mImageLargeUrls and mPids
                            // alike, so the three lists must stay aligned per photo.
                            b.putLong("source_id", mDataHolder.mPids.get(tempPosition));
                            b.putString("type", "photo");
                            b.putString("from", "fxfb");
                            b.putString("actor_Name", mDataHolder.mUserName);
                            b.putInt("share_type", 10);
                            // Every button built here passes a non-empty name, but the guard
                            // leaves share_to out of the bundle when it is empty.
                            if (!TextUtils.isEmpty(share_to)) {
                                b.putString("share_to", share_to);
                            }
                            WXEntryActivity.show(VarComponent.getCurrentActivity(), b);
                        } else {
                            Methods.showToast(R.string.privacy_content_share_hint, false);
                        }

                    }
                }

                // Dismisses after every share tap, whichever branch ran.
                SharePhotoDialog.this.dismiss();


            }
        };
    }

    public View.OnClickListener getOperationOnclick(String operation) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a handler an operation tap only closes the dialog.
                if (handle == null) {
                    SharePhotoDialog.this.dismiss();
                    return;
                }
                // Codes sent: collect 0, save 1, del 3, report 6; a name that matches no case
                // sends nothing.
                switch (operation) {
                    case "save":
                        handle.sendEmptyMessage(1);
                        break;
                    case "del":
                        handle.sendEmptyMessage(3);
                        break;
                    case "collect":
                        handle.sendEmptyMessage(0);
                        break;
                    case "report":
                        handle.sendEmptyMessage(6);
                        break;
                }
                SharePhotoDialog.this.dismiss();
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is registered to this listener, so it just closes the dialog.
        dismiss();
    }
}
