/*
 * Shows a single photo. initData reads a PhotoDetail from the "albumInfo" extra, then initView
 * fills the large image, a circle-cropped copy of the same image and the comment count.
 * initListener wires the close control, and getData requests the photo's info by its pagePhotoId.
 * getActions pairs the action labels with their icons.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.PhotoDetail;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.activity.ActionsInfo;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class SchoolPhotoDetailActivity extends BaseActivity {

    /**
     * actions and icons are parallel arrays: index i of one goes with index i of the other, so
     * icons must be at least as long as actions.
     */
    String[] actions = new String[]{"保存本地", "删除", "禁言上传者"};
    int[] icons = new int[]{R.drawable.save_icon, R.drawable.delete_icon, R.drawable.forbid};

    private LinearLayout txCancel;
    private ImageView imgCover;
    private ImageView imgHead;
    private TextView txDiscuss;
    private ImageView imgMore;
    private TextView txName;

    /**
     * The photo shown; SchoolAlbumDetailActivity sends the tapped PhotoDetail under the key
     * "albumInfo".
     */
    PhotoDetail photoDetail;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Read first, because initView and getData both dereference photoDetail.
        photoDetail = (PhotoDetail) getIntent().getSerializableExtra("albumInfo");
        initView();
        initListener();
        getData();
    }

    private void initListener() {
        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txDiscuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void getData() {
        // Keyed by the photo's pagePhotoId.
        CampusLibraryNetUtils.getPhotoInfo(photoDetail.pagePhotoId, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {

            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_album_photo_detail;
    }

    private void initView() {
        txCancel = (LinearLayout) findViewById(R.id.txCancel);
        imgMore = (ImageView) findViewById(R.id.imgMore);
        imgCover = (ImageView) findViewById(R.id.imgCover);
        imgHead = (ImageView) findViewById(R.id.imgHead);
        txDiscuss = (TextView) findViewById(R.id.txDiscuss);
        txName = (TextView) findViewById(R.id.txName);

        // The count is shown before the "条评论" suffix, e.g. commentCount 3 gives "3条评论".
        txDiscuss.setText(photoDetail.commentCount + "条评论");
        Glide.with(this).load(photoDetail.imgUrl).into(imgCover);
        // The same imgUrl loads a second time, circle-cropped, into the round head image.
        Glide.with(this).load(photoDetail.imgUrl).apply(new RequestOptions().transform(new CircleCrop())).into(imgHead);
    }


    /**
     * 获取图片对应列表
     */
    public List<ActionsInfo> getActions() {
        // One entry per label: index 0 pairs "保存本地" with save_icon, and so on for all three.
        List<ActionsInfo> actionsInfoList = new ArrayList<>();
        for (int i = 0; i < actions.length; i++) {
            ActionsInfo actionsInfo = new ActionsInfo(actions[i], icons[i]);
            actionsInfoList.add(actionsInfo);
        }
        return actionsInfoList;
    }
}
