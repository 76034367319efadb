/*
 * Shows up to nine thumbnails of a feed item as a RelativeLayout grid whose arrangement depends on
 * how many images there are, and opens the photo viewer when one is tapped. setImageViews posts
 * its work to the UI queue; the posted task grows or trims a pool of reusable image views, picks
 * or builds the layout params for the current count, attaches any views not yet added, and then
 * starts thumbnail loads. The pool (imageViews), the per-count params cache (paramArray) and the
 * last image list are shared between these steps and onClick. The layout builders need the pool to
 * already hold every view they reference by id. Gaps between cells are twice interval, which init
 * sets to 1dp in pixels.
 */
package com.obvadex.renren.android.freshNews.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.freshNews.model.FreshNewsBean;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.model.NineGridImageInfo;
import com.obvadex.renren.android.photo.NewsFeedPhotoActivity;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Children are only the pooled image views, placed purely by RelativeLayout rules against one
 * another's ids, so child order and ids must stay tied to pool index.
 */
public class FreshNewsImageViewGroup extends RelativeLayout implements android.view.View.OnClickListener {

    /**
     * Width the grid is divided across; it starts at the portrait screen width, but setImageLayout
     * replaces it with the measured width before any params are built, and the single-image height
     * is scaled from it.
     */
    private int maxWidth = Variables.screenWidthForPortrait;
    /**
     * Half the gap between cells: init overwrites the 2 with 1dp converted to pixels, and every
     * builder spaces cells by interval * 2.
     */
    private int interval = 2;
    /**
     * Pool of reusable thumbnails where index k holds id 0x1000 + k; it never shrinks, because
     * surplus views are detached from the group but kept, so it can hold more views than the group
     * has children.
     */
    private List<IconImageView> imageViews = new ArrayList<>(9);
    /**
     * Layout params cached by image count, built the first time that count is shown and reused
     * afterwards, so they keep the maxWidth measured at that time.
     */
    private SparseArray<List<LayoutParams>> paramArray;
    /**
     * Both the placeholder and the failure image are the default chat picture, set in init.
     */
    private LoadOptions imageOption = new LoadOptions();
    /**
     * Latest list passed to setImageViews, stored only inside the posted task; onClick does
     * nothing while it is null.
     */
    private List<NineGridImageInfo> imageInfos;
    /**
     * Feed item supplying the ids, names and media ids that onClick hands to the photo viewer; it
     * is set at once, before the posted task runs.
     */
    private FreshNewsBean freshNewsBean;

    public FreshNewsImageViewGroup(Context context) {
        super(context);
        init();
    }

    public FreshNewsImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FreshNewsImageViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so interval, the cache and the load options are ready before
     * setImageViews can be called.
     */
    private void init() {
        interval = UIUtils.dip2px(1, getContext());
        paramArray = new SparseArray<>();
        imageOption.stubImage = R.drawable.chat_defaultpic;
        imageOption.imageOnFail = R.drawable.chat_defaultpic;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Example: 4 images with a pool of 9 detaches views 4 to 8, then lays out and loads views 0 to
     * 3 with the cached four-image params.
     */
    public void setImageViews(FreshNewsBean freshNewsBean, final List<NineGridImageInfo> imageInfos) {
        this.freshNewsBean = freshNewsBean;
        // Work is posted rather than run inline; setImageLayout reads getMeasuredWidth, which
        // stays 0 until the group has been measured.
        post(new Runnable() {
            @Override
            public void run() {

                //图片信息集合为空或者图片个数为0，则不显示控件并释放资源。
                if (imageInfos == null || imageInfos.size() == 0) {
                    // Null or empty list: every pooled view is released and detached, and the
                    // removeAllViews branch below runs as well.
                    releaseImageViewResouce(imageViews);
                } else {
                    //图片数多于已有视图时补建视图（最多9个），少于时释放多余视图。
                    if (imageInfos.size() > imageViews.size()) {
                        // Grows the pool to min(size, 9); a list longer than nine still shows only
                        // nine cells.
                        createImageViews(imageInfos);
                    } else if (imageInfos.size() < imageViews.size()) {
                        // Only reached when the list is smaller than the pool (at most 9), so the
                        // start index equals the list size; the detached views stay in the pool
                        // and setImageViewParams re-attaches them when a larger count comes back.
                        releaseImageViewResouce(imageViews.subList((imageInfos.size() > 9 ? 9 : imageInfos.size()), imageViews.size()));
                    }
                }

                if (imageInfos != null && imageInfos.size() > 0) {
                    initImageUrlData(imageInfos);
                    setImageLayout(imageViews.subList(0, imageInfos.size() > 9 ? 9 : imageInfos.size()));
                    // Must follow setImageLayout, because for a single image setImageUrl reads
                    // back the params assigned there.
                    setImageUrl(imageViews.subList(0, imageInfos.size() > 9 ? 9 : imageInfos.size()), imageInfos);
                } else {
                    // Leaves the group empty while the pool keeps its views for later reuse.
                    removeAllViews();
                }
            }
        });
    }

    private void initImageUrlData(List<NineGridImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }

    /**
     * View i loads imageInfos entry i with the shared placeholder options, so the view list must
     * not be longer than the info list.
     */
    private void setImageUrl(List<IconImageView> imageViews, List<NineGridImageInfo> imageInfos) {
        for (int i = 0; i < imageViews.size(); i++) {
            IconImageView view = imageViews.get(i);
            view.loadImage(imageInfos.get(i).thumbnailUrl, imageOption, null);
            if (imageViews.size() == 1) {
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                // The width/height ratio is computed in floating point and applied to the
                // measured group width, since the params width is MATCH_PARENT.
                int h = (int) ((float) imageInfos.get(i).imageViewWidth / imageInfos.get(i).imageViewHeight * maxWidth);
                // Example: a 600x300 image in a 1080px group gives 600/300*1080 = 2160, which is
                // cut to 300dp; a zero imageViewHeight makes the float division infinite, which
                // the int cast turns into Integer.MAX_VALUE so the cap applies, while 0/0 gives
                // NaN, which casts to 0.
                if (h > UIUtils.dip2px(300, getContext())) {
                    h = UIUtils.dip2px(300, getContext());
                }
                // This params object is the cached one-image entry set by setImageLayout, so the
                // height is written into the cache too and replaced on every call.
                layoutParams.height = h;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * setImageViews passes min(size, 9), so count is 1 to 9 there; the measured width is read on
     * each call, but only a count seen for the first time gets params built from it.
     */
    private void setImageLayout(List<IconImageView> imageViews) {
        int count = imageViews.size();
        maxWidth = getMeasuredWidth();
        switch (count) {
            case 1:
                //① 生成单图片 view layoutParams
                if (paramArray.get(count) == null) {
                    List<LayoutParams> oneImageParams = createOneImageLayout();
                    paramArray.put(count, oneImageParams);
                }
                break;
            case 2:
                //② 生成2图片 view layoutParams
                if (paramArray.get(count) == null) {
                    List<LayoutParams> twoViewParam = createTwoViewParam();
                    paramArray.put(count, twoViewParam);
                }
                break;
            case 3:
                //③ 生成3图片 view layoutParams
                if (paramArray.get(count) == null) {
                    List<LayoutParams> threeViewParam = createThreeViewParam();
                    paramArray.put(count, threeViewParam);
                }
                break;
            case 4:
                //④ 生成4图片 view layoutParams
                if (paramArray.get(count) == null) {
                    List<LayoutParams> fourViewParam = createFourViewParam();
                    paramArray.put(count, fourViewParam);
                }
                break;
            case 5:
                //⑤ 生成5图片 view layoutParams
                if (paramArray.get(count) == null) {
                    List<LayoutParams> fiveViewParam = createFiveViewParam();
                    paramArray.put(count, fiveViewParam);
                }
                break;
            case 6:
                //⑥ 生成6图片 view layoutParams
                if (paramArray.get(count) == null) {
                    List<LayoutParams> sixViewParam = createSixViewParam();
                    paramArray.put(count, sixViewParam);
                }
                break;
            case 7:
                //⑦ 生成7图片 view layoutParams
                if (paramArray.get(count) == null) {
                    List<LayoutParams> sevenViewParam = createSevenViewParam();
                    paramArray.put(count, sevenViewParam);
                }
                break;
            case 8:
                //⑧ 生成8图片 view layoutParams
                if (paramArray.get(count) == null) {
                    List<LayoutParams> eightViewParam = createEightViewParam();
                    paramArray.put(count, eightViewParam);
                }
                break;
            case 9:
                //⑨ 生成9图片 view layoutParams
                if (paramArray.get(count) == null) {
                    List<LayoutParams> nineViewParam = createNineViewParam();
                    paramArray.put(count, nineViewParam);
                }
                break;
            default:
                break;
        }
        // Runs for cached and newly built params alike, so every shown view is reassigned its
        // params on each call.
        setImageViewParams(count);

    }

    /**
     * paramArray must already hold a list for count with at least count entries, and the pool at
     * least count views.
     */
    private void setImageViewParams(int count) {
        //为视图设置布局参数，并把尚未添加的视图加入布局。
        for (int i = 0; i < count; i++) {
            imageViews.get(i).setLayoutParams(paramArray.get(count).get(i));
            // Adds view i at position i only while the group has no more than i children, which
            // assumes the children are pool views 0, 1, 2 in order; views already attached just
            // take the new params.
            if (getChildCount() <= i) {
                addView(imageViews.get(i), i);
            }
        }
    }

    /**
     * 创建单张图片布局参数
     */
    private List<LayoutParams> createOneImageLayout() {
        List<LayoutParams> params = new ArrayList<>(1);
        // The height is a placeholder: setImageUrl replaces it with one scaled from the image's
        // dimensions.
        LayoutParams param_one = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.add(param_one);
        return params;
    }

    /**
     * 创建两张图片布局参数
     */
    private List<LayoutParams> createTwoViewParam() {
        List<LayoutParams> params = new ArrayList<>(2);

        // Two side-by-side halves; with maxWidth 1080 and interval 3 each is (1080-6)/2 = 537
        // wide, and pinning the second to the right leaves a 6px gap.
        LayoutParams param_one = new LayoutParams((maxWidth - interval * 2) / 2, UIUtils.dip2px(182, getContext()));
        LayoutParams param_two = new LayoutParams((maxWidth - interval * 2) / 2, UIUtils.dip2px(182, getContext()));
        param_two.addRule(ALIGN_PARENT_RIGHT);

        params.add(param_one);
        params.add(param_two);
        return params;
    }

    /**
     * 创建三张图片布局参数
     */
    public List<LayoutParams> createThreeViewParam() {
        // The left cell is two thirds wide and full height; the right column stacks two cells each
        // height/2 - interval tall, which with the 2*interval top margin adds back up to height.
        // Example: 1080px and interval 3 give itemWidth 358, left cell 716, gap 1080-716-358 = 6.
        int itemWidth = (maxWidth - interval * 2) / 3;
        int height = UIUtils.dip2px(250, getContext());
        List<LayoutParams> params = new ArrayList<>(3);
        LayoutParams param_one = new LayoutParams(itemWidth * 2, height);

        LayoutParams param_two = new LayoutParams(itemWidth, (int) (height / 2f) - interval);
        param_two.addRule(ALIGN_PARENT_RIGHT);

        LayoutParams param_three = new LayoutParams(itemWidth, (int) (height / 2f) - interval);
        // The BELOW rule needs view 1 to exist in the pool with the id createImageViews gave it.
        param_three.addRule(BELOW, imageViews.get(1).getId());
        param_three.addRule(ALIGN_PARENT_RIGHT);
        param_three.topMargin = interval * 2;

        params.add(param_one);
        params.add(param_two);
        params.add(param_three);
        return params;
    }

    /**
     * 创建四张图片布局参数
     */
    public List<LayoutParams> createFourViewParam() {
        // A 2x2 grid of 188dp cells; cells 3 and 4 hang below cells 1 and 2, and cell 4 is also
        // pinned to the right.
        int itemWidth = (maxWidth - interval * 2) / 2;
        int height = UIUtils.dip2px(188, getContext());

        List<LayoutParams> params = new ArrayList<>(4);
        LayoutParams param_one = new LayoutParams(itemWidth, height);

        LayoutParams param_two = new LayoutParams(itemWidth, height);
        param_two.addRule(ALIGN_PARENT_RIGHT);

        LayoutParams param_three = new LayoutParams(itemWidth, height);
        param_three.addRule(BELOW, imageViews.get(0).getId());
        param_three.topMargin = interval * 2;

        LayoutParams param_four = new LayoutParams(itemWidth, height);
        param_four.addRule(ALIGN_PARENT_RIGHT);
        param_four.addRule(BELOW, imageViews.get(1).getId());
        param_four.topMargin = interval * 2;

        params.add(param_one);
        params.add(param_two);
        params.add(param_three);
        params.add(param_four);
        return params;
    }

    /**
     * 创建五张图片布局参数
     */
    public List<LayoutParams> createFiveViewParam() {
        int height = UIUtils.dip2px(250, getContext());
        // A tall first cell on the left plus a 2x2 block to its right, across three columns of
        // (maxWidth - 4*interval)/3; width_two is used as the height of the small cells, (height -
        // 2*interval)/2, so two rows plus a gap match the tall cell. Example: 1080px, interval 3,
        // height 750px give columns of 356 and small cells 372 high, 372+6+372 = 750.
        int width_one = (maxWidth - interval * 2 * 2) / 3;
        int width_two = (height - interval * 2) / 2;

        List<LayoutParams> params = new ArrayList<>(5);
        LayoutParams param_one = new LayoutParams(width_one, height);

        LayoutParams param_two = new LayoutParams(width_one, width_two);
        param_two.addRule(RIGHT_OF, imageViews.get(0).getId());
        param_two.leftMargin = interval * 2;

        LayoutParams param_three = new LayoutParams(width_one, width_two);
        param_three.addRule(ALIGN_PARENT_RIGHT);

        LayoutParams param_four = new LayoutParams(width_one, width_two);
        param_four.addRule(RIGHT_OF, imageViews.get(0).getId());
        param_four.leftMargin = interval * 2;
        param_four.topMargin = interval * 2;
        param_four.addRule(BELOW, imageViews.get(1).getId());

        LayoutParams param_five = new LayoutParams(width_one, width_two);
        param_five.addRule(ALIGN_PARENT_RIGHT);
        param_five.addRule(BELOW, imageViews.get(2).getId());
        param_five.topMargin = interval * 2;

        params.add(param_one);
        params.add(param_two);
        params.add(param_three);
        params.add(param_four);
        params.add(param_five);
        return params;
    }

    /**
     * 创建六张图片布局参数
     */
    public List<LayoutParams> createSixViewParam() {
        // Two rows of three, each cell height/2 - interval high, so both rows plus the 2*interval
        // margin fill 250dp; the middle column sits RIGHT_OF the left cell while the right column
        // is pinned to the edge, so any rounding remainder lands in the right-hand gap (1081px
        // gives columns of 356 and a 7px gap there).
        int height = UIUtils.dip2px(250, getContext());
        int width = (maxWidth - interval * 2 * 2) / 3;
        int height_two = height / 2 - interval;
        List<LayoutParams> params = new ArrayList<>(6);
        LayoutParams param_one = new LayoutParams(width, height_two);

        LayoutParams param_two = new LayoutParams(width, height_two);
        param_two.addRule(RIGHT_OF, imageViews.get(0).getId());
        param_two.leftMargin = interval * 2;

        LayoutParams param_three = new LayoutParams(width, height_two);
        param_three.addRule(ALIGN_PARENT_RIGHT);

        LayoutParams param_four = new LayoutParams(width, height_two);
        param_four.addRule(BELOW, imageViews.get(0).getId());
        param_four.topMargin = interval * 2;

        LayoutParams param_five = new LayoutParams(width, height_two);
        param_five.addRule(RIGHT_OF, imageViews.get(3).getId());
        param_five.addRule(BELOW, imageViews.get(1).getId());
        param_five.topMargin = interval * 2;
        param_five.leftMargin = interval * 2;

        LayoutParams param_six = new LayoutParams(width, height_two);
        param_six.addRule(BELOW, imageViews.get(2).getId());
        param_six.topMargin = interval * 2;
        param_six.addRule(ALIGN_PARENT_RIGHT);

        params.add(param_one);
        params.add(param_two);
        params.add(param_three);
        params.add(param_four);
        params.add(param_five);
        params.add(param_six);

        return params;
    }

    /**
     * 创建七张图片布局参数
     */
    public List<LayoutParams> createSevenViewParam() {
        // Three rows in 376dp, each (height - 4*interval)/3 high: cell 1 fills the left column
        // across rows one and two, cell 2 spans the two right columns of row one, cells 3 and 4
        // complete row two, and cells 5 to 7 form row three. Example: 1080px, interval 3, 1128px
        // give columns of 356, cell 2 718 wide, rows of 372, and cell 1 372*2+6 = 750 high.
        int height = UIUtils.dip2px(376, getContext());
        int width_one = (maxWidth - interval * 2 * 2) / 3;
        int width_two = (height - (interval * 2 * 2)) / 3;

        List<LayoutParams> params = new ArrayList<>(7);
        // The first cell spans two of the three rows plus one gap: width_two * 2 + 2*interval.
        LayoutParams param_one = new LayoutParams(width_one, width_two * 2 + interval * 2);
        LayoutParams param_two = new LayoutParams(width_one * 2 + interval * 2, width_two);
        param_two.addRule(ALIGN_PARENT_RIGHT);
        LayoutParams param_three = new LayoutParams(width_one, width_two);
        // ALIGN_LEFT with cell 2 puts cell 3 in the middle column, where cell 2 starts.
        param_three.addRule(ALIGN_LEFT, imageViews.get(1).getId());
        param_three.addRule(BELOW, imageViews.get(1).getId());
        param_three.topMargin = interval * 2;
        LayoutParams param_four = new LayoutParams(width_one, width_two);
        param_four.addRule(ALIGN_PARENT_RIGHT);
        param_four.topMargin = interval * 2;
        param_four.addRule(BELOW, imageViews.get(1).getId());
        LayoutParams param_five = new LayoutParams(width_one, width_two);
        // Cell 5 sits under the two-row cell 1, so it lands in row three of the left column.
        param_five.addRule(BELOW, imageViews.get(0).getId());
        param_five.topMargin = interval * 2;
        LayoutParams param_six = new LayoutParams(width_one, width_two);
        param_six.addRule(ALIGN_LEFT, imageViews.get(2).getId());
        param_six.addRule(BELOW, imageViews.get(2).getId());
        param_six.topMargin = interval * 2;
        LayoutParams param_seven = new LayoutParams(width_one, width_two);
        param_seven.addRule(ALIGN_PARENT_RIGHT);
        param_seven.addRule(BELOW, imageViews.get(3).getId());
        param_seven.topMargin = interval * 2;

        params.add(param_one);
        params.add(param_two);
        params.add(param_three);
        params.add(param_four);
        params.add(param_five);
        params.add(param_six);
        params.add(param_seven);

        return params;
    }

    /**
     * 创建八张图片布局参数
     */
    public List<LayoutParams> createEightViewParam() {
        // Square cells (maxWidth - 4*interval)/3 wide in a 3x3 arrangement; the first seven follow
        // the nine-image grid and cell 8 fills the last two columns of row three, two cells plus
        // one gap wide.
        int width_height = (maxWidth - interval * 2 * 2) / 3;
        List<LayoutParams> params = new ArrayList<>(8);
        LayoutParams param_one = new LayoutParams(width_height, width_height);
        LayoutParams param_two = new LayoutParams(width_height, width_height);
        param_two.addRule(RIGHT_OF, imageViews.get(0).getId());
        param_two.leftMargin = interval * 2;
        LayoutParams param_three = new LayoutParams(width_height, width_height);
        param_three.addRule(ALIGN_PARENT_RIGHT);
        LayoutParams param_four = new LayoutParams(width_height, width_height);
        param_four.addRule(BELOW, imageViews.get(0).getId());
        param_four.topMargin = interval * 2;
        LayoutParams param_five = new LayoutParams(width_height, width_height);
        param_five.addRule(BELOW, imageViews.get(1).getId());
        param_five.addRule(RIGHT_OF, imageViews.get(3).getId());
        param_five.topMargin = interval * 2;
        param_five.leftMargin = interval * 2;
        LayoutParams param_six = new LayoutParams(width_height, width_height);
        param_six.addRule(ALIGN_PARENT_RIGHT);
        param_six.addRule(BELOW, imageViews.get(2).getId());
        param_six.topMargin = interval * 2;
        LayoutParams param_seven = new LayoutParams(width_height, width_height);
        param_seven.addRule(BELOW, imageViews.get(3).getId());
        param_seven.topMargin = interval * 2;
        LayoutParams param_eight = new LayoutParams(width_height * 2 + interval * 2, width_height);
        param_eight.addRule(ALIGN_PARENT_RIGHT);
        param_eight.addRule(BELOW, imageViews.get(5).getId());
        param_eight.topMargin = interval * 2;

        params.add(param_one);
        params.add(param_two);
        params.add(param_three);
        params.add(param_four);
        params.add(param_five);
        params.add(param_six);
        params.add(param_seven);
        params.add(param_eight);

        return params;
    }

    /**
     * 创建九张图片布局参数
     */
    public List<LayoutParams> createNineViewParam() {
        // A 3x3 grid of squares: each middle-column cell is RIGHT_OF its left neighbour with a
        // 2*interval margin, the third column is pinned to the right edge, and rows two and three
        // hang BELOW the cell above. Example: 1080px and interval 3 give squares of 356px.
        int width_height = (maxWidth - interval * 2 * 2) / 3;
        List<LayoutParams> params = new ArrayList<>(9);
        LayoutParams param_one = new LayoutParams(width_height, width_height);
        LayoutParams param_two = new LayoutParams(width_height, width_height);
        param_two.addRule(RIGHT_OF, imageViews.get(0).getId());
        param_two.leftMargin = interval * 2;
        LayoutParams param_three = new LayoutParams(width_height, width_height);
        param_three.addRule(ALIGN_PARENT_RIGHT);
        LayoutParams param_four = new LayoutParams(width_height, width_height);
        param_four.addRule(BELOW, imageViews.get(0).getId());
        param_four.topMargin = interval * 2;
        LayoutParams param_five = new LayoutParams(width_height, width_height);
        param_five.addRule(BELOW, imageViews.get(1).getId());
        param_five.addRule(RIGHT_OF, imageViews.get(3).getId());
        param_five.leftMargin = interval * 2;
        param_five.topMargin = interval * 2;
        LayoutParams param_six = new LayoutParams(width_height, width_height);
        param_six.addRule(ALIGN_PARENT_RIGHT);
        param_six.addRule(BELOW, imageViews.get(2).getId());
        param_six.topMargin = interval * 2;
        LayoutParams param_seven = new LayoutParams(width_height, width_height);
        param_seven.addRule(BELOW, imageViews.get(3).getId());
        param_seven.topMargin = interval * 2;
        LayoutParams param_eight = new LayoutParams(width_height, width_height);
        param_eight.addRule(BELOW, imageViews.get(4).getId());
        param_eight.addRule(RIGHT_OF, imageViews.get(6).getId());
        param_eight.leftMargin = interval * 2;
        param_eight.topMargin = interval * 2;
        LayoutParams param_nine = new LayoutParams(width_height, width_height);
        param_nine.addRule(ALIGN_PARENT_RIGHT);
        param_nine.addRule(BELOW, imageViews.get(5).getId());
        param_nine.topMargin = interval * 2;

        params.add(param_one);
        params.add(param_two);
        params.add(param_three);
        params.add(param_four);
        params.add(param_five);
        params.add(param_six);
        params.add(param_seven);
        params.add(param_eight);
        params.add(param_nine);

        return params;
    }

    /**
     * Adds only the shortfall up to min(size, 9), so a pool that is already large enough gets
     * nothing new.
     */
    private void createImageViews(List<NineGridImageInfo> imageInfos) {
        int imageCount = imageInfos.size() > 9 ? 9 : imageInfos.size();
        int nextCount = imageCount - imageViews.size();
        for (int i = 0; i < nextCount; i++) {
            IconImageView imageView = new IconImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // nextInt(0x00ffffff) yields 0 to 0xfffffe, and OR-ing 0xff000000 sets full alpha,
            // giving each view an opaque random background color.
            int color = new Random().nextInt(0x00ffffff) | 0xff000000;
            // Set before the add, so the k-th view gets 0x1000 + k; the layout builders find
            // neighbours by these ids.
            imageView.setId(imageViews.size() + 0x1000);
            imageView.setBackgroundColor(color);
            imageViews.add(imageView);
            imageView.setOnClickListener(this);
        }
    }

    /**
     * Recycles the bitmap behind each BitmapDrawable view, shows the default picture on the
     * others, and detaches every view while leaving it in imageViews; a null list is ignored and
     * null entries are skipped.
     */
    private void releaseImageViewResouce(List<IconImageView> imageViews) {
        if (imageViews == null) {
            return;
        }
        for (int i = 0; i < imageViews.size(); i++) {
            IconImageView imageView = imageViews.get(i);
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                imageView.startGif();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    Bitmap bp = ((BitmapDrawable) drawable).getBitmap();
                    if (bp != null && !bp.isRecycled()) {
                        // An already recycled bitmap is left alone, so a view released twice does
                        // not recycle again.
                        bp.recycle();
                    }
                } else {
                    imageView.setImageResource(R.drawable.chat_defaultpic);
                }
                removeView(imageView);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Stays null until a posted setImageViews task has stored a list, so earlier clicks are
        // ignored.
        if (imageInfos != null) {
            String[] imagesUrl = new String[imageInfos.size()];
            for (int i = 0; i < imageInfos.size(); i++) {
                imagesUrl[i] = imageInfos.get(i).thumbnailUrl;
            }
            NewsFeedPhotoActivity.show(VarComponent.getRootActivity(), freshNewsBean.getFromId() != 0 ?
                    freshNewsBean.getFromId() : freshNewsBean.getActorId(), TextUtils.isEmpty(freshNewsBean.getFromName()) ?
                    freshNewsBean.getActorName() : freshNewsBean.getFromName(), freshNewsBean.getSourceId(), freshNewsBean.getTitle(), freshNewsBean.getMediaIdOfAttachement()[imageViews.indexOf(v)], 0,
                        v, freshNewsBean.getMediaIdOfAttachement(), imagesUrl);
            }

    }
}
