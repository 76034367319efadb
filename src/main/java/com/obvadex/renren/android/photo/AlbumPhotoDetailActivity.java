/*
 * Full-screen album photo viewer that starts from the photos passed in the intent, then pages
 * through the album on the server and appends each batch when the user reaches the last page.
 * initParam starts the first fetch, onPageSelected starts later fetches gated by
 * requestPhotoStatus, and requestPhotos appends AlbumPhotoItem objects to the shared photoItems
 * list before notifying mAdapter. The item menu either saves the current image after a
 * storage-permission check or deletes the photo on the server, then posts a DeletePhotoEvent and
 * removes it from photoItems. Once anything has been deleted, leaving the page finishes without
 * the return animation.
 */
package com.obvadex.renren.android.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.feed.view.LoadingDialog;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.photo.adapter.NewsFeedPhotoAdapter;
import com.obvadex.renren.android.photo.event.DeletePhotoEvent;
import com.obvadex.renren.android.photo.model.NewsFeedPhotoItem;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.profile.personal.bean.AlbumPhotoItem;
import com.obvadex.renren.android.profile.personal.bean.AlbumPhotoItemResult;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.utils.PhotoUtils;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 相册大图
 *
 * 打开大图查看相册图片，该大图页面自带请求数据，滑动到最后一张时加载更多照片。
 */
public class AlbumPhotoDetailActivity extends CommonPhotoActivity<PhotoItem> {

    /**
     * Intent extra key for the album type; show() writes it, and initParam reads it with 0 as the
     * default.
     */
    private static final String PARAM_ALBUM_TYPE = "param_album_type";

    /**
     * Assigned in getPageAdapter, so it points at the same adapter the base class stores from that
     * method's return value; this typed field serves getCount, notifyDataSetChanged and
     * getCurrentPhotoView here.
     */
    public NewsFeedPhotoAdapter mAdapter;

    /**
     * Photos received from the intent, kept apart from photoItems so startExitAnim can copy their
     * viewInfo back; null or empty when the caller passes none, as the one-argument show() does.
     */
    protected List<PhotoItem> enterPhotos;

    // 已删除的照片id
    public ArrayList<Long> deletePids = new ArrayList<>();

    /**
     * Copied into every DeletePhotoEvent posted by this page; 0 when the extra is absent.
     */
    private int albumType;

    /**
     * Album id from the "aid" extra; 0 makes initParam return false, and the base initData then
     * finishes the page.
     */
    protected long aid;
    
    @Override
    public NewsFeedPhotoAdapter getPageAdapter(List<PhotoItem> photoItems) {
        mAdapter = new NewsFeedPhotoAdapter(this, photoItems);
        return mAdapter;
    }
    
    /**
     * Entered photos are added before the aid check, yet a zero aid still returns false and closes
     * the page. With a valid aid the first request starts at once, using the last entered photo's
     * id as its cursor.
     */
    @Override
    public boolean initParam(Intent intent) {
        enterPhotos = intent.getParcelableArrayListExtra(PARAM_PHOTOS);
        enterIndex = intent.getIntExtra(PARAM_POSITION, 0);
        albumType = intent.getIntExtra(PARAM_ALBUM_TYPE, 0);
        aid = intent.getLongExtra("aid", 0L);
        if (!ListUtils.isEmpty(enterPhotos)) {
            photoItems.addAll(enterPhotos);
        }
        if (aid == 0L) {
            return false;
        }
        // 滑动加载更多
        requestPhotos(aid);
        return true;
    }

    /**
     * Records the current position in enterIndex, which the delete flow and startExitAnim read. A
     * new fetch starts only when no request is running and more data may exist; for example, with
     * 10 items, selecting index 9 triggers requestPhotos, while a selection made during loading
     * (status 1) or after the end (status 2) is ignored.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // 不显示页码
        tvIndex.setVisibility(View.INVISIBLE);
        enterIndex = position;
        
        if (requestPhotoStatus != 0) {
            return;
        }

        // 滑动到底部，加载更多图片
        if (position == mAdapter.getCount() - 1) {
            requestPhotos(aid);
        }
    }

    /**
     * requestPhotos sets 1 when a request starts, and its callback resets 0 while the pager still
     * exists; 2 is set only on noMore. After that nothing in this page sets it back, so paging
     * stops for the rest of the activity.
     */
    private int requestPhotoStatus; //0 正常 1加载 2无数据

    /**
     * 显示保存、删除菜单
     */
    @Override
    protected void showEventDialog(PhotoItem photoItem, final int pos) {
        // Menu order matters: clickItem treats index 0 as save and index 1 as delete.
        BottomMenuBuilder menuBuilder = BottomMenuBuilder.create(AlbumPhotoDetailActivity.this).addMenu("保存");
        menuBuilder.addMenu(BottomMenuBuilder.createMenuItem("删除", R.color.red));

        menuBuilder.setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void clickItem(int postion, String menuName) {
                switch (postion) {
                    case 0:// 保存
                        // The stored flag is 0 by default, 1 after a grant and 2 after a denial.
                        // Without permission and with no recorded denial, an explanation dialog
                        // leads to the system request; without permission and flag 2, only a toast
                        // shows; with permission, the current photo view is saved directly.
                        int permission = SPUtil.getInt("permission_WRITE_EXTERNAL_STORAGE",0);
                        if (!PermissionUtils.hasPermission(AlbumPhotoDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && permission !=2) {
                            IOSChooseDialog iosChooseDialog = new IOSChooseDialog(AlbumPhotoDetailActivity.this,"", "\"人人\"请求相册权限用于使用照片及视频上传、保存，是否允许？", "拒绝","允许");
                            iosChooseDialog.show();
                            iosChooseDialog.setOnItemClickListener(type -> {
                                // Only the value 100 from the dialog goes on to the system
                                // permission request; any other value does nothing.
                                if (type == 100) {
                                    com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(AlbumPhotoDetailActivity.this,
                                            (Agree) -> {
                                                if (Agree) {
                                                    // Recording the outcome lets a later save skip the
                                                    // explanation dialog after a denial and show only
                                                    // the toast.
                                                    SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                                                    PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
                                                } else {
                                                    SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                                                    Toast.makeText(AlbumPhotoDetailActivity.this, "没有权限，无法保存图片", Toast.LENGTH_SHORT).show();
                                                }

                                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            });
                        } else if (!PermissionUtils.hasPermission(AlbumPhotoDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)&& permission ==2){
                            Toast.makeText(AlbumPhotoDetailActivity.this, "没有权限，无法保存图片", Toast.LENGTH_SHORT).show();
                        } else if (PermissionUtils.hasPermission(AlbumPhotoDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
                        }
                        break;
                    case 1:// 删除
                        showDeleteDialog();
                        break;
                }
            }
        }).builder().show();
    }

    private void showDeleteDialog() {
        // deletePos is fixed when the dialog opens and goes into the event, while the list lookup
        // and removal below read enterIndex at click time and again when the response arrives.
        final int deletePos = enterIndex;
        BottomMenuBuilder menuBuilder = BottomMenuBuilder.create(AlbumPhotoDetailActivity.this).setTitle("照片将会被永久删除，无法找回").addMenu(BottomMenuBuilder.createMenuItem("确认删除", R.color.red));
        menuBuilder.setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void clickItem(int postion,String menuName) {
                PhotoItem photoItem = photoItems.get(enterIndex);

                // Only AlbumPhotoItem entries can be deleted through the API; for any other item
                // type, confirming does nothing.
                if (photoItem instanceof AlbumPhotoItem){
                    // 显示加载弹窗
                    LoadingDialog dialog = LoadingDialog.showLoading(AlbumPhotoDetailActivity.this, "删除中...");
                    FeedApiManager.deleteAlbumPhoto((AlbumPhotoItem) photoItem, new HttpResultListener<Object>() {
                        @Override
                        public void onComplete(String result, CommonHttpResult<Object> commonHttpResult) {
                            // vpPhotos becomes null once the binding is cleared, so a response
                            // after teardown returns before touching the dialog or the list.
                            if (vpPhotos == null){
                                return;
                            }
                            dialog.dismiss();
                            // On failure the server message is shown and the photo stays in the
                            // list, in deletePids and in the pager.
                            if (commonHttpResult.resultIsOk()){
                                T.show("删除成功");
                            } else {
                                T.show(commonHttpResult.errorMsg);
                                return;
                            }
                            // Guards the removal against an index that no longer exists in the
                            // list.
                            if (photoItems.size() > enterIndex) {
                                deletePids.add(photoItem.id);
                                // 删除数据源中当前图片，并刷新适配器
                                DeletePhotoEvent deletePhotoEvent = new DeletePhotoEvent();
                                deletePhotoEvent.position = deletePos;
                                deletePhotoEvent.albumType = albumType;
                                deletePhotoEvent.id = photoItem.id;
                                // The event is posted before the local removal. It carries the
                                // position captured when the dialog opened, the album type and the
                                // photo id.
                                EventBus.getDefault().post(deletePhotoEvent);

                                photoItems.remove(enterIndex);

                                // 当前位置已是最后一张时，移除其视图
                                if (photoItems.size() - 1 == enterIndex && enterIndex >= 1 ) {
                                    vpPhotos.removeView(vpPhotos.getChildAt(enterIndex));
                                }
                                mAdapter.notifyDataSetChanged();

                                // 全部删除完毕，直接退出
                                if (photoItems.size() <= 0) {
                                    // finish goes through BasePhotoActivity.finish, so the caller
                                    // still receives a RESULT_OK intent.
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        }).builder().show();
    }
    
    @Override
    public void startExitAnim() {
        // After any deletion, positions may no longer match the entering list, so the page closes
        // without the return animation.
        if (!ListUtils.isEmpty(deletePids)) {
            finish();
            return;
        }
    
        // With no deletions, photoItems begins with enterPhotos in the same order, so index i
        // names the same photo in both lists. The current photo's viewInfo is restored from the
        // entering copy for the base exit animation. If the current photo was loaded later, it is
        // not found and nothing changes.
        if (photoItems.size() > 0 && !ListUtils.isEmpty(enterPhotos)) {
            long currentPid = photoItems.get(vpPhotos.getCurrentItem()).id;
            for (int i = 0; i < enterPhotos.size(); i++) {
                if (currentPid == enterPhotos.get(i).id) {
                    if (photoItems.size() > i) {
                        photoItems.get(i).viewInfo = enterPhotos.get(i).viewInfo;
                    }
                    break;
                }
            }
        }
        super.startExitAnim();
    }

    /**
     * 相册中的照片，无限滚动加载更多
     * @param aid
     */
    protected void requestPhotos(final long aid) {
        requestPhotoStatus = 1;
        // The cursor is the last loaded id minus one, or 0 for an empty list; for example, a last
        // id of 1000 sends 999.
        long lastPid = ListUtils.isEmpty(photoItems) ? 0L : photoItems.get(photoItems.size() - 1).id - 1;
        PersonaNetManager.getAlbumPhotos(aid, lastPid, new HttpResultListener<List<AlbumPhotoItemResult>>() {
            @Override
            public void onComplete(String result, CommonHttpResult<List<AlbumPhotoItemResult>> commonHttpResult) {
                if (vpPhotos == null){
                    // vp被销毁了，阻拦异步返回
                    return;
                }
                // Reset before the result is checked, so a failed request can be retried the next
                // time the last page is selected.
                requestPhotoStatus = 0;
                // Each server result becomes an AlbumPhotoItem holding its album id, id,
                // thumbnail, large URL and creation time. A successful but empty response without
                // noMore leaves the status at 0.
                if (commonHttpResult.resultIsOk() && !ListUtils.isEmpty(commonHttpResult.data)) {
                    AlbumPhotoItem bean;
                    for (int i = 0; i < commonHttpResult.data.size(); i++) {
                        bean = new AlbumPhotoItem();
                        bean.aid = commonHttpResult.data.get(i).album_id;
                        bean.id = commonHttpResult.data.get(i).id;
                        bean.thumbnail = commonHttpResult.data.get(i).main_url;
                        bean.url = commonHttpResult.data.get(i).large_url;
                        bean.createTime = commonHttpResult.data.get(i).create_time;
                        photoItems.add(bean);
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (commonHttpResult.noMore()) {
                    // 没有更多数据
                    requestPhotoStatus = 2;
                }
            }
        });
    }

    @Override
    protected void buildResultBundle(Intent resultIntent) {
        super.buildResultBundle(resultIntent);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
    }

    /**
     * Opens the viewer with album type 0, no entering photos and position 0; the pager then stays
     * empty until the first album request returns.
     */
    public static void show(Activity activity, long aid){
        show(activity, 0, aid, null, 0);
    }

    /**
     * 显示大图页
     * @param activity
     * @param aid
     * @param photos
     * @param currentPosition
     */
    public static void show(Activity activity, int albumType, long aid, ArrayList<NewsFeedPhotoItem> photos, int currentPosition){
        // A repeated tap in quick succession is dropped, so two viewers are not launched.
        if (Methods.isQuickClick()) {
            return;
        }

        Intent intent = new Intent(activity, AlbumPhotoDetailActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra(PARAM_ALBUM_TYPE, albumType);
        intent.putExtra(PARAM_PHOTOS, photos);
        intent.putExtra(PARAM_POSITION, currentPosition);
        // Started for a result, so the caller receives the intent that BasePhotoActivity.finish
        // sets.
        activity.startActivityForResult(intent, REQUEST_CODE);
        
        // 若传入了view ，那么需要禁用页面切换的过渡动画
        if (!ListUtils.isEmpty(photos) && photos.size() > currentPosition && photos.get(currentPosition).viewInfo != null) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
