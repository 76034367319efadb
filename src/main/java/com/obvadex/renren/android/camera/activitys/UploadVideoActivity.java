/*
 * Lets the user pick a local video to upload. initData sets a four-column grid and starts
 * initVideosThread, which loads videos through VideoProvider, groups them by album into AllList
 * and posts message 200 or 404 to mHandler, which builds the grid adapter on the main thread. The
 * folder label opens a drop-down popup built from AllList whose choice swaps the grid's data.
 * Tapping a video checks its duration before opening RecordVideoFinishActivity for a result, which
 * is then passed back to this screen's caller.
 */
package com.obvadex.renren.android.camera.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.adapters.UploadVideoListAdapter;
import com.obvadex.renren.android.camera.entity.Video;
import com.obvadex.renren.android.camera.utils.VideoProvider;
import com.obvadex.renren.android.camera.views.CheckVideoFolderPopuWindow;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadVideoActivity extends BaseActivity implements
        CheckVideoFolderPopuWindow.OnItemClickListener,
        BaseRecycleViewAdapter.OnItemClickListener<Video>
{
    @BindView(R.id.iv_upload_video_close)
    ImageView        ivUploadVideoClose;
    @BindView(R.id.iv_upload_video_show_file_folder)
    TextView         ivUploadVideoShowFileFolder;
    @BindView(R.id.rcv_upload_video_show_video_list)
    RecyclerView     rcvUploadVideoShowVideoList;
    private UploadVideoListAdapter mUploadVideoListAdapter;
    /**
     * Maps a group name to its videos: one key holds the full list and each other key is an album
     * name, with blank albums gathered under "Camera". Filled by initVideosThread and handed to
     * the popup when it is first built.
     */
    private Map<String, List<Video>> AllList;
    /**
     * Built on the first folder click and then reused, so it keeps the map it was given at that
     * moment.
     */
    private CheckVideoFolderPopuWindow mCheckVideoFolderPopuWindow;

    @Override
    public void initToobarData()
    {
        super.initToobarData();
        StatusBarUtils.instance().initState(this, true);
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        rcvUploadVideoShowVideoList.setLayoutManager(new GridLayoutManager(this, 4));
        // Loading runs on a worker thread and results come back through mHandler, so the grid has
        // no adapter until a message arrives.
        new initVideosThread().start();


    }




    @OnClick({R.id.iv_upload_video_close, R.id.iv_upload_video_show_file_folder})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_upload_video_close:
                onBackPressed();
                break;
            case R.id.iv_upload_video_show_file_folder:


                showCheckVideoFolderPopuWindow();


                break;
        }
    }

    private void showCheckVideoFolderPopuWindow()
    {

        if (mCheckVideoFolderPopuWindow == null){
            mCheckVideoFolderPopuWindow = new CheckVideoFolderPopuWindow(this,AllList);
            mCheckVideoFolderPopuWindow.setOnItemClickListener(this);
        }
        // The arrow icon flips up while the popup is open, and the dismiss listener set below
        // flips it back down. That listener is set again on every click.
        if (!mCheckVideoFolderPopuWindow.isShowing()){
            mCheckVideoFolderPopuWindow.showAsDropDown(ivUploadVideoShowFileFolder,0,DimensionUtil.dpToPx(22));
            ivUploadVideoShowFileFolder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        }
        mCheckVideoFolderPopuWindow.setOnDismissListener(() ->
                ivUploadVideoShowFileFolder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_bottom, 0));


    }

    class initVideosThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            VideoProvider videoProvider = new VideoProvider(UploadVideoActivity.this);
            List<Video> videos = videoProvider.getList();
            List<VerifyError> mVerifyErrors = new ArrayList<>();
            AllList = new HashMap<>();
            AllList.put("所有视频",videos);


            // group videos by album; videos without an album go under "Camera"
            for (Video video : videos) {
                String album = video.album;
                if (TextUtils.isEmpty(album)){
                    album = "Camera";
                }
                if (AllList.containsKey(album)){
                    AllList.get(album).add(video);
                }else {
                    List<Video> videoList = new ArrayList<>();
                    videoList.add(video);
                    AllList.put(album,videoList);
                }

            }


            // An empty result sends 404 so the grid still gets an adapter, with no items.
            if (videos==null||videos.size()==0){
                Message message = new Message();
                message.what = 404;
                mHandler.sendMessage(message);
                return;
            }


            // On success the full list travels in msg.obj, so the grid first shows every video.
            Message message = new Message();
            message.what = 200;
            message.obj = videos;
            mHandler.sendMessage(message);
        }
    }


    /**
     * The activity's field initializer runs on the main thread, so this no-argument Handler binds
     * to the main looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what){
                case 200:
                    List<Video> videos = (List<Video>) msg.obj;
                    initData2View(videos);
                    break;
                case 404:
                    initData2View(new ArrayList<>());
                    break;
            }
        }
    };

    /**
     * Creates a new adapter on each call. onItemClick(String, List, int) relies on this adapter
     * already existing.
     */
    private void initData2View(List<Video> list)
    {
        mUploadVideoListAdapter = new UploadVideoListAdapter(this);
        mUploadVideoListAdapter.setData(list);
        rcvUploadVideoShowVideoList.setAdapter(mUploadVideoListAdapter);
        mUploadVideoListAdapter.setOnItemClickListener(this);
    }

    /**
     * Only tap type 1 is handled, and position 0 goes back. Otherwise the duration in milliseconds
     * decides: under 3000 or over 600000 shows a toast, up to 60000 opens the finish screen with
     * the path, and longer clips also pass fromType 1. Example: 90000 passes both limits, fails
     * the 60000 check and takes the fromType branch.
     */
    @Override
    public void onItemClick(Video videoBean, int position, int type)
    {
        switch (type){
            case 1:
                if (position == 0) {
                    onBackPressed();
                }else {
                    if (videoBean.duration < 3000) {
                        T.show("上传视频最小支持3s");

                    }else if (videoBean.duration > 600000) {
                        T.show("上传视频最大支持10min");
                    }else if (videoBean.duration <= 60000) {
                        Bundle bundle = new Bundle();
                        bundle.putString("videoPath", videoBean.path);
                        // Request code 220 is the value onActivityResult compares with
                        // REQUEST_OTHER_ACTIVITY_CODE.
                        intent2Activity(RecordVideoFinishActivity.class, bundle, 220);
                    }else if (videoBean.duration > 60000) {
                        Bundle bundle = new Bundle();
                        bundle.putString("videoPath", videoBean.path);
                        bundle.putInt("fromType", 1);
                        intent2Activity(RecordVideoFinishActivity.class, bundle, 220);
                    }
                }

                break;
        }
    }

    private static final int REQUEST_OTHER_ACTIVITY_CODE = 220;


    @Override
    public int getContentLayout()
    {
        return R.layout.activity_upload_video;
    }

    /**
     * Called by the folder popup: the label takes the chosen group's name and the grid shows that
     * group's videos.
     */
    @Override
    public void onItemClick(String folderName,List<Video> list, int position)
    {

        ivUploadVideoShowFileFolder.setText(folderName);
        mUploadVideoListAdapter.setData(list);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 220 is forwarded; any other result leaves this screen open.
        if (REQUEST_OTHER_ACTIVITY_CODE == requestCode && resultCode == Activity.RESULT_OK)
        {
            backAndForData(data);
        }
    }

    /**
     * Hands the returned Intent as-is to this activity's caller and closes, so the result skips
     * past this picker.
     */
    private void backAndForData(Intent data)
    {
        setResult(Activity.RESULT_OK,data);
        finish();
    }




}
