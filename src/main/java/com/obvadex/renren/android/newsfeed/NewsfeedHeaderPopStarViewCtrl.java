/*
 * Binds the header variant of the pop-star card. findViews adds three sponsor views to the base
 * class's lookups. updateUi first runs the base update, then loads the main picture and sets the
 * star name and the sponsor count. The layout resource comes from getLayoutResId.
 */
package com.obvadex.renren.android.newsfeed;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.model.PopularityPopStarModel;
import com.obvadex.renren.android.service.VarComponent;

public class NewsfeedHeaderPopStarViewCtrl extends NewsfeedBasePopStarViewCtrl {

    protected ViewGroup mYellowSponsorAreaVg;
    protected TextView  mIndividualSupportTv, mTotalNumOfSponsorsTv;

    @Override
    protected void findViews() {
        super.findViews();
        mYellowSponsorAreaVg = (LinearLayout) mViewRoot
                .findViewById(R.id.yellow_sponsor_area_vg);
        mIndividualSupportTv = (TextView) mViewRoot
                .findViewById(R.id.individual_support_tv);
        mTotalNumOfSponsorsTv = (TextView) mViewRoot
                .findViewById(R.id.total_num_of_sponsors_tv);
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.newsfeed_popularity_page_header_pop_star_view;
    }
    
    @Override
    public void updateUi(PopularityPopStarModel model) {
        super.updateUi(model);
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.stubImage = R.drawable.news_list_thumb_ddfault;
        loadOptions.imageOnFail = R.drawable.news_list_thumb_failed;
        String emblemHeadUrl = model.contentPictureUrl;
        // Only non-empty URLs ending in ".jpg" are rewritten by getWhiteListUrl with the
        // IMAGE_WIDTH720Q85 type. Any other URL, including null, reaches loadImage unchanged.
        if (!TextUtils.isEmpty(emblemHeadUrl) && emblemHeadUrl.endsWith(".jpg")) {
            emblemHeadUrl = NewsfeedImageHelper.getInstance()
                    .getWhiteListUrl(NewsfeedImageHelper.PhotoType.IMAGE_WIDTH720Q85, emblemHeadUrl);
        }
        mMainPictureIv.loadImage(emblemHeadUrl, loadOptions, null);
        // A null name is written as empty text, so a reused view does not keep the previous star's
        // name.
        if (model.popStarName != null) {
            mStarUserNameTv.setText(model.popStarName);
        } else {
            mStarUserNameTv.setText("");
        }
        // The count is formatted into a string resource fetched through the current activity, so a
        // current activity must exist when this runs.
        mTotalNumOfSponsorsTv
                .setText(VarComponent.getCurrentActivity().getString(R.string.in_total_how_many_people_sponsored,
                        model.sponsorsNum));
    }

}
