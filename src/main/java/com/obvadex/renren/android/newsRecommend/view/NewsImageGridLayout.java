/*
 * GridLayout that shows a post's thumbnails and opens the image viewer when one is tapped.
 * initGridLayoutData collects thumbnail and large-image URLs from the beans, then picks a layout
 * by thumbnail count. One image gets a single full-width cell sized to its aspect ratio, several
 * images get a grid built by initImageViews and filled by initImageViewData, and none clears the
 * grid. Cells are rebuilt only when their count changes, so repeated calls with the same count
 * reuse them. In news style the multi-image grid is fixed at three cells, and no viewer handlers
 * are attached.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.gridlayout.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatImageViewActivity;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsRecommend.bean.NewsImageBean;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsImageGridLayout extends GridLayout {
    /**
     * Activity used both to create the cells and to start the image viewer.
     */
    private Activity mContext;
    private List<NewsImageBean> imageBeans;
    private List<String> smallUrls;
    private List<String> largeUrls;
    /**
     * Created once, on the first initGridLayoutData call, with the default picture as both the
     * loading image and the failure image.
     */
    private LoadOptions options;
    private boolean newsImageStyle = false;
    public static final int ONE_IMAGE_TYPE = 1; // 1张图片
    public static final int TWO_IMAGE_TYPE = 2; // 2张图片
    public static final int THREE_IMAGE_TYPE = 3; // 3张图片
    public static final int NINE_IMAGE_TYPE = 9; // 9张图片
    public NewsImageGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsImageGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsImageGridLayout(Context context) {
        this(context, null);
    }

    /**
     * Only sets a flag that initGridLayoutData reads, so it must be called before that method to
     * take effect.
     */
    public void setNewsStyle(){
        newsImageStyle = true;
        setRowCount(1);
    }

    public void initGridLayoutData(Activity activity, List<NewsImageBean> imgUrl,
                 List<NewsImageBean> lagImg){
        if(options == null){
            options = new LoadOptions();
            options.stubImage = R.drawable.chat_defaultpic;
            options.imageOnFail = R.drawable.chat_defaultpic;
        }
        mContext = activity;
        imageBeans = imgUrl;
        smallUrls = new ArrayList<>();
        largeUrls = new ArrayList<>();
        // Large URLs are collected separately from the thumbnails; showPhotoAttacher pairs the two
        // lists by index, so they can differ in length.
        if(null != lagImg){
            for(int i = 0; i < lagImg.size(); i++){
                largeUrls.add(lagImg.get(i).imgurl);
            }
        }
        if(null != imgUrl){
            for(NewsImageBean imgurl : imgUrl){
                smallUrls.add(imgurl.imgurl);
            }
        }
        // A 3 by 3 grid gives room for nine cells; two images use only two of the columns.
        setRowCount(THREE_IMAGE_TYPE);
        setColumnCount(THREE_IMAGE_TYPE);
        if(smallUrls.size() > 1){
            // News style always asks for three cells. With two thumbnails, three cells are built,
            // two are filled and the third is reset to the placeholder.
            initImageViews(newsImageStyle ? THREE_IMAGE_TYPE : smallUrls.size());
            initImageViewData(newsImageStyle ? THREE_IMAGE_TYPE : smallUrls.size());

        }else if(smallUrls.size() == ONE_IMAGE_TYPE){
            initOneImageView();
        }else{
            removeAllViews();
        }
    }

    private void createImageViews(){

    }

    private void initImageViewData(int size){
        if(null != smallUrls){
            // Fills only min(thumbnail count, size) cells; for example, 2 URLs and size 3 fill
            // cells 0 and 1.
            size = smallUrls.size() > size ? size : smallUrls.size();
            for(int i = 0; i < size; i++){
                // The cast holds because initImageViews creates only IconImageView children.
                IconImageView imageView = (IconImageView)getChildAt(i);
                imageView.loadImage(smallUrls.get(i),options,null);
                if(!TextUtils.isEmpty(smallUrls.get(i))){
                    // The GIF badge depends only on the URL ending in exactly ".gif" or ".GIF".
                    if(smallUrls.get(i).endsWith(".gif") || smallUrls.get(i).endsWith(".GIF")){
                        imageView.setIconType(IconImageView.IconType.GIF_ICON);
                    }else{
                        imageView.setIconType(IconImageView.IconType.NO_ICON);
                    }
                }else{
                    imageView.setIconType(IconImageView.IconType.NO_ICON);
                }
            }
            // Cells beyond the available thumbnails are reset to the placeholder with no badge, so
            // no image from earlier data remains.
            for(int i = size; i < getChildCount(); i++){
                IconImageView imageView = (IconImageView)getChildAt(i);
                imageView.reset();
                imageView.setImageResource(R.drawable.chat_defaultpic);
                imageView.setIconType(IconImageView.IconType.NO_ICON);
            }
        }
    }

    private void initOneImageView(){
        // gridLayout 初始化
        if(getChildCount() != ONE_IMAGE_TYPE){
            removeAllViews();
            IconImageView imageView = new IconImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.chat_defaultpic);
            Spec rowSpec = GridLayout.spec(0, 1);
            Spec columnSpec = GridLayout.spec(0, 1);
            LayoutParams params = new LayoutParams(rowSpec, columnSpec);
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
            addView(imageView,params);
        }

        if(null != imageBeans && imageBeans.size() > 0){
            IconImageView imageView = (IconImageView)getChildAt(0);
            int width = imageBeans.get(0).width;
            int height = imageBeans.get(0).height;
            // Height follows the image's aspect ratio, capped at 386dp. For example, with a screen
            // width of 1080 and an 800x600 image, 1080 / 1.333 gives 810; a 600x1200 image gives
            // 2160, which is cut to 386dp (1158 at density 3). A zero width or height leaves the
            // current height unchanged.
            if(height > 0 && width > 0){
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                int h = (int)(Variables.screenWidthForPortrait / ((float)width/height));
                h = h > UIUtils.dip2px(386, getContext()) ?
                        UIUtils.dip2px(386, getContext()) : h;
                params.height = h;
                imageView.setLayoutParams(params);
            }
            String imageUrl = imageBeans.get(0).imgurl;
            imageView.loadImage(imageUrl, options, null);
            if(!TextUtils.isEmpty(imageUrl)){
                if(imageUrl.endsWith(".gif") || imageUrl.endsWith(".GIF")){
                    imageView.setIconType(IconImageView.IconType.GIF_ICON);
                }else{
                    imageView.setIconType(IconImageView.IconType.NO_ICON);
                }
            }else{
                imageView.setIconType(IconImageView.IconType.NO_ICON);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到显示大图页面进行显示
                    if(!newsImageStyle){
                        // Opens the viewer at the first image; in news style the tap does nothing.
                        showPhotoAttacher(smallUrls, largeUrls, 0);
                    }
                }
            });
        }
    }

    /**
     * Builds one Bundle per thumbnail; large_url and local_url are added only when largeImg has an
     * entry at the same index. position chooses which image the viewer opens first.
     */
    private void showPhotoAttacher(List<String> smallImg, List<String> largeImg, int position){
        int index = 0;
        ArrayList<Bundle> array = new ArrayList<Bundle>();
        for(String imgurl : smallImg){
            Bundle item = new Bundle();
            item.putString("small_url", imgurl);
            if(null != largeImg && largeImg.size() > index){
                item.putString("large_url", largeImg.get(index));
                item.putString("local_url", "");
            }
            array.add(item);
            index++;
        }
        ChatImageViewActivity.show(mContext, array, position, true);
    }

    private void initView(){

    }
    private void initImageViews(int size){
        // gridLayout 初始化
        int insertSize = size;
        if(getChildCount() != size){
            removeAllViews();
            for(int i = 0; i < size && size > 0; i++){
                // Two images use two columns and other counts use three. For example, with size 5,
                // i = 4 gives row 1 and column 1, and the last row index is (5 - 1) / 3 = 1.
                int row = i / (size == TWO_IMAGE_TYPE ? TWO_IMAGE_TYPE : THREE_IMAGE_TYPE);
                int columnSize = size == TWO_IMAGE_TYPE ? TWO_IMAGE_TYPE : THREE_IMAGE_TYPE;
                int column = i % columnSize;
                IconImageView imageView = new IconImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.chat_defaultpic);
                Spec rowSpec = GridLayout.spec(row, 1, 1f);
                Spec columnSpec = GridLayout.spec(column, 1, 1f);
                LayoutParams params = new LayoutParams(rowSpec, columnSpec);
                // 2dp margins are added only between cells, so the outer edges of the grid stay
                // flush.
                params.leftMargin = column == 0 ? 0 : UIUtils.dip2px(2,mContext);
                params.topMargin = row == 0 ? 0 : UIUtils.dip2px(2, mContext);
                params.rightMargin = column == columnSize - 1 ? 0 : UIUtils.dip2px(2, mContext);
                params.bottomMargin = row == (insertSize - 1) / columnSize ? 0 : UIUtils.dip2px(2, mContext);
                // Cells are 170dp tall for two images and 112dp otherwise. A width of 0 with
                // column weight 1 splits the row width evenly across the columns.
                params.height = UIUtils.dip2px(size == TWO_IMAGE_TYPE ? 170 : 112, mContext);
                params.width = 0;
                addView(imageView,params);
            }
        }
        // 给控件添加逻辑
        if(!newsImageStyle){
            // Listeners are attached on every call, even when the cells are reused. They read
            // smallUrls and largeUrls when tapped, so a tap uses the latest data at the captured
            // index.
            for(int i = 0; i < getChildCount(); i++){
                final int finalI = i;
                getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoAttacher(smallUrls,largeUrls,finalI);
                    }
                });
            }
        }
    }

}
