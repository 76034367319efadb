/*
 * Opens a full-screen photo viewer for a fixed list of photo ids handed over by a caller, and
 * fills each photo's details from server responses. show() packs the ids, large-image urls and
 * starting photo into an Intent. getExtras() rebuilds the id list, finds the starting position and
 * presizes parallel per-index lists. parseJasonData() matches each returned photo to its index by
 * id, writes its fields into those lists, records which indices are filled and pushes everything
 * into mDataHolder; the pager listeners request head or tail pages until every id is matched. The
 * first response (type -1) builds the adapter through setAdapter(), which closes the screen after
 * a toast if the starting photo is not among the ids.
 */
package com.obvadex.renren.android.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;
import java.util.TreeSet;

/**
 * Viewer limited to the ids given to show(); mDataHolder, currentIndex, lastPosition, handler and
 * the request flags are used here but declared in RenrenPhotoActivity.
 */
public class NewsFeedPhotoActivity extends RenrenPhotoActivity {

    private static final String TAG = "NewsFeedPhotoActivity";

    /**
     * Becomes true once every index of mPids has been filled by a response; while true, reaching
     * the head or tail no longer requests another page.
     */
    private boolean                 mLoadAllPhoto;

    /**
     * Photo ids in display order; index j of every list below describes the photo mPids.get(j).
     */
    private List<Long>              mPids;
    private List<String>            mImageHeadUrls;
    private List<String>            mImageLargeUrls;
    /**
     * Indices j already filled from a response; as a set, an id returned in several pages counts
     * once, so its size can be compared with mPids.size().
     */
    private TreeSet                 mLoadPhotoCount;


    /**
     * Parallel per-photo lists, all sized to mPids by initData and written in place by
     * parseJasonData; an entry keeps its default "" or 0 until its photo arrives.
     */
    List<Long>                      mVoiceId;
    List<Integer>                   mVoicePlayCount;
    List<String>                    mVoiceUrl;
    List<Integer>                   mVoiceLen;
    List<Integer>                   mVoiceSize;
    List<Integer>                   mVoiceRate;
    List<LikeData>                  likeDatas;
    List<Integer>                   mViewCount;
    List<String>                    mPhotosDesc;
    List<Integer>                   mCommentsCount;
    List<Integer>                   shareCount;

    List<String>                    mPoiNames;
    List<String>                    mPoiIds;
    List<Long>                      mLbsId;
    List<String>                    mAddress;
    List<Long>                      mLongtitude;
    List<Long>                      mLatitude;
    List<Integer>                   mWidths;
    List<Integer>                   mHeights;
    List<Integer>                   mPrivacyLevel;
    List<Integer>                   mSourceControl;


    /**
     * Does nothing when shouldStartAct() refuses. parseJasonData writes mImageLargeUrls at every
     * index of mPids, so imgUrls must be non-null with at least as many entries as mPids, in the
     * same order.
     */
    public static void show(BaseActivity context, long uid, String userName, long aid, String albumName,
                     long pid, int from, View targetView,long[] mPids, String[] imgUrls) {

        if(!shouldStartAct()){
            return ;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("userName", userName);
        bundle.putLong("aid", aid);
        bundle.putString("albumName", albumName);
        bundle.putLong("pid", pid);
        bundle.putInt("from", from);
        bundle.putInt("photosFromType", 0);
        bundle.putLongArray("mPids", mPids);
        bundle.putStringArray("imgUrls", imgUrls);
        // Only recycling image views expose a uri, so for any other view the "image_url" key is
        // simply left out.
        if (targetView instanceof AutoAttachRecyclingImageView) {
            bundle.putString("image_url",((AutoAttachRecyclingImageView)targetView).getUri());
        }
        if (context instanceof BaseActivity) {
            Intent intent = new Intent(context, NewsFeedPhotoActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            AnimationManager.overridePendingTransition(context, true,
                    AnimationManager.ActivityAnimationType.PICTURE_SHOW);
        } else {
            Intent intent = new Intent(RenrenApplication.getContext(),NewsFeedPhotoActivity.class);
            // FLAG_ACTIVITY_NEW_TASK allows a start from a context outside an activity task, and
            // CLEAR_TOP drops any activities above an existing instance of this viewer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            context.startActivity(intent);

        }
    }


    @Override
    protected void getExtras() {
        // The loop below compares against mDataHolder.mPid, which this method does not set, so
        // super.getExtras() must run first.
        super.getExtras();
        Bundle bundle = getIntent().getExtras();
        // Created before the early returns so parseJasonData always has a set to add to.
        mLoadPhotoCount = new TreeSet();
        if (bundle == null) {
            return;
        }

        // Returns with mPids and the parallel lists left null.
        if(bundle.containsKey("active_from_second")){
            return;
        }

        long mPid[] = bundle.getLongArray("mPids");
        String imgUrlsStr[] = bundle.getStringArray("imgUrls");

        // currentIndex is 1-based: the starting pid at array slot 2 gives currentIndex 3. If the
        // pid is absent currentIndex keeps its earlier value; if it repeats, the last match wins.
        if(mPid!=null&&mPid.length>0){
            mPids = Methods.createArrayListAllItemDefault(mPid.length, 0L);
            for(int i=0;i<mPid.length;i++){
                mPids.set(i, mPid[i]);
                if(mPid[i] == mDataHolder.mPid){
                    currentIndex = i+1;
                }
            }
            // Sizes every parallel list to the id count so set(j, ...) in parseJasonData stays in
            // range.
            initData(mPid.length);
        }

        if(imgUrlsStr!=null&&imgUrlsStr.length>0){

            // Copies the urls index for index into the local list, which parseJasonData overwrites
            // per matched photo, and into mDataHolder's list.
            mImageLargeUrls = Methods.createArrayListAllItemDefault(imgUrlsStr.length, "");
            mDataHolder.mImageLargeUrls = Methods.createArrayListAllItemDefault(imgUrlsStr.length, "");
            for(int i=0;i<imgUrlsStr.length;i++){
                mImageLargeUrls.set(i, imgUrlsStr[i]);
                mDataHolder.mImageLargeUrls.set(i, imgUrlsStr[i]);
            }
        }

    }

    @Override
    public void initLayout() {
        super.initLayout();
        // Replaces the pager's listeners so paging loads further pages for this id list.
        mPhotoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Set Current Image Number
                Log.d("view_pager", "onPageSelected " + position);
                Log.d("gif_test", "onPageSelected " + position);
                // Pager positions are 0-based and currentIndex 1-based: position 0 becomes 1.
                currentIndex = position + 1;
                mPhotoViewPager.setCurrentIndex(position);
                // If scroll to currentTailPage or currentHeadPage to
                // load more photos (0 = head, 1 = tail)
                boolean isPre = (position - lastPosition) < 0 ? true : false;
                if (isPre && isToHead(position)) {
                    if (hasPrePage(mDataHolder.currentHeadPageNum) && !mLoadAllPhoto) {
                        Log.d(TAG, "in to head = " + position);
                        // Argument 0 asks for the previous page and 1 for the next; the same value
                        // comes back as type in parseJasonData, which moves currentHeadPageNum
                        // down or currentTailPageNum up.
                        getMorePhotoes(0);
                    }
                } else if (isToTail(position)) {
                    if (hasNextPage(mDataHolder.currentTailPageNum) && !mLoadAllPhoto) {
                        Log.d(TAG, "in to tail = " + position);
                        getMorePhotoes(1);
                    }
                }

                // Refresh the selected page after a short delay
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = position;
                // Dropping any pending what=1 message first means fast swipes refresh only the
                // last selected page once the 200 ms delay passes.
                handler.removeMessages(msg.what);
                handler.sendMessageDelayed(msg, 200);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("gif_test", "onPageScrolled position=" + position + " positionOffset=" + positionOffset
                        + " positionOffsetPixels =" + positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("gif_test", "onPageScrollStateChanged state=" + state);
            }

        });

        // Dragging beyond the first or last page uses the same head and tail checks, without a
        // direction test, because only one edge can be reached at such an index.
        mPhotoViewPager.setOnFirstOrLastPageDragedListener(new RenrenPhotoBaseViewPager.IOnFirstOrLastPageDragedListener() {

            @Override
            public void onFirstOrLastPageDraged(int index) {
                // If scroll to currentTailPage or currentHeadPage to load more
                // photos
                if (isToHead(index)) {
                    if (hasPrePage(mDataHolder.currentHeadPageNum) && !mLoadAllPhoto) {
                        Log.d(TAG, "in to head = " + index);
                        getMorePhotoes(0);
                    }
                } else if (isToTail(index)) {
                    if (hasNextPage(mDataHolder.currentTailPageNum) && !mLoadAllPhoto) {
                        Log.d(TAG, "in to tail = " + index);
                        getMorePhotoes(1);
                    }
                }
            }

        });
    }



    /**
     * Creates i-element lists filled with defaults (0, 0L, "" or a LikeDataImpl), so each index
     * exists before any response arrives.
     */
    private void initData(int i){


        mVoiceId = Methods.createArrayListAllItemDefault(i, 0L);
        mVoicePlayCount = Methods.createArrayListAllItemDefault(i, 0);
        mVoiceUrl = Methods.createArrayListAllItemDefault(i, "");
        mVoiceLen = Methods.createArrayListAllItemDefault(i, 0);
        mVoiceSize = Methods.createArrayListAllItemDefault(i, 0);
        mVoiceRate = Methods.createArrayListAllItemDefault(i, 0);
        likeDatas = Methods.createArrayListAllItemDefault(i, new LikeDataImpl());
        mImageHeadUrls = Methods.createArrayListAllItemDefault(i, "");
        mViewCount = Methods.createArrayListAllItemDefault(i, 0);
        mPhotosDesc = Methods.createArrayListAllItemDefault(i, "");
        mCommentsCount = Methods.createArrayListAllItemDefault(i, 0);
        shareCount = Methods.createArrayListAllItemDefault(i, 0);
        mPoiNames = Methods.createArrayListAllItemDefault(i, "");
        mPoiIds = Methods.createArrayListAllItemDefault(i, "");
        mLbsId = Methods.createArrayListAllItemDefault(i, 0L);
        mAddress = Methods.createArrayListAllItemDefault(i, "");
        mLongtitude = Methods.createArrayListAllItemDefault(i, 0L);
        mLatitude = Methods.createArrayListAllItemDefault(i, 0L);
        mPrivacyLevel = Methods.createArrayListAllItemDefault(i, 0);
        mSourceControl = Methods.createArrayListAllItemDefault(i, 0);
        mWidths = Methods.createArrayListAllItemDefault(i, 0);
        mHeights = Methods.createArrayListAllItemDefault(i, 0);

    }


    /**
     * type is -1 for the first request and 0 or 1 for head or tail pages, as the counters and the
     * switch below show. A response that fails Methods.noError goes to passwordError and nothing
     * else changes.
     */
    @Override
    public void parseJasonData(INetRequest req, Object o, final int type) {
        if (o instanceof JsonObject) {
            JsonObject result = (JsonObject) o;
            if (!Methods.noError(req, result)) {
                passwordError(result);
                return;
            }
            // The server's position is used only on the first request; page loads keep the current
            // index.
            if(result.containsKey("index") && type == -1){
                currentIndex = (int) result.getNum("index");
                Log.d("NewsFeedPhotoActivity", "index = " + currentIndex);
            }
            // get back album name.
            String album_name = result.getString("album_name");
            mDataHolder.mAlbumName = album_name;
            // get back album total count.
            if(result.containsKey("total_count")){
                mDataHolder.mAlbumCount = (int) result.getNum("total_count");

            }else if(result.containsKey("count")){
                mDataHolder.mAlbumCount = (int) result.getNum("count");
            }

            if(result.containsKey("album_id")){
                mDataHolder.mAid = result.getNum("album_id");
            }
            // Falls back to album_control when visible is absent, and either read defaults to 99.
            if(result.containsKey("visible")){
                mDataHolder.visible = (int) result.getNum("visible",99);
            }else{
                mDataHolder.visible = (int) result.getNum("album_control",99);
            }
            mDataHolder.password_protected = (int) result.getNum("password_protected",0);
            mDataHolder.mAlbumType = (int) result.getNum("album_type",0);
            // get back photo list.
            if (type == 1) {
                mDataHolder.currentTailPageNum ++;
            }
            if (type == 0) {
                mDataHolder.currentHeadPageNum --;
            }
            if(type == -1){
                // Head and tail counters start equal, at the page genPageNum derives from
                // currentIndex, and then move apart as pages load.
                mDataHolder.currentHeadPageNum = genPageNum(currentIndex, 15);
                mDataHolder.currentTailPageNum = mDataHolder.currentHeadPageNum;
            }
            JsonArray mResponseArray = result.getJsonArray("photo_list");

            // An empty or missing photo list returns before mDataHolder or the UI are updated.
            if(mResponseArray ==null||mResponseArray.size() ==0){
                isAlbumExist = true;

                return;
            }
            int length = mResponseArray.size();
            JsonObject mResponseJson[] = new JsonObject[length];

            // Copied into an array so the loop can index photos directly.
            mResponseArray.copyInto(mResponseJson);
            int downloadPhotoType = ImageLoader.getDownloadPhotoType();
            // The user name comes from the response only when none is known yet.
            if (mDataHolder.mUserName == null || mDataHolder.mUserName.length() <1) {
                mDataHolder.mUserName = result.getString("user_name");
            }

            for (int i = 0; i < length; i++) {
                if (mDataHolder.mAid <= 0l) {
                    if(result.containsKey("album_id"))
                        mDataHolder.mAid = result.getNum("album_id");
                }
                // Keeps the first non-empty head url found; mUserHeadURL must be non-null here
                // because equals is called on it.
                if (mDataHolder.mUserHeadURL.equals("")) {
                    if (mResponseJson[i].containsKey("user_head_url")) {
                        mDataHolder.mUserHeadURL = mResponseJson[i].getString("user_head_url").trim();
                    }
                }

                long pid = mResponseJson[i].getNum("id");

                // Each returned photo is compared with every id, so duplicates in mPids are all
                // filled: ids [11, 42, 42] and a returned id 42 fill j=1 and j=2. An id of 0 never
                // matches.
                for (int j=0; j < mPids.size();j++) {
                    if (pid == 0 || pid != mPids.get(j)) {
                        continue;
                    }
                    mLoadPhotoCount.add(j);
                    String img_url = "";


                    // Below type 3 the thumbnail list gets img_head, otherwise img_main.
                    if (downloadPhotoType < 3) {
                        img_url = mResponseJson[i].getString("img_head");

                        mImageHeadUrls.set(j, img_url);
                    } else {
                        img_url = mResponseJson[i].getString("img_main");

                        mImageHeadUrls.set(j, img_url);

                    }
                    if (downloadPhotoType == 4) {
                        img_url = mResponseJson[i].getString("img_large");
                        mImageLargeUrls.set(j, img_url);
                    } else {
                        img_url = mResponseJson[i].getString("img_large");
                        mImageLargeUrls.set(j, img_url);
                    }
                    // Width and height are read from the large image, matching the url stored just
                    // above.
                    mWidths.set(j, (int) mResponseJson[i].getNum("img_large_width"));
                    mHeights.set(j, (int) mResponseJson[i].getNum("img_large_height"));
                    mPhotosDesc.set(j, mResponseJson[i].getString("caption"));
                    mCommentsCount.set(j, (int) mResponseJson[i].getNum("comment_count"));
                    shareCount.set(j, (int) mResponseJson[i].getNum("share_count"));
                    JsonObject likeJson = mResponseJson[i].getJsonObject("like");
                    // Like data, privacy level, location and voice are replaced only when present
                    // in the response; otherwise index j keeps its earlier value or default.
                    if (likeJson != null) {
                        LikeDataImpl like = LikeJsonParser.parseLike(likeJson,
                                mResponseJson[i].getNum("user_id"));
                        likeDatas.set(j, like);
                    }
                    JsonObject privacy = mResponseJson[i].getJsonObject("privacy");
                    if(privacy!=null){
                        mPrivacyLevel.set(j, (int)privacy.getNum("privacy_level"));
                    }
                    mSourceControl.set(j, (int) mResponseJson[i].getNum("sourceControl"));

                    mViewCount.set(j, (int) mResponseJson[i].getNum("view_count"));

                    JsonObject lbsJson = mResponseJson[i].getJsonObject("lbs_data");

                    // An empty lbs_data or voice object counts as absent, so defaults are not
                    // overwritten by missing fields.
                    if (lbsJson != null && lbsJson.size() > 0) {

                        mPoiNames.set(j,lbsJson.getString("pname"));
                        mPoiIds.set(j,lbsJson.getString("pid"));
                        mLbsId.set(j,lbsJson.getNum("id"));
                        mAddress.set(j, lbsJson.getString("location"));
                        mLongtitude.set(j, lbsJson.getNum("longitude"));
                        mLatitude.set(j, lbsJson.getNum("latitude"));

                    }
                    JsonObject voiceJson = mResponseJson[i].getJsonObject("voice");

                    if (voiceJson != null && voiceJson.size() > 0) {
                        mVoiceId.set(j,voiceJson.getNum("voice_id"));
                        mVoicePlayCount.set(j,(int) voiceJson.getNum("voice_count"));
                        mVoiceUrl.set(j,voiceJson.getString("voice_url"));
                        mVoiceLen.set(j,(int) voiceJson.getNum("voice_length"));
                        mVoiceSize.set(j,(int) voiceJson.getNum("voice_size"));
                        mVoiceRate.set(j,(int) voiceJson.getNum("voice_rate"));

                    }




                }
            }
            // With 10 ids and all 10 indices matched, the size reaches 10 and further page
            // requests stop; a page that matches nothing new leaves it false.
            if (mLoadPhotoCount.size() >= mPids.size()) {
                mLoadAllPhoto = true;
            } else {
                mLoadAllPhoto = false;
            }
            // The full parallel lists are handed over on every response, not only the rows this
            // page filled.
            mDataHolder.addAll(mPids, mVoiceId, mVoicePlayCount, mVoiceUrl, mVoiceLen, mVoiceSize, mVoiceRate, likeDatas, mImageHeadUrls, mImageLargeUrls,
                    mViewCount, mPhotosDesc, mCommentsCount, shareCount, mPoiNames, mPoiIds, mLbsId, mAddress, mLongtitude, mLatitude, mWidths, mHeights,mPrivacyLevel,mSourceControl,-1);

            // The UI step runs only when mDataHolder's width list has exactly one entry per id;
            // otherwise the response just updates data.
            if (mDataHolder.mLargeWidths.size() == mPids.size()) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The first request hides the loading view, shows the info panel after 500
                        // ms and builds the adapter; head and tail loads only clear the flag for
                        // their direction.
                        switch (type) {
                            case -1:
                                if (mLoadingPhoto != null
                                        && mLoadingPhoto.getVisibility() == View.VISIBLE) {
                                    mLoadingPhoto.startAnimation(AnimationUtils.loadAnimation(
                                            NewsFeedPhotoActivity.this, R.anim.view_disappear));
                                    mLoadingPhoto.setVisibility(View.GONE);
                                }

                                mLayoutPhotoInfo.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Checked inside the delayed task so the show animation
                                        // does not replay if the panel became visible in the
                                        // meantime.
                                        if (mLayoutPhotoInfo.getVisibility() != View.VISIBLE) {
                                            mLayoutPhotoInfo.setVisibility(View.VISIBLE);
                                            mLayoutPhotoInfo.startAnimation(AnimationUtils
                                                    .loadAnimation(NewsFeedPhotoActivity.this,
                                                            R.anim.view_show));
                                        }
                                    }

                                }, 500L);
                                setAdapter();
                                Log.v(TAG, "request current success, currentHead="
                                        + mDataHolder.currentHeadPageNum + ",currentTail="
                                        + mDataHolder.currentTailPageNum);
                                break;
                            case 0:
                                isRequestHeadRunning = false;
                                Log.v(TAG, "request Head success, currentHead="
                                        + mDataHolder.currentHeadPageNum);
                                break;
                            case 1:
                                isRequestTailRunning = false;
                                Log.v(TAG, "request Tail success, currentTail="
                                        + mDataHolder.currentTailPageNum);
                                break;
                            default:
                                break;
                        }
                    }

                });
            }


        }
    }

    /**
     * Needs a pager, a non-empty id list and a non-zero uid; otherwise nothing happens.
     */
    private void setAdapter() {
        if (mPhotoViewPager != null && mDataHolder.mPids != null && mDataHolder.mPids.size() > 0
                && mDataHolder.mUid != 0) {
            int index = 0;
            isAlbumExist = true;
            boolean binPids = false;
            // A zero mPid means no starting photo, so binPids stays false and the screen closes
            // below.
            if (mDataHolder.mPid != 0l) {
                for (int i = 0; i < mDataHolder.mPids.size(); i++) {
                    if (mDataHolder.mPid == mDataHolder.mPids.get(i)) {
                        binPids = true;
                        index = i;
                        // Both are stored 1-based, like currentIndex in onPageSelected.
                        lastPosition = index+1;
                        currentIndex = index+1;
                        break;
                    }
                }
            }
            if (mRenrenPhotoAdapter == null) {
                mRenrenPhotoAdapter = new RenrenPhotoAdapter(this);
            }
            refreshNetworkState();
            // The thumbnail url at the starting index is passed as the initial image next to
            // tempImageUrl.
            mRenrenPhotoAdapter.setData(mDataHolder.mImageHeadUrls, mDataHolder.mImageLargeUrls,
                    mDataHolder.mLargeWidths, mDataHolder.mLargeHeights, -1,
                    mDataHolder.mImageHeadUrls.get(index), tempImageUrl, index,
                    mDataHolder.mUid, mDataHolder.mPids);
            // The starting pid is cleared after use; a later call would therefore take the
            // not-found branch.
            mDataHolder.mPid = 0;

            if(!binPids){
                Toast.makeText(NewsFeedPhotoActivity.this, getResources().getString(R.string.NewsfeedAdapter_java_4),
                        Toast.LENGTH_LONG).show();
                // Finishing 3500 ms later leaves the long toast visible before the screen closes.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 3500);

            } else{
                mPhotoViewPager.setAdapter(mRenrenPhotoAdapter);
                mPhotoViewPager.setpagerCount(mRenrenPhotoAdapter.getCount());
                mPhotoViewPager.setCurrentItem(index, false);
                // Selecting the item that is already current does not fire onPageSelected, so for
                // index 0 the delayed refresh message is sent here instead.
                if (index == 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = index;
                    handler.removeMessages(msg.what);
                    handler.sendMessageDelayed(msg, 200);
                }
            }



        }
    }

    /**
     * Ignores firstIndex and returns the 1-based index kept by the listeners and setAdapter.
     */
    @Override
    public int getCurrentIndex(int firstIndex) {

        return currentIndex;
    }
}
