/*
 * Shows the current user's albums in a list so one can be picked and returned to the calling
 * screen. initData reads the preselected album id, builds the views and listeners, then fetches
 * albums; handleResult filters them into albumList, which the adapter renders. Taps toggle a
 * single selection tracked by both each bean's isChecked and the adapter's selectPos, and
 * setCheckState keeps the two in step. Saving returns the chosen bean, and a header row opens
 * album creation, whose result is appended and selected.
 */
package com.obvadex.renren.android.publisher.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 相册选择界面
 */
public class AlbumSelectActivity extends BaseActivity {

    // 请求码
    public static final int REQUEST_CODE = 0x1026;
    // 相册列表
    private List<AlbumInfoBean> albumList = new ArrayList<>();
    // 相册适配器
    private SelectAdapter mAdapter;
    // 相册列表
    private RecyclerView mRecyclerView;
    // 标题栏
    private TitleBarLayout titleBar;

    @Override
    public int getContentLayout() {
        return R.layout.activity_select_album;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must be read before getData, because handleResult compares each album id against it to
        // preselect; initView must precede initLister and getData since both use titleBar and
        // mAdapter.
        albumId = getIntent().getLongExtra("pageAlbumId",-1);
        initView();
        initLister();
        getData();
    }

    /***
     * 拉取相册数据
     */
    private void getData() {
        // Only an error-free JsonObject with a non-empty album_list reaches handleResult; any
        // other response leaves the list empty.
        INetResponse response = new INetResponse() {
            boolean networkError = false;

            @Override
            public void response(final INetRequest req, final JsonValue result) {
                if (result instanceof JsonObject && req != null) {
                    JsonObject obj = (JsonObject) result;
                    if (Methods.noError(req, obj, false)) {
                        networkError = false;
                        JsonArray ja = obj.getJsonArray("album_list");
                        if (ja != null && ja.size() > 0) {
                            handleResult(ja);
                        }
                    }
                }
            }
        };
        // Asks for the albums of Variables.user_id.
        ServiceProvider.m_photosGetAlbums(-1, Variables.user_id, 1, 100, response, false, false, false);
    }

    /**
     * Converts each JSON album into a bean, keeps the ones the rules allow, and marks the one
     * matching albumId as selected.
     */
    private void handleResult(JsonArray ja) {
        JsonObject[] activityListMap = new JsonObject[ja.size()];
        ja.copyInto(activityListMap);
        for (JsonObject jo : activityListMap) {
            AlbumInfoBean info = new AlbumInfoBean();
            info.albumId = jo.getNum("id");
            // The cover falls back from large_img to main_img to img, taking the first non-empty
            // one.
            info.coverUri = jo.getString("large_img");
            if (TextUtils.isEmpty(info.coverUri)) {
                info.coverUri = jo.getString("main_img");
            }
            if (TextUtils.isEmpty(info.coverUri)) {
                info.coverUri = jo.getString("img");
            }
            info.title = jo.getString("title");
            info.description = jo.getString("description");
            info.location = jo.getString("location");
            info.type = (int) jo.getNum("album_type");
            info.size = (int) jo.getNum("size");
            info.visible = (int) jo.getNum("visible");
            info.userId = jo.getNum("user_id");
            // 保留自己创建的相册，以及他人创建的非仅自己可见的相册
            if (info.userId == Variables.user_id || info.visible != -1) {
                info.has_password = (int) jo.getNum("has_password");
                info.sourceControl = (int) jo.getNum("sourceControl", 99);
                long uploadTime = jo.getNum("upload_time");
                // Date treats upload_time as milliseconds since the epoch, formatted in the device
                // time zone.
                Date dateTime = new Date(uploadTime);
                SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd");
                info.createTime = time.format(dateTime);
                info.group_id = jo.getString("group_id");
                info.global_id = (int) jo.getNum("global_id");
                info.group_name = jo.getString("group_name");
                info.group_type = (int) jo.getNum("group_type");
                if(albumId==info.albumId){
                    info.isChecked = true;
                }
                albumList.add(info);
                if (info.isChecked) {
                    // selectPos is the bean's index in albumList, so it must be taken right after
                    // the add.
                    mAdapter.selectPos = albumList.size() - 1;
                }
            }
        }
        // The refresh is posted through the application handler instead of being run directly
        // inside the network callback.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /***
     * 监听相关逻辑
     */
    private void initLister() {
        titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSave() {
                // With nothing selected, save does nothing and the screen stays open.
                if(mAdapter.selectPos == -1){
                    return;
                }
                Intent intent = new Intent();
                // The chosen bean goes back under selectAlbum with result code 1027.
                intent.putExtra("selectAlbum", (Serializable) mAdapter.getData().get(mAdapter.selectPos));
                setResult(1027, intent);
                finish();
            }
        });

        // The click position is used directly as an index into albumList by setCheckState.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setCheckState(position);
            }
        });
    }

    /***
     * 初始化View
     */
    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectAdapter(albumList);
        View header = View.inflate(this, R.layout.header_select_album, null);
        mAdapter.addHeaderView(header);
        mRecyclerView.setAdapter(mAdapter);
        // The header opens album creation; its result comes back through onActivityResult.
        mAdapter.onAttachedToRecyclerView(mRecyclerView);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumCreateActivity.show(AlbumSelectActivity.this);
            }
        });
    }

    class SelectAdapter extends BaseQuickAdapter<AlbumInfoBean, BaseViewHolder> {
        public SelectAdapter(List<AlbumInfoBean> datas) {
            super(R.layout.adapter_select_album, datas);
            // Field initializers run right after super(), so options already exists when these
            // lines configure it.
            options.placeholder(R.drawable.group_bg_album_image);
            options.error(R.drawable.group_bg_album_image);
        }

        /**
         * Index of the selected album in the adapter data, or -1 when none is chosen.
         */
        public int selectPos = -1;
        private RequestOptions options = new RequestOptions();

        @Override
        protected void convert(final BaseViewHolder helper, final AlbumInfoBean item) {

            Glide.with(AlbumSelectActivity.this).load(item.coverUri).apply(options).into((ImageView) helper.getView(R.id.image));
            helper.setText(R.id.txName, item.title);
            // setGone's flag is visibility, so the check mark shows only for the checked album.
            helper.setGone(R.id.imgSelect, item.isChecked);
            String privacyHint = "公开";
            // sourceControl 0 shows friends-only, -1 self-only, 7 the group name, 4 password
            // access; anything else, including the 99 default, shows public.
            if (item.sourceControl == 0)
                privacyHint = "好友可见";
            else if (item.sourceControl == -1)
                privacyHint = "仅自己可见";
            else if (item.sourceControl == 7)
                privacyHint = item.group_name;
            else if (item.sourceControl == 4)
                privacyHint = "密码访问";
            helper.setText(R.id.txPermission,
                    "共" + item.size + "张   " + privacyHint);
        }
    }

    /***
     * 设置选中状态
     *
     * @param position
     */
    private void setCheckState(int position) {

        // Toggles the tapped album: tapping the selected one clears the selection; tapping another
        // unchecks the previous one first. With selectPos 2, tapping 5 leaves only 5 checked and
        // selectPos 5; tapping 5 again gives -1.
        if (albumList != null && albumList.size() > 0) {
            if (albumList.get(position).isChecked) {
                albumList.get(position).isChecked = false;
                mAdapter.selectPos = -1;
            } else {
                // The bound check skips unchecking when selectPos is -1 or stale.
                if (mAdapter.selectPos >= 0 && mAdapter.selectPos < albumList.size())
                    albumList.get(mAdapter.selectPos).isChecked = false;
                albumList.get(position).isChecked = true;
                mAdapter.selectPos = position;
            }

        }
        mAdapter.notifyDataSetChanged();
        // Save is enabled only while an album is selected, including after an empty list disables
        // it.
        if (mAdapter.selectPos != -1)
            titleBar.setSaveEnable(true);
        else
            titleBar.setSaveEnable(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 4130:
                // A new bean is built from the returned id, title and sourceControl (99 if
                // absent), appended, and selected through setCheckState, which also refreshes the
                // list and enables save.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    long aid = data.getLongExtra("id", 0);
                    String aname = data.getStringExtra("title");
                    int privacy = data.getIntExtra("sourceControl", 99);
                    AlbumInfoBean info = new AlbumInfoBean();
                    info.albumId = aid;
                    info.title = aname;
                    info.sourceControl = privacy;
                    albumList.add(info);
                    setCheckState(albumList.size() - 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set from the launching intent; -1 means no album is preselected.
     */
    long albumId = -1;
    public static void show(Activity mActivity,long albumId) {
        Intent intent = new Intent(mActivity, AlbumSelectActivity.class);
        intent.putExtra("pageAlbumId",albumId);
        // Launched for a result with REQUEST_CODE and the publisher enter animation; finish plays
        // the matching exit animation.
        mActivity.startActivityForResult(intent, REQUEST_CODE);
        AnimationManager.overridePendingTransition(mActivity, true,
                AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override
    public void finish() {
        super.finish();
        AnimationManager.overridePendingTransition(this, false,
                AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }
}
