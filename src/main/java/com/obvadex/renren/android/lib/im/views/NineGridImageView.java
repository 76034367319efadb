/*
 * Shows up to nine images, given as path strings, as a tiled mosaic clipped to a circle. The first
 * changed layout with a nonzero width records the view bounds and builds the circular clip path,
 * and setData stores the path list. Whichever of the two happens second makes initRectFs do its
 * work. initRectFs picks a fixed tiling for the image count, with one-dp gaps between tiles, and
 * creates one ImageView per tile, loaded through Glide and positioned by hand. onDraw then clips
 * the canvas to the circle, so the children drawn after it appear round.
 */
package com.obvadex.renren.android.lib.im.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;
import com.obvadex.renren.android.lib.im.R;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView extends ViewGroup {

    /**
     * Bounds of this view in its own coordinates, captured once from the first changed layout with
     * a nonzero width. Its width doubles as the flag that layout has happened, and bottom serves
     * as the height because top stays 0.
     */
    private RectF    mViewRectF         = new RectF();
    private List<ImageView> mImageViewList     = new ArrayList<>();
    /**
     * One tile rectangle per path, in the same order as mAvatarPathList. It is rebuilt on each
     * initRectFs call, and its size is compared with the path count to decide whether children are
     * added.
     */
    private List<RectF>     mImageViewListRectF = new ArrayList<>();
    private boolean         isRefresh;
    /**
     * Paths passed to setData, held by reference; null until the first non-empty list arrives.
     */
    private List<String> mAvatarPathList;
    /**
     * Gap between tiles. Each tile edge that borders another tile is pulled back by halfLineWidth,
     * so two neighbours end up lineWidth apart.
     */
    private int lineWidth = BaseDimensionUtils.getInstance().dpToPx(1);
    private float      halfLineWidth = lineWidth/2.0f;
    private Integer[]  colors        = new Integer[]{
            Color.BLACK, Color.GRAY, Color.WHITE, Color.RED,
            Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA};

    private Paint mPaint;
    private Path  mPath;

    public NineGridImageView(Context context) {
        super(context);
        init(context);
    }


    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NineGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // ViewGroup skips onDraw by default; clearing this flag is what lets the circular clip in
        // onDraw run.
        setWillNotDraw(false);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPath = new Path();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (changed) {
            // Once the bounds are known, later layouts return here. The circle is therefore added
            // to mPath only once, and a later size change rebuilds neither the tiles nor the
            // circle.
            if(mViewRectF.width() != 0){
                return;
            }

            // Local coordinates: left and top are 0, so right and bottom equal the view's width
            // and height.
            mViewRectF.set(0, 0, r - l, b - t);
            // The circle is centered in the view and its radius is half the width, so it is sized
            // by the width alone.
            mPath.addCircle(mViewRectF.centerX(), mViewRectF.centerY(),
                    mViewRectF.width() / 2f, Path.Direction.CW);

            // Covers the case where setData ran before the first layout and found no bounds yet.
            initRectFs();

        }

    }



    /**
     * Computes one tile per path for the current count, then replaces all children with freshly
     * loaded ImageViews placed on those tiles. It needs both the bounds and the data, and is
     * called from both onLayout and setData.
     */
    private void initRectFs(){

        // If either piece is missing, the current children are left as they are.
        if(mViewRectF.width() == 0 || mAvatarPathList == null){
            return;
        }

        mImageViewListRectF.clear();
        isRefresh = true;

        //切割矩形规则
        int size = mAvatarPathList.size();
        // A single path fills the whole square.
        if(size == 1){
            RectF rectF = new RectF();
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = mViewRectF.width();
            rectF.bottom = mViewRectF.bottom;
            mImageViewListRectF.add(rectF);
        } else if(size == 2){
            // Two tiles side by side, each at full height. With a 300px view and a 3px line (half
            // is 1.5), the left tile spans 0 to 148.5 and the right tile 151.5 to 300.
            for (int i = 0; i < mAvatarPathList.size(); i++) {

                RectF rectF = new RectF();
                if(i==0){
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==1){
                    rectF.left = mViewRectF.width() / 2 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom;
                }
                mImageViewListRectF.add(rectF);

            }
        } else if(size == 3){

            // The left half is one tile at full height, and the right half is split into a top and
            // a bottom tile, meeting at 148.5 and 151.5 for a 300px view.
            for (int i = 0; i < mAvatarPathList.size(); i++) {

                RectF rectF = new RectF();
                if(i==0){
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==1){
                    rectF.left = mViewRectF.width() / 2 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom / 2 - halfLineWidth;
                } else if(i==2){
                    rectF.left = mViewRectF.width() / 2 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 2 + halfLineWidth;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom;
                }
                mImageViewListRectF.add(rectF);
            }

        } else if(size == 4){

            // A 2x2 grid filled row by row: top-left, top-right, bottom-left, bottom-right.
            for (int i = 0; i < mAvatarPathList.size(); i++) {

                RectF rectF = new RectF();
                if(i==0){
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 2 - halfLineWidth;
                } else if(i==1){
                    rectF.left = mViewRectF.width() / 2 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom / 2 - halfLineWidth;
                } else if(i==2){
                    rectF.left = 0;
                    rectF.top = mViewRectF.bottom / 2 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==3){
                    rectF.left = mViewRectF.width() / 2 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 2 + halfLineWidth;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom;
                }
                mImageViewListRectF.add(rectF);

            }

        } else if(size == 5){

            // Columns at quarter, half and quarter width. Tile 0 takes the left column at full
            // height, and tiles 1 to 4 fill the middle and right columns in two rows. For 300px
            // the column edges fall at 73.5, 76.5, 223.5 and 226.5.
            for (int i = 0; i < mAvatarPathList.size(); i++) {

                RectF rectF = new RectF();
                if(i==0){
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 4 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==1){
                    rectF.left = mViewRectF.width() / 4 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 4 * 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 2 - halfLineWidth;
                } else if(i==2){
                    rectF.left = mViewRectF.width() / 4 * 3 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom / 2 - halfLineWidth;
                } else if(i==3){
                    rectF.left = mViewRectF.width() / 4 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 2 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 4 * 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==4){
                    rectF.left = mViewRectF.width() / 4 * 3 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 2 + halfLineWidth;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom;
                }
                mImageViewListRectF.add(rectF);

            }

        } else if(size == 6){

            // The same quarter, half, quarter columns as for five, but the left column is split
            // too, giving two rows of three tiles filled left to right.
            for (int i = 0; i < mAvatarPathList.size(); i++) {

                RectF rectF = new RectF();
                if(i==0){
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 4 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 2 - halfLineWidth;
                } else if(i==1){
                    rectF.left = mViewRectF.width() / 4 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 4 * 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 2 - halfLineWidth;
                } else if(i==2){
                    rectF.left = mViewRectF.width() / 4 * 3 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom / 2 - halfLineWidth;
                } else if(i==3){
                    rectF.left = 0;
                    rectF.top = mViewRectF.bottom / 2 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 4 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==4){
                    rectF.left = mViewRectF.width() / 4 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 2 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 4 * 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==5){
                    rectF.left = mViewRectF.width() / 4 * 3 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 2 + halfLineWidth;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom;
                }
                mImageViewListRectF.add(rectF);

            }

        } else if(size == 7){

            // A thirds grid where tile 0 covers the left column of the top two rows and tile 1 the
            // right two columns of the top row. Tiles 2 and 3 fill the middle row beside tile 0,
            // and tiles 4 to 6 fill the bottom row. For 300px the thirds fall at 98.5/101.5 and
            // 198.5/201.5, so tile 0 spans 0 to 98.5 across and 0 to 198.5 down.
            for (int i = 0; i < mAvatarPathList.size(); i++) {

                RectF rectF = new RectF();
                if(i==0){
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 3 * 2 - halfLineWidth;
                } else if(i==1){
                    rectF.left = mViewRectF.width() / 3 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom / 3 - halfLineWidth;
                } else if(i==2){
                    rectF.left = mViewRectF.width() / 3 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 3 * 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 3 * 2 - halfLineWidth;
                } else if(i==3){
                    rectF.left = mViewRectF.width() / 3 * 2 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 + halfLineWidth;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom / 3 * 2 - halfLineWidth;
                } else if(i==4){
                    rectF.left = 0;
                    rectF.top = mViewRectF.bottom / 3 * 2 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==5){
                    rectF.left = mViewRectF.width() / 3 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 * 2 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 3 * 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==6){
                    rectF.left = mViewRectF.width() / 3 * 2 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 * 2 + halfLineWidth;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom;
                }
                mImageViewListRectF.add(rectF);

            }

        } else if(size == 8){

            // The first seven tiles follow the 3x3 grid, and tile 7 stretches across the middle
            // and right cells of the bottom row, from 101.5 to 300 for a 300px view.
            for (int i = 0; i < mAvatarPathList.size(); i++) {

                RectF rectF = new RectF();
                if(i==0){
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 3 - halfLineWidth;
                } else if(i==1){
                    rectF.left = mViewRectF.width() / 3 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 3 * 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 3 - halfLineWidth;
                } else if(i==2){
                    rectF.left = mViewRectF.width() / 3 * 2 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom / 3 - halfLineWidth;
                } else if(i==3){
                    rectF.left = 0;
                    rectF.top = mViewRectF.bottom / 3 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 3 * 2 - halfLineWidth;
                } else if(i==4){
                    rectF.left = mViewRectF.width() / 3 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 3 * 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 3 * 2 - halfLineWidth;
                } else if(i==5){
                    rectF.left = mViewRectF.width() / 3 * 2 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 + halfLineWidth;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom / 3 * 2 - halfLineWidth;
                } else if(i==6){
                    rectF.left = 0;
                    rectF.top = mViewRectF.bottom / 3 * 2 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==7){
                    rectF.left = mViewRectF.width() / 3 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 * 2 + halfLineWidth;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom;
                }
                mImageViewListRectF.add(rectF);

            }

        } else if(size == 9){

            // A full 3x3 grid in reading order.
            for (int i = 0; i < mAvatarPathList.size(); i++) {

                RectF rectF = new RectF();
                if(i==0){
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 3 - halfLineWidth;
                } else if(i==1){
                    rectF.left = mViewRectF.width() / 3 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width() / 3 * 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 3 - halfLineWidth;
                } else if(i==2){
                    rectF.left = mViewRectF.width() / 3 * 2 + halfLineWidth;
                    rectF.top = 0;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom / 3 - halfLineWidth;
                } else if(i==3){
                    rectF.left = 0;
                    rectF.top = mViewRectF.bottom / 3 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 3 * 2 - halfLineWidth;
                } else if(i==4){
                    rectF.left = mViewRectF.width() / 3 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 3 * 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom / 3 * 2 - halfLineWidth;
                } else if(i==5){
                    rectF.left = mViewRectF.width() / 3 * 2 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 + halfLineWidth;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom / 3 * 2 - halfLineWidth;
                } else if(i==6){
                    rectF.left = 0;
                    rectF.top = mViewRectF.bottom / 3 * 2 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 3 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==7){
                    rectF.left = mViewRectF.width() / 3 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 * 2 + halfLineWidth;
                    rectF.right = mViewRectF.width() / 3 * 2 - halfLineWidth;
                    rectF.bottom = mViewRectF.bottom;
                } else if(i==8){
                    rectF.left = mViewRectF.width() / 3 * 2 + halfLineWidth;
                    rectF.top = mViewRectF.bottom / 3 * 2 + halfLineWidth;
                    rectF.right = mViewRectF.width();
                    rectF.bottom = mViewRectF.bottom;
                }
                mImageViewListRectF.add(rectF);

            }

        }


        // Old children are removed even when the check below returns, so a count with no tiling
        // rule (more than nine) leaves the view blank.
        removeAllViews();

        // Any count from 1 to 9 yields as many tiles as paths; any other count leaves the list
        // empty and stops here.
        if(ListUtils.isEmpty(mImageViewListRectF) || mImageViewListRectF.size() != mAvatarPathList.size()){
            return ;
        }

        isRefresh = false;


        for (int i = 0; i < mImageViewListRectF.size(); i++) {

          RectF rectF = mImageViewListRectF.get(i);

          // A new ImageView and a new Glide request are made for each tile on every call; the
          // earlier ones were already removed above.
          ImageView imageView = getImageView(mAvatarPathList.get(i));

          // Children get their bounds only here, since onLayout never lays them out itself. The
          // float edges are truncated, so 148.5 becomes 148 and 151.5 becomes 151, leaving pixels
          // 148 to 150 uncovered as a 3-pixel gap.
          imageView.layout((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);

          addView(imageView, i);
        }



    }


    /**
     * Stores the path list and rebuilds the tiles if the bounds are already known. A null or empty
     * list is ignored and the current images stay. A list with the same count as the current one
     * is ignored as well, even if its paths differ, so only a change in count reloads.
     */
    public void setData(List<String> avatarPathList){
        //没必要在刷新
        if(!ListUtils.isEmpty(mAvatarPathList) && avatarPathList != null && mAvatarPathList.size() == avatarPathList.size()){
            return ;
        }

        if(ListUtils.isEmpty(avatarPathList)){
            return;
        }

        // The caller's list is kept by reference, and initRectFs reads from it again on the first
        // layout if the bounds were not ready yet.
        mAvatarPathList = avatarPathList;

        initRectFs();

    }


    /**
     * Creates an unattached ImageView and starts an asynchronous Glide load into it. The default
     * head drawable shows while loading and if the load fails, and dontAnimate makes the image
     * appear without a transition.
     */
    private ImageView getImageView(String avatarPath){

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext())
                .load(avatarPath)
                .apply(new RequestOptions()
                        .error(R.drawable.icon_common_default_head)
                        .placeholder(R.drawable.icon_common_default_head)
                        .centerCrop()
                        .dontAnimate())
                .into(imageView);
        return imageView;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPath != null) {
            // Children are drawn after onDraw on the same canvas, so this clip also crops the
            // tiles to the circle built in onLayout.
            canvas.clipPath(mPath);
        }
    }
}
