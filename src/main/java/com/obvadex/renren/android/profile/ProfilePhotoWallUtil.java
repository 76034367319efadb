/*
 * Drives a profile photo wall: it fetches a user's photos from the service, keeps them in the
 * shared photoUrl vector and shows them in a grid that is inflated from a ViewStub the first time
 * the views are built. Each fetch response parses the list, swaps it into photoUrl and rebuilds
 * the views on the application handler, and for the profile owner pads the list to four slots with
 * one upload slot followed by background placeholders. When the owner taps a slot, the hosting
 * activity crops an image; the crop result is uploaded, the response fills or replaces a slot, and
 * the new photo order is sent back to the service. The upload fields are written when a slot is
 * tapped and read when the upload response arrives, so they describe a single upload at a time.
 * Progress is reported through an optional Handler using SHOW_PROGRESS and HIDE_PROGRESS.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.profile.info.CompleteScoreHelper;
import com.obvadex.renren.android.publisher.NoScrollGridView;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Vector;

public class ProfilePhotoWallUtil {

    /**
     * Passed as the source argument when a visitor opens a photo in the photo viewer.
     */
    public static final int FROM_PROFILE_PHOTO_WALL = -1;
    /**
     * Message codes sent with sendEmptyMessage to the handler given to setHandler, around an
     * upload.
     */
    public static final int SHOW_PROGRESS = 110;
    public static final int HIDE_PROGRESS = 111;
    private NoScrollGridView mList;
    private ProfilePhotoWallAdapter mAdapter;
    private Context mContext;
    private LayoutInflater mInflater;
    /** 照片数据源 */
    public Vector<ProfilePhotoWallData> photoUrl = new Vector<ProfilePhotoWallData>();

    /**
     * Layout params of the latest item image, overwritten and reapplied on each getView call.
     */
    private FrameLayout.LayoutParams mPhotoPs;
    /** 是否是本人 */
    private boolean isMe = true;

    /**
     * User whose wall is fetched; it is also sent with every upload.
     */
    private long mUid;

    /**
     * Tip that is shown only to the owner and hidden for visitors.
     */
    private TextView mUploadTip;

    private int mPhotoHeight = 0;

    /**
     * Index of the slot being replaced, written by the replace choice and checked in
     * updatePhotoBg; -1 means no replace has been chosen.
     */
    private int mChangePhotoPosition = -1;

    /**
     * True while the pending upload is a replace; tapping the upload slot sets it back to false.
     */
    private boolean isChangePhoto = false;

    private View mRootView;
    private View mPhotoMainLayout;

    /**
     * Slot that a new upload fills; set when the upload slot is tapped.
     */
    private int mCurrentUploadPosition = -1;

    /**
     * Upload mode sent to the service: 0 for a new photo, 1 for a replace.
     */
    private int mUploadType = 0;

    /**
     * Id of the photo being replaced, sent with the upload; a new upload sends 0.
     */
    private long deletePhotoId = 0;

    /**
     * Also marks whether the grid is set up: while it is null, initViews looks up the stub and
     * builds the grid and adapter.
     */
    private ViewStub mPhotoViewStub;

    /**
     * Optional; when it is null, progress messages are skipped.
     */
    private Handler mHandler;

    public void setHandler(Handler handler){
        this.mHandler = handler;
    }

    /**
     * Grid width set in setListViewHeight; getView sizes each cell from it, so it stays 0 until
     * the views are built.
     */
    private int mPhotoWidth = 0;

    /**
     * When it is set, every adapter refresh resets its current score.
     */
    public CompleteScoreHelper mCompleteScoreHelper = null;

    /**
     * Profile照片墙
     * @param context
     * @param rootView
     * @param isMe 是否是本人
     */

    public ProfilePhotoWallUtil(Context context, View rootView,
                                boolean isMe,long ui) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.isMe = isMe;
        this.mUid = ui;
        this.mRootView = rootView;
        // Views are built only when the fetch response arrives, so rootView must still hold the
        // stub or the inflated layout at that point.
        getPhotoList(false);
    }

    public ProfilePhotoWallUtil(Context context, View rootView,
                                boolean isMe,long ui,CompleteScoreHelper scoreHelper) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.isMe = isMe;
        this.mUid = ui;
        this.mRootView = rootView;
        // The helper is stored before the fetch so that the first adapter refresh already resets
        // the score.
        this.mCompleteScoreHelper = scoreHelper;
        getPhotoList(false);
    }

    /**
     * 删除头像墙
     * @param data
     */
    private void deletePhoto(final ProfilePhotoWallData data){

        // Runs when the delete request completes; a success reloads the whole list from the
        // service instead of removing the slot locally.
        INetResponse deletePhotoResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue res) {
                final JsonObject result = (JsonObject)res;
                if(Methods.noError(req, result, false)){
                    RenrenApplication.getApplicationHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // Only a result of 1 counts as a deletion; the reload passes true so
                            // the success toast follows the refreshed list.
                            if(result.getNum("result")==1){
                                getPhotoList(true);
                            }else{
                                Methods.showToast("照片删除失败，请稍后再试",true);
                            }
                        }
                    });

                }else{
                    Methods.showToast("照片删除失败，lalalal",true);
                }
            }
        };

        ServiceProvider.deletePhotoWall(data.photoId, deletePhotoResponse);
    }

    /**
     * When isDeletePhoto is true, the caller is a finished delete and a success toast is shown
     * after the list is replaced.
     */
    private void getPhotoList(final boolean isDeletePhoto){
        INetResponse getPhotoJsonListResponse = new INetResponse() {
            @Override
            public void response(INetRequest req,final JsonValue res) {
                JsonObject result = (JsonObject)res;
                if(Methods.noError(req, result, false)){
                    JsonArray photoArray = result.getJsonArray("photoInfoResponseList");
                    // Array entries that are null or that parseData rejects are skipped, so loaded
                    // may be shorter than the array.
                    final Vector<ProfilePhotoWallData> loaded = new Vector<ProfilePhotoWallData>();
                    if(photoArray!=null&&photoArray.size()!=0) {
                        JsonObject[] objects = new JsonObject[photoArray.size()];
                        photoArray.copyInto(objects);
                        for(JsonObject obj : objects) {
                            if (obj != null) {
                                ProfilePhotoWallData data = ProfilePhotoWallData.parseData(obj);
                                if (data != null) {
                                    loaded.add(data);
                                }
                            }
                        }
                        replacePhotos(loaded);
                        // The toast is on the non-empty branch only; deleting the last remaining
                        // photo returns an empty array, replaces the list and shows no toast.
                        if(isDeletePhoto){
                            Methods.showToast("照片删除成功",true);
                        }
                    } else {
                        replacePhotos(loaded);
                    }
                }else{
                   // On a failed fetch photoUrl is left unchanged but the views are still built,
                   // so an owner still gets the upload slots.
                   initViews();
                }
            }


        };
        ServiceProvider.getPhotoWallPhotos(mUid, getPhotoJsonListResponse);
    }

    /**
     * Both the swap and the runnable that initViews posts go to the same application handler, so
     * the list is already replaced when the views rebuild from it.
     */
    private void replacePhotos(final Vector<ProfilePhotoWallData> loaded){
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                // The list is cleared and refilled in place, so the adapter, which reads photoUrl
                // directly, sees the new content without being recreated.
                if(photoUrl!=null){
                    photoUrl.clear();
                    photoUrl.addAll(loaded);
                }
            }
        });
        initViews();
    }

    public void refreshData(){
        getPhotoList(false);

    }


    /**
     * All view work runs in a runnable on the application handler, so this may be called from a
     * network callback thread.
     */
    private void initViews() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                // Visitors who have no photos get the whole section hidden; if it was never
                // inflated there is nothing to hide, and nothing is built.
                if (!isMe && (photoUrl == null || photoUrl.size() == 0)) {

                    if(mPhotoMainLayout!=null){
                        mPhotoMainLayout.setVisibility(View.GONE);
                    }
                    return;
                }

                // Setup runs only while the stub field is null; after a successful inflate the
                // grid and adapter are reused on later refreshes.
                if(mPhotoViewStub == null){
                    mPhotoViewStub = (ViewStub)mRootView.findViewById(R.id.profile_photo_wall_stub);
                    if(mPhotoViewStub!=null){
                        mPhotoViewStub.inflate();
                    }
                    // The layout is looked up whether or not a stub was found, which also covers a
                    // root whose stub was already inflated.
                    mPhotoMainLayout = mRootView.findViewById(R.id.profile_photo_wall_layout);

                    mUploadTip = (TextView)mRootView.findViewById(R.id.profile_photo_wall_tip);

                    mPhotoMainLayout.setVisibility(View.VISIBLE);

                    mList = (NoScrollGridView) mRootView
                            .findViewById(R.id.photo_list);
                    // The grid width must be set before any cell is drawn, because getView derives
                    // cell sizes from mPhotoWidth.
                    setListViewHeight();

                    mAdapter = new ProfilePhotoWallAdapter();
                    mList.setAdapter(mAdapter);
                }

                if(mPhotoMainLayout!=null){
                    mPhotoMainLayout.setVisibility(View.VISIBLE);
                }

                // Owners get the list padded to four slots, while visitors see only real photos.
                if (isMe) {
                    mUploadTip.setVisibility(View.VISIBLE);
                    addData();
                } else {
                    mUploadTip.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }



            }
        });
    }

    /**
     * Pads photoUrl to four entries: the first added entry is the upload slot and the rest are
     * background placeholders. Example: with one photo, index 1 becomes the upload slot and
     * indexes 2 and 3 become backgrounds; with four or more photos nothing is added and the
     * adapter is only refreshed.
     */
    private void addData(){
        int length = photoUrl.size();
        if(length>=4){
            mAdapter.notifyDataSetChanged();
            return;
        }
        for (int i = length; i < 4; i ++) {
            ProfilePhotoWallData data = new ProfilePhotoWallData();

            if (i == length) {
                if (data.srcId != R.drawable.profile_upload_photo) {
                    data.srcId = R.drawable.profile_upload_photo;
                }
            } else {
                data.srcId = R.drawable.profile_photo_bg;
            }
            // An empty picUrl makes getView draw srcId and makes the click handler treat the entry
            // as an empty slot, not as a photo.
            data.picUrl = "";
            photoUrl.add(data);
        }

        RenrenApplication.getApplicationHandler().post(new Runnable() {

            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The grid takes half the portrait screen width minus computePixelsWithDensity(20). Example:
     * if that call returns 60, a width of 1080 gives 540 - 60 = 480.
     */
    private void setListViewHeight(){
        mPhotoWidth = Variables.screenWidthForPortrait/2-Methods.computePixelsWithDensity(20);
        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams)mList.getLayoutParams();
        ps.width = mPhotoWidth;
        ps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mList.setLayoutParams(ps);
    }



    /**
     * Reads the outer photoUrl vector directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class ProfilePhotoWallAdapter extends BaseAdapter {

        public ProfilePhotoWallAdapter() {
        }

        @Override
        public int getCount() {
            return photoUrl.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end returns null instead of throwing.
            if(photoUrl.size()>position){
                return photoUrl.get(position);
            }
           return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every refresh also resets the completion score, so the score follows each change to the
         * wall.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if(mCompleteScoreHelper!=null){
                mCompleteScoreHelper.resetCurrentScore();
            }

        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoHolder holder = null;
            if(null==convertView){
                convertView=mInflater.inflate(R.layout.proifle_photo_wall_item, null);
                holder = new PhotoHolder();
                holder.mPhoto = (RoundedImageView) convertView
                        .findViewById(R.id.profile_photo_wall_item);
                convertView.setTag(holder);
            }else{
                holder =(PhotoHolder) convertView.getTag();
            }

            // Each cell takes about half the grid width. Example: with mPhotoWidth 480 and the
            // helper returning 27 for 9 and 30 for 10, the height is (480 - 27) / 2 = 226 and the
            // width is (480 - 30) / 2 = 225 after integer division.
            mPhotoPs = (FrameLayout.LayoutParams) holder.mPhoto.getLayoutParams();
            mPhotoPs.height = (mPhotoWidth-Methods.computePixelsWithDensity(9))/2;
            mPhotoPs.width = (mPhotoWidth-Methods.computePixelsWithDensity(10))/2;
            holder.mPhoto.setLayoutParams(mPhotoPs);

            // Slots with no URL show their drawable resource: the upload icon or the background.
            if(TextUtils.isEmpty(photoUrl.get(position).picUrl)){
                holder.mPhoto.setImageResource(photoUrl.get(position).srcId);
            } else {
                // The background drawable shows while the image loads and replaces it if the load
                // fails.
                holder.mPhoto.loadImage(photoUrl.get(position).picUrl, null,
                        new BaseImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          RecyclingImageView view, LoadOptions options,
                                                          Drawable drawable, boolean loadFromCache) {
                                super.onLoadingComplete(imageUri, view, options, drawable,
                                        loadFromCache);
                            }
                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        RecyclingImageView view, LoadOptions options,
                                                        FailReason failReason) {
                                view.setImageResource(R.drawable.profile_photo_bg);
                            }
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         RecyclingImageView view, LoadOptions options) {
                                view.setImageResource(R.drawable.profile_photo_bg);
                            }
                        });
            }
            // The listener is rebound on every call, because a recycled view may now show a
            // different slot.
            setOnClickListener(holder,photoUrl.get(position),position);
            return convertView;
        }
        /**
         * Owner clicks choose between starting a new upload and opening a delete or replace
         * dialog; visitor clicks open the photo viewer.
         */
        private  void setOnClickListener(PhotoHolder holder,final ProfilePhotoWallData item,final int position){



            if (isMe) {

                holder.mPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the upload slot starts a new upload; background placeholders have
                        // no URL and no upload drawable, so tapping them does nothing.
                        if(item.srcId == R.drawable.profile_upload_photo
                                &&TextUtils.isEmpty(item.picUrl)){
                            deletePhotoId = 0;
                            mUploadType = 0;
                            isChangePhoto = false;
                            // The slot index is stored here and read back in updatePhotoBg when
                            // the upload response arrives.
                            mCurrentUploadPosition = position;
                            // 调用封装好的activity的方法
                            ((BaseActivity) mContext)
                                    .changeAvatarForProfilePhotoWall(mCropListener);
                            OpLog.For("Dj").lp("Aa").submit();
                        }else if(!TextUtils.isEmpty(item.picUrl)){
                            // The dialog index follows this array: 0 deletes, 1 replaces, and 2
                            // falls through with no action.
                            final String[] items = { "删除", "替换", "取消" };

                            new RenrenConceptDialog.Builder(mContext)
                                    .setItems(items, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int which, long id) {
                                            if (which == 0) {
                                                OpLog.For("Dj").lp("Ca").submit();
                                                deletePhoto(item);
                                            } else if (which == 1) {
                                                OpLog.For("Dj").lp("Cb").submit();
                                                // The replace path records the old photo id, mode 1
                                                // and the slot, which the crop listener and
                                                // updatePhotoBg read later.
                                                deletePhotoId = item.photoId;
                                                mUploadType = 1;
                                                isChangePhoto = true;
                                                mChangePhotoPosition = position;
                                                ((BaseActivity) mContext)
                                                        .changeAvatarForProfilePhotoWall(mCropListener);
                                            }
                                        }

                                    }).create().show();
                        }

                    }
                });
            } else {
                // Visitors open the tapped photo in the photo viewer, using its user, album and
                // photo ids.
                holder.mPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OpLog.For("Dj").lp("Da").submit();
                        RenrenPhotoActivity
                                .show((BaseActivity) mContext, item.userId, "", item.albumId,
                                        " ",
                                        item.photoId, FROM_PROFILE_PHOTO_WALL,
                                        null);
                    }
                });
            }
        }

        public class PhotoHolder {
            public View mRootView;
            public RoundedImageView mPhoto;
        }

        /**
         * Called with the cropped image; it asks the handler to show progress, then uploads the
         * file bytes with the upload fields set at click time.
         */
        private PhotoManager.CropListener mCropListener = new PhotoManager.CropListener(){

            @Override
            public void onCropFinish(final Uri result) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if(mHandler!=null){
                            mHandler.sendEmptyMessage(SHOW_PROGRESS);
                        }

                    }
                });
                OpLog.For("Dj").lp("Ba").submit();
                ServiceProvider
                        .uploadPhotoWall(Methods.toByteArray(result
                                        .getPath()), uploadPhotoResponse,
                                mUid, deletePhotoId, mUploadType);
            }

        };

        /**
         * All handling is posted to the application handler. A response that is not an object, has
         * an error or has an empty list ends in hideProgress, and each parsed photo is passed to
         * updatePhotoBg.
         */
        private INetResponse uploadPhotoResponse = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue res) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if(res instanceof JsonObject){
                            JsonObject result = (JsonObject)res;
                            if(Methods.noError(req, result)){
                                JsonArray photoArray = result.getJsonArray("photoInfoResponseList");
                                if(photoArray==null || photoArray.size() == 0){
                                    hideProgress();
                                } else {
                                    JsonObject[] objects = new JsonObject[photoArray.size()];
                                    photoArray.copyInto(objects);
                                    for (JsonObject obj : objects) {
                                        if (obj != null) {
                                            ProfilePhotoWallData data = ProfilePhotoWallData.parseData(obj);
                                            if (data != null) {
                                                updatePhotoBg(data);
                                            }
                                        }
                                    }
                                }
                            }else{
                                hideProgress();
                            }
                        }else{
                            hideProgress();
                        }
                    }
                });

            }
        };
        /**
         * Used only on failure paths, so it always shows the failure toast as well as hiding the
         * progress.
         */
        private void hideProgress(){
            if(mHandler!=null){
                mHandler.sendEmptyMessage(HIDE_PROGRESS);
            }
            Methods.showToast("上传照片服务异常，请稍后再试哦", true);
        }

        /**
         * Copies the new photo's fields into the replaced slot, including the srcId from the
         * response, then sends the new order.
         */
        private void changePhoto(ProfilePhotoWallData data){
            photoUrl.get(mChangePhotoPosition).picUrl = data.picUrl;
            photoUrl.get(mChangePhotoPosition).picLargeUrl = data.picLargeUrl;
            photoUrl.get(mChangePhotoPosition).photoId = data.photoId;
            photoUrl.get(mChangePhotoPosition).albumId = data.albumId;
            photoUrl.get(mChangePhotoPosition).srcId = data.srcId;
            reSortPhoto();
        }

        /**
         * Sends the ids of all entries with a nonzero photoId, in display order, as a
         * comma-separated string. Example: ids 11, 0 and 12 build "11,12,", and the trailing comma
         * is stripped to give "11,12".
         */
        public void reSortPhoto(){
            String resutlId = "";
            for(int i = 0;i<photoUrl.size();i++){
                if(photoUrl.get(i).photoId!=0){
                    resutlId += photoUrl.get(i).photoId +",";
                }
            }
            INetResponse replaceResponse = new INetResponse() {

                @Override
                public void response(INetRequest req, JsonValue res) {
                    final JsonObject result = (JsonObject)res;
                    if(Methods.noError(req, result, false)){

                        RenrenApplication.getApplicationHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                // The adapter refresh runs only after the service accepts the new
                                // order; a failed request leaves the grid as it is.
                                RenrenApplication.getApplicationHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();

                                    }
                                });
                            }
                        });

                    }
                }
            };

            // When no slot has an id, no request is sent and the adapter is not refreshed from
            // here.
            if(!TextUtils.isEmpty(resutlId)){
                resutlId = resutlId.substring(0, resutlId.length()-1);
                ServiceProvider.photoWallReplacePhoto(resutlId, replaceResponse);
            }


        }


        /**
         * Hides the progress, then either replaces the chosen slot or fills the upload slot with
         * the new photo.
         */
        private void updatePhotoBg(final ProfilePhotoWallData data){
            RenrenApplication.getApplicationHandler().post(new Runnable() {

                @Override
                public void run() {
                    if(mHandler!=null){
                        mHandler.sendEmptyMessage(HIDE_PROGRESS);
                    }

                }
            });


            // The replace path returns early, so it does not move the upload slot.
            if(isChangePhoto && mChangePhotoPosition != -1){
                changePhoto(data);
                return;
            }

            photoUrl.get(mCurrentUploadPosition).picUrl = data.picUrl;
            photoUrl.get(mCurrentUploadPosition).picLargeUrl = data.picLargeUrl;
            photoUrl.get(mCurrentUploadPosition).photoId = data.photoId;
            photoUrl.get(mCurrentUploadPosition).albumId = data.albumId;
            // A srcId of -1 together with a non-empty picUrl makes later taps open the delete and
            // replace dialog.
            photoUrl.get(mCurrentUploadPosition).srcId = -1;

            reSortPhoto();

            // Moves the upload slot to the next placeholder after the filled slot. Example: for
            // slots [photo, upload, bg, bg] with an upload at index 1, index 2 becomes the upload
            // slot; if no placeholder follows, no upload slot remains.
            RenrenApplication.getApplicationHandler().post(new Runnable() {

                @Override
                public void run() {
                    for (int i = mCurrentUploadPosition + 1; i<photoUrl.size();i ++){
                        if(photoUrl.get(i).srcId == R.drawable.profile_photo_bg){
                            photoUrl.get(i).srcId = R.drawable.profile_upload_photo;
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });


        }
    }

}
