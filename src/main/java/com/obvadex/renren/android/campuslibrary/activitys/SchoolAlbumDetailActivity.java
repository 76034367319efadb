/*
 * Shows the photos of one album in a two-column grid and loads them from the server one page at a
 * time. initData reads the album and page id from the launching Intent, then initView builds the
 * grid, header and listeners before getData requests page 1. Load-more raises currentPage and
 * fetches the next page, appending it until a page comes back empty or cannot be parsed. Tapping a
 * photo opens SchoolPhotoDetailActivity for that photo, and the create button opens the image
 * picker under request code 1050. uploadImage2Album posts image ids to this album under pageId.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.AlbumInfo;
import com.obvadex.renren.android.campuslibrary.beans.PhotoDetail;
import com.obvadex.renren.android.campuslibrary.fragments.SchoolAlbumListFragment;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.imgpicker.ImageSelecterActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 相册详情页面
 */
public class SchoolAlbumDetailActivity extends BaseActivity {

    private TextView txBack;
    private TextView txDescription;
    private TextView txCreateAlbum;
    /**
     * Vertical staggered grid whose cells are filled by albumAdapter.
     */
    private RecyclerView albumList;
    private ImageListAdapter albumAdapter;
    /**
     * The page last requested; load-more advances it. getData's parameter of the same name
     * shadows it.
     */
    int currentPage = 1;
    /**
     * Album being shown, taken from the "albumInfo" extra; initView and getData dereference it, so
     * the extra must be present.
     */
    AlbumInfo albumInfo;
    /**
     * Page id from the "pageId" extra, sent only by uploadImage2Album.
     */
    String pageId;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Extras are read first because initView uses albumInfo for the header text.
        albumInfo = (AlbumInfo) getIntent().getSerializableExtra("albumInfo");
        pageId = getIntent().getStringExtra("pageId");

        // initView must run before getData, since the response callback writes into albumAdapter.
        initView();
        getData(currentPage);
    }

    /**
     * Fetches one page of photos for albumInfo.pageAlbumId. The first page goes into the adapter
     * with setNewData; later pages are appended with addData.
     */
    private void getData(final int currentPage){
        // The callback runs when the response arrives, so the adapter changes later, not during
        // this call.
        CampusLibraryNetUtils.getPhotoList(albumInfo.pageAlbumId, currentPage, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject obj = (JsonObject) jsonValue;
                // On an error response the adapter is left unchanged.
                if (Methods.noError(iNetRequest, obj)) {
                   List<PhotoDetail> list = parse(obj.getJsonArray("photoList"));
                    // Page 1 replaces whatever the adapter holds, while later pages are appended;
                    // a null later page adds nothing.
                    if (currentPage == 1) {
                        albumAdapter.setNewData(list);
                    } else if (list != null) {
                        albumAdapter.addData(list);
                    }
                    // An empty or unparsable page ends paging: if pages 1 and 2 hold items and
                    // page 3 returns [], load-more is turned off with currentPage left at 3.
                    if(list == null || list.size() == 0){
                        albumAdapter.setEnableLoadMore(false);
                    }
                   // Tells the adapter this load is finished, so its load-more footer can fire
                   // again on the next scroll to the end.
                   albumAdapter.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Turns the JSON array back into text and has Gson read it as a PhotoDetail list; a missing
     * array or any parse exception yields null, which getData treats as an empty page.
     */
    private List<PhotoDetail> parse(JsonArray jsonArray) {
        List<PhotoDetail> responseColleges;
        if (jsonArray != null) {
            try {
                responseColleges = new Gson().fromJson(jsonArray.toJsonString(), new TypeToken<List<PhotoDetail>>() {
                }.getType());
                return responseColleges;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_album_detail;
    }

    private void initView() {
        txBack = (TextView) findViewById(R.id.txBack);
        txDescription = (TextView) findViewById(R.id.txDescription);
        txCreateAlbum = (TextView) findViewById(R.id.txCreateAlbum);
        albumList = (RecyclerView) findViewById(R.id.albumList);

        albumList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        albumAdapter = new ImageListAdapter();
        albumList.setAdapter(albumAdapter);
        albumAdapter.onAttachedToRecyclerView(albumList);
        albumAdapter.setEnableLoadMore(true);
        // Shown by the adapter while it holds no photos.
        View empty = View.inflate(this, R.layout.album_empty, null);
        albumAdapter.setEmptyView(empty);

        // The back control doubles as the title and shows the album name.
        txBack.setText(albumInfo.albumName);
        txDescription.setText(albumInfo.description);

        // The pre-increment moves the field to the next page before it is requested: page 1
        // loaded, first load-more asks for 2, the next asks for 3.
        albumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(++currentPage);
            }
        }, albumList);

        txBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // position indexes the adapter's current list, so the PhotoDetail sent matches the tapped
        // cell.
        albumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SchoolAlbumDetailActivity.this, SchoolPhotoDetailActivity.class);
                // The photo travels under the key "albumInfo", which SchoolPhotoDetailActivity
                // reads back as a PhotoDetail; the cast needs PhotoDetail to be Serializable.
                intent.putExtra("albumInfo", (Serializable) albumAdapter.getData().get(position));
                startActivity(intent);
            }
        });

        // Opens the picker with this album and a fromType tag; its result comes back in
        // onActivityResult under 1050.
        txCreateAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolAlbumDetailActivity.this, ImageSelecterActivity.class);
                intent.putExtra("fromType", SchoolAlbumListFragment.class.getName());
                intent.putExtra("albumInfo", albumInfo);
                startActivityForResult(intent, 1050);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1050 is acted on, and only with RESULT_OK, when data carries
        // "selectList" and "albumInfo" extras.
        switch (requestCode) {
            case 1050:
                if (resultCode == RESULT_OK) {
                    Methods.showToast("开始上传", false);
                    List list = (List) data.getSerializableExtra("selectList");
                    AlbumInfo albumInfo = (AlbumInfo) data.getSerializableExtra("albumInfo");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片到相册
     */
    public void uploadImage2Album(AlbumInfo albumInfo, String imageIds) {
        // The success toast needs both a response without errors and a "code" of 1; any other
        // outcome shows nothing.
        CampusLibraryNetUtils.addPhoto2Album(albumInfo.pageAlbumId, pageId, imageIds, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject obj = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, obj)) {
                    if(obj.getNum("code") == 1){
                        Methods.showToast("上传成功", false);
                    }
                }
            }
        });
    }

    /**
     * One cell per PhotoDetail, inflated from adapter_image_list.
     */
    class ImageListAdapter extends BaseQuickAdapter<PhotoDetail, BaseViewHolder> {

        public ImageListAdapter() {
            super(R.layout.adapter_image_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoDetail item) {
            // Glide is tied to this activity, so pending loads stop with its lifecycle.
            Glide.with(SchoolAlbumDetailActivity.this).load(item.imgUrl).into((ImageView) helper.getView(R.id.imgCover));
        }
    }
}
