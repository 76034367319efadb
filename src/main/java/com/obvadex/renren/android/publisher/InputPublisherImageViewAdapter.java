/*
 * Shows a list of local photos as zoomable pager pages, loading each page from a file URL and
 * preloading the neighbouring photos with no view attached. Each visible page's load listener is
 * kept in mLoadListeners, keyed by the same file URL, so completion and progress from a preload of
 * that photo are forwarded to the page that shows it. The first load at firstComeInPosition can
 * show a caller-supplied bitmap at once. Tags parsed from the model's JSON are laid over each
 * photo after its first layout, stored by position, and moved back to their stored spots whenever
 * the photo matrix changes. An empty list closes the hosting activity.
 */
package com.obvadex.renren.android.publisher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.photo.PhotoTagView;
import com.obvadex.renren.android.photo.PhotoViewAttacher;
import com.obvadex.renren.android.photo.RenrenPhotoBasePagerAdapter;
import com.obvadex.renren.android.photo.RenrenPhotoBaseView;
import com.obvadex.renren.android.photo.RenrenPhotoView;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class InputPublisherImageViewAdapter extends RenrenPhotoBasePagerAdapter {

    final static int WRONG_PAGE = R.drawable.v5_0_1_photo_error;

    public static final String TAG = "InputPublisherImageViewAdapter";

    /**
     * Drives getCount and every page lookup; setData replaces it with the caller's list.
     */
    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<PhotoInfoModel>();
    /**
     * Keyed by the file-wrapped photo URL of a visible page. An entry is added when the page
     * starts loading and removed on complete, on fail or in destroyItem. A second page with the
     * same path overwrites the first page's entry.
     */
    private HashMap<String, BaseImageLoadingListener> mLoadListeners = new HashMap<String, BaseImageLoadingListener>();

    private Bitmap bitmap;//传进来的第一张bitmap
    private int firstComeInPosition;//记录第一收发元素的位置
    private boolean firstComeIn = true;//是否是第一次进入，当position等于firstComeInPosition而且是第一次进入才显示勇传进来的bitmap

    /**
     * The photo view and loading overlay of one page, captured by that page's load callbacks.
     */
    private static class ViewHolder {
        public RenrenPhotoView view;
        public View loading;
    }

    /**
     * Set by setPrimaryItem; getCurrentPhotoView needs it to be set first.
     */
    private View mCurrentView;

    /**
     * The constructor casts the context, so the adapter must be built with an Activity; it is used
     * to inflate views, read resources, show toasts and finish.
     */
    private Activity mContext;

    /**
     * Maps a page position to the Vector of PhotoTagView built for it. Because keys are positions
     * rather than models, entries are dropped in destroyItem and by clearTagViewCache.
     */
    private HashMap<Integer, Object> mTagViewsMap = new HashMap<Integer, Object>();

    public InputPublisherImageViewAdapter(Context context) {
        this.mContext = (Activity) context;
    }

    /**
     *
     * @param photoInfoModels 通过photoInfoModels确定flipper的个数（count）
     * @param bitmap 第一张图片
     * @param firstComeInPosition 记录第一张图片的位置，第一次进入设置图片的时候优先使用
     */
    public void setData(ArrayList<PhotoInfoModel> photoInfoModels, Bitmap bitmap, int firstComeInPosition) {
        // The caller's list is kept directly, so later changes to it show up through getCount.
        // firstComeIn is not reset here, so the bitmap is used only if the page at that position
        // has not started loading yet.
        this.mPhotoInfoList = photoInfoModels;
        this.bitmap=bitmap;
        this.firstComeInPosition=firstComeInPosition;
        // Makes the pager re-ask getItemPosition for each live page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPhotoInfoList.size();
    }

    /**
     * 当前图片宽高的大值
     */
    private int getImageSize(int position) {
        // Guards against an out-of-range position and a null model, returning 0. For a 3000x1500
        // photo it returns 3000.
        if (mPhotoInfoList != null && mPhotoInfoList.size() > position) {
            PhotoInfoModel model = mPhotoInfoList.get(position);
            if (model != null) {
                return Math.max(model.mPhotoHeight, model.mPhotoWidth);
            }
        }
        return 0;
    }

    private void updateView(int position, ViewHolder holder) {
        // With no photos: toast, then close with result -1 (or plain finish) before any load is
        // attempted.
        if (mPhotoInfoList == null || mPhotoInfoList.size() == 0) {
            Methods.showToast(mContext.getResources().getString(R.string.PhotoNew_get_data_failed), false);
            if (mContext instanceof InputPublisherImageViewActivity) {
                InputPublisherImageViewActivity inputPublisherImageViewActivity = (InputPublisherImageViewActivity) mContext;
                inputPublisherImageViewActivity.closeActivityWithResult(-1);
            } else {
                mContext.finish();
            }
            return;
        }
        // 加载图片
        setImageView(position, holder);
        // 预加载
        preLoading(position);

    }

    private void setImageView(final int position, final ViewHolder holder) {
        // The same Scheme.FILE wrapping is used in loadPhoto and destroyItem, so all three build
        // the same map key for a photo.
        final String loadingUrl = RecyclingUtils.Scheme.FILE.wrap(mPhotoInfoList.get(position).mPhotoPath);
        LoadOptions options = new LoadOptions();
        options.imageOnFail = R.drawable.group_bg_album_image;
        options.isProcessTransfer = true;
        BaseImageLoadingListener listener = new BaseImageLoadingListener() {
            @Override
            public boolean onNeedProgress() {
                return true;
            }
            
            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                super.onLoadingFailed(url, view, options, failReason);
                loadFailImage(holder.view, failReason);
                holder.loading.setVisibility(View.GONE);
                // Unregistering stops preload callbacks for this URL from reaching this page.
                removeImageLoadListener(loadingUrl);
            }
            @Override
            public void onLoadingStarted(String url, RecyclingImageView view, LoadOptions options) {
                super.onLoadingStarted(url, view, options);
                holder.loading.setVisibility(View.VISIBLE);
                //第一次进入，如果传进来的bitmap资源不为空而且
                if(firstComeIn && firstComeInPosition==position){
                    // The flag is cleared even when bitmap is null, so the passed bitmap gets one
                    // chance only. When it is present, the overlay is hidden and the bitmap is
                    // shown while the file load is still running.
                    if(bitmap!=null){
                        holder.loading.setVisibility(View.GONE);
                        holder.view.setImageDrawable(new BitmapDrawable(mContext.getResources(),bitmap));
                    }
                    firstComeIn =false;
                }
            }

            @Override
            public void onLoadingComplete(String url, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isloadFromCache) {
                super.onLoadingComplete(url, view, options, drawable, isloadFromCache);
                holder.loading.setVisibility(View.GONE);
                removeImageLoadListener(loadingUrl);
            }
            @Override
            public void onLoadingProgress(int current, int total) {
                super.onLoadingProgress(current, total);
            }
        };
        // Registered before loadImage so that preload callbacks arriving during this load find it.
        addImageLoadListener(loadingUrl, listener);
        holder.view.loadImage(loadingUrl, options, listener);
    }

    private void loadFailImage(RenrenPhotoView view, FailReason reason) {
        // Shows the translated failure reason as a toast and keeps the photo view visible.
        Methods.showToast(FailReason.translateErrorMessage(mContext, reason), false);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 预加载上一张、下一张
     */
    private void preLoading(int position) {
        // Out-of-range neighbours are filtered in loadPhoto. At position 0, loadPhoto(-1) returns
        // at once and only loadPhoto(1) loads.
        loadPhoto(position - 1);
        loadPhoto(position + 1);
    }

    /**
     * Synchronized on the adapter. The load is issued with a null view, so results reach a page
     * only through the forwarding below.
     */
    private synchronized void loadPhoto(int position) {
        if (position >= mPhotoInfoList.size() || position < 0) {
            return;
        }
        LoadOptions options = new LoadOptions();
        options.highQuality();
        options.createMemory = false;
        final String url = RecyclingUtils.Scheme.FILE.wrap(mPhotoInfoList.get(position).mPhotoPath);
        RecyclingImageLoader.loadImage(null, url, options, new BaseImageLoadingListener() {
            @Override
            public boolean onNeedProgress() {
                return true;
            }
            
            @Override
            public void onLoadingStarted(String imageUrl, RecyclingImageView view, LoadOptions options) {
                super.onLoadingStarted(imageUrl, view, options);
            }

            @Override
            public void onLoadingComplete(String imageUrl, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isloadFromCache) {
                super.onLoadingComplete(imageUrl, view, options, drawable, isloadFromCache);
                // If a visible page is waiting on the same URL, its listener gets the completion,
                // which hides its overlay and unregisters it.
                if(mLoadListeners.containsKey(url)){
                    mLoadListeners.get(url).onLoadingComplete(imageUrl, view, options, drawable, isloadFromCache);
                }
            }

            @Override
            public void onLoadingProgress(int current, int total) {
                super.onLoadingProgress(current, total);
                // Progress for the preloaded URL is forwarded the same way as completion.
                setLoadingProgressPercent(url, current, total);
            }

        });
    }

    private void setLoadingProgressPercent(String url,int current,int total){
        if(mLoadListeners.containsKey(url)){
            mLoadListeners.get(url).onLoadingProgress(current, total);
        }
    }
    
    final ImageLoader.Response response = new ImageLoader.UiResponse() {

        @Override
        public void failed() {

        }

        @Override
        public void uiSuccess(Bitmap bitmap) {

        }

    };

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated FrameLayout itself, so identity decides the match.
        return view == (View)object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ViewHolder holder = new ViewHolder();

        // Inflated with no parent and added to the container below, then returned as the page
        // object.
        final FrameLayout out = (FrameLayout) View.inflate(mContext, R.layout.renren_photo_item_layout, null);
        holder.view = (RenrenPhotoView) out.findViewById(R.id.renren_photo_view);

        // Photos whose longer side is over 2048 px get a software layer; setLayerType needs API
        // 11. A 3000x1500 photo gives 3000 > 2048, so it goes software.
        if (Methods.fitApiLevel(11) && getImageSize(position) > 2048) { // 超过尺寸使用软加速
            holder.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Methods.log("position " + position + " LayerType = SOFTWARE ");
        }
        holder.loading = out.findViewById(R.id.renren_photo_loading_layout);
        // Hidden until a load actually starts.
        holder.loading.setVisibility(View.GONE);

        PhotoInfoModel photoInfo = mPhotoInfoList.get(position);
        // The model stored as the tag is read back by getItemPosition and destroyItem.
        out.setTag(photoInfo);
        container.addView(out);
        updateView(position, holder);

        /* 显示标签 */

        final ArrayList<AtTag> atTagList = getPhotoTag(photoInfo.mTagInfo);
        // Tags need the photo's display rect, which is only known after layout, so they are built
        // from a global layout callback.
        ViewTreeObserver viewTreeObserver = holder.view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Layouts seen while the rect is still null are skipped. The first non-null rect
                // removes the listener, so tags are built once per page instance.
                RectF displayRect = holder.view.getDisplayRect();
                if (null != displayRect) {
                    holder.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (atTagList != null) {
                        if (mTagViewsMap != null && mTagViewsMap.containsKey(position)) {
                            mTagViewsMap.remove(position);
                        }
                        Vector<PhotoTagView> vector = new Vector<PhotoTagView>();
                        for (AtTag element : atTagList) {
                            // Each tag view sits over the frame at coordinates relative to the
                            // photo's centre, and its location is stored as the origin for later
                            // relocation.
                            PhotoTagView created = PhotoTagView.create(out, holder.view,
                                    R.layout.photo_tag_layout);
                            // 固定标签不可移动
                            created.setCanMove(false);
                            created.setTagText(element.targetName);
                            created.setTagDirection(element.tagDirection);
                            ((TextView) created.findViewById(R.id.tagText)).setText(element.targetName);
                            PhotoTagView.TagLocation location = new PhotoTagView.TagLocation(element.centerLeftToPhoto,
                                    element.centerTopToPhoto);
                            created.locateBy(location);
                            created.setOriginLocation(location);
                            vector.add(created);
                        }
                        if (mTagViewsMap != null) {
                            if (mTagViewsMap.containsKey(position)) {
                                mTagViewsMap.remove(position);
                            }
                            // Replaces any earlier vector for this position.
                            mTagViewsMap.put(position, vector);
                        }
                    }
                }
            }
        });

        // On zoom or pan, every tag for the position captured at instantiation is re-placed from
        // its stored origin.
        holder.view.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

            @Override
            public void onMatrixChanged(RectF rect) {
                if (null != mTagViewsMap && mTagViewsMap.size() > 0) {
                    Vector<PhotoTagView> vector = (Vector<PhotoTagView>) mTagViewsMap.get(position);
                    if (vector != null && vector.size() > 0) {
                        for (PhotoTagView element : vector) {
                            element.reLocate(element.getOriginLocation());
                        }
                    }
                }
            }
        });
        return out;
    }

    /**
     * Clears only the map; tag views already added to pages are not removed here.
     */
    public void clearTagViewCache() {
        if (null != mTagViewsMap) {
            mTagViewsMap.clear();
        }
    }

    /**
     * Returns null for an empty string. If an exception is thrown after the list is created, the
     * tags parsed so far are returned. If parsing or the array cast fails first, null is returned.
     */
    private ArrayList<AtTag> getPhotoTag(String tagInfo) {
        Methods.log("tagInfo: " + tagInfo);
        if (TextUtils.isEmpty(tagInfo)) {
            return null;
        }
        ArrayList<AtTag> atTagList = null;
        try {
            JsonArray array = (JsonArray) JsonParser.parse(tagInfo);
            atTagList = new ArrayList<AtTag>();
            for (int i = 0; i < array.size(); i++) {
                JsonObject obj = (JsonObject) array.get(i);
                AtTag atTag = new AtTag();
                atTag.targetId = obj.getNum("target_id");
                atTag.targetName = obj.getString("target_name");
                atTag.centerLeftToPhoto = (int) obj.getNum("center_left_to_photo");
                atTag.centerTopToPhoto = (int) obj.getNum("center_top_to_photo");
                atTag.tagDirection = (int) obj.getNum("tagDirections");
                atTagList.add(atTag);
            }
            return atTagList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return atTagList;
    }

    /**
     * <p/>
     * This method is called when the containing view is changing pages.
     * This is a good place to finalize the loading and creation of managed
     * pages with this method. It is <strong>not</strong> expected that the
     * content of the pages will actually be visible to the user at this point.
     * </p>
     * <p/>
     * This will always be called between {@link #setPrimaryItem(ViewGroup, int, Object)}
     * and {@link #finishUpdate(ViewGroup)}.
     * </p>
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
        // Drops this page's listener, keyed by the path in its tag, so later preloads do not
        // forward to a removed view.
        removeImageLoadListener(RecyclingUtils.Scheme.FILE.wrap(((PhotoInfoModel) view.getTag()).mPhotoPath));
        if (mTagViewsMap != null && mTagViewsMap.containsKey(position)) {
            mTagViewsMap.remove(position);
        }
        // When the list has become empty, for example after the last photo is removed and the data
        // refreshed, the activity closes with result 33 instead of the -1 used in updateView.
        if (mPhotoInfoList.size() == 0) {
            if (mContext instanceof InputPublisherImageViewActivity) {
                InputPublisherImageViewActivity inputPublisherImageViewActivity = (InputPublisherImageViewActivity) mContext;
                inputPublisherImageViewActivity.closeActivityWithResult(33);
            } else {
                mContext.finish();
            }

        }
    }

    /**
     * <p/>
     * This method is called when the containing view has finished displaying
     * the views from the current update block.
     * </p>
     * <p/>
     * This is a good place to perform all work necessary to transform the content
     * in the views generated by {@link #instantiateItem(ViewGroup, int)} such that the
     * data (if pulled from the data set) corresponds with the model
     * data set based on requests through {@link #startUpdate(ViewGroup)},
     * {@link #instantiateItem(ViewGroup, int)}, and {@link #setPrimaryItem(ViewGroup, int, Object)}.
     * </p>
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the shown page for getCurrentPhotoView.
        mCurrentView = (View) object;
    }

    @Override
    public RenrenPhotoBaseView getCurrentPhotoView() {
        return (RenrenPhotoView) mCurrentView.findViewById(R.id.renren_photo_view);
    }

    /**
     * 由于 位置、添加位置信息可变,所以有删除和刷新的场合,运用^tag^标签查找正确位置
     */
    @Override
    public int getItemPosition(Object object) {
        // Finds the page's model by a linear equals search. For list [A,B,C] after B is removed,
        // C's page returns 1 and B's page gets POSITION_NONE, so the pager destroys it.
        Object tag = ((View) object).getTag();
        for (int i = 0; i < mPhotoInfoList.size(); i++) {
            PhotoInfoModel model = mPhotoInfoList.get(i);
            if (tag.equals(model)) {
                return i;
            }
        }
        return PagerAdapter.POSITION_NONE;
    }

    private void addImageLoadListener(String url,BaseImageLoadingListener listener){
        // A later put for the same URL replaces the earlier listener.
        mLoadListeners.put(url, listener);
    }

    private void removeImageLoadListener(String url){
        // A null URL is ignored.
        if(url!=null){
            mLoadListeners.remove(url);
        }
    }

    /**
     * 清除记录的刷loadingImage
     */
    public void clearImageLoadListeners(){
        // Public reset that drops every pending forward target at once.
        mLoadListeners.clear();
    }
}
