/*
 * Inflates a wish panel from a ViewStub under the given root view, binds its widgets and renders a
 * DiyWish into it: a head image, a title with the starter's name highlighted, the wish content,
 * and a price followed by a smaller suffix. The constructor builds a DiyWishPresenter from a
 * DiyWishDataGet and this object, so the presenter reaches the panel through the
 * DiyWishUIInterface methods. The cancel and receive buttons are throttled by
 * TokenMoneyUtil.isFastClick. After that they hand the presenter the wish most recently stored by
 * loadHeadImg. Whether the panel is shown depends only on the visibility of the inflated layout.
 */
package com.obvadex.renren.android.live.operateActivity.christmas.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.operateActivity.christmas.model.DiyWish;
import com.obvadex.renren.android.live.operateActivity.christmas.model.DiyWishDataGet;
import com.obvadex.renren.android.live.operateActivity.christmas.presenter.DiyWishPresenter;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;
import com.obvadex.renren.android.utils.Methods;

public class DiyWishViewShowManager implements DiyWishUIInterface {

    private Activity mActivity;
    private View mRootView;

    private DiyWishPresenter mDiyWishPresenter;
    /**
     * Set only in loadHeadImg, which updateData calls. It stays null until the first update, and
     * both button handlers pass it on as it is.
     */
    private DiyWish  mDiyWish;
    private ViewStub christmas_diy_wish_show;
    public LinearLayout diy_wish_layout;
    private RoundedImageView user_head_img;
    private TextView title;
    private TextView cancel_wish;
    private TextView receive_btn;
    private TextView content;
    private TextView price;

    /**
     * The presenter must exist before initView and setLiveRoomInfo, because the click handlers and
     * setLiveRoomInfo both call into it.
     */
    public DiyWishViewShowManager(Activity activity,View rootView,LiveRoomInfo liveRoomInfo){
        this.mActivity=activity;
        this.mRootView=rootView;
        mDiyWishPresenter=new DiyWishPresenter(new DiyWishDataGet(),this);
        initView();
        setLiveRoomInfo(liveRoomInfo);
    }

    public void setLiveRoomInfo(LiveRoomInfo mLiveRoomInfo){
        mDiyWishPresenter.setLiveRoomInfo(mLiveRoomInfo);
    }

    public void initView(){
        christmas_diy_wish_show=(ViewStub)mRootView.findViewById(R.id.christmas_diy_wish_show);
        // The child views exist only after the stub is replaced by its layout, so the lookups
        // below must follow this call. A second initView call finds no stub any more and fails.
        christmas_diy_wish_show.inflate();
        diy_wish_layout=(LinearLayout) mRootView.findViewById(R.id.christmas_diy_wish_layout);
        user_head_img=(RoundedImageView)mRootView.findViewById(R.id.user_head_img);
        title=(TextView)mRootView.findViewById(R.id.title);
        cancel_wish=(TextView)mRootView.findViewById(R.id.cancel_wish);
        receive_btn=(TextView)mRootView.findViewById(R.id.receive_btn);
        content=(TextView)mRootView.findViewById(R.id.content);
        price=(TextView)mRootView.findViewById(R.id.price);

        cancel_wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that comes too soon after the last one only shows a toast and is dropped.
                if (TokenMoneyUtil.isFastClick()){
                    Methods.showToast("您的操作太快了，请稍后再试",true);
                    return;
                }
                // Sends whatever wish updateData last gave, or null if there has been no update
                // yet.
                mDiyWishPresenter.cancelWish(mDiyWish);
            }
        });
        receive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TokenMoneyUtil.isFastClick()){
                    Methods.showToast("您的操作太快了，请稍后再试",true);
                    return;
                }
                mDiyWishPresenter.receiveWish(mDiyWish);
            }
        });
    }

    /**
     * Besides loading the avatar, this stores the wish that the cancel and receive buttons act on.
     */
    public void loadHeadImg(DiyWish diyWish){
        mDiyWish=diyWish;
        LoadOptions options = new LoadOptions();
        options.imageOnFail = R.drawable.common_default_head;
        user_head_img.loadImage(
                diyWish.startUserHeadUrl,
                options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String url, RecyclingImageView view, LoadOptions options) {
                        // The default head is shown while the new URL loads, so no earlier image
                        // stays visible. The same default is kept if loading fails.
                        view.setImageDrawable(view.getResources().getDrawable(
                                R.drawable.common_default_head));
                    }

                    @Override
                    public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String url, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMem) {
                            view.setImageDrawable(drawable); // 设置图片
                    }

                    @Override
                    public void onLoadingProgress(int count, int current) {

                    }

                    @Override
                    public void onLoadingCancelled(String url, RecyclingImageView view, LoadOptions options) {

                    }

                    @Override
                    public boolean onNeedProgress() {
                        return false;
                    }
                });
    }

    //设置标题
    public void setTitle(DiyWish diyWish){
        // Only the name's characters are coloured. For a name "Amy", indices 0 to 3 turn yellow
        // and the fixed suffix keeps the default colour. startUserName must not be null, because
        // length() is called on it.
        SpannableStringBuilder titleSbuilder=new SpannableStringBuilder(diyWish.startUserName+"许了一个愿望");
        ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#ffd600"));
        titleSbuilder.setSpan(foreSpan,0,diyWish.startUserName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(titleSbuilder);
    }
    //设置愿望内容
    public void setContent(DiyWish diyWish){
        content.setText(diyWish.content);
    }
    //设置愿望费用
    public void setPrice(DiyWish diyWish){
        // Builds, for example, price 520 as "520" at size 18 followed by "星光值" at size 12. Each
        // size is converted by Methods.computePixelsTextSize before its span is applied.
        SpannableStringBuilder priceSbuilder=new SpannableStringBuilder(String.valueOf(diyWish.price));
        AbsoluteSizeSpan size_start = new AbsoluteSizeSpan(Methods.computePixelsTextSize(18));
        priceSbuilder.setSpan(size_start, 0, String.valueOf(diyWish.price).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString s_suffix = new SpannableString("星光值");
        AbsoluteSizeSpan size_suffix = new AbsoluteSizeSpan(Methods.computePixelsTextSize(12));
        s_suffix.setSpan(size_suffix, 0, s_suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSbuilder.append(s_suffix);
        price.setText(priceSbuilder);
    }

    @Override
    public void updateData(DiyWish diyWish) {
        // loadHeadImg runs first because it is the step that records this wish for the buttons.
        loadHeadImg(diyWish);
        setTitle(diyWish);
        setContent(diyWish);
        setPrice(diyWish);
    }

    @Override
    public void show() {
        diy_wish_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        diy_wish_layout.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        // Only VISIBLE counts as showing, so an INVISIBLE panel reports false just as a GONE one
        // does.
        return diy_wish_layout.getVisibility()==View.VISIBLE;
    }

    public void getDataFromNet() {
        mDiyWishPresenter.getDataFromNet();
    }

}
