/*
 * Manages the live-preview cell in a profile header. The constructor inflates the cell's
 * `ViewStub` first, so the later view lookups find its children. `getLiveForeShowData` hides the
 * cell and returns null when `Variables.isVj` is false. Otherwise it shows the cell and returns
 * the preview request from `ServiceProvider`, whose success callback feeds
 * `updateLiveSubscribeView`. That method posts to the root view and then does one of three things:
 * shows the first preview's title and time, or shows an empty cell with a permission message on
 * the user's own profile, or hides the cell on other profiles.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.livesubscribe.LiveSubscribeUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.MarqueeTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileOwn2016LiveForeShowManager {
    private static final String TAG = "ProfileOwn2016LiveForeShowManager";
    private View mRootView;
    private ProfileModel mProfileModel;

    private View mLiveSubscribeLayout;
    private TextView mLiveSubscribeTime;
    private View mLiveSubscribeContentLayout;
    private MarqueeTextView mLiveSubscribeContent;
    private View mLiveSubscriveContentDivider;

    /**
     * True only when the server's `canPreview` code is 0.
     */
    private boolean canPreview;

    /**
     * A message telling the user when preview permission reopens. It is filled only for codes 1
     * and 2, and only when a non-zero `nextTime` arrives.
     */
    private String canPreviewTimeStr;

    public ProfileOwn2016LiveForeShowManager(ProfileModel model, View rootView) {
        this.mRootView = rootView;
        this.mProfileModel = model;
        initView();
    }

    private void initView() {
        ((ViewStub)mRootView.findViewById(R.id.live_subscribe_cell_layout)).inflate();
        mLiveSubscribeLayout = mRootView.findViewById(R.id.profile_live_subscribe_layout);
        mLiveSubscribeTime = (TextView) mRootView.findViewById(R.id.live_subscribe_time);
        mLiveSubscribeContentLayout = mRootView.findViewById(R.id.live_subscribe_content_layout);
        mLiveSubscribeContent = (MarqueeTextView) mRootView.findViewById(R.id.live_subscribe_content);
        mLiveSubscriveContentDivider = mRootView.findViewById(R.id.profile_live_subscribe_cell_divider);

        mLiveSubscribeLayout.setPadding(0, 0, 0, 0);
        // On the user's own profile the cell gets a 10-unit bottom margin. The cast assumes the
        // cell's parent is a `LinearLayout`.
        if (mProfileModel.uid == Variables.user_id) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)
                    mLiveSubscribeLayout.getLayoutParams();
            ll.bottomMargin = Methods.computePixelsWithDensity(10);
            mLiveSubscribeLayout.setLayoutParams(ll);
        }
    }

    /**
     * Forwards only successful responses to `updateLiveSubscribeView`.
     */
    private INetResponseWrapper mLiveSubscribeResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest netRequest, final JsonObject result) {
            updateLiveSubscribeView(result);
        }
    };

    public void updateLiveSubscribeView(final JsonObject result) {
        // Posting to the root view runs the view changes on the UI thread, whatever thread
        // delivers the network result.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                JsonArray livePreviewInfoList = result.getJsonArray("livePreviewInfoList");
                // Only the first entry of `livePreviewInfoList` is used, and only when the list
                // exists and is non-empty.
                if (livePreviewInfoList != null && livePreviewInfoList.size() >= 1) {
                    JsonObject livePreviewInfo = (JsonObject) livePreviewInfoList.get(0);
                    if (livePreviewInfo != null) {
                        String title = livePreviewInfo.getString("title");
                        // The numeric `dayTime` and `minutes` fields are narrowed to int before
                        // being passed on.
                        int dayTime = (int) livePreviewInfo.getNum("dayTime");
                        int minute = (int) livePreviewInfo.getNum("minutes");
                        updateLiveSubscribeViewWithData(title, dayTime, minute);
                    }
                } else {
                    // no preview data
                    if (mProfileModel.uid == Variables.user_id) {
                        // Code 0 means preview is allowed. Codes 1 and 2 each pick a restriction
                        // message. Any other non-zero code leaves `canPreview` false without
                        // setting a message.
                        int ret = (int) result.getNum("canPreview");
                        canPreview = (ret == 0);
                        if (!canPreview) {
                            // don't have permission,get cant preview time.
                            long nextTime = result.getNum("nextTime", 0L);
                            if (nextTime != 0) {
                                Date date = new Date(nextTime);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
                                if (ret == 1) {
                                    canPreviewTimeStr = "您累计2次未准时开播,该权限将于" + dateFormat.format(date) + "重新开放";
                                } else if (ret == 2) {
                                    canPreviewTimeStr = "由于直播预告累计被管理员删除2次,"
                                            + "您已被禁止预告一周,此权限将于" + dateFormat.format(date) + "重新开放";
                                }
                            }
                        }
                        updateLiveSubscribeViewWithoutData();
                    } else {
                        // When viewing someone else's profile with no preview, the cell and its
                        // divider are hidden, but only if the cell is currently visible.
                        if (mLiveSubscribeLayout != null
                                && mLiveSubscribeLayout.getVisibility() == View.VISIBLE) {
                            mLiveSubscribeLayout.setVisibility(View.GONE);
                            mLiveSubscriveContentDivider.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void updateLiveSubscribeViewWithData(String title, int dayTime, int minute) {
        // Guards against a missing cell layout before any visibility change.
        if (mLiveSubscribeLayout == null) {
            return;
        }
        if (mLiveSubscribeLayout.getVisibility() == View.GONE) {
            mLiveSubscribeLayout.setVisibility(View.VISIBLE);
        }
        if (mLiveSubscriveContentDivider.getVisibility() != View.VISIBLE) {
            mLiveSubscriveContentDivider.setVisibility(View.VISIBLE);
        }

        // An empty title leaves the previous text in place.
        if (!TextUtils.isEmpty(title)) {
            mLiveSubscribeContent.setText(title);
        }

        if (mLiveSubscribeContentLayout.getVisibility() == View.GONE) {
            mLiveSubscribeContentLayout.setVisibility(View.VISIBLE);
        }

        // Formatting of the time text is delegated to `LiveSubscribeUtils`, which receives the
        // time view, day, minute and a fixed 19.
        LiveSubscribeUtils.parseSubscribeTimeFromServer(mLiveSubscribeTime, dayTime, minute,
                19);
    }

    /**
     * Shows the cell and its divider but hides the content row, leaving only the header part
     * visible.
     */
    private void updateLiveSubscribeViewWithoutData() {
        if (mLiveSubscribeLayout == null) {
            return;
        }

        if (mLiveSubscribeLayout.getVisibility() != View.VISIBLE) {
            mLiveSubscribeLayout.setVisibility(View.VISIBLE);
        }
        if (mLiveSubscriveContentDivider.getVisibility() != View.VISIBLE) {
            mLiveSubscriveContentDivider.setVisibility(View.VISIBLE);
        }
        if (mLiveSubscribeContentLayout.getVisibility() == View.VISIBLE) {
            mLiveSubscribeContentLayout.setVisibility(View.GONE);
        }
    }

    public INetRequest getLiveForeShowData() {
        if (!Variables.isVj) {
            if (mLiveSubscribeLayout != null && mLiveSubscribeLayout.getVisibility() == View.VISIBLE) {
                mLiveSubscribeLayout.setVisibility(View.GONE);
            }
            return null;
        }
        if (mLiveSubscribeLayout != null && mLiveSubscribeLayout.getVisibility() == View.GONE) {
            mLiveSubscribeLayout.setVisibility(View.VISIBLE);
        }
        // Both user ids are narrowed from their stored type to int for the request.
        return ServiceProvider.getUserLivePreview(true, mLiveSubscribeResponse,
                (int) Variables.user_id, (int) mProfileModel.uid);
    }

}
