/*
 * Builds the brand-ad card of the news feed from the first BrandAdData in an item's insert list
 * and wires up its clicks. The constructor picks click listeners once by feed type: 3905 and
 * 34400000 get share handlers, 3909 gets dial handlers, and any other type leaves them null.
 * setBrandAdLayoutData then fills a BrandAdHolder and attaches those listeners. The listeners
 * report clicks through NewsfeedInsertUtil or ServiceProvider statistics URLs and open web views,
 * user pages, a share flow or a dial dialog. When the item's click URL is empty, jumpToWebView,
 * clickStatisticReport and the head and name handlers skip their reports.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.DefaultIconUtils;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.insert.model.BrandAdData;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetResponse;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 品牌广告
 */
public class BrandAd extends NewsfeedEvent {
    /**
     * List taken from the item; only its first element is ever read.
     */
    private ArrayList<BrandAdData> brandAdDataList;
    /**
     * Null when the list is null or empty; setBrandAdLayoutData and initShareModel then do
     * nothing, and no listener is created.
     */
    private BrandAdData brandAdData;
    /**
     * Feed type code that selects the listeners, the title icon, the image sizing and the
     * reporting path throughout the class.
     */
    private int newsfeedType;
    /**
     * Image width used when the image mode is 2, scaled through Methods.computePixelsWithDensity
     * before use.
     */
    private final int smallWidth = 150;

    /**
     * Label strings and colour are read from application resources once per instance; cancel and
     * dialing label the dial dialog's buttons.
     */
    private String cancel = RenrenApplication.getContext()
            .getResources().getString(R.string.dialog_cancel);
    private String dialing = RenrenApplication.getContext()
            .getResources()
            .getString(R.string.newsfeed_insert_brand_dialog_dial);
    private String phoneBook = RenrenApplication.getContext()
            .getResources()
            .getString(R.string.newsfeed_insert_brand_book);
    private int phoneBookTextColor = RenrenApplication.getContext()
            .getResources().getColor(R.color.insert_text2);

    /**
     * Each listener stays null unless initInsertData assigns it; setting a null listener on a
     * recycled view also clears the one left there by a previous item.
     */
    private View.OnClickListener adTitleBarClickListener = null;
    private View.OnClickListener adHeadClickListener = null;
    private View.OnClickListener adNameClickListener = null;
    private View.OnClickListener adDescriptionClickListener = null;
    private View.OnClickListener adContentImgListener = null;
    private View.OnClickListener brandAdActionListener = null;

    private View.OnClickListener adMoreMenuClickListener;

    public BrandAd(NewsfeedItem mItem, MiniPublishFragment fragment) {
        super(mItem, fragment);
        initInsertData(mItem);
    }

    /**
     * Returns before assigning anything when the list is null or empty, so brandAdData and all
     * listeners stay null.
     */
    private void initInsertData(NewsfeedItem mItem) {
        brandAdDataList = mItem.getInsertBrandAdList();
        newsfeedType = mItem.getType();
        if (brandAdDataList == null || brandAdDataList.size() <= 0) {
            return;
        }
        brandAdData = brandAdDataList.get(0);
        if (newsfeedType == 3905
                || newsfeedType == 34400000) {
            initShareBrandAdListener();
        } else if (newsfeedType == 3909) {
            initDialBrandAdListener();
        }
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.INSERT_BRAND_AD;
    }

    /**
     * 负责所有品牌广告的控件数据设置
     */
    public void setBrandAdLayoutData(BrandAdHolder holder) {
        // Without data, the holder's views keep whatever the previously bound item showed.
        if (brandAdData == null) {
            return;
        }
        holder.brandAdTitle.setText(mItem.getTitle());
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.defaultBitmap = DefaultIconUtils.getDefaultHead();
        loadOptions.imageOnFail = R.drawable.common_default_head;
        holder.brandAdHeadImg.loadImage(brandAdData.adHeadUrl, loadOptions,
                null);

        // A hasPage of 1 shows the page name; any other value shows the brand name.
        if (brandAdData.hasPage == 1) {
            holder.brandAdName.setText(brandAdData.pageName);
        } else {
            holder.brandAdName.setText(brandAdData.brandAdName);
        }
        holder.brandAdDescription.setText(brandAdData.adDescription);
        //重置广告图片
        if (holder.brandAdImg.getTag() != null
                && (holder.brandAdImg.getTag() instanceof String)
                && !brandAdData.adImgUrl.equals(holder.brandAdImg.getTag())) {
            // The tag holds a different URL, so the view last showed another ad; the placeholder
            // stops that picture from showing while the new one loads.
            holder.brandAdImg
                    .setImageResource(R.drawable.vc_0_0_1_newsfeed_image_default);
        }
        // Recording the URL lets the check above tell, on the next bind of this recycled view,
        // whether the placeholder must replace another item's picture.
        holder.brandAdImg.setTag(brandAdData.adImgUrl);
        LoadOptions loadOptions2 = new LoadOptions();
        //34400000类型按图片模式计算宽度,高度按图片比例缩放
        if (newsfeedType == 34400000) {
            // Width for type 34400000 is 150 density-scaled units with a 10dp left margin in image
            // mode 2, and the full portrait screen width otherwise.
            int brandAdWidth;
            if (ImageController.getInstance().getCurrentImageMode() == 2) {
                brandAdWidth = Methods.computePixelsWithDensity(smallWidth);
            } else {
                brandAdWidth = Variables.screenWidthForPortrait;
            }
            // Height keeps the image's aspect ratio: an image 600 wide and 300 tall shown at width
            // 720 gives 300 * 720 / 600 = 360.
            int brandAdHeight = (int) (brandAdData.adImgHeight
                    * brandAdWidth / brandAdData.adImgWidth);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    brandAdWidth, brandAdHeight);
            if (ImageController.getInstance().getCurrentImageMode() == 2) {
                layoutParams.setMargins(DisplayUtil.dip2px(10.0F), 0, 0, 0);
            }
            // Replaces the image view's layout params outright, so any earlier params and layout
            // rules on it are lost.
            holder.brandAdImg.setLayoutParams(layoutParams);
            loadOptions2.setSize(brandAdWidth, brandAdHeight);
        } else {
            // Other types request the size given by the ad data and leave the view's layout
            // unchanged.
            loadOptions2.setSize((int) brandAdData.adImgWidth, (int) brandAdData.adImgHeight);
        }
        loadOptions2.animationForAsync = true;
        loadOptions2.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        loadOptions2.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
        holder.brandAdImg.loadImage(brandAdData.adImgUrl, loadOptions2, null);
        // Only type 3909 sets the action image to a phone icon; for other types the action image
        // keeps its layout default or its previous bind.
        if (newsfeedType == 3905
                || newsfeedType == 34400000) {
            holder.brandAdTitleIcon
                    .setImageResource(R.drawable.feed_ic_guanggao_deng);
        } else if (newsfeedType == 3909) {
            holder.brandAdTitleIcon.setImageResource(R.drawable.brand_ad_dial_icon);
            holder.brandAdActionImage.setImageResource(R.drawable.brand_ad_phone);
        }
        // The head layout and the name share the name listener, so both report the same position.
        holder.brandAdHeadLayout.setOnClickListener(adNameClickListener);
        holder.brandAdHeadImg.setOnClickListener(adHeadClickListener);
        holder.brandAdName.setOnClickListener(adNameClickListener);
        holder.brandAdDescription.setOnClickListener(adDescriptionClickListener);
        holder.brandAdClick.setOnClickListener(adContentImgListener);
        holder.brandAdActionImage.setOnClickListener(brandAdActionListener);
        // The title bar gets a listener only for these two types; for other types it keeps
        // whatever listener it already had.
        if (newsfeedType == 3909
                || newsfeedType == 34400000) {
            holder.brandAdTitleBarLayout.setOnClickListener(adTitleBarClickListener);
        }
    }

    /**
     * 处理品牌广告电话拨号逻辑
     */
    private void initDialBrandAdListener() {
        // Each area of the dial card opens the ad through jumpToWebView with its own position
        // number: title bar 1, head 2, name 3, description 4, image 5.
        adTitleBarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWebView(1, 1, 1);
            }
        };
        adHeadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWebView(1, 1, 2);
            }
        };
        adNameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWebView(1, 1, 3);
            }
        };
        adDescriptionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWebView(1, 1, 4);
            }
        };
        adContentImgListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWebView(1, 1, 5);
            }
        };
        // The action button reports position 6 and shows a dialog with the raw number; confirming
        // reports position 7 and dials the digits only.
        brandAdActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the dialog shows the number in the data present at that
                // moment.
                final String phoneNumber = brandAdData.brandAdPhoneNum;
                clickStatisticReport(1, 1, 6);
                RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                        VarComponent.getRootActivity())
                        .setMessage(phoneNumber)
                        .setPositiveButton(
                                dialing,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        clickStatisticReport(1, 1, 7);
                                        makeCall(phoneNumber);
                                    }
                                })
                        .setNegativeButton(cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                builder.create().show();
            }
        };
    }

    /**
     * 处理品牌广告分享逻辑
     */
    private void initShareBrandAdListener() {
        // The share title bar only sends a report with page id "0" and position 3; it opens
        // nothing.
        adTitleBarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                        mItem.getCreativeId(), String.valueOf(0),
                        0, 0, 3);
            }
        };
        // The image and the description share this one listener, which reports position 3.
        adContentImgListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWebView(1, 1, 3);
            }
        };
        adDescriptionClickListener = adContentImgListener;
        // With a page (hasPage 1), the user page opens before the click-URL check, so it opens
        // even when reporting is skipped; without a page, nothing opens when the click URL is
        // empty. Type 34400000 reports through sendReport with position 1 and opens adBrandJmpUrl
        // directly. Other types open a statistics URL that carries adBrandJmpUrl.
        adHeadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brandAdData.hasPage == 1) {
                    Bundle args = new Bundle();
                    args.putLong("uid", brandAdData.pageId);
                    args.putString("name", brandAdData.pageName);
                    UserFragment2.show(RenrenApplication.getContext(),
                            brandAdData.pageId, brandAdData.pageName);
                    if (TextUtils.isEmpty(mItem.getSsClickUrl())) {
                        return;
                    }
                    if (newsfeedType == 34400000) {
                        NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                                mItem.getCreativeId(),
                                String.valueOf(brandAdData.pageId),
                                1, 1, 3);
                    } else {
                        String url = ServiceProvider
                                .getNewsfeedInsertAdClickStatisticsUrl(
                                        mItem.getSsClickUrl(),
                                        mItem.getAdGroupId(),
                                        mItem.getCreativeId(),
                                        1, 1, 1,
                                        "");
                        NewsfeedInsertUtil.sendRequestUrl(url);
                    }
                } else {
                    if (TextUtils.isEmpty(mItem.getSsClickUrl())) {
                        return;
                    }
                    if (newsfeedType == 34400000) {
                        NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                                mItem.getCreativeId(),
                                String.valueOf(brandAdData.pageId),
                                1, 1, 3);
                        BaseWebViewFragment.show(VarComponent.getRootActivity(), "",
                                brandAdData.adBrandJmpUrl);
                    } else {
                        String url = ServiceProvider
                                .getNewsfeedInsertAdClickStatisticsUrl(
                                        mItem.getSsClickUrl(),
                                        mItem.getAdGroupId(),
                                        mItem.getCreativeId(),
                                        1, 1, 1,
                                        brandAdData.adBrandJmpUrl);
                        BaseWebViewFragment.show(VarComponent.getRootActivity(), "", url);
                    }
                }
            }
        };
        // Same flow as the head listener, but it reports position 2 on both the sendReport path
        // and the statistics URL path.
        adNameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brandAdData.hasPage == 1) {
                    Bundle args = new Bundle();
                    args.putLong("uid", brandAdData.pageId);
                    args.putString("name", brandAdData.pageName);
                    UserFragment2.show(RenrenApplication.getContext(),
                            brandAdData.pageId, brandAdData.pageName);
                    if (TextUtils.isEmpty(mItem.getSsClickUrl())) {
                        return;
                    }
                    if (newsfeedType == 34400000) {
                        NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                                mItem.getCreativeId(),
                                String.valueOf(brandAdData.pageId),
                                2, 1, 3);
                    } else {
                        String url = ServiceProvider
                                .getNewsfeedInsertAdClickStatisticsUrl(
                                        mItem.getSsClickUrl(),
                                        mItem.getAdGroupId(),
                                        mItem.getCreativeId(),
                                        1, 1, 2,
                                        "");
                        NewsfeedInsertUtil.sendRequestUrl(url);
                    }
                } else {
                    if (TextUtils.isEmpty(mItem.getSsClickUrl())) {
                        return;
                    }
                    if (newsfeedType == 34400000) {
                        NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                                mItem.getCreativeId(),
                                String.valueOf(brandAdData.pageId),
                                2, 1, 3);
                        BaseWebViewFragment.show(VarComponent.getRootActivity(), "",
                                brandAdData.adBrandJmpUrl);
                    } else {
                        String url = ServiceProvider
                                .getNewsfeedInsertAdClickStatisticsUrl(
                                        mItem.getSsClickUrl(),
                                        mItem.getAdGroupId(),
                                        mItem.getCreativeId(),
                                        1, 1, 2,
                                        brandAdData.adBrandJmpUrl);
                        BaseWebViewFragment.show(VarComponent.getRootActivity(), "", url);
                    }
                }
            }
        };
        // Only type 34400000 reports this click (position 6), without checking the click URL; the
        // share then starts with the content jump URL in every case.
        brandAdActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsfeedType == 34400000) {
                    NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                            mItem.getCreativeId(),
                            String.valueOf(brandAdData.pageId),
                            6, 0, 3);
                }
                share(VarComponent.getRootActivity(),
                        21,
                        mItem.getSourceId(), mItem.getActorId(),
                        brandAdData.adContentJmpUrl, "分享链接", "分享");
            }
        };
    }

    @Override
    public void initShareModel(ShareModel model) {
        // Runs only with ad data: the share gets a fresh list holding the ad image, and the ad
        // description as its text.
        if (brandAdData != null) {
            model.shareSourceImageUrls = new ArrayList<String>();
            model.shareSourceImageUrls.add(brandAdData.adImgUrl);
            model.shareDesc = brandAdData.adDescription;
        }
    }

    /**
     * ACTION_CALL places the call with no confirmation screen and needs the CALL_PHONE permission
     * on Android; the confirm step is the dialog in initDialBrandAdListener.
     */
    private void makeCall(String phoneNum) {
        String tempNum = extractPhoneNum(phoneNum);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + tempNum));
        VarComponent.getCurrentActivity().startActivity(intent);
    }

    /**
     * 提取电话号码中的数字。
     *
     * @param phoneNum 电话号码
     */
    private String extractPhoneNum(String phoneNum) {
        // Keeps only ASCII digits, in order; for example "12-34 5" gives "12345". A string with no
        // digits yields "", which makes a bare "tel:" URI.
        int length = phoneNum.length();
        StringBuilder tar_number = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char current = phoneNum.charAt(i);
            if ('0' <= current && '9' >= current) {
                tar_number.append(current);
            }
        }
        return tar_number.toString();
    }


    /**
     * value and intentionType go into the statistics URL only for types other than 34400000;
     * adPosition is used on both paths.
     */
    private void jumpToWebView(int value, int intentionType, int adPosition) {
        // Without a click URL, the click neither reports nor navigates.
        if (TextUtils.isEmpty(mItem.getSsClickUrl())) {
            return;
        }
        // spreadId stays empty for types outside 3905, 3909 and 34400000.
        String spreadId = "";
        if (newsfeedType == 3909) {
            spreadId = brandAdData.dialBrandAdSpreadId;
        } else if (newsfeedType == 3905
                || newsfeedType == 34400000) {
            spreadId = mItem.getCreativeId();
        }
        // Type 34400000 reports first, then opens the content URL itself; if that URL is empty,
        // only the report is sent.
        if (newsfeedType == 34400000) {
            NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                    mItem.getCreativeId(),
                    String.valueOf(brandAdData.pageId), adPosition,
                    1, 3);
            //处理link的跳转.
            if (!TextUtils.isEmpty(brandAdData.adContentJmpUrl)) {
                // URLs whose host is one of the two listed domains, or a subdomain of one, open in
                // the inner web view; all others open in the base web view.
                if (isHostInDomain(brandAdData.adContentJmpUrl, "meltavex.com") || isHostInDomain(brandAdData.adContentJmpUrl, "rrurl.cn")) {
                    InnerWebViewFragment.show(VarComponent.getRootActivity(), brandAdData.adContentJmpUrl);
                } else {
                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", brandAdData.adContentJmpUrl);
                }
            }
        } else {
            // Other types open a statistics URL that carries the content URL as its last argument,
            // rather than the content URL itself.
            String url = ServiceProvider
                    .getNewsfeedInsertAdClickStatisticsUrl(
                            mItem.getSsClickUrl(),
                            mItem.getAdGroupId(), spreadId, value,
                            intentionType, adPosition,
                            brandAdData.adContentJmpUrl);
            BaseWebViewFragment.show(VarComponent.getRootActivity(), "", url);
        }
    }

    /**
     * Matches the exact domain or any subdomain, ignoring case: "News.Example.com" matches
     * "example.com", but "badexample.com" does not because the dot is required. A URL with no host
     * returns false.
     */
    private boolean isHostInDomain(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Dial-flow report: it always sends dialBrandAdSpreadId with an empty target URL, and it is
     * skipped when the click URL is empty.
     */
    private void clickStatisticReport(int value, int intentionType,
                                      int adPosition) {
        if (TextUtils.isEmpty(mItem.getSsClickUrl())) {
            return;
        }
        String url = ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(
                mItem.getSsClickUrl(), mItem.getAdGroupId(),
                brandAdData.dialBrandAdSpreadId, value, intentionType,
                adPosition, "");
        NewsfeedInsertUtil.sendRequestUrl(url);
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long requestType) {

    }

    @Override
    public SpannableStringBuilder getTitleText() {
        return null;
    }
}
