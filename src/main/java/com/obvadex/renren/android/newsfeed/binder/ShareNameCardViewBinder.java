/*
 * Binds a forwarded name-card newsfeed item in three regions: an avatar, a name/description/gender
 * block and a bottom share area. The avatar, name, description and info block each open the card
 * owner's profile. When the bottom area is clicked, it copies the card's image url, owner id and
 * title text into fields and opens the share publisher with shareHandler as the callback.
 * shareHandler later reads those same fields, so what it publishes and passes on reflects the card
 * that was clicked last. Publishing goes through ServiceProvider.sharePublishWithMisc, and its
 * outcome reaches listener, which shows a toast and may ask the feed to refresh.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedOnTouchListener;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 转发分享名片视图
 */
public class ShareNameCardViewBinder extends NewsfeedViewBinder{


    /**
     * These views are looked up in initCustomViews and rebound for every event; each of the three
     * bind methods returns early when a view it uses is null.
     */
    private IconImageView      mShareGrayImage;
    private RelativeLayout     mShareGrayInfoLayout;
    private TextView           mShareGrayName;
    private TextView           mShareGrayDes;
    private ImageView          mShareGrayGender;
    private RelativeLayout     mBottomShareLayout;
    /**
     * 名片的创建为为那id
     */
    private long               mNameCardUserId;
    /**
     * 名片的分享标题
     */
    private String             mImageDesc;
    /**
     * Set by the bottom share click and read afterwards by shareHandler to fill the
     * WXEntryActivity bundle; ownerId is also the target user id passed to sharePublishWithMisc.
     */
    private String             imageUrl;
    private long               ownerId;
    public  int                shareTextWidth;

    @SuppressWarnings("unchecked")
    public ShareNameCardViewBinder(int layoutwitch,BaseFragment fragmentactivity){
        super(layoutwitch,fragmentactivity);
    }

    @Override
    protected void initCustomViews(View rootView) {
        mShareGrayImage = (IconImageView) rootView.findViewById(R.id.share_gray_image);
        mShareGrayInfoLayout = (RelativeLayout) rootView.findViewById(R.id.share_gray_info_layout);
        mShareGrayName = (TextView) rootView.findViewById(R.id.share_gray_name);
        mShareGrayDes = (TextView) rootView.findViewById(R.id.share_gray_des);
        mShareGrayGender = (ImageView) rootView.findViewById(R.id.share_gray_sex);

        //底部分享区域
        mBottomShareLayout = (RelativeLayout) rootView.findViewById(R.id.name_card_share_bottom_layout);
        super.registerRecycle(mShareGrayImage);
    }

    /**
     * Each region gets its own profile listener from getProfileOnClickListener, and all of them
     * point at the same card owner; the text under the name comes from getNameCardDes's fallback
     * chain.
     */
    @Override
    protected void bindCustomViews(final NewsfeedEvent newsfeedEvent) {
        // 名片转发 和正常名片的 区别
        // 头像相关
        bindGrayImageRegion(newsfeedEvent.getItem().getNameCardThumbUrl(),getProfileOnClickListener(newsfeedEvent),R.drawable.group_bg_album_image);
        // 名片 姓名 描述 性别
        bindGrayInfoRegion (newsfeedEvent.getItem().getNameCardName(), getNameCardDes(newsfeedEvent),newsfeedEvent.getItem().getNameCardGender(), getProfileOnClickListener(newsfeedEvent));
        // 底部分享相关
        bindGrayBottomShareRegion(newsfeedEvent);
    }

    /**
     * 绑定左边的头像
     * @param url 头像的路径
     *
     */
    public void bindGrayImageRegion(String url,View.OnClickListener onClickListener,int defaultIcon){
        if(mShareGrayImage == null){
            return;
        }
        // With a url, the image loads at the square gray-image dimension and shows defaultIcon
        // both while loading and on failure; without one, the default icon is set directly and the
        // view's visibility is left as it was.
        if(!TextUtils.isEmpty(url)){
            mShareGrayImage.setVisibility(View.VISIBLE);
            int size = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_share_gray_image_size);
            LoadOptions options = new LoadOptions();
            options.setSize(size, size);
            options.imageOnFail = defaultIcon;
            options.stubImage = defaultIcon;
            mShareGrayImage.loadImage(url,options,null);
        }else{
            mShareGrayImage.setImageResource(defaultIcon);
        }
        // The listener is set in both branches, so a placeholder avatar still opens the profile.
        mShareGrayImage.setOnClickListener(onClickListener);
    }

    /**
     * 绑定中间区域
     * @param name 用户名
     * @param des  描述
     * @param gender 性别
     * @param onClickListener
     */
    public void bindGrayInfoRegion(String name,String des,String gender, View.OnClickListener onClickListener){
        if(mShareGrayName == null || mShareGrayDes == null|| mShareGrayGender == null || mShareGrayInfoLayout == null){
            return;
        }
        // An empty name makes the name view INVISIBLE so it keeps its space, whereas an empty
        // description below uses GONE and collapses.
        if(!TextUtils.isEmpty(name)){
            mShareGrayName.setVisibility(View.VISIBLE);
            final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(name);
            mShareGrayName.setText(stringBuilder);
            mShareGrayName.setOnClickListener(onClickListener);
        }else{
            mShareGrayName.setVisibility(View.INVISIBLE);
        }

        if(!TextUtils.isEmpty(des)){
            // A non-empty description gets a touch listener, the profile click and a long-click
            // handler that the base binder builds from the text.
            mShareGrayDes.setOnTouchListener(new NewsfeedOnTouchListener());
            mShareGrayDes.setOnClickListener(onClickListener);
            mShareGrayDes.setOnLongClickListener(super.getLongClickListener(des));
            mShareGrayDes.setVisibility(View.VISIBLE);
            mShareGrayDes.setText(des);
        }else{
            mShareGrayDes.setVisibility(View.GONE);
        }
        //性别
        if(!TextUtils.isEmpty(gender)){
            // Only the exact string "男生" selects the male icon; any other non-empty value shows
            // the female icon.
            if(gender.equals("男生")){
                // 男
                mShareGrayGender.setImageResource(R.drawable.newsfeed_share_namecard_male);
            }else{
                // 女
                mShareGrayGender.setImageResource(R.drawable.newsfeed_share_namecard_female);
            }
            mShareGrayGender.setVisibility(View.VISIBLE);
        }else{
            mShareGrayGender.setVisibility(View.GONE);
        }

        mShareGrayInfoLayout.setOnClickListener(onClickListener);
    }

    /**
     * 绑定底部区域
     */
    public void bindGrayBottomShareRegion(final NewsfeedEvent newsfeedEvent){
        if(mBottomShareLayout == null){
            return;
        }
        // This field holds the user id of the most recently bound event, not the one captured by
        // the click listener.
        mNameCardUserId=newsfeedEvent.getItem().getNameCardUserId();
        // On click, the listener reads the captured newsfeedEvent to build a bundle (call type 1,
        // card image, owner id, name and description from getNameCardDes) and a ShareModel, then
        // opens the share publisher.
        mBottomShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                OpLog.For("Zn").lp("Ba").submit();
                Bundle bundle=new Bundle();
                // These are kept in fields because shareHandler runs after the publisher reports
                // back and has no other access to this card's data.
                imageUrl = newsfeedEvent.getItem().getNameCardThumbUrl();
                ownerId = newsfeedEvent.getItem().getNameCardUserId();
                bundle.putInt("call_type", 1);
                bundle.putString("img_url", newsfeedEvent.getItem().getNameCardThumbUrl());
                bundle.putLong("onwerid", newsfeedEvent.getItem().getNameCardUserId());
                bundle.putString("title", newsfeedEvent.getItem().getNameCardName());
                bundle.putString("type", "card");
                // 名片描述
                String nameCardDes = getNameCardDes(newsfeedEvent);
                bundle.putString("description", nameCardDes);
                // 分享的构造对象
                ShareModel shareModel=new ShareModel();
                // 分享的图片数据
                shareModel.shareSourceImageUrls=new ArrayList<String>(Arrays.asList(newsfeedEvent.getItem().getNameCardThumbUrl()));
                // 分享的文字数据
                StringBuilder title_builder=new StringBuilder(newsfeedEvent.getItem().getNameCardName());
                // The share text is the card name, plus two spaces and the school name when there
                // is one; for example, name "A" and school "B" give "A  B". The result is also
                // kept in mImageDesc for the handler's bundle.
                if(!TextUtils.isEmpty(newsfeedEvent.getItem().getNameCardSchoolName())){
                    mImageDesc  = title_builder.append("  ").append(newsfeedEvent.getItem().getNameCardSchoolName()).toString();
                }else{
                    mImageDesc = title_builder.toString();
                }
                shareModel.shareDesc =mImageDesc;
                shareModel.isHasMedia=false;
                // 显示分享页面
                ArrayList<PhotoInfoModel> arrayList=new ArrayList<PhotoInfoModel>();
                PhotoInfoModel photoInfoModel=new PhotoInfoModel();
                arrayList.add(photoInfoModel);
                bundle.putParcelableArrayList("photo_info_list",  arrayList);
                bundle.putString("tag",InputPublisherActivity.TAG_PHOTO_PUBLISHER);
                // shareHandler is passed in as the callback, so the publisher's result arrives
                // there as a Message; the event id identifies the feed item being shared.
                InputPublisherActivity.showSharePublisher(activity,bundle, null, shareHandler, newsfeedEvent.getId(),0L, 701, shareModel, false, false);
            }
        });
    }

    /**
     * 分享的回调处理
     */
    protected Handler shareHandler = new Handler(RenrenApplication.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built on the main looper, so messages are handled on the UI thread.
            // Codes 0–2 and 4–8 dismiss the publisher dialog, publish msg.obj as text with the
            // page id from arg2 through shareHandlerResponse, and then finish the publisher. Code
            // 3 goes to handleSpecialShare instead. Any other code does nothing in this switch.
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                {
                    InputPublisherFragment.dismissDialog();
                    String  content=(String)msg.obj;
                    int pageId=msg.arg2;
                    Log.d("renlei ","shareHandler pageId = " + pageId);
                    shareHandlerResponse(msg,null,content,pageId,listener);
                    InputPublisherFragment.finishActivity();
                    break;
                }
                case 3:
                    InputPublisherFragment.dismissDialog();
                    handleSpecialShare(msg);
                    InputPublisherFragment.finishActivity();
                    break;
                default:
                    break;
            }
            // Every positive code, including 3 and codes above 8, also opens WXEntryActivity with
            // the last-clicked card's fields. Codes 1 and 2 map to share_type 6 and 7, codes 4–8
            // map to share_type 8 with a share_to target, and the rest carry no share_type. Code 0
            // skips this step.
            if (msg.what > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("title", mImageDesc);
                bundle.putString("img_url", imageUrl);
                bundle.putLong("onwerid", ownerId);
                bundle.putLong("source_id", ownerId);
                bundle.putString("type", "card");
                if (msg.what == 1) {
                    bundle.putInt("share_type", 6);
                } else if (msg.what == 2) {
                    bundle.putInt("share_type", 7);
                } else if (msg.what == 4) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_wb");
                }else if (msg.what == 5) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "qq");
                }else if (msg.what == 6) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_qq");
                }else if (msg.what == 7) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "qq_wb");
                }else if (msg.what == 8) {
                    bundle.putInt("share_type", 8);
                    bundle.putString("share_to", "wx_wb_qq");
                }
                WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
            }
        }
    };

    /**
     * Only JsonObject responses are handled. On success, a ShareRequestModel queue of type 1
     * returns silently; otherwise a feed-refresh broadcast is sent from the root activity and a
     * success toast is shown. On failure, the network-error toast appears when
     * Methods.isNetworkError matches, and a plain failure toast appears otherwise.
     */
    protected QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
        @Override
        public void onResponse(BaseRequest request, JsonValue response, BaseRequestModel<?> queue) {
            if (response instanceof JsonObject) {
                JsonObject object = (JsonObject) response;
                if (Methods.noError(request, object)) {
                    if (queue instanceof ShareRequestModel) {
                        if (((ShareRequestModel) queue).getType() == 1) {
                            return;
                        }
                    }
                    VarComponent.getRootActivity().sendBroadcast(new Intent(
                            "com.obvadex.renren.android.REFRESH_FEED_ACTION"));
                    Methods.showToast("人人网分享成功", false);
                } else if (Methods.isNetworkError(object)) {
                    Methods.showToastByNetworkError();
                } else {
                    Methods.showToast("人人网分享失败", false);
                }
            }
        }
    };



    /**
     * Receives code-3 messages from shareHandler between dismissing the dialog and finishing the
     * publisher; in this class it does nothing.
     */
    public void handleSpecialShare(Message msg)
    {

    }

    /**
     * 分享的真正接口
     *
     */
    private void shareHandlerResponse(Message msg, INetResponse response,String message,int pageId,
                                      QueueCommend.OnResponseListener listener) {
        // Passes the user's text and page id to sharePublishWithMisc, along with a misc value from
        // Methods.getMisc and the given queue listener; shareHandler always supplies a null
        // INetResponse.
        Log.d("Wyy_Publisher", "shareHandlerResponse pageId = " + pageId);
        // The target user comes from ownerId, set by the last click, not from the message.
        ServiceProvider.sharePublishWithMisc(null, 0, ownerId, 157,0,
                message, null, 0, 0, response, false,
                Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0), pageId, listener, null);
    }

    /**
     * 得到名片描述
     *
     * @param newsfeedEvent
     */
    public static String getNameCardDes(NewsfeedEvent newsfeedEvent) {
        // Returns the first non-empty of tag, company name and school name, then falls back to a
        // location. The location is "" when province and city are both empty, the province alone
        // when the city is empty, the city alone when the province is null, and province + city
        // otherwise. Example: with empty tag, company and school, province "P" and city "C" give
        // "PC", while an empty but non-null province with city "C" gives "C".
        return !TextUtils.isEmpty(newsfeedEvent.getItem().getNameCardTag()) ? newsfeedEvent.getItem().getNameCardTag()
                : !TextUtils.isEmpty(newsfeedEvent.getItem()
                .getNameCardCompanyName()) ? newsfeedEvent.getItem().getNameCardCompanyName()
                : !TextUtils.isEmpty(newsfeedEvent.getItem()
                .getNameCardSchoolName()) ? newsfeedEvent.getItem().getNameCardSchoolName()
                : (TextUtils.isEmpty(newsfeedEvent.getItem().getNameCardProvince())
                && TextUtils.isEmpty(newsfeedEvent.getItem().getNameCardCity())) ? ""
                : TextUtils.isEmpty(newsfeedEvent.getItem().getNameCardCity()) ? newsfeedEvent.getItem().getNameCardProvince()
                : (newsfeedEvent.getItem().getNameCardProvince()==null) ? newsfeedEvent.getItem().getNameCardCity() :newsfeedEvent.getItem().getNameCardProvince() + newsfeedEvent.getItem().getNameCardCity()
                ;
    }

    /**
     * 控件的点击事件
     *
     * @return
     */
    private View.OnClickListener getProfileOnClickListener(final NewsfeedEvent newsfeedEvent) {
        // The item is captured when the listener is made, so a click submits an operation log and
        // then opens the profile of that card's name and user id, even if the row has since been
        // rebound.
        final  NewsfeedItem  item=newsfeedEvent.getItem();
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Zn").lp("Da").submit();
                ProfileFragment2016.show(VarComponent.getRootActivity(),item.getNameCardName(),item.getNameCardUserId());
            }
        };
    }
}
