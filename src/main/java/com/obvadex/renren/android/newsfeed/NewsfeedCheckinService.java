/*
 * Fills the merchant section of a check-in newsfeed item and wires its click actions. The
 * description text, count text and click target come from the promotion type; the order button
 * comes from the item's order type. Each click goes through getStatisticsUrl, which rewrites the
 * item's click-tracking URL with an action code, an nc flag and the real target URL. That URL is
 * then either opened in a web view or requested in the background by StatisticsTask. The click
 * handlers capture merchantData, item and activity, so they act on the data given when the view
 * was bound.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.model.NewsfeedMerchantData;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.webview.BaseWebViewFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NewsfeedCheckinService {
    /**
     * When the item has no merchant data, nothing is changed, including the layout's visibility.
     */
    public static void initMerchantData(final NewsfeedHolderCheckinSpread viewHolder, final NewsfeedItem item, final Activity activity, int statuses_count) {
        final NewsfeedMerchantData merchantData = item.getMerchantData();
        if(merchantData != null) {
            viewHolder.insertLayout.setVisibility(View.VISIBLE);
            LoadOptions loadOp = new LoadOptions();
            loadOp.stubImage = R.drawable.common_default_head;
            loadOp.imageOnFail = R.drawable.common_default_head;
            viewHolder.insertLogoView.loadImage(merchantData.logo, loadOp, null);
            viewHolder.insertTitleTextView.setText(merchantData.name);
            viewHolder.insertTitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                }
            });
            SpannableStringBuilder descBuilder = null;
            // This "people came" text stays for promotion type 3 and for unknown types; types 1
            // and 2 replace it with the "people ordered" wording.
            String infoText = "已有"+statuses_count+"人来过";
            View.OnClickListener descOnClickListener = null;
            // getPromotionType yields 0 for a missing or non-numeric type, which lands in the
            // default branch.
            switch (getPromotionType(merchantData)) {
                case 1:
                    infoText = "已有"+statuses_count+"人订购";
                    // The span covers characters 0 to 2, end exclusive, so the icon replaces the
                    // first two of the three leading spaces and one space stays before the
                    // description. The value 1 is ImageSpan's baseline alignment.
                    descBuilder = new SpannableStringBuilder("   " + merchantData.promotionDesc);
                    descBuilder.setSpan(new ImageSpan(RenrenApplication.getContext(), R.drawable.newsfeed_icon_promotion, 1), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    descOnClickListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The action code is 3 for clicks on the description or layout and 2
                            // when the clicked view's id is insert_icon. It is sent as action_type
                            // with nc=1.
                            int ntc = 3;
                            if(v.getId() == R.id.insert_icon) {
                                ntc = 2;
                            }
                            // An empty promotion URL makes the click do nothing.
                            if (!TextUtils.isEmpty(merchantData.promotionUrl3G)) {
                                String statisticsUrl = getStatisticsUrl(item.getSsClickUrl(), 1, ntc, merchantData.promotionUrl3G);
                                BaseWebViewFragment.show(activity, "", statisticsUrl);
                            }
                        }
                    };
                    break;
                case 2:
                    infoText = "已有"+statuses_count+"人订购";
                    // This mirrors case 1, but with the groupon icon, the groupon URL and action
                    // code 4.
                    descBuilder = new SpannableStringBuilder("   " + merchantData.promotionDesc);
                    descBuilder.setSpan(new ImageSpan(RenrenApplication.getContext(), R.drawable.newsfeed_icon_groupon, 1), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    descOnClickListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            int ntc = 4;
                            if(v.getId() == R.id.insert_icon) {
                                ntc = 2;
                            }
                            if (!TextUtils.isEmpty(merchantData.grouponUrl3G)) {
                                String statisticsUrl = getStatisticsUrl(item.getSsClickUrl(), 1, ntc, merchantData.grouponUrl3G);
                                BaseWebViewFragment.show(activity, "", statisticsUrl);
                            }
                        }
                    };
                    break;
                case 3:
                    // This uses the plain description with no icon span, so the info text keeps
                    // its default wording.
                    descBuilder = new SpannableStringBuilder(merchantData.description);
                    descOnClickListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if(v.getId() == R.id.insert_desc) {

                            }
                        }
                    };
                    break;
                default:
                    descBuilder = new SpannableStringBuilder(merchantData.description);
                    descOnClickListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The default branch uses action code 5 and opens the merchant's
                            // logoUrl.
                            int ntc = 5;
                            if(v.getId() == R.id.insert_icon) {
                                ntc = 2;
                            }
                            if (!TextUtils.isEmpty(merchantData.logoUrl)) {
                                String statisticsUrl = getStatisticsUrl(item.getSsClickUrl(), 1, ntc, merchantData.logoUrl);
                                BaseWebViewFragment.show(activity, "", statisticsUrl);
                            }
                        }
                    };
            }
            viewHolder.insertInfoTextView.setText(infoText);
            viewHolder.insertDescTextView.setText(descBuilder);
            // One listener serves the logo, the description and the whole layout, so only the
            // clicked view's id tells them apart.
            viewHolder.insertLogoView.setOnClickListener(descOnClickListener);
            viewHolder.insertDescTextView.setOnClickListener(descOnClickListener);
            viewHolder.insertLayout.setOnClickListener(descOnClickListener);
            // Order type 0 gives a phone-order button and 1 gives a web-order button. Any other
            // value, or type 1 with an empty number, leaves the button's visibility as it was.
            int orderType = (int) item.getOrderType();
            if(orderType == 0) {
                final int actionType = (int) merchantData.actionType;
                if(actionType == 0) { // 0 不展示
                    viewHolder.insertButton.setVisibility(View.GONE);
                } else {
                    viewHolder.insertButton.setVisibility(View.VISIBLE);
                    viewHolder.insertButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Action type 1 logs code 6 and type 2 logs code 7. Any other nonzero
                            // type logs nothing but still opens the call dialog.
                            if(actionType == 1) {
                                sendStatistics(item.getSsClickUrl(), 0, 6, "");
                            } else if(actionType == 2) {
                                sendStatistics(item.getSsClickUrl(), 0, 7, "");
                            }
                            orderCall(activity, merchantData.orderNum3G);
                        }
                    });
                }
            } else if(orderType == 1) {
                if(!TextUtils.isEmpty(merchantData.orderNum3G)) {
                    viewHolder.insertButton.setVisibility(View.VISIBLE);
                    viewHolder.insertButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The order number is passed as the url parameter, with nc=0 and
                            // action code 13.
                            String statisticsUrl = getStatisticsUrl(item.getSsClickUrl(), 0, 13, merchantData.orderNum3G);
                            BaseWebViewFragment.show(activity, "", statisticsUrl);
                        }
                    });
                }
            }
        }
    }

    /**
     * This asks for confirmation before starting ACTION_CALL with a "tel:" URI. An empty phone
     * number shows no dialog.
     */
    private static void orderCall(final Activity activity, final String phoneNum) {
        if(!TextUtils.isEmpty(phoneNum)) {
            new RenrenConceptDialog.Builder(activity)
                    .setMessage("是否立即拨打电话订购？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum));
                            activity.startActivity(intent);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                        }
                    }).create().show();
        }
    }

    /**
     * This parses the string promotion type. A null merchant or a parse failure gives 0.
     */
    private static int getPromotionType(NewsfeedMerchantData merchantData) {
        if(merchantData != null) {
            try {
                return Integer.valueOf(merchantData.promotionType);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * This sends a background GET to the tracking URL and never reads the response body; only
     * opening the stream triggers the request.
     */
    private static class StatisticsTask extends AsyncTask {
        private String adStatisticsUrl;

        public StatisticsTask(String adStatisticsUrl) {
            super();
            this.adStatisticsUrl = adStatisticsUrl;
        }

        @Override
        protected Object doInBackground(Object... params) {
            Methods.log("send Statistics " + adStatisticsUrl);
            InputStream is = null;
            try {
                URL url = new URL(adStatisticsUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so only the tracking host is contacted. The connect
                // timeout is 5000 ms.
                con.setInstanceFollowRedirects(false);
                con.setConnectTimeout(5 * 1000);
                is = con.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }

            // No result is delivered; the task exists only for its side effect.
            return null;
        }
    }

    /**
     * 统计新鲜事点击
     */
    public static void sendStatistics(String ssClickUrl, int type, int ntc, String url) {
        // This builds the tracking URL on the caller's thread and sends it on a background thread.
        String statisticsUrl = getStatisticsUrl(ssClickUrl, type, ntc, url);
        new StatisticsTask(statisticsUrl).execute();
    }

    public static String getStatisticsUrl(String ssClickUrl, int type, int ntc, String url) {
        try {
            if(ssClickUrl.contains("&url=")) {
                ssClickUrl = ssClickUrl.substring(0, ssClickUrl.indexOf("&url="));
            }
            StringBuilder sb = new StringBuilder(ssClickUrl);
            sb.append("&action_type=")
                    .append(URLEncoder.encode("" + ntc, "utf-8"));
            sb.append("&nc=").append(URLEncoder.encode("" + type, "utf-8"));
            sb.append("&url=").append(URLEncoder.encode(url, "utf-8"));
            Methods.log(sb.toString());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building fails, for example when ssClickUrl is null, the bare target URL is returned,
        // so web-view callers open the target without tracking.
        return url;
    }
}
