/*
 * Builds and drives a Halloween overlay of eight gift icons inside a live-room view tree. init
 * inflates the overlay stub once, then calls buildEightIcon. buildEightIcon creates a header plus
 * a two-column panel of rounded icons. getHalloweenGifts asks the server for gift data, and the
 * response handler turns it into an eight-slot URL array on the UI thread. updateIconUrls then
 * reloads each icon from that array or shows a shared translucent placeholder. Most of the
 * view-touching methods do nothing until buildEightIcon has created iconContainer.
 */
package com.obvadex.renren.android.live.blackActivity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class HalloweenActivityManger {

    private static final String TAG = HalloweenActivityManger.class.getSimpleName();

    /**
     * Created by buildEightIcon; it holds the eight RoundedImageView children in index order, and
     * null here means the icons have not been built yet.
     */
    FrameLayout iconContainer;
    LinearLayout linearLayout;
    ImageView header;
    /**
     * Lazily created placeholder shared by every empty icon slot.
     */
    GradientDrawable drawable;
    public static final int HALLOWEEN_ITEM_NUM = 8;
    private FrameLayout mViews;
    private Activity mActivity;

    private View hallow;

    private FrameLayout container;

    private ImageView halloweenBack;
    private ViewStub halloweenView;
    /**
     * URLs read by buildEightIcon; set them through setUrls before init so that the first build
     * can load images.
     */
    public String[] urls ;
    public HalloweenActivityManger(FrameLayout views,Activity act) {
        mViews = views;
        this.mActivity = act;
    }

    public void setUrls(String[] strings) {
        this.urls = strings;
    }

    /**
     * Set before the stub lookup, so a second init call does nothing even if the first one found
     * no stub.
     */
    boolean isRunned = false;

    /**
     * Needs a logged-in user and the halloween_activity ViewStub inside mViews. The icon top
     * offset comes from two places. In LiveVideoActivity it is the bottom of the host info layout
     * plus 58 dp. Anywhere else it is a fixed 183 dp.
     */
    public void init() {

        if(!SettingManager.getInstance().isLogin()) {
            return;
        }
        if(isRunned) {
            return;
        }
        isRunned = true;
        halloweenView = (ViewStub) mViews.findViewById(R.id.halloween_activity);
        if(halloweenView == null) {
            return;
        }
        halloweenView.inflate();
        hallow = mViews.findViewById(R.id.halloween_activity_back_view);
        container= (FrameLayout) hallow;

        halloweenBack = (ImageView) hallow.findViewById(R.id.halloween_background);
        halloweenBack.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.halloween_back));

        if(mActivity instanceof LiveVideoActivity){
            // The layout's bottom is only known after a layout pass, so the build is posted to
            // that view instead of run at once.
            mViews.findViewById(R.id.live_zhubo_info_layout).post(new Runnable() {
                @Override
                public void run() {
                    int top = mViews.findViewById(R.id.live_zhubo_info_layout).getBottom();
                    Log.v(TAG, top + "");
                    // 定位主播信息以下
                    top = top + Methods.computePixelsWithDensity(58);
                    buildEightIcon(top);
                }
            });
        }else{
            buildEightIcon(Methods.computePixelsWithDensity(183));
        }



    }

    /**
     * 更新礼物图标的url
     *
     * @param url
     */
    public void updateIconUrls(String[] url) {
        this.urls = url;
        if (iconContainer == null) {
            return;
        }
        for (int i = 0; i < HALLOWEEN_ITEM_NUM; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                ((RoundedImageView) iconContainer.getChildAt(i)).loadImage(urls[i]);
            } else {
                ((RoundedImageView) iconContainer.getChildAt(i)).setImageDrawable(getRoundRadiusBackground(4, Color.parseColor
                        ("#3301041c")));
            }
        }
    }
    /**
     * Hands the icon column and the overlay root to the caller's lists; both are null until
     * buildEightIcon has run.
     */
    public void addViews(List<View> views,List<View> windows) {
        views.add(linearLayout);
        windows.add(container);
    }
    /**
     * Uses INVISIBLE rather than GONE, so the overlay keeps its space in the layout while hidden.
     * It does nothing until the icons are built.
     */
    public void isShow(boolean isShow) {

        if (iconContainer == null) {
            return;
        }
        container.setVisibility
                (isShow?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * The vertical column gets a left margin of 5 dp and a top of top + 10 dp. It stacks the
     * header image over an 85 dp-wide icon panel, and the panel holds eight 35×35 dp icons.
     */
    public void buildEightIcon(int top) {
        linearLayout = new LinearLayout(mActivity);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                (ViewGroup.LayoutParams.WRAP_CONTENT));
        int marginLeft = Methods.computePixelsWithDensity(5);
        int margineTop =  top + Methods.computePixelsWithDensity(10);
        linearLayoutParams.leftMargin = marginLeft;
        linearLayoutParams.topMargin = margineTop;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearLayoutParams);

        container.addView(linearLayout);

        header= new ImageView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (ViewGroup
                .LayoutParams.WRAP_CONTENT));


        header.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.halloween_header));
        header.setLayoutParams(params);

        linearLayout.addView(header);

        iconContainer = new FrameLayout(mActivity);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (ViewGroup.LayoutParams.WRAP_CONTENT));

        params1.leftMargin = Methods.computePixelsWithDensity(5);
        // A negative margin of 39 dp (46 − 7) pulls the icon panel upward so it overlaps the
        // bottom of the header above it.
        params1.topMargin = Methods.computePixelsWithDensity(-1 * (46 - 7));
        params1.width = Methods.computePixelsWithDensity(85);
        iconContainer.setLayoutParams(params1);
        iconContainer.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.halloween_background_png));
        linearLayout.addView(iconContainer);
        int top1 = Methods.computePixelsWithDensity(25);
        int left = Methods.computePixelsWithDensity(5);

        for (int i = 0; i < HALLOWEEN_ITEM_NUM; i ++) {
            RoundedImageView m = new RoundedImageView(mActivity);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((Methods.computePixelsWithDensity(35)),
                    (Methods.computePixelsWithDensity(35)));
            m.setCornerRadius(Methods.computePixelsWithDensity(4));
            params2.height = Methods.computePixelsWithDensity(35);
            params2.width = Methods.computePixelsWithDensity(35);
            // Slots fill a 2-column grid on a 40 dp pitch. For example, i = 5 goes to row 2 (5 >>
            // 1) and column 1 (5 % 2). That gives a top of 2·40 + 25 dp and a left of 1·40 + 5 dp.
            params2.topMargin = (i >> 1) * Methods.computePixelsWithDensity(40) + top1;
            params2.leftMargin = i % 2 * Methods.computePixelsWithDensity(40) + left;
            m.setLayoutParams(params2);
            // The preset URLs are used only when there are exactly HALLOWEEN_ITEM_NUM of them;
            // otherwise every slot starts as the placeholder.
            if( urls != null && urls.length == HALLOWEEN_ITEM_NUM && urls[i] != null) {
                m.loadImage(urls[i]);
            } else {
                m.setImageDrawable(getRoundRadiusBackground(4, Color.parseColor("#3301041c")));
            }
            iconContainer.addView(m);

        }
    }

    /**
     * Only the first call uses radius (in dp) and color. Later calls return the same cached
     * drawable whatever arguments they pass.
     */
    public GradientDrawable getRoundRadiusBackground(int radius, int color) {
        if(drawable == null) {
            drawable = new GradientDrawable();
            radius = Methods.computePixelsWithDensity(radius);
            drawable.setColor(color);
            drawable.setCornerRadius(radius);
        }
        return drawable;
    }
    public void getHalloweenGifts(int roomId) {
        if(SettingManager.getInstance().isLogin()) {
            ServiceProvider.getHalloweenGiftsStatus(false, halloweenGiftResponse, roomId);
        }
    }
    /**
     * The body of onSuccess is posted to the UI thread because it ends in view updates.
     */
    private INetResponseWrapper halloweenGiftResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest iNetRequest, final JsonObject jsonObject) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsonArray result = jsonObject.getJsonArray("halloweenGiftInfoList");
                    // Only the first eight list entries are read. Entries with no giftUrl stay
                    // null, so updateIconUrls shows them as placeholders. If the list is absent,
                    // the icons are left as they are.
                    String [] urls = new String[HALLOWEEN_ITEM_NUM];
                    if (result != null){
                        for (int i=0;i<result.size() && i < HALLOWEEN_ITEM_NUM;i++){
                            JsonObject value = (JsonObject)(result.get(i));
                            if (value != null){
                                String url = value.getString("giftUrl");
                                if(!TextUtils.isEmpty(url)) {
                                    urls[i] = url;
                                }
                            }
                        }
                        updateIconUrls(urls);

                    }
                }
            });

        }

        @Override
        public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
            super.onFailed(iNetRequest, jsonValue);
        }
    };
}
