/*
 * Bottom-anchored dialog that offers five share buttons for one news item. When a button is
 * tapped, it closes itself, passes a Bundle describing the item to WXEntryActivity.show and
 * records a "sharing" analytics event. Layout and window size are set up once from the
 * constructor. onClick maps the tapped view id to a share_to code and a tag, fills the Bundle from
 * the NewsBean, and builds the event map from the news id, fromType, display mode and tag.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.bean.NewsBean;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareNewsDialog  extends Dialog implements View.OnClickListener{
    private Activity activity;
    private View rootView;
    private View shareLayout;//分享内容所在的view
    private NewsBean newsBean;
    /**
     * Values outside 1 to 4 are accepted; onClick then leaves dms2 out of the event map.
     */
    private int fromType;//1：从推荐列表进入，2：从收藏列表进入，3：从新闻详情进入，4：从视频详情进入
    public ShareNewsDialog( @NonNull Activity activity,NewsBean newsBean,int fromType) {
        super(activity, R.style.ProgressDialog);
        this.activity = activity;
        this.newsBean = newsBean;
        this.fromType = fromType;
        initDialog();
    }

    private void initDialog() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.include_share_dialog_layout, null);
        // Taps on the root itself, outside the buttons, close the dialog; the buttons take their
        // own clicks.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareNewsDialog.this.dismiss();
            }
        });

        TextView tvTitle = (TextView) rootView.findViewById(R.id.invite_friend_txt);



        // All five buttons share this dialog's onClick, which tells them apart by view id.
        rootView.findViewById(R.id.wx_share).setOnClickListener(this);
        rootView.findViewById(R.id.pyq_share).setOnClickListener(this);
        rootView.findViewById(R.id.qq_share).setOnClickListener(this);
        rootView.findViewById(R.id.qzone_share).setOnClickListener(this);
        View sinaShareView = rootView.findViewById(R.id.sina_share);
        sinaShareView.setOnClickListener(this);
        sinaShareView.setVisibility(View.VISIBLE);

        shareLayout = rootView.findViewById(R.id.share_layout);


        // The panel sits at the bottom, full width, 175 dp tall, with the content behind it dimmed
        // to 30 percent.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        setContentView(rootView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = UIUtils.dip2px(175,activity);
        lp.width = FrameLayout.LayoutParams.FILL_PARENT;
        lp.dimAmount = 0.30f;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onClick(View v) {
        // The dialog closes first, so it is already dismissed whatever happens in the share and
        // event steps below.
        this.dismiss();
        // Empty defaults stay when the id matches no case; sina_share sets no tag, so its event
        // records an empty dms4.
        String share_to = "";
        String tag = "";
        switch (v.getId()){
            case R.id.pyq_share:
                share_to = "pyq";
                tag = "WeCircle";
                break;
            case R.id.qq_share:
                share_to = "qq";
                tag = "QQ";
                break;
            case R.id.qzone_share:
                share_to = "qz";
                tag = "QZone";
                break;
            case R.id.sina_share:
                share_to = "wb_web";
                break;
            case R.id.wx_share:
                share_to = "wx";
                tag = "WeiXin";
                break;
        }

        // If newsBean is null, the Bundle stays empty but is still passed to WXEntryActivity.show.
        final Bundle bundle = new Bundle();
        if (newsBean != null) {
            String imgUrl = null;
            // The first thumbnail's imgurl is used only if non-empty; no thumbnails, or an empty
            // first one, falls back to the default image below.
            if (newsBean.thumbnailimglists!=null&&newsBean.thumbnailimglists.size()>0) {
                if (!TextUtils.isEmpty(newsBean.thumbnailimglists.get(0).imgurl)){
                    imgUrl = newsBean.thumbnailimglists.get(0).imgurl;
                }
            }

            if (imgUrl == null || imgUrl.length() == 0) {
                imgUrl = "http://images.example/default_share.png";
            }
            bundle.putString("title", newsBean.title);
            bundle.putLong("onwerid", Variables.user_id);
            bundle.putString("type", "short_news_tag");
            bundle.putString("img_url",imgUrl);
            bundle.putInt("share_type", 8);
            bundle.putString("share_url", newsBean.shareurl);
            bundle.putString("description",  newsBean.title);
            bundle.putString("share_to", share_to);
        }
        WXEntryActivity.show(activity, bundle);
        // Event keys: dms1 is the news id, dms2 is the entry point from fromType, dms3 is
        // displaymode and dms4 is the tag, e.g. WeiXin for wx_share.
        Map<String,String> map = new HashMap<>();
        if (newsBean != null) {
            map.put("dms1",newsBean.newsid);
        }
        // For example, fromType 3 gives dms2 "newsdetail".
        if (fromType == 1){//1：从推荐列表进入，2：从收藏列表进入，3：从新闻详情进入，4：从视频详情进入
            map.put("dms2","recommendlist");
        }else if(fromType == 2){
            map.put("dms2","collectionlist");
        }else if (fromType == 3){
            map.put("dms2","newsdetail");
        }else if (fromType == 4){
            map.put("dms2","videodetail");
        }
        if (newsBean != null){
            map.put("dms3",String.valueOf(newsBean.displaymode));
        }
        map.put("dms4",tag);
        ObvadexAgent.onEvent(activity,"sharing",map);
    }

    @Override
    public void show() {
        super.show();
    }
}
