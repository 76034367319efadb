/*
 * Shows one album's detail screen: a collapsing header with the album title, photo count and
 * privacy label, above a ViewPager whose two pages (a photo list and a comment list) are kept in
 * step with a two-button RadioGroup. onCreate binds the views, reads the AlbumInfoBean extra,
 * fills the header and sends an album request. When the user and album ids are positive it also
 * creates both fragments. The response later fills in the comment count, privacy, album type and
 * like data, then hands the updated PicsDataHolder to the photo list. Every exit goes through
 * finish, which returns resultBundle to the launcher with RESULT_CODE, carrying a deleted album id
 * or the edits returned by PhotoEditPermissionActivity.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.like.LikeClickListener;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedMorePW;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.photo.model.PicsDataHolder;
import com.obvadex.renren.android.profile.personal.adapter.CommonFragmentPageAdapter;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.profile.personal.fragment.PersonalPhotoCommentFragment;
import com.obvadex.renren.android.profile.personal.fragment.PhotoDetailListFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Pages backing the ViewPager, in tab order: index 0 is the photo list and index 1 the
     * comments. The list stays empty until initData finds valid ids, so tab clicks before then are
     * skipped by the size check in onCheckedChanged.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    public static final String PARAM_PHOTO_HOLDER = "photo_holder";
    public static final String PARAM_PHOTO_INFO = "photo_info";
    public static final String RESULT_PARAM_POSITION = "position";
    public static final String RESULT_PARAM_DELETE_ALBUM_ID = "delete_album_id";
    /**
     * REQUEST_CODE is what showPhotoDetailActivity launches with; RESULT_CODE is what finish sets
     * on every exit path.
     */
    public static final int REQUEST_CODE = 17;
    public static final int RESULT_CODE = 18;
    private PhotoDetailListFragment photoDetailListFragment;
    private PersonalPhotoCommentFragment commentFragment;
    private CommonFragmentPageAdapter mAdapter;
    ViewPager viewpager;
    TextView tvPhotoName;
    TextView tvPhotoTitleName;
    TextView tvPhotoPermission;
    TextView tvPhotoCount;
    RadioButton rbPhotoTab;
    RadioButton rbPhotoCommentTab;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Shared query state: uid, album id and privacy come from the intent, then privacy and album
     * type are updated from the server response; initFragment passes it to the photo list.
     */
    private PicsDataHolder mDataHolder = new PicsDataHolder();
    private AlbumInfoBean photoInfo;
    private int commentCount = 0;
    private int albumType;
    private LikeDataImpl likeData;
    AppBarLayout appBarLayout;
    private NewsfeedEvent event;
    ImageView ivMore;
    /**
     * Collects everything returned to the launcher: deleteAlbum adds the deleted id, and
     * onActivityResult merges the edit screen's extras plus the position; finish sends it.
     */
    private Bundle resultBundle = new Bundle();
    RadioGroup rgPhotoGroup;

    /**
     * Launched for a result so the caller can read RESULT_PARAM_DELETE_ALBUM_ID or the edited
     * album from the returned extras.
     */
    public static void showPhotoDetailActivity(Activity activity, AlbumInfoBean photoInfo) {
        Intent intent = new Intent(activity, PhotoDetailActivity.class);
        intent.putExtra(PARAM_PHOTO_INFO, photoInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        // initView must run first, because it creates mAdapter and the views that initData's
        // header filling and notifyDataSetChanged use.
        initView();
        initData();

    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // While the bar is not fully collapsed and the comment tab is checked, the bar is
                // collapsed again at once without animation, so the header cannot be dragged open
                // on the comment page.
                if (appBarLayout.getTotalScrollRange() > Math.abs(verticalOffset)) {
                    if (rbPhotoCommentTab.isChecked()) {
                        appBarLayout.setExpanded(false, false);//折叠appbarlayout
                    }
                }
                // The small title fades in over the second half of the collapse: past the midpoint
                // its alpha is |offset|/range, otherwise 0. With a range of 400, offset -300 gives
                // 0.75, offset -200 gives 0 and offset -400 gives 1.
                if (appBarLayout.getTotalScrollRange() / 2 < Math.abs(verticalOffset)) {
                    tvPhotoTitleName.setAlpha((float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
                } else {
                    tvPhotoTitleName.setAlpha(0f);
                }

            }
        });
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        tvPhotoName = findViewById(R.id.tv_photo_name);
        tvPhotoTitleName = findViewById(R.id.tv_photo_title_name);
        tvPhotoPermission = findViewById(R.id.tv_photo_permission);
        tvPhotoCount = findViewById(R.id.tv_photo_count);
        rbPhotoTab = findViewById(R.id.rb_photo_tab);
        rbPhotoCommentTab = findViewById(R.id.rb_photo_comment_tab);
        rgPhotoGroup = findViewById(R.id.rg_photo_group);
        viewpager = findViewById(R.id.viewpager);
        ivMore = (ImageView) findViewById(R.id.iv_photo_detail_more);
        ivMore.setOnClickListener(this);
        rgPhotoGroup.setOnCheckedChangeListener(this);
        viewpager.addOnPageChangeListener(this);
        // The adapter holds the same list instance as fragments, so adding to that list and
        // calling notifyDataSetChanged is enough to show the pages.
        mAdapter = new CommonFragmentPageAdapter(this, fragments);
        viewpager.setAdapter(mAdapter);


    }


    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            photoInfo = (AlbumInfoBean) bundle.getSerializable(PARAM_PHOTO_INFO);
            if (photoInfo != null) {
                mDataHolder.mUid = photoInfo.userId;
                mDataHolder.mAid = photoInfo.albumId;
                mDataHolder.privacy = photoInfo.privacy;
                // The header is filled from the intent bean before the request, so the title,
                // count and privacy show at once; the response later changes mDataHolder.privacy
                // but does not redraw this label.
                setHeaderViewData();
                requestPhotoInfo();

            }

        }

        // Both ids must be positive to build the pages; otherwise no fragment is added, the pager
        // stays empty and only a toast is shown while the activity stays open.
        if (mDataHolder.mAid > 0 && mDataHolder.mUid > 0) {
            photoDetailListFragment = new PhotoDetailListFragment();
            fragments.add(photoDetailListFragment);
            Bundle args = new Bundle();
            args.putLong("uid", mDataHolder.mUid);
            args.putLong("source_id", mDataHolder.mAid);
            // The comment fragment gets the uid and album id as its comment source, plus the album
            // title and the profile origin; its own title bar is turned off.
            args.putString("album_name", photoInfo.title);
            args.putInt("fromType", BaseCommentFragment.From_profile);
            commentFragment = new PersonalPhotoCommentFragment();
            commentFragment.args = args;
            commentFragment.titleBarEnable = false;
            fragments.add(commentFragment);
            mAdapter.notifyDataSetChanged();
        } else {
            Methods.showToast("相册打开失败", false);
        }
    }

    /**
     * Called from the album response on the UI thread. It replaces the photo list's arguments with
     * the holder, which now carries the server's privacy and album type. It relies on initData
     * having already created photoDetailListFragment.
     */
    private void initFragment() {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_PHOTO_HOLDER, mDataHolder);
        photoDetailListFragment.resetArguments(args);

    }

    private void setHeaderViewData() {
        tvPhotoName.setText(photoInfo.title == null ? "" : photoInfo.title);//title
        tvPhotoTitleName.setText(photoInfo.title == null ? "" : photoInfo.title);//title
        // A size of 12 shows 12 followed by the photo-count suffix.
        tvPhotoCount.setText(photoInfo.size + "张照片");//照片数
        setPermission(photoInfo.privacy);

    }

    /**
     * Maps a privacy code to a label and two icons: 99 gives the public text, 0 the
     * friends-can-see string and -1 the self-can-see string; any other value falls back to the
     * public choice. The header label carries its icon on the left and the collapsed title on the
     * right.
     */
    private void setPermission(int privacy) {
        String permission;
        Drawable topDrawable;
        Drawable titleDrawable;
        if (privacy == 99) {
            permission = "公开相册";
            topDrawable = ContextCompat.getDrawable(PhotoDetailActivity.this, R.drawable.icon_public_blue);
            titleDrawable = ContextCompat.getDrawable(PhotoDetailActivity.this, R.drawable.icon_photo_permission_public);
        } else if (privacy == 0) {
            permission = getResources().getString(R.string.publisher_privacy_photo_friends_can_see);
            topDrawable = ContextCompat.getDrawable(PhotoDetailActivity.this, R.drawable.icon_friend__blue);
            titleDrawable = ContextCompat.getDrawable(PhotoDetailActivity.this, R.drawable.icon_photo_permission_friend);
        } else if (privacy == -1) {
            permission = getResources().getString(R.string.publisher_privacy_photo_self_can_see);
            topDrawable = ContextCompat.getDrawable(PhotoDetailActivity.this, R.drawable.icon_only_me__blue_blue);
            titleDrawable = ContextCompat.getDrawable(PhotoDetailActivity.this, R.drawable.icon_photo_permission_me);
        } else {
            permission = "公开相册";
            topDrawable = ContextCompat.getDrawable(PhotoDetailActivity.this, R.drawable.icon_public_blue);
            titleDrawable = ContextCompat.getDrawable(PhotoDetailActivity.this, R.drawable.icon_photo_permission_public);
        }
        // mDataHolder.privacy is updated only when the label view exists, so the holder matches
        // what is shown. The title alpha is reset to 0 so the collapsed title stays hidden until
        // the offset listener raises it.
        if (tvPhotoPermission != null) {
            mDataHolder.privacy = privacy;
            tvPhotoPermission.setText(permission);//文字
            if (topDrawable != null) {
                // setCompoundDrawables draws nothing unless bounds are set, so each icon is first
                // given its minimum width and height.
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            }
            tvPhotoPermission.setCompoundDrawables(topDrawable, null, null, null);
            if (titleDrawable != null) {
                titleDrawable.setBounds(0, 0, titleDrawable.getMinimumWidth(), titleDrawable.getMinimumHeight());
            }
            tvPhotoTitleName.setCompoundDrawables(null, null, titleDrawable, null);
            tvPhotoTitleName.setAlpha(0f);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's position among the group's children is used as the page index; the
        // size check skips pages that were never created.
        int checkChildIndex = group.indexOfChild(group.findViewById(checkedId));
        if (checkChildIndex < fragments.size()) {
            viewpager.setCurrentItem(checkChildIndex);
        }
        // Both tabs are recomputed each time: bold for the checked one, normal for the other.
        rbPhotoCommentTab.setTypeface(Typeface.defaultFromStyle(rbPhotoCommentTab.isChecked() ? Typeface.BOLD : Typeface.NORMAL));
        rbPhotoTab.setTypeface(Typeface.defaultFromStyle(rbPhotoTab.isChecked() ? Typeface.BOLD : Typeface.NORMAL));

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Page index i is taken as the i-th child of the group, so the layout must list the
        // buttons in page order. Checking the button re-enters onCheckedChanged, which asks for
        // the same page.
        RadioButton radioButton = (RadioButton) rgPhotoGroup.getChildAt(i);
        radioButton.setChecked(true);
        // Selecting the comment page collapses the header with animation; the offset listener then
        // keeps it collapsed.
        if (rbPhotoCommentTab.isChecked()) {
            appBarLayout.setExpanded(false);
        }
    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Called by the album response and usable by the comment fragment. The tab reads 评论 alone for
     * zero or negative counts, and 评论(5) for a count of 5.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        if (rbPhotoCommentTab != null) {

            String text = "评论";
            if (commentCount > 0) {
                text += "(" + commentCount + ")";
            }
            rbPhotoCommentTab.setText(text);
        }
    }


    /**
     * onClick needs an event before the more menu can open, so the icon is made visible only once
     * an event has been supplied.
     */
    public void setFeedEvent(NewsfeedEvent event) {
        this.event = event;
        if (ivMore != null) {
            ivMore.setVisibility(View.VISIBLE);
        }

    }

    private void requestPhotoInfo() {

        // Handles the album request: fields are read inside the callback, and all view work is
        // posted with runOnUiThread.
        INetResponse resopse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, final JsonValue response) {
                final JsonObject result = (JsonObject) response;
                if (Methods.noError(iNetRequest, result, mDataHolder.privacy != 4)) {
                    {
                        // comment_count and album_type are kept in fields so the posted runnable
                        // and mDataHolder can use them.
                        commentCount = (int) result.getNum("comment_count");
                        result.getNum("share_count");
                        albumType = (int) result.getNum("album_type");
                        result.getString("title");
                        String largeImgUrl = result.getString("large_img");
                        NewsfeedImageHelper.getInstance().getWhiteListUrl(NewsfeedImageHelper.PhotoType.SINGLE_NOMAL, largeImgUrl);
                        if (likeData == null) {
                            likeData = new LikeDataImpl();
                        }
                        // sourceControl replaces the intent's privacy and defaults to 99 when
                        // absent, which setPermission treats as public.
                        mDataHolder.privacy = (int) result.getNum("sourceControl", 99L);
                        mDataHolder.mAlbumType = albumType;
                        JsonObject json = result.getJsonObject("like");
                        // The parsed like data, tied to the response's user_id, is what onClick
                        // requires before opening the more menu; until this runs, that menu shows
                        // a retry toast.
                        likeData = LikeJsonParser.parseLike(json, result.getNum("user_id"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCommentCount(commentCount);
                                initFragment();
                            }
                        });

                    }

                } else {
                    // Only error code 20001 is handled: a dialog with a single button is shown,
                    // and the screen closes either on that button or on any dismissal. Other
                    // errors leave the screen as it is.
                    int errorCode = (int) result.getNum("error_code");
                    if (errorCode == 20001) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(PhotoDetailActivity.this)
                                        .setTitle(NewsfeedUtils.getString(R.string.no_content_or_delete))
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        }).create();
                                dialog.setCancleBtnVisibility(false);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // The isFinishing check keeps a dismissal from calling
                                        // finish again after the button already has.
                                        if (!isFinishing()) {
                                            finish();
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                }
            }
        };
        // Sent from initData once the holder carries the intent's album id and uid.
        ServiceProvider.m_photosGetAlbums_ByComment(mDataHolder.mAid, mDataHolder.mUid, -1, -1, mDataHolder.mPassword, resopse, false, true);
    }


    /**
     * With SCROLL plus EXIT_UNTIL_COLLAPSED, the header scrolls away with the content down to its
     * collapsed height. With EXIT_UNTIL_COLLAPSED alone the SCROLL flag is missing, so the header
     * does not scroll.
     */
    public void isScrllTitle(boolean isScrll) {
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (isScrll) {
            appBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            appBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_photo_detail_more) {
            // Both the event from setFeedEvent and likeData from the album response must exist;
            // each missing piece has its own toast, and nothing opens.
            if (event == null || event.getItem() == null) {
                Methods.showToast("不支持更多", false);
                return;
            }
            if (likeData == null) {
                Methods.showToast("请稍后再试", false);
                return;
            }
            LikeClickListener likeClickListener = new LikeClickListener(likeData, photoInfo.albumId, 6);
            event.setCanclLikeListener(likeClickListener);
            // Before the popup reads the event, its item gets this album's bean and the event gets
            // a like listener built from likeData and the album id.
            event.getItem().albumInfoBean = photoInfo;
            // The popup spans the portrait screen width with wrapped height and is anchored to the
            // bottom of the window.
            NewsfeedMorePW morePW = new NewsfeedMorePW(this, event, NewsfeedMorePW.from_photo_detail, likeData, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT);
            morePW.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        }

    }

    /**
     * A non-positive id closes the screen without reporting a deletion.
     */
    public void deleteAlbum(long albumId) {
        if (albumId > 0) {
            resultBundle.putLong(RESULT_PARAM_DELETE_ALBUM_ID, albumId);
        }
        finish();
    }

    @Override
    public void finish() {
        // Every exit, including the back icon and the error dialog, returns resultBundle with
        // RESULT_CODE, even when the bundle is empty.
        Intent data = new Intent();
        data.putExtras(resultBundle);
        setResult(RESULT_CODE, data);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen's save result is handled; its bean refreshes the header title and
        // the privacy label.
        if (requestCode == PhotoEditPermissionActivity.REQUEST_CODE && resultCode == PhotoEditPermissionActivity.RESULT_CODE) {
            AlbumInfoBean bean = (AlbumInfoBean) data.getSerializableExtra(PhotoEditPermissionActivity.PARAM_DATA_HOLDER);
            if (bean != null && tvPhotoName != null) {
                tvPhotoName.setText(bean.title == null ? "" : bean.title);
                setPermission(bean.privacy);
                if (photoInfo != null) {
                    // The album's list position is added to the returned extras, and all of them
                    // are merged into resultBundle. When this screen finishes, the launcher gets
                    // the edited bean under PARAM_DATA_HOLDER plus RESULT_PARAM_POSITION.
                    data.putExtra(RESULT_PARAM_POSITION, photoInfo.position);
                    resultBundle.putAll(data.getExtras());
                }
            }
        }
    }
}
