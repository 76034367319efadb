/*
 * Lists a page's albums, fetched by page id, and splits them by albumType. Type 1 albums go to a
 * vertical list shown as the first header view, and all other albums fill a two-column grid below
 * it. An empty-state view is the second header and a create-album tile is the footer. Tapping any
 * album opens its detail screen with the AlbumInfo passed as an extra. The footer and each public
 * album's add-photo button both start activities with request code 1050, and onActivityResult
 * handles that code. uploadImage2Album posts photo URLs to an album and shows a toast when the
 * server reports success.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CreateSchoolAlbumActivity;
import com.obvadex.renren.android.campuslibrary.activitys.SchoolAlbumDetailActivity;
import com.obvadex.renren.android.campuslibrary.beans.AlbumInfo;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.campuslibrary.utils.ImageUploadManager;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.publisher.imgpicker.ImageSelecterActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 校园相册列表
 */
public class SchoolAlbumListFragment extends BaseFragment {

    private RecyclerView albumList;
    private AlbumAdapter albumAdapter;
    /**
     * Page id from the arguments; it is sent with the album fetch, passed to the create screen and
     * sent with uploads.
     */
    String pageId;
    private LinearLayout lyEmpty;
    /**
     * Empty-state header: hidden when the fetch returns albums and shown when it returns none.
     */
    private View empty;
    /**
     * Adapter for the public (type 1) albums shown in the header list.
     */
    private PublicAlbumAdapter headerAdapter;

    @Override
    public boolean fragmentState() {
        return false;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_album_list;
    }

    @Override
    public void initData(Bundle bundle) {
        pageId = bundle.getString("pageId");
        initView();
        getData();
    }

    private void initView() {

        // The public-album list is built in code and added as a header view, so it scrolls with
        // the grid; its height wraps its content.
        RecyclerView headerRecyclerView = new RecyclerView(getContext());
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        headerRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerAdapter = new PublicAlbumAdapter();
        headerRecyclerView.setAdapter(headerAdapter);
        headerAdapter.onAttachedToRecyclerView(headerRecyclerView);


        empty = View.inflate(getContext(), R.layout.album_empty, null);

        albumList = mContextView.findViewById(R.id.albumList);
        // Two columns for the non-public albums; the header and footer views added below belong to
        // this adapter.
        albumList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        lyEmpty = mContextView.findViewById(R.id.lyEmpty);
        albumAdapter = new AlbumAdapter();
        albumList.setAdapter(albumAdapter);
        albumAdapter.onAttachedToRecyclerView(albumList);

        View footerView = View.inflate(getContext(), R.layout.footer_create_album, null);
        // Header order puts the public list above the empty view, both above the grid, and the
        // footer is the create tile after the last album.
        albumAdapter.addFooterView(footerView);
        albumAdapter.addHeaderView(headerRecyclerView);
        albumAdapter.addHeaderView(empty);


        // The position is used as an index into the grid adapter's own data, which after a
        // non-empty fetch holds only the non-public albums.
        albumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), SchoolAlbumDetailActivity.class);
                intent.putExtra("albumInfo", (Serializable) albumAdapter.getData().get(position));
                startActivity(intent);
            }
        });

        // Same launch for public albums, indexed into the header adapter's data.
        headerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), SchoolAlbumDetailActivity.class);
                intent.putExtra("albumInfo", (Serializable) headerAdapter.getData().get(position));
                startActivity(intent);
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转创建相册
                Intent intent = new Intent(getContext(), CreateSchoolAlbumActivity.class);
                intent.putExtra("fromType", SchoolAlbumListFragment.class.getName());
                intent.putExtra("pageId", pageId);
                // The add-photo button also uses 1050, so results from both screens arrive in the
                // same onActivityResult case.
                startActivityForResult(intent, 1050);
            }
        });



    }

    private void getData() {

        CampusLibraryNetUtils.getAlbumList(pageId, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue data) {
                JsonObject jsonObject = (JsonObject) data;
                // Only the shared error check gates this reply; unlike the upload reply, no code
                // field is tested.
                if (Methods.noError(iNetRequest, jsonObject)) {
                    JsonArray pageAlbumList = jsonObject.getJsonArray("pageAlbumList");
                    // parse returns null when the array is absent or Gson fails.
                    List<AlbumInfo> albumInfoList = parse(pageAlbumList);

                    List<AlbumInfo> publicList = new ArrayList<>();
                    List<AlbumInfo> list = new ArrayList<>();
                    // The full list is set first; when albums exist, the loop below replaces it
                    // with the non-public ones only.
                    albumAdapter.setNewData(albumInfoList);


                    if (albumInfoList != null && albumInfoList.size() != 0) {
                        for (int i = 0; i < albumInfoList.size(); i++) {
                            // albumType 1 marks a public album; every other value goes to the
                            // grid.
                            if (albumInfoList.get(i).albumType == 1) {
                                publicList.add(albumInfoList.get(i));
                            } else {
                                list.add(albumInfoList.get(i));
                            }

                        }
                        // For example, types [1, 0, 2] give one header row and two grid cells.
                        headerAdapter.setNewData(publicList);
                        albumAdapter.setNewData(list);
                        empty.setVisibility(View.GONE);
                    } else {
                        // On an empty or missing list only the empty view changes; the header list
                        // keeps whatever it showed before.
                        empty.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * Converts the album array through its JSON string with Gson. A null array or any parse error
     * returns null, and the error's stack trace is printed.
     */
    private List<AlbumInfo> parse(JsonArray countAlbumList) {
        if (countAlbumList != null) {
            Gson gson = new Gson();
            try {
                List<AlbumInfo> data = gson.fromJson(countAlbumList.toJsonString(), new TypeToken<List<AlbumInfo>>() {
                }.getType());
                return data;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Grid cell: a cover with 10 dp rounded corners and a default drawable while loading or on
     * error, the album name, and a fixed read-only label.
     */
    class AlbumAdapter extends BaseQuickAdapter<AlbumInfo, BaseViewHolder> {

        public AlbumAdapter() {
            super(R.layout.adapter_album_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumInfo item) {

            Glide.with(SchoolAlbumListFragment.this.getContext()).load(item.imgUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.album_default)
                    .error(R.drawable.album_default)
                    .transform(new RoundedCorners(UIUtils.dip2px(10)))).into((ImageView) helper.getView(R.id.imgCover));
            helper.setText(R.id.txName, item.albumName);
            helper.setText(R.id.txReadOrWrite, "只读相册");

        }
    }

    /**
     * Public album row with 20 dp corners and a fixed public label; its add-photo button opens the
     * image picker for that album.
     */
    class PublicAlbumAdapter extends BaseQuickAdapter<AlbumInfo, BaseViewHolder> {

        public PublicAlbumAdapter() {
            super(R.layout.adapter_public_album);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumInfo item) {

            Glide.with(SchoolAlbumListFragment.this.getContext()).load(item.imgUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.album_default)
                    .error(R.drawable.album_default)
                    .transform(new RoundedCorners(UIUtils.dip2px(20)))).into((ImageView) helper.getView(R.id.imgCover));
            helper.setText(R.id.txName, item.albumName);
            helper.setText(R.id.txPermission, "公共相册");

            helper.getView(R.id.txAddPhoto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转图片选择
                    Intent intent = new Intent(SchoolAlbumListFragment.this.getContext(), ImageSelecterActivity.class);
                    intent.putExtra("fromType", SchoolAlbumListFragment.class.getName());
                    // The header adapter has no headers of its own, so the holder's adapter
                    // position is also the index into its data list.
                    intent.putExtra("albumInfo", (Serializable) headerAdapter.getData().get(helper.getAdapterPosition()));
                    // Called on the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, 1050);

                }
            });


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1050:
                // Only an OK result is handled; the toast is shown first, and then an empty
                // selection ends the handling.
                if (resultCode == Activity.RESULT_OK) {
                    Methods.showToast("开始上传", false);
                    // The returning screen is expected to put its selection under selectList and
                    // the target album under albumInfo.
                    List<LocalMedia> selectList = (List<LocalMedia>) data.getSerializableExtra("selectList");

                    if (ListUtils.isEmpty(selectList)) return;
                    ImageUploadManager imageUploadManager = new ImageUploadManager();
                    AlbumInfo albumInfo = (AlbumInfo) data.getSerializableExtra("albumInfo");


                }
                break;
        }

    }


    /**
     * 上传图片到相册
     * */
    public void uploadImage2Album(AlbumInfo albumId, String photoUrls) {

        // Sends the album's pageAlbumId, this page's id and the photo URL string in one call.
        CampusLibraryNetUtils.addPhoto2Album(albumId.pageAlbumId, pageId, photoUrls,new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue data) {
                JsonObject jsonObject = (JsonObject) data;
                // The success toast appears only when the reply passes the error check and carries
                // code 1; any other reply shows nothing here.
                if (Methods.noError(iNetRequest, (JsonObject) data) && jsonObject.getNum("code") == 1) {

                        Methods.showToast("上传成功",false);
                }

            }
        });
    }

}
