/*
 * Fills the star row of the popularity page in the list layout. After the base class binds the
 * model, it loads the content picture with stub and failure placeholders, then shows the star's
 * name, shortened to five characters plus "..." when it is longer.
 */
package com.obvadex.renren.android.newsfeed;

import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.model.PopularityPopStarModel;

/**
 * 列表里的人气页面的明星信息行
 */
public class NewsfeedListPopStarViewCtrl extends NewsfeedBasePopStarViewCtrl {

    protected final int POP_STAR_NAME_TRIMMING_LEN = 5;

    @Override
    protected void findViews() {
        super.findViews();

    }

    @Override
    public void updateUi(PopularityPopStarModel model) {
        super.updateUi(model);

        LoadOptions options = new LoadOptions();
        options.animationForAsync = true;
        options.stubImage = R.drawable.news_list_thumb_ddfault;
        options.imageOnFail = R.drawable.news_list_thumb_failed;
        String url = model.contentPictureUrl;
        // Only non-empty URLs ending in ".jpg" are rewritten through the helper with the
        // IMAGE_400X400Q85 type; other URLs, including null or empty ones, go to loadImage
        // unchanged.
        if (!TextUtils.isEmpty(url) && url.endsWith(".jpg")) {
            url = NewsfeedImageHelper.getInstance().getWhiteListUrl(NewsfeedImageHelper.PhotoType.IMAGE_400X400Q85, model.contentPictureUrl);
        }
        mMainPictureIv.loadImage(url, options, new BaseImageLoadingListener());

        if (null != model.popStarName) {
            String popStarName;
            // Example: a seven-character name becomes its first five characters followed by "...",
            // a name of five or fewer characters is shown as it is, and a null name clears the
            // text.
            if (model.popStarName.length() <= POP_STAR_NAME_TRIMMING_LEN) {
                popStarName = model.popStarName;
            } else {
                popStarName = String.format("%s%s", model.popStarName.substring(0, POP_STAR_NAME_TRIMMING_LEN), "...");
            }

            mStarUserNameTv.setText(popStarName);
        } else {
            mStarUserNameTv.setText("");
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.newsfeed_popularity_page_list_pop_star_view;
    }
}
