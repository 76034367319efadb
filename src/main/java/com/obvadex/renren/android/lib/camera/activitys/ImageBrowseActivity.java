/*
 * Runs a full-screen preview of local images and videos in a ViewPager, where the user adds or
 * removes the current item from a selection, sees selected items in a horizontal strip, and opens
 * edit screens or finishes. In the launching Bundle, a folder position of -1 means the selection
 * itself is previewed and built at once. Any other folder position waits for the media loader's
 * onLoadFinish callback to supply that folder's items. mSelectPagePosition tracks the visible
 * page, and the check, button and strip-highlight updates read the item at that index.
 * getCheckPosition ties items to the selection by path. Finishing, or an OK return from an edit or
 * clip screen, sends the selection back under "ResultData" and closes.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.adapters.ImageBrowseViewpagerAdapter;
import com.obvadex.renren.android.lib.camera.adapters.ImagePreviewCheckImageListAdapter;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaFolderInfoBean;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.listeners.OnLoadLocalMediaListener;
import com.obvadex.renren.android.lib.camera.presenters.IImageBrowseActivityView;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.lib.camera.utils.LocalMediaUtils;

import java.util.ArrayList;

/**
 * Function:
 * 图片预览
 *
 * @see BaseActivity
 */
public class ImageBrowseActivity extends BaseActivity implements IImageBrowseActivityView, BaseRecycleViewAdapter.OnItemClickListener<LocalMediaInfoBean>, OnLoadLocalMediaListener {

    @BindView(R2.id.vp_image_browse)
    ViewPager vpImageBrowse;
    @BindView(R2.id.ll_image_browse_check_list)
    LinearLayout llImageBrowseCheckList;
    @BindView(R2.id.rcv_image_browse_check_list)
    RecyclerView rcvImageBrowseCheckList;
    @BindView(R2.id.iv_image_browse_back)
    ImageView ivImageBrowseBack;
    /**
     * A TextView, not an ImageView. It shows the current item's 1-based selection rank as text,
     * and its selected and enabled states mark whether the item is chosen and whether it may be
     * toggled.
     */
    @BindView(R2.id.iv_image_browse_is_check)
    TextView ivImageBrowseIsCheck;
    @BindView(R2.id.ll_image_browse_is_check)
    LinearLayout llImageBrowseIsCheck;
    @BindView(R2.id.cl_image_browse_bottom)
    ConstraintLayout clImageBrowseBottom;
    @BindView(R2.id.tv_image_browse_bottom_to_edit)
    TextView tvImageBrowseBottomToEdit;
    @BindView(R2.id.tv_image_browse_bottom_to_finish)
    TextView tvImageBrowseBottomToFinish;
    /**
     * 视图内显示的图片集合
     */
    private ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanList;
    /**
     * 预览时,已经被选中过的
     */
    private ArrayList<LocalMediaInfoBean> mCheckLocalMediaInfoBeanList;
    /**
     * 选择图片列表的Adapter
     */
    private ImagePreviewCheckImageListAdapter mImagePreviewCheckImageListAdapter;
    /**
     * 当前被选中的位置
     */
    private int mSelectPagePosition;
    /**
     * 当前Activity参数数据
     */
    private ImageBundleBuilder mImageBundleBuilder;
    /**
     * 当前选中文件夹的位置
     */
    private int mCheckFolderPosition;

    @Override
    public int getContentLayout() {
        return R.layout.activity_image_browse;
    }

    @Override
    public void initToobarData() {
        super.initToobarData();
        // Runs after the base toolbar setup, so the transparent status bar is applied last.
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        // With no Bundle every field keeps its default, so mCheckFolderPosition is 0 rather than
        // -1 and the first folder is loaded.
        if (bundle != null) {
            // "CheckData" is the incoming selection, "DATA" the builder with limits and edit
            // flags, and "CheckFolderPosition" defaults to -1 for selection-preview mode.
            // "Position" is the starting page, defaulting to 0.
            mCheckLocalMediaInfoBeanList = bundle.getParcelableArrayList("CheckData");
            mImageBundleBuilder = bundle.getParcelable("DATA");
            mCheckFolderPosition = bundle.getInt("CheckFolderPosition", -1);
            mSelectPagePosition = bundle.getInt("Position", 0);
        }

        //从当前页面的选中图片列表中, 拿到的图片列表
        if (mCheckFolderPosition == -1) {
            //预览图片
            mLocalMediaInfoBeanList = new ArrayList<>(mCheckLocalMediaInfoBeanList);
            // The pager list is a copy, so unchecking an item removes it from the selection while
            // its page stays. The order matters: initViewPreview reads the list and page index
            // that initViewPager has just used.
            initViewPager();
            initRecyclerview();
            initViewPreview();
        }

        //注册监听,从新加载数据
        LocalMediaUtils.getInstance().loadAllLocalMediaData(this, 0, this);
    }

    @Override
    public void initViewPreview() {
        // An item counts as selected when getCheckPosition returns a non-empty rank, meaning its
        // path is in the selection.
        boolean isCheck = !TextUtils.isEmpty(getCheckPosition(mLocalMediaInfoBeanList.get(mSelectPagePosition)));
        initSelectButtonIsCheck(isCheck);
        initBottomFinishButton();
    }

    @Override
    public void initCheck() {
        // With no items there is no current page to toggle.
        if (ListUtils.isEmpty(mLocalMediaInfoBeanList)) {
            return;
        }

        // An empty or new selection list is handed to the adapter so that later additions appear
        // in the strip.
        if (ListUtils.isEmpty(mCheckLocalMediaInfoBeanList)) {
            if (mCheckLocalMediaInfoBeanList == null) {
                mCheckLocalMediaInfoBeanList = new ArrayList<>();
            }
            mImagePreviewCheckImageListAdapter.setData(mCheckLocalMediaInfoBeanList);
        }

        //只有新选中时才受数量上限限制
        if (mImageBundleBuilder != null && mCheckLocalMediaInfoBeanList.size() >= mImageBundleBuilder.maxCheckImage
                && TextUtils.isEmpty(getCheckPosition(mLocalMediaInfoBeanList.get(mSelectPagePosition)))) {
            // Example: with a maximum of 9 and 9 selected, tapping an unselected page shows this
            // toast and stops. A page that is already selected (rank non-empty) passes the check,
            // so it can still be removed.
            T.show(String.format("最多只能选%d张图片", mImageBundleBuilder.maxCheckImage));
            return;
        }

        // Read after the null list may have been replaced, so the lookup runs against the list the
        // adapter now holds.
        boolean isCheck = !TextUtils.isEmpty(getCheckPosition(mLocalMediaInfoBeanList.get(mSelectPagePosition)));

        if (isCheck) {
            //更换选中状态
            mLocalMediaInfoBeanList.get(mSelectPagePosition).isCheck = false;
            int removePosition = -1;
            // The loop has no break, so with duplicate paths the last match is removed;
            // removePosition stays -1 when nothing matches.
            for (int i = 0; i < mCheckLocalMediaInfoBeanList.size(); i++) {
                if (mLocalMediaInfoBeanList.get(mSelectPagePosition).path.equals(mCheckLocalMediaInfoBeanList.get(i).path)) {
                    removePosition = i;
                }
            }

            if (removePosition != -1) {
                mCheckLocalMediaInfoBeanList.remove(removePosition);
            }
        } else {
            //更换状态
            mLocalMediaInfoBeanList.get(mSelectPagePosition).isCheck = true;
            // Appended at the end, so the new rank equals the list size; for example, adding to 2
            // entries gives rank "3".
            mCheckLocalMediaInfoBeanList.add(mLocalMediaInfoBeanList.get(mSelectPagePosition));
        }

        if (mImagePreviewCheckImageListAdapter != null) {
            if (!TextUtils.isEmpty(getCheckPosition(mLocalMediaInfoBeanList.get(mSelectPagePosition)))) {
                // The rank is 1-based and the strip adapter is 0-based: rank "3" highlights strip
                // index 2, and -1 clears the highlight.
                mImagePreviewCheckImageListAdapter.setCheckPosition(Integer.parseInt(getCheckPosition(mLocalMediaInfoBeanList.get(mSelectPagePosition))) - 1);
            } else {
                mImagePreviewCheckImageListAdapter.setCheckPosition(-1);
            }
        }

        // The strip is hidden first and then shown only if something is still selected after the
        // toggle.
        llImageBrowseCheckList.setVisibility(View.GONE);
        if (!ListUtils.isEmpty(mCheckLocalMediaInfoBeanList)) {
            llImageBrowseCheckList.setVisibility(View.VISIBLE);
        }
        if (mImagePreviewCheckImageListAdapter != null) {
            mImagePreviewCheckImageListAdapter.notifyDataSetChanged();
        }
        // isCheck holds the state before the toggle, so its negation is the new state.
        initSelectButtonIsCheck(!isCheck);
        initBottomFinishButton();
    }

    @Override
    public void initSelectButtonIsCheck(boolean isCheck) {
        //如果已经有选中数据,并且选中数据的第一个数据是视频
        if (!ListUtils.isEmpty(mCheckLocalMediaInfoBeanList)
                && mCheckLocalMediaInfoBeanList.get(0).mMediaType == MediaType.VIDEO) {
            // Once the selection starts with a video, the toggle is blanked and disabled on every
            // page; a video can only be chosen through finish or the video edit screens.
            ivImageBrowseIsCheck.setText("");
            ivImageBrowseIsCheck.setSelected(false);
            ivImageBrowseIsCheck.setEnabled(false);
            return;
        }
        // Text, selection and enabled state are all reset on each call because the same view
        // serves every page.
        ivImageBrowseIsCheck.setText("");
        if (isCheck) {
            String checkPosition = getCheckPosition(mLocalMediaInfoBeanList.get(mSelectPagePosition));
            ivImageBrowseIsCheck.setText(checkPosition);
        }
        ivImageBrowseIsCheck.setSelected(isCheck);

        //如果是视频 或者是GIF 则不可以选中
        boolean isVideo = mLocalMediaInfoBeanList.get(mSelectPagePosition).mMediaType == MediaType.VIDEO;
        boolean isGif = mLocalMediaInfoBeanList.get(mSelectPagePosition).isGif();
        // Enabled is restored first so that moving from a video or GIF page to a plain image page
        // re-enables the toggle.
        ivImageBrowseIsCheck.setEnabled(true);
        if (isVideo || isGif) {
            ivImageBrowseIsCheck.setEnabled(false);
        }
    }

    @Override
    public void initBottomFinishButton() {
        // Example: with 3 entries selected the label reads "完成(3)"; with none it is the bare
        // label.
        tvImageBrowseBottomToFinish.setText("完成");
        if (!ListUtils.isEmpty(mCheckLocalMediaInfoBeanList)) {
            tvImageBrowseBottomToFinish.setText(String.format("完成(%d)", mCheckLocalMediaInfoBeanList.size()));
        }
        //编辑按钮需要根据当前查看的类型和已选中的类型判断是否可用

        boolean isGif = mLocalMediaInfoBeanList.get(mSelectPagePosition).isGif();
        boolean isVideo = mLocalMediaInfoBeanList.get(mSelectPagePosition).mMediaType == MediaType.VIDEO;
        boolean isImage = mLocalMediaInfoBeanList.get(mSelectPagePosition).mMediaType == MediaType.IMAGE;

        // Enabled is restored and then narrowed by the rules below, since the state would
        // otherwise carry over from the previous page.
        tvImageBrowseBottomToEdit.setEnabled(true);
        if (ListUtils.isEmpty(mCheckLocalMediaInfoBeanList)) {
            //GIF 不能编辑
            if (isGif) {
                tvImageBrowseBottomToEdit.setEnabled(false);
            } else {
                // Reads mImageBundleBuilder.isCanEdit directly, so a non-GIF page relies on a
                // builder having been passed under "DATA".
                if (!mImageBundleBuilder.isCanEdit) {
                    tvImageBrowseBottomToEdit.setEnabled(false);
                }
            }
        } else {
            //GIF 不能编辑
            if (isGif) {
                tvImageBrowseBottomToEdit.setEnabled(false);
            } else {
                if (!mImageBundleBuilder.isCanEdit) {
                    tvImageBrowseBottomToEdit.setEnabled(false);
                }
            }
            //选中的是图片,当前查看的是视频类型
            if (mCheckLocalMediaInfoBeanList.get(0).mMediaType == MediaType.IMAGE) {
                if (isVideo) {
                    tvImageBrowseBottomToEdit.setEnabled(false);
                }
            }
            //选中的是视频,当前查看的是图片类型
            else if (mCheckLocalMediaInfoBeanList.get(0).mMediaType == MediaType.VIDEO) {
                if (isImage) {
                    tvImageBrowseBottomToEdit.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void finishAndForResult() {
        // The current page's item is the one that may be added before returning.
        LocalMediaInfoBean localMediaInfoBean = mLocalMediaInfoBeanList.get(mSelectPagePosition);
        boolean isCheck = !TextUtils.isEmpty(getCheckPosition(mLocalMediaInfoBeanList.get(mSelectPagePosition)));

        localMediaInfoBean.isGif();
        boolean isVideo = localMediaInfoBean.mMediaType == MediaType.VIDEO;
        boolean isImage = localMediaInfoBean.mMediaType == MediaType.IMAGE;

        // Tapping finish on an unselected item selects it first, unless its type clashes with the
        // first selected entry. A video replaces any earlier video selection. An image is appended
        // to an image selection that is below the maximum.
        if (!isCheck) {
            if (!ListUtils.isEmpty(mCheckLocalMediaInfoBeanList)) {
                if (mCheckLocalMediaInfoBeanList.get(0).mMediaType == MediaType.VIDEO) {
                    if (isImage) {
                        // The toast is shown and the method returns, so the activity stays open
                        // with the selection unchanged.
                        T.show("选择视频时,不可以选择图片");
                        return;
                    } else {
                        if (isVideo) {
                            //如果上一个选中的类型为视频!
                            //视频只可以选中一个.
                            mCheckLocalMediaInfoBeanList.clear();
                            // Clearing first keeps the selection at a single video.
                            mCheckLocalMediaInfoBeanList.add(localMediaInfoBean);
                        }
                    }
                } else if (mCheckLocalMediaInfoBeanList.get(0).mMediaType == MediaType.IMAGE) {
                    if (isVideo) {
                        T.show("选择图片时,不可以选择视频");
                        return;
                    } else {
                        // Example: with a maximum of 9 and 9 images selected, the current image is
                        // not added, yet the activity still finishes and returns the existing 9.
                        if (isImage && (mImageBundleBuilder == null
                                || mCheckLocalMediaInfoBeanList.size() < mImageBundleBuilder.maxCheckImage)) {
                            mCheckLocalMediaInfoBeanList.add(localMediaInfoBean);
                        }
                    }
                }
            } else {
                //没有选中时
                if (mCheckLocalMediaInfoBeanList == null) {
                    // Null when the launch Bundle carried no "CheckData".
                    mCheckLocalMediaInfoBeanList = new ArrayList<>();
                }
                mCheckLocalMediaInfoBeanList.add(localMediaInfoBean);
            }
        }

        // An item that is already selected skips the block above, so the selection is returned
        // unchanged.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("ResultData", mCheckLocalMediaInfoBeanList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Butter Knife binds this to the pager's page-selected event, which also fires after
     * setCurrentItem from the strip.
     */
    @OnPageChange(R2.id.vp_image_browse)
    public void onPageSelected(int position) {
        //切换页面时,刷新选中按钮、底部按钮和选中列表的位置
        mSelectPagePosition = position;
        // Uses the new position directly; the field has just been set to the same value.
        boolean isCheck = !TextUtils.isEmpty(getCheckPosition(mLocalMediaInfoBeanList.get(position)));
        initSelectButtonIsCheck(isCheck);
        initBottomFinishButton();
        if (mImagePreviewCheckImageListAdapter != null) {
            if (isCheck) {
                // Highlights the strip entry of the current page by converting its 1-based rank to
                // an index.
                mImagePreviewCheckImageListAdapter.setCheckPosition(Integer.parseInt(getCheckPosition(mLocalMediaInfoBeanList.get(mSelectPagePosition))) - 1);
            } else {
                mImagePreviewCheckImageListAdapter.setCheckPosition(-1);
            }
        }
    }

    @Override
    public void showRootLayoutStatus(int statue) {

    }

    @Override
    public void initViewPager() {
        // A fresh adapter is built on each call, since both initData and onLoadFinish rebuild the
        // pager.
        ImageBrowseViewpagerAdapter imageBrowseViewpagerAdapter = new ImageBrowseViewpagerAdapter(getSupportFragmentManager());
        vpImageBrowse.setAdapter(imageBrowseViewpagerAdapter);
        // Falls back to the selection list when there are no page items.
        if (ListUtils.isEmpty(mLocalMediaInfoBeanList)) {
            imageBrowseViewpagerAdapter.setData(mCheckLocalMediaInfoBeanList);
        } else {
            imageBrowseViewpagerAdapter.setData(mLocalMediaInfoBeanList);
        }
        // Passing false jumps to the start page without a scrolling animation.
        vpImageBrowse.setCurrentItem(mSelectPagePosition, false);
    }

    @Override
    public void initRecyclerview() {
        // Horizontal strip of selected items. Taps come back through onItemClick because this
        // activity is the listener.
        rcvImageBrowseCheckList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mImagePreviewCheckImageListAdapter = new ImagePreviewCheckImageListAdapter(this);
        mImagePreviewCheckImageListAdapter.setOnItemClickListener(this);
        rcvImageBrowseCheckList.setAdapter(mImagePreviewCheckImageListAdapter);

        llImageBrowseCheckList.setVisibility(View.GONE);
        // At start the strip is shown only for an image selection; a selection that begins with a
        // video keeps it hidden.
        if (!ListUtils.isEmpty(mCheckLocalMediaInfoBeanList) && mCheckLocalMediaInfoBeanList.get(0).mMediaType == MediaType.IMAGE) {
            llImageBrowseCheckList.setVisibility(View.VISIBLE);
            mImagePreviewCheckImageListAdapter.setData(mCheckLocalMediaInfoBeanList);
        }
        //初始化完成RecyclerView后, 初始化位置
        LocalMediaInfoBean mSetEncodingData = mLocalMediaInfoBeanList == null ? null : mLocalMediaInfoBeanList.get(mSelectPagePosition);
        boolean isCheck = !TextUtils.isEmpty(getCheckPosition(mSetEncodingData));
        if (isCheck) {
            mImagePreviewCheckImageListAdapter.setCheckPosition(Integer.parseInt(getCheckPosition(mSetEncodingData)) - 1);
        }
    }

    /**
     * The annotation takes R2 ids while getId() is compared against R ids below; both name the
     * same four views.
     */
    @OnClick({R2.id.iv_image_browse_back, R2.id.iv_image_browse_is_check, R2.id.tv_image_browse_bottom_to_edit, R2.id.tv_image_browse_bottom_to_finish})
    public void onViewClicked(View view) {
        int viewsID = view.getId();
        if (viewsID == R.id.iv_image_browse_back) {
            onBackPressed();
        } else if (viewsID == R.id.iv_image_browse_is_check) {
            // The toggle view delegates to initCheck, which applies the limit and type rules.
            initCheck();
        } else if (viewsID == R.id.tv_image_browse_bottom_to_edit) {
            //编辑选中的当前图片
            if (!ListUtils.isEmpty(mLocalMediaInfoBeanList)) {
                // Images open the image editor with request code 201, and the item is passed as
                // "ImgData".
                if (mLocalMediaInfoBeanList.get(mSelectPagePosition).mMediaType == MediaType.IMAGE) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ImgData", mLocalMediaInfoBeanList.get(mSelectPagePosition));
                    ImageBundleBuilder.doImageEdit()
                            .setImageBundleBuilder(mImageBundleBuilder)
                            .setBundle(bundle)
                            .startActivityForResult(this, 201);
                    // Zero animation resources switch screens without a transition.
                    overridePendingTransition(0, 0);
                } else if (mLocalMediaInfoBeanList.get(mSelectPagePosition).mMediaType == MediaType.VIDEO) {

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("VideoData", mLocalMediaInfoBeanList.get(mSelectPagePosition));
                    //大于60秒跳转 剪切,小于60秒跳转 编辑
                    if (mLocalMediaInfoBeanList.get(mSelectPagePosition).duration > 60 * 1000) {
                        ImageBundleBuilder.doVideoSplit()
                                .setImageBundleBuilder(mImageBundleBuilder)
                                .setBundle(bundle)
                                .startActivityForResult(this, 207);
                    } else {
                        ImageBundleBuilder.doVideoEdit()
                                .setImageBundleBuilder(mImageBundleBuilder)
                                .setBundle(bundle)
                                .startActivityForResult(this, 206);
                    }
                    overridePendingTransition(0, 0);
                }
            }
        } else if (viewsID == R.id.tv_image_browse_bottom_to_finish) {
            finishAndForResult();
        }
    }

    /**
     * Returns the 1-based position, as a string, of the first selected entry whose path equals the
     * item's path; for example, with selection [a, b, c] and item b it gives "2". Callers treat
     * the empty string, returned for a null item, an empty selection or no match, as "not
     * selected".
     */
    private String getCheckPosition(LocalMediaInfoBean localMediaInfoBean) {
        if (localMediaInfoBean == null) {
            return "";
        }
        String allImagePath = localMediaInfoBean.path;
        if (!ListUtils.isEmpty(mCheckLocalMediaInfoBeanList)) {
            for (int i = 0; i < mCheckLocalMediaInfoBeanList.size(); i++) {
                String checkedImagePath = mCheckLocalMediaInfoBeanList.get(i).path;
                if (checkedImagePath.equals(allImagePath)) {
                    return String.valueOf(i + 1);
                }
            }
        }
        return "";
    }

    /**
     * Finds the page whose path equals the tapped strip entry and moves the pager there;
     * onPageSelected then refreshes the buttons and highlight.
     */
    @Override
    public void onItemClick(LocalMediaInfoBean bean, int position, int viewId) {
        //点击之后,是能返回到页面,并且进入当前的 Fragment
        if (!ListUtils.isEmpty(mLocalMediaInfoBeanList)) {
            for (int index = 0; index < mLocalMediaInfoBeanList.size(); index++) {
                String path = mLocalMediaInfoBeanList.get(index).path;
                if (path.equals(bean.path)) {
                    vpImageBrowse.setCurrentItem(index);
                    return;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; any other result leaves the preview open as it was.
        if (resultCode == RESULT_OK) {
            //编辑图片时,带回去的数据(如果预览时,没有选中当前图片,则替换当前图片到选中集合中)
            if (requestCode == 201) {
                if (data != null) {
                    // The edited image comes back under "ResultData".
                    LocalMediaInfoBean mSplitLocalMediaInfoBean = data.getParcelableExtra("ResultData");
                    // If the selection is empty, the returned image becomes its only entry. If
                    // nothing was returned, the list is only created when it is null.
                    if (ListUtils.isEmpty(mCheckLocalMediaInfoBeanList) || mSplitLocalMediaInfoBean == null) {
                        //预览时,没有选中一条数据,则初始化选中列表
                        if (mCheckLocalMediaInfoBeanList == null) {
                            mCheckLocalMediaInfoBeanList = new ArrayList<>();
                        }
                        if (mSplitLocalMediaInfoBean != null) {
                            mCheckLocalMediaInfoBeanList.add(mSplitLocalMediaInfoBean);
                        }
                    } else {
                        // If the selection is non-empty, the edit path and tag list are copied
                        // onto the entry with the same path; when no path matches, the list is
                        // left unchanged.
                        for (LocalMediaInfoBean splitLocalMediaInfoBean : mCheckLocalMediaInfoBeanList) {
                            //被编辑的图片和被选定的图片一样
                            if (splitLocalMediaInfoBean.path.equals(mSplitLocalMediaInfoBean.path)) {
                                splitLocalMediaInfoBean.editPath = mSplitLocalMediaInfoBean.editPath;
                                splitLocalMediaInfoBean.mTagInfoBeanArrayList = mSplitLocalMediaInfoBean.mTagInfoBeanArrayList;
                                break;
                            }
                        }
                    }
                }
                // Closes with the selection on any OK return from the image editor, even when no
                // data came back.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", mCheckLocalMediaInfoBeanList));
                finish();
            }
            //编辑视频时返回
            else if (requestCode == 206) {
                if (data != null) {
                    LocalMediaInfoBean videoLocalMediaInfoBean = data.getParcelableExtra("ResultData");
                    if (mCheckLocalMediaInfoBeanList == null) {
                        mCheckLocalMediaInfoBeanList = new ArrayList<>();
                    }
                    // An edited video replaces the whole selection, keeping it to one video.
                    mCheckLocalMediaInfoBeanList.clear();
                    mCheckLocalMediaInfoBeanList.add(videoLocalMediaInfoBean);
                }

                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", mCheckLocalMediaInfoBeanList));
                finish();
            } else if (requestCode == 207) {
                //剪切视频时返回
                if (data != null) {
                    LocalMediaInfoBean mVideoSplitLocalMediaInfoBean = data.getParcelableExtra("ResultData");

                    if (mCheckLocalMediaInfoBeanList == null) {
                        mCheckLocalMediaInfoBeanList = new ArrayList<>();
                    }
                    mCheckLocalMediaInfoBeanList.clear();
                    mCheckLocalMediaInfoBeanList.add(mVideoSplitLocalMediaInfoBean);

                    // A clipped result still longer than 60000 ms is returned at once. A shorter
                    // one goes on to the video editor with request code 206, and that result,
                    // handled above, closes this screen.
                    if (mVideoSplitLocalMediaInfoBean.duration > 60 * 1000) {
                        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", mCheckLocalMediaInfoBeanList));
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("VideoData", mVideoSplitLocalMediaInfoBean);

                        ImageBundleBuilder.doVideoEdit()
                                .setImageBundleBuilder(mImageBundleBuilder)
                                .setBundle(bundle)
                                .startActivityForResult(this, 206);
                    }
                }
            }
        }
    }

    @Override
    public void onLoadFinish(ArrayList<LocalMediaFolderInfoBean> localMediaFolderInfoBeanList) {
        //预览选中列表时,已在 initData 中初始化,无对应文件夹
        if (mCheckFolderPosition == -1) {
            return;
        }
        //当前浏览的图片文件夹集合
        mLocalMediaInfoBeanList = localMediaFolderInfoBeanList.get(mCheckFolderPosition).mLocalMediaInfoBeanList;
        initViewPager();
        initRecyclerview();
        initViewPreview();
    }

    @Override
    public void onLoadError() {

    }
}
