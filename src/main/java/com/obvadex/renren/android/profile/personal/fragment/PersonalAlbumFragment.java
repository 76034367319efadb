/*
 * Shows a user's albums in a two-column grid, loaded ten per page through
 * ServiceProvider.m_photosGetAlbums, with an optional header strip of recent photos taken from a
 * ProfileModel in the arguments. onCreate reads the user id and name, onCreateView builds the view
 * once and requests the first page, and each load-more request increments mPage. Responses are
 * parsed on the callback thread and then applied to mAlbumList, the list shared with the adapter,
 * on the UI thread. Tapping an album opens PhotoDetailActivity; edits coming back through
 * onActivityResult or a later argument reset go to updateItemPrivacy, which removes a deleted
 * album or patches one row.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.NewsFeedPhotoActivity;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.activity.PhotoDetailActivity;
import com.obvadex.renren.android.profile.personal.adapter.PersonalAlbumAdapter;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalAlbumFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    private View rootView;
    private RecyclerView rvPersonalAlbum;
    private PersonalAlbumAdapter mAdapter;
    private EmptyErrorView mEmptyView;
    /**
     * Backing list handed to the adapter in initView; it is only changed on the UI thread and then
     * followed by notifyDataSetChanged.
     */
    private List<AlbumInfoBean> mAlbumList = new ArrayList<>();
    /**
     * Page last requested; load-more pre-increments it and a failed page rolls it back.
     */
    private int mPage = 1;
    private long mUid;
    private ProfileModel model;//用户以及获取的照片数据model

    private String userName;

    private View newPhotoHeaderView;
    private LinearLayout newPhotoView;

    /**
     * Leaves the id and name for onCreate to read from the arguments.
     */
    public PersonalAlbumFragment() {
    }

    /**
     * These values are not stored in arguments; when args is non-null, onCreate overwrites both,
     * with -1 as the id if "personalUserId" is absent.
     */
    public PersonalAlbumFragment(long uid, String userName) {
        this.mUid = uid;
        this.userName = userName;
    }

    @Override
    public void onArgumentsReset(boolean initial, Bundle args) {
        // An initial reset stores the model and builds the header strip; any later reset is
        // treated as an album edit and passed to updateItemPrivacy.
        if (args != null) {
            if (initial) {
                this.model = (ProfileModel) args.getSerializable("user_info_model");

                setNewPhotoViews();

            } else {
                updateItemPrivacy(args);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (args != null) {
            mUid = args.getLong("personalUserId", -1);
            userName = args.getString("personalUserName");
        }
    }

    public static PersonalAlbumFragment createPersonalAlbumFragment(long uid,String userName){
        return new PersonalAlbumFragment(uid, userName);
    }

    /**
     * Only the id is bundled, so userName is null when the fragment is opened this way.
     */
    public static void showPersonalAlbumFragment(Context context, long uid) {
        Bundle bundle = new Bundle();
        bundle.putLong("personalUserId", uid);
        TerminalIAcitvity.show(context, PersonalAlbumFragment.class, bundle);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so the inflation, adapter setup and first request happen only once
        // per fragment instance, even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personal_album_layout, container, false);
            // The title bar is turned off when the host is PersonalActivity, and initView then
            // sets the title only when it is on.
            titleBarEnable = !(getActivity() instanceof PersonalActivity);
            initView();
            // With no positive user id, no request is sent and the network error view is shown at
            // once.
            if (mUid > 0) {
                requestAlbumList(mPage);
            } else {
                mEmptyView.showNetError();
            }
        }
        return rootView;
    }

    private void initView() {
        if (titleBarEnable) {
            setTitle("我的相册");
        }
        rvPersonalAlbum = (RecyclerView) rootView.findViewById(R.id.rv_personal_album);
        // The adapter reads mAlbumList directly, so the response handler changes the grid by
        // editing this list and notifying.
        mAdapter = new PersonalAlbumAdapter(getActivity(), mAlbumList);
        mAdapter.setOnLoadMoreListener(this, rvPersonalAlbum);
        mEmptyView = new EmptyErrorView(getActivity());
        mAdapter.setEmptyView(mEmptyView.getmEmptyView());
        mAdapter.setOnItemClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvPersonalAlbum.setLayoutManager(gridLayoutManager);
        rvPersonalAlbum.setAdapter(mAdapter);

        // Needed here as well as in onArgumentsReset because the strip can only be built once the
        // adapter and RecyclerView exist; whichever call comes second finds both ready.
        setNewPhotoViews();
        mEmptyView.mIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);//空页面居中显示
        // The loading animation occupies the empty view until the first response replaces or hides
        // it.
        mEmptyView.show(R.drawable.anim_jvhua_loading, "");
    }


    /**
     * Builds the photo strip only when the model, its photoInfo, the photo list, attachment and
     * the RecyclerView are all present; otherwise it does nothing.
     */
    private void setNewPhotoViews() {

        if (model != null) {
            if (model.photoInfo != null) {
                if (model.photoInfo.list != null) {
                    if (isAttach && rvPersonalAlbum != null) {
                        // The header view is inflated and added to the adapter only once; later
                        // calls reuse newPhotoView.
                        if (newPhotoHeaderView == null) {
                            newPhotoHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.album_list_header_view, null, false);
                            newPhotoView = (LinearLayout) newPhotoHeaderView.findViewById(R.id.new_photo_layout);
                            mAdapter.addHeaderView(newPhotoHeaderView);
                        }
                        for (int i = 0; i < model.photoInfo.list.size(); i++) {
                            AutoAttachRecyclingImageView imageView =
                                    new AutoAttachRecyclingImageView(getActivity());

                            // Each thumbnail is 122 density-scaled units wide and fills the
                            // strip's height.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(122),
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            params.rightMargin = Methods.computePixelsTextSize(5);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setLayoutParams(params);
                            imageView.loadImage(model.photoInfo.list.get(i).mainUrl);
                            // A final copy of the index lets the click handler look up the same
                            // photo later.
                            final int finalI = i;
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the photo viewer for the single tapped photo, passing
                                    // one-element arrays holding its id and main URL.
                                    NewsFeedPhotoActivity.
                                            show(getActivity(),
                                                    mUid,
                                                    userName,
                                                    model.roomId,
                                                    "",
                                                    model.photoInfo.list.get(finalI).id,
                                                    0,
                                                    view,
                                                    new long[]{model.photoInfo.list.
                                                            get(finalI).id},
                                                    new String[]{model.photoInfo.list.
                                                            get(finalI).mainUrl});
                                }
                            });
                            newPhotoView.addView(imageView);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //相册点击跳转到照片浏览页
        if (mAlbumList.get(position).size == 0) {
            Methods.showToast("该相册中没有照片", false);
            return;
        }
        // The row index is stored in the bean sent to the detail screen; updateItemPrivacy later
        // reads a "position" extra to find the row to patch.
        mAlbumList.get(position).position = position;
        PhotoDetailActivity.showPhotoDetailActivity(getActivity(), mAlbumList.get(position)
        );
    }

    /**
     * Reloads the album list from the first page (after photos were added or changed).
     */
    public void updatePhotos() {
        // Going back to page 1 makes the response replace the list rather than append to it.
        mPage = 1;
        requestAlbumList(mPage);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pre-increment, so after page 1 the first load-more asks for page 2; a failure rolls this
        // back in the error branch.
        requestAlbumList(++mPage);
    }

    /**
     * The service call sends the field mPage; the page parameter is used only by the error
     * branch's rollback check.
     */
    private void requestAlbumList(final int page) {
        INetResponse iNetResponse = new INetResponse() {
            private boolean networkError = false;

            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                // A response that is not a JSON object, or has no request, is dropped without
                // touching the UI.
                if (!(jsonValue instanceof JsonObject) || iNetRequest == null) {
                    return;
                }
                Bundle bundle = (Bundle) iNetRequest.getExtraData();
                // The list is replaced unless the request's extra data says the page was above 1;
                // with no extra data, or page 1, results replace the list rather than append.
                boolean clearResult = true;
                if (bundle != null) {
                    int requestPage = bundle.getInt("requst_page");
                    if (requestPage > 1) {
                        clearResult = false;
                    }
                }
                final JsonObject result = (JsonObject) jsonValue;
                final boolean clearList = clearResult;
                if (Methods.noError(iNetRequest, result, false)) {
                    networkError = false;
                    JsonArray jsonArray = result.getJsonArray("album_list");
                    final boolean hasMore = result.getNum("has_more") == 1;
                    final ArrayList<AlbumInfoBean> albumList = new ArrayList<AlbumInfoBean>();
                    // A missing or empty album_list leaves albumList empty, and the UI step below
                    // still runs to clear or finish loading.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JsonObject[] list = new JsonObject[jsonArray.size()];
                        jsonArray.copyInto(list);
                        for (JsonObject json : list) {
                            AlbumInfoBean albumInfo = new AlbumInfoBean();
                            albumInfo.albumId = json.getNum("id");
                            albumInfo.coverUri = json.getString("large_img");
                            // The cover falls back from large_img to main_img to img; an album
                            // with only img set uses that URL.
                            if (TextUtils.isEmpty(albumInfo.coverUri)) {
                                albumInfo.coverUri = json.getString("main_img");
                            }
                            if (TextUtils.isEmpty(albumInfo.coverUri)) {
                                albumInfo.coverUri = json.getString("img");
                            }
                            albumInfo.title = json.getString("title");
                            albumInfo.description = json.getString("description");
                            albumInfo.location = json.getString("location");
                            albumInfo.type = (int) json.getNum("album_type");
                            albumInfo.size = (int) json.getNum("size");
                            albumInfo.visible = (int) json.getNum("visible");
                            albumInfo.userId = json.getNum("user_id");

                            // Albums owned by a different user than Variables.user_id with visible
                            // equal to -1 are skipped before the remaining fields are read.
                            if (albumInfo.userId != Variables.user_id && albumInfo.visible == -1) {
                                //不是自己的相册且没有权限查看
                                continue;
                            }

                            albumInfo.has_password = (int) json.getNum("has_password");

                            // Privacy comes from the "sourceControl" key and defaults to 99 when
                            // that key is absent.
                            albumInfo.privacy = (int) json.getNum("sourceControl", 99);
                            long timestamp = json.getNum("upload_time");
                            // Date(long) treats upload_time as milliseconds since the epoch, and
                            // the formatter uses the device's default time zone.
                            Date date = new Date(timestamp);
                            SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd");
                            String dateStr = formater.format(date);
                            albumInfo.createTime = dateStr;
                            // Only albums with a cover URL and at least one photo are listed; the
                            // rest are logged and dropped, so a page can add fewer than ten rows.
                            if (!TextUtils.isEmpty(albumInfo.coverUri) && albumInfo.size > 0) {
                                albumList.add(albumInfo);
                            } else {
                                Log.i("changxin", albumInfo.title + "has no photos");
                            }
                        }
                    }
                    // The shared list and adapter are changed only on the UI thread, and they are
                    // changed in this order: clear when replacing, append, notify, then end the
                    // load-more spinner.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (clearList) {
                                mAlbumList.clear();
                            }
                            mAlbumList.addAll(albumList);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.loadMoreComplete();
                            // An empty list after the merge shows the no-album image; otherwise,
                            // if has_more is not 1, load-more is turned off.
                            if (mAlbumList == null || mAlbumList.size() == 0) {
                                mEmptyView.show(getResources().getDrawable(R.drawable.common_ic_wuzhaopian), getResources().getString(R.string.common_no_album));
                            } else if (!hasMore) {
                                mAdapter.loadMoreEnd();
                            }
                        }
                    });
                } else {
                    // Set just before posting, so in the runnable below networkError is true and
                    // that check reduces to page == 1.
                    networkError = true;
                    final int errorCode = (int) result.getNum("error_code");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page number is rolled back only if no newer request has moved
                            // it. If a load-more for page 3 fails, mPage goes from 3 to 2 and the
                            // next load-more asks for 3 again. If a refresh has already reset
                            // mPage to 1, it is left alone.
                            if (page > 1 && mPage == page) {
                                mPage--;
                            }
                            mAdapter.loadMoreComplete();
                            // Error codes 200 and 20006, and any error on the first page, mark
                            // load-more as failed.
                            if (errorCode == 200 || errorCode == 20006) {
                                mAdapter.loadMoreFail();
                            } else if (networkError && page == 1) {
                                mAdapter.loadMoreFail();
                            }
                            // Rows already shown are kept and the empty view is hidden. An empty
                            // list shows the no-permission image for codes 200 and 20006, and the
                            // network error view for any other code.
                            if (mAlbumList == null || mAlbumList.size() != 0) {
                                mEmptyView.hide();
                            } else if (errorCode == 200 || errorCode == 20006) {
                                mEmptyView.show(getResources().getDrawable(R.drawable.common_ic_wuquanxian), getResources().getString(R.string.NewsfeedAdapter_java_4));
                            } else {
                                mEmptyView.showNetError();
                            }
                        }
                    });

                }
            }
        };
        // Asks for mUid's albums ten per page; the page sent is the current mPage.
        ServiceProvider.m_photosGetAlbums(-1, mUid, mPage, 10, iNetResponse, false, false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The photo detail screen returns privacy edits with these codes.
        if (requestCode == PhotoDetailActivity.REQUEST_CODE && resultCode == PhotoDetailActivity.RESULT_CODE) {
            if (data != null && data.getExtras() != null) {//隐私设置
                updateItemPrivacy(data.getExtras());
            }

        }
    }

    /**
     * 刷新从相册详情获取的修改或删除后的数据
     *
     * @param bundle 从相册详情获取的数据
     */
    public void updateItemPrivacy(@NonNull Bundle bundle) {
        AlbumInfoBean albumInfoBean = (AlbumInfoBean) bundle.getSerializable("data_holder");
        int position = bundle.getInt("position", -1);
        long albumId = bundle.getLong("delete_album_id", 0);
        if (mAdapter != null && mAlbumList.size() > 0) {
            // A positive delete_album_id takes priority: the first album with that id is removed
            // and the bundle's bean is ignored.
            if (albumId > 0) {
                for (AlbumInfoBean infoBean : mAlbumList) {
                    if (infoBean.albumId == albumId) {
                        mAlbumList.remove(infoBean);
                        // Breaking right after the remove ends the for-each before it reads the
                        // iterator again, which would throw ConcurrentModificationException.
                        break;
                    }
                }
            } else if (mAlbumList.size() > position && albumInfoBean != null) {
                mAlbumList.get(position).title = albumInfoBean.title;
                mAlbumList.get(position).privacy = albumInfoBean.privacy;
            }
            // Runs whenever the adapter exists and the list was non-empty, even if no album
            // matched.
            mAdapter.notifyDataSetChanged();
        }
    }
}
