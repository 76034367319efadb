/*
 * Shows one album's photos in a three-column grid, grouped under date headers, and fetches them
 * fifteen at a time. resetArguments takes the album's PicsDataHolder and starts the first request;
 * later pages come from the adapter's load-more callback. requestPhotoList sends one request at a
 * time, and parseJasonData handles each response. Parsing copies album and photo fields into
 * mDataHolder, which is the same holder handed to RenrenPhotoActivity on a tap. It also appends
 * header and photo rows to photoBeans on the UI thread. The shared page counter decides whether a
 * response replaces the list or extends it, and it is rolled back when a page fails.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.page.MayMeetLoadMore;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.photo.model.PicsDataHolder;
import com.obvadex.renren.android.profile.personal.RecyclerItemDecoration;
import com.obvadex.renren.android.profile.personal.adapter.PhotoDetailListAdapter;
import com.obvadex.renren.android.profile.personal.bean.PhotoBean;
import com.obvadex.renren.android.profile.personal.bean.PhotoSectionBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.TimeUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private View rootView;//根View对象
    private RecyclerView mRecycleView;//RecycleView分组展示相册
    private PhotoDetailListAdapter mAdapter;//适配器
    private EmptyErrorView emptyView;
    private long photoId;//相册Id
    private long uid;//用户Id

    private long mParentAlbumId;

    /**
     * Backing list handed to the adapter and changed in place, so notifyDataSetChanged shows each
     * edit. Date-header rows and photo rows are mixed in one sequence, so adapter positions count
     * headers too.
     */
    private List<PhotoSectionBean> photoBeans = new ArrayList<>();

    @Override
    public void resetArguments(Bundle bundle) {
        super.resetArguments(bundle);
        if(bundle == null){
            return;
        }else {
            // The holder sent by the caller replaces the default one, and both page counters
            // restart at 1 so the first response clears the list instead of appending to it.
            PicsDataHolder mDataHolder = bundle.getParcelable("photo_holder");
            if(mDataHolder !=null){
                this.mDataHolder = mDataHolder;
                mDataHolder.currentHeadPageNum = 1;
                page = 1;
                initData();
            } else {
                emptyView.show(R.drawable.feed_comment_interaction_frag_bg_for_no_comments,"没有内容");
            }
        }
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView call reuses the same RecyclerView
        // and adapter rather than building new ones.
        if (rootView == null) {
            titleBarEnable = false;
            rootView = inflater.inflate(R.layout.fragment_photo_detail_list_layout, container, false);
            initView();
            initRecycleView();
        }
        return rootView;
    }




    /**
     * Starts as an empty holder and is replaced by the one from resetArguments. It carries the
     * album id, owner uid and password for each request, and it collects the parsed photo data for
     * the full-screen viewer.
     */
    private PicsDataHolder mDataHolder = new PicsDataHolder();
    private void initView() {
        mRecycleView = rootView.findViewById(R.id.rv_photo_detail_list);
    }

    private void initRecycleView() {
        emptyView = new EmptyErrorView(getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // The spacing value goes through Methods.computePixelsTextSize, and the span count of 3
        // matches the grid's column count.
        RecyclerItemDecoration itemDecoration = new RecyclerItemDecoration(Methods.computePixelsTextSize(6), 3);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.addItemDecoration(itemDecoration);
        mAdapter = new PhotoDetailListAdapter(photoBeans);
        mAdapter.setLoadMoreView(new MayMeetLoadMore());
        mAdapter.setOnLoadMoreListener(this, mRecycleView);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecycleView);
        mAdapter.setEmptyView(emptyView.getmEmptyView());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows hold no photo, so a tap only acts on photo rows. The photo is found
                // by its pid rather than by position, because position also counts header rows.
                if (!photoBeans.get(position).isHeader){
                    mDataHolder.mPid = photoBeans.get(position).t.pid;
                    mDataHolder.from = 1;
                    RenrenPhotoActivity.show(getActivity(), mDataHolder, 1, null);
                }

            }
        });
        emptyView.mIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A loading animation is shown until the first response either fills the list or swaps in
        // the no-content state.
        emptyView.show(R.drawable.anim_jvhua_loading,"");
    }
    /**
     * One-based page number sent with each request. It is raised before a load-more request and
     * lowered again when that request fails, so the same page is asked for next time. Parsing
     * treats page 1 as "replace the list".
     */
    private int page = 1;//页码

    @Override
    public void onLoadMoreRequested() {
        // The page is bumped before the request is made, so parseJasonData sees the new value when
        // the response arrives.
        page++;
        requestPhotoList();
    }
    /**
     * 最初创建,初始化数据
     */
    private void initData() {
        requestPhotoList();
    }



    /**
     * True when no request is waiting. requestPhotoList sets it to false before sending and
     * returns at once while it is false, so overlapping calls do nothing.
     */
    private boolean isRequestOver = true;
    /**
     * 请求当前页的照片列表
     */
    public void requestPhotoList() {
        if (isRequestOver) {
            isRequestOver = false;
            //初始化
            mDataHolder.currentTailPageNum = 1;

            INetResponse response = new INetResponse() {
                @Override
                public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                    parseJasonData(iNetRequest, jsonValue, 1);
                    // The flag is cleared only after parsing has queued its UI work, so a
                    // load-more triggered in between is ignored.
                    isRequestOver = true;
                }
            };

            // Asks for page `page` with 15 photos per page, for album mAid of user mUid. The
            // stored password is sent every time, so it only needs to be entered once.
            ServiceProvider.getPhotos3G(mDataHolder.mAid, 0L, mDataHolder.mUid,
                    page, 15, 0, mDataHolder.mPassword, response, false, true);
        }
    }
    /**
     * 解析相册返回的json数据
     */
    private void parseJasonData(INetRequest semFlag, Object jsonValue,
                                int defFlag) {
        // The response is assumed to be a JSON object. Methods.noError decides whether it is photo
        // data or an error payload.
        JsonObject responseObject = (JsonObject) jsonValue;
        if (Methods.noError(semFlag, responseObject)) {
            if (responseObject.containsKey("user_name")) {
                mDataHolder.mUserName = responseObject.getString("user_name");
            }
            mDataHolder.mAlbumName = responseObject.getString("album_name");
            mDataHolder.mAlbumCount = (int) responseObject.getNum("count");
            if (responseObject.containsKey("album_id")) {
                mDataHolder.mAid = responseObject.getNum("album_id");
            }
            // If the server sends no visible field, 99 is stored.
            mDataHolder.visible = (int) responseObject.getNum("visible", 99L);
            if (responseObject.containsKey("parent_id")) {//父相册id
                mParentAlbumId = responseObject.getNum("parent_id");
            }
            JsonArray photoList = responseObject.getJsonArray("photo_list");//照片列表
            // An empty or missing photo_list returns early without touching mDataHolder. On page 1
            // it clears the grid and shows the no-content state; on a later page loadMoreEnd tells
            // the adapter there is no more data.
            if (photoList == null || photoList.size() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(page == 1){
                            photoBeans.clear();
                            emptyView.show(R.drawable.common_ic_wu_content, "暂无内容");
                            emptyView.mIconView.setScaleType(ImageView.ScaleType.CENTER);
                        }else{
                            mAdapter.loadMoreEnd();
                        }
                    }
                });
                return;
            } else {
                // Only a first-page response drops earlier rows, for example after resetArguments
                // reloads. Later pages append.
                if(page == 1){
                    photoBeans.clear();
                }
            }
            JsonObject[] photos = new JsonObject[photoList.size()];
            photoList.copyInto(photos);
            final int count = photos.length;

            // Each parallel list is filled with count default entries, so the loop can write by
            // index with set(i, ...). A photo that lacks a field keeps the default at that index.
            List<Long> mPids = Methods.createArrayListAllItemDefault(count, 0L);	//每个照片对应的id
            List<Long> mTimes = Methods.createArrayListAllItemDefault(count, 0L);	//每个照片对应的上传时间
            List<Long> voiceIds = Methods.createArrayListAllItemDefault(count, 0L);	//每个照片对应的声音对应id
            List<Integer> voiceCounts = Methods.createArrayListAllItemDefault(count, 0);	//每个照片对应的声音记录次数
            List<String> voiceUrls = Methods.createArrayListAllItemDefault(count, "");	//每个照片对应的声音对应url
            List<Integer> voiceLengths = Methods.createArrayListAllItemDefault(count, 0);	//每个照片对应的声音对应长度
            List<Integer> voiceSizes = Methods.createArrayListAllItemDefault(count, 0);	//每个照片对应的声音对应文件大小
            List<Integer> voiceRates = Methods.createArrayListAllItemDefault(count, 0);	//每个照片对应的声音对应采样率
            List likes = Methods.createArrayListAllItemDefault(count, new LikeDataImpl());						//每个照片对应的点赞有关的数据
            List<String> mImageHeadUrls = Methods.createArrayListAllItemDefault(count, "");	//每个照片缩略图的url
            List<String> mImageLargeUrls = Methods.createArrayListAllItemDefault(count, "");//每个照片大图的url
            List<Integer> viewCounts = Methods.createArrayListAllItemDefault(count, 0);	//每个照片阅览的次数
            List<String> captions = Methods.createArrayListAllItemDefault(count, ("")); //每个照片的标题
            List<Integer> commentCounts = Methods.createArrayListAllItemDefault(count, 0);	//每个照片评论的次数
            List<Integer> shareCounts = Methods.createArrayListAllItemDefault(count, 0);	//每个照片分享的次数

            List<String> lbsPnames = Methods.createArrayListAllItemDefault(count, "");	//每个照片对应的LBS的pname
            List<String> lbsPids = Methods.createArrayListAllItemDefault(count, "");	//每个照片对应的LBS的pid
            List<Long> lbsIds = Methods.createArrayListAllItemDefault(count, 0L);		//每个照片对应的LBS的ID
            List<String> lbsLocations = Methods.createArrayListAllItemDefault(count, "");	//每个照片对应的LBS的位置信息
            List<Long> lbsLongitudes = Methods.createArrayListAllItemDefault(count, 0L);//每个照片对应的LBS经度
            List<Long> lbsLatitudes = Methods.createArrayListAllItemDefault(count, 0L);	//每个照片对应的LBS纬度
            List<Integer> privacyLevels = Methods.createArrayListAllItemDefault(count, 0);	//每个照片对应的隐私级别

            List<Integer> sourceControls = Methods.createArrayListAllItemDefault(count, 0); 	//可控制的分享
            List<Integer> largeWidths = Methods.createArrayListAllItemDefault(count, 0);	//每张照片大图的宽度
            List<Integer> largeHeights = Methods.createArrayListAllItemDefault(count, 0); //每张照片大图的高度

            // Types below 3 take the img_head URL as the thumbnail; any other type takes img_main.
            final int downloadPhotoType = ImageLoader.getDownloadPhotoType();//依据下载图片类型选择缩略图的来源

            // 从第一张照片补全用户和相册信息
            if (photos.length > 0) {
                //获取用户名字
                if (TextUtils.isEmpty(mDataHolder.mUserName) && photos[0].containsKey("user_name")) {
                    // Only fills the user name and head URL when they are still empty. Values from
                    // the album-level response or an earlier page are never overwritten.
                    mDataHolder.mUserName = photos[0].getString("user_name");
                }
                //获取用户的头像URL
                if (TextUtils.isEmpty(mDataHolder.mUserHeadURL) && photos[0].containsKey("user_head_url")) {
                    mDataHolder.mUserHeadURL = photos[0]
                            .getString("user_head_url").trim();
                }

                // The first photo supplies the album id only when neither the holder nor the
                // response gave a positive one.
                if (mDataHolder.mAid <= 0 && photos[0].containsKey("album_id")) {
                    mDataHolder.mAid = photos[0].getNum("album_id");
                }
            }

            // Index i is the same in every list, so entry i of each list describes photos[i].
            // addAll depends on that alignment.
            for (int i = 0; i < count; i++) {
                mTimes.set(i, photos[i].getNum("time"));
                mPids.set(i, photos[i].getNum("id"));
                if (downloadPhotoType < 3) {
                    mImageHeadUrls.set(i, photos[i].getString("img_head"));
                } else {
                    mImageHeadUrls.set(i, photos[i].getString("img_main"));
                }
                mImageLargeUrls.set(i, photos[i].getString("img_large"));
                largeWidths.set(i, (int) photos[i].getNum("img_large_width"));
                largeHeights.set(i, (int) photos[i].getNum("img_large_height"));
                captions.set(i, photos[i].getString("caption"));
                commentCounts.set(i, (int) photos[i].getNum("comment_count"));
                shareCounts.set(i, (int) photos[i].getNum("share_count"));
                //点赞相关

                JsonObject like = photos[i].getJsonObject("like");
                if (like != null) {
                    // The like block is parsed together with the photo's user_id. Photos without
                    // one keep the default LikeDataImpl.
                    likes.set(i, LikeJsonParser.parseLike(like, photos[i].getNum("user_id")));
                }

                JsonObject privacy = photos[i].getJsonObject("privacy");
                if (privacy != null) {
                    privacyLevels.set(i, (int) privacy.getNum("privacy_level"));
                }

                sourceControls.set(i, (int) photos[i].getNum("sourceControl"));
                viewCounts.set(i, (int) photos[i].getNum("view_count"));
                JsonObject lbsData = photos[i].getJsonObject("lbs_data");
                // Location and voice fields are read only when the object is present and
                // non-empty; otherwise their defaults stay.
                if (lbsData != null && lbsData.size() > 0) {
                    lbsPnames.set(i, lbsData.getString("pname"));
                    lbsPids.set(i, lbsData.getString("pid"));
                    lbsIds.set(i, lbsData.getNum("id"));
                    lbsLocations.set(i, lbsData.getString("location"));
                    lbsLongitudes.set(i, lbsData.getNum("longitude"));
                    lbsLatitudes.set(i, lbsData.getNum("latitude"));
                }
                JsonObject voice = photos[i].getJsonObject("voice");
                if (voice != null && voice.size() > 0) {
                    voiceIds.set(i, voice.getNum("voice_id"));
                    voiceCounts.set(i, (int) voice.getNum("voice_count"));
                    voiceUrls.set(i, voice.getString("voice_url"));
                    voiceLengths.set(i, (int) voice.getNum("voice_length"));
                    voiceSizes.set(i, (int) voice.getNum("voice_size"));
                    voiceRates.set(i, (int) voice.getNum("voice_rate"));
                }
            }

            // Appends this page's lists to the holder in the exact order of addAll's parameters.
            // mTimes is not passed; it is only used below to place the date headers.
            mDataHolder.addAll(
                    mPids, voiceIds, voiceCounts, voiceUrls, voiceLengths,
                    voiceSizes, voiceRates, likes, mImageHeadUrls,
                    mImageLargeUrls, viewCounts, captions, commentCounts,
                    shareCounts, lbsPnames, lbsPids, lbsIds, lbsLocations,
                    lbsLongitudes, lbsLatitudes, largeWidths, largeHeights,
                    privacyLevels, sourceControls, defFlag);

            // The adapter list is changed only on the UI thread, using the count and lists
            // captured from this response.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < count; i++){
                        PhotoBean sectionBean = new PhotoBean();
                        sectionBean.pid = mPids.get(i);
                        sectionBean.headUrl = mImageHeadUrls.get(i);
                        sectionBean.largeUrl = mImageLargeUrls.get(i);
                        sectionBean.createTime = mTimes.get(i);
                        PhotoSectionBean photoSectionBean = new PhotoSectionBean(sectionBean);
                        // A header is added for the very first photo, and again whenever the
                        // previous row is a photo from a different day. For example, times on day
                        // A, A, B give [header A, p1, p2, header B, p3]. The last row of the
                        // previous page is compared too, so a day that runs across pages gets only
                        // one header.
                        if(photoBeans.size()==0){
                            PhotoSectionBean headerSectionBean = new PhotoSectionBean(true,TimeUtils.formatePhotoTime(sectionBean.createTime));
                            photoBeans.add(headerSectionBean);
                        }else {
                            if(!photoBeans.get(photoBeans.size() - 1).isHeader && !TimeUtils.isDayOfMonth(photoBeans.get(photoBeans.size() - 1).t.createTime,photoSectionBean.t.createTime)){
                                PhotoSectionBean headerSectionBean = new PhotoSectionBean(true,TimeUtils.formatePhotoTime(photoSectionBean.t.createTime));
                                photoBeans.add(headerSectionBean);
                            }
                        }
                        photoBeans.add(photoSectionBean);
                    }
                    // loadMoreComplete comes after the refresh so the footer can offer the next
                    // page.
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreComplete();
                }
            });

        } else {
            // Each error code below is handled on its own. Any other code changes nothing, leaves
            // the page number as it is, and shows no message.
            int errorCode = (int) responseObject.getNum("error_code");
            // password error
            if (errorCode == 20105 || errorCode == 20003) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog cannot be dismissed with the back key. The user has to
                        // confirm or cancel.
                        final RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(
                                getActivity()).create();
                        dialog.setCancelable(false);
                        dialog.setTitle("请输入密码");
                        dialog.setEditText("", "", R.drawable.common_ic_lock);
                        // The typed password is masked.
                        dialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        dialog.setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                String password = dialog.getEditTextInputString();
                                // A null result keeps the dialog open, but an empty string is
                                // accepted. The password is stored in the holder and the same page
                                // is requested again, since page is not changed here.
                                if (password != null) {
                                    mDataHolder.mPassword = password;
                                    dialog.dismiss();
                                    requestPhotoList();
                                }
                            }
                        });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Cancelling only closes the dialog. The grid stays as it was,
                                // with no new request.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            } else if (errorCode == 200) {
                // Code 200 lowers the page number so the next load-more asks for the same page
                // again. loadMoreFail puts the adapter's footer into its failed state.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        page--;
                        mAdapter.loadMoreFail();
                    }
                });
            } else if (Methods.isNetworkError(responseObject)) {
                // 网络错误
                Methods.showToastByNetworkError();
                // After the network-error toast, the page is rolled back in the same way as for
                // code 200.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        page--;
                        mAdapter.loadMoreFail();
                    }
                });
            } else if (errorCode == 20001) {
                // Code 20001 only marks the album as not visible in the holder. The grid is not
                // updated.
                mDataHolder.visible = 0;
            }
        }
    }
}
