/*
 * Splits a tag list into pages for a tag pager by laying the tags out offscreen. Callers hand over
 * tags with addTagData, then call getSplitInfo. getSplitInfo adds one text view per title to a
 * FlowLayout, measures it at a fixed width and turns the entries of its indexList into
 * TagSplitModel index ranges. getResults then returns that list.
 */
package com.obvadex.renren.android.video.publish;

import android.content.Context;
import android.view.View;

import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.profile.info.FlowLayout;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoTagInfoAdapter;
import com.obvadex.renren.android.video.entity.TagSplitModel;

import java.util.ArrayList;

public class TagSplitHelper {
    private static final String TAG = "TagSplitHelper";
    private ArrayList<TagInfoItem> mTagList = new ArrayList<>();
    private ArrayList<TagSplitModel> mSplitModels = new ArrayList<>();
    private Context mContext;

    public TagSplitHelper(Context context) {
        mContext = context;
    }

    /**
     * Replaces the previous tags rather than appending to them.
     */
    public void addTagData(ArrayList<TagInfoItem> list) {
        mTagList.clear();
        mTagList.addAll(list);
    }

    public void getSplitInfo() {
        mSplitModels.clear();
        FlowLayout flowLayout = new FlowLayout(mContext,null);
        for (int i = 0; i < mTagList.size(); i++) {
            flowLayout.addView(VideoTagInfoAdapter.getTextView(mTagList.get(i).title,mContext));
        }
        int maxWidth = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(75);
        // A very large AT_MOST height means the measure pass is not limited vertically, so every
        // tag is laid out.
        int heightSpec = View.MeasureSpec.makeMeasureSpec((1<<29),View.MeasureSpec.AT_MOST);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth,View.MeasureSpec.EXACTLY);
        flowLayout.measure(widthSpec,heightSpec);
        int pageSize = 3;
        int index = 0;
        // Every third indexList entry opens a range, which ends one before the next opened range
        // or at the last tag. For example, entries [0,2,5,7] with 10 tags give 0..6 and 7..9, and
        // an empty indexList gives no results.
        while (index < flowLayout.indexList.size()) {
            TagSplitModel tagSplitModel = new TagSplitModel();
            tagSplitModel.startIndex = flowLayout.indexList.get(index);
            index += pageSize;
            if (index < flowLayout.indexList.size()) {
                tagSplitModel.endIndex = flowLayout.indexList.get(index) - 1;
            } else {
                tagSplitModel.endIndex = mTagList.size() - 1;
            }
            mSplitModels.add(tagSplitModel);
            Log.v(TAG,tagSplitModel.startIndex + " " + tagSplitModel.endIndex);
        }
    }

    /**
     * Returns the live list, which the next getSplitInfo call clears and refills.
     */
    public ArrayList<TagSplitModel> getResults() {
        return mSplitModels;
    }
}
