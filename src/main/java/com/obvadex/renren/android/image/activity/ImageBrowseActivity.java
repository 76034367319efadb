/*
 * A full-screen browser for local images and videos, where the user pages through media, selects
 * up to maxSelect items, opens an editor and then returns or forwards the selection. onCreate
 * reads the starting state from intent extras. initData then fills datas, either from the caller's
 * showList or from one folder of ImageDataProvider. A ViewPager shows one ImageBrowseFragment per
 * item and tracks live pages in previewMap, while a horizontal strip shows the items in
 * selectList. The select badge, strip, confirm label and size label are all recomputed from
 * selectList. toSend ends the flow by either returning a result or starting SendStatusActivity,
 * depending on fromType.
 */
package com.obvadex.renren.android.image.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.managers.ActivityStackManager;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.image.view.MediaType;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.publisher.imgpicker.ImageBrowseFragment;
import com.obvadex.renren.android.publisher.imgpicker.aim.ImageDataProvider;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMediaFolder;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.view.DiscoverViewPager;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on its own buttons, item clicks on the selection strip and page changes of the
 * pager; all three paths update the same selection views.
 */
public class ImageBrowseActivity extends AppCompatActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * Index into the folder list from ImageDataProvider; used only when the caller passed no
     * showList.
     */
    int folderLocation = 0;
    private TextView txSelect;
    private DiscoverViewPager viewPager;
    /**
     * Start index into datas; initData reads the start item through it.
     */
    int current = 0;
    /**
     * The media being paged through; the pager's count and each fragment's "data" argument come
     * from this list.
     */
    List<LocalMedia> datas;
    MediaType mediaType = MediaType.ALL;
    private TextView txEdit;
    private TextView txConfirm;
    private TextView txOriginSize;
    private TextView txOriginChecked;
    private LinearLayout lyOrigin;
    int maxSelect = 9;
    private RecyclerView selectListView;
    private PagerAdapter pageAdapter;
    /**
     * Optional list from the caller; when it is non-empty it replaces the folder data.
     */
    List<LocalMedia> showList;
    /**
     * Maps pager position to fragment. It is filled in getItem and instantiateItem and cleared in
     * destroyItem, so it holds only instantiated pages.
     */
    Map<Integer, ImageBrowseFragment> previewMap = new HashMap<>();
    private ImageView ivBack;
    /**
     * Cleared in initData unless fromType is one of two callers; onPageSelected reads it to enable
     * editing.
     */
    private boolean canEdit = true;
    private RectF mRectF = new RectF();

    private Matrix mMatrix = new Matrix();
    String fromType;
    /**
     * Ordered selection; its order gives the badge numbers returned by getLocation.
     */
    List<LocalMedia> selectList;
    private SelectBrowseAdapter selectAdapter;
    private boolean mIsNeedTag;
    private TextView tvImageBrowserIsCanCheckVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.instance().setStatusBarTransparent(this);
        Intent intent = getIntent();
        folderLocation = intent.getIntExtra("folderLocation", 0);
        current = intent.getIntExtra("currentLocation", 0);
        maxSelect = intent.getIntExtra("maxSelect", 9);
        fromType = intent.getStringExtra("fromType");
        // getSerializableExtra returns null when the extra is absent, so mediaType can be null
        // here.
        mediaType = (MediaType) intent.getSerializableExtra("mediaType");
        selectList = (List<LocalMedia>) intent.getSerializableExtra("selectList");
        // Runs before initView so that selectList is non-null when it is handed to the strip
        // adapter.
        removeDuplicate();
        showList = (List<LocalMedia>) intent.getSerializableExtra("showList");
        mIsNeedTag = intent.getBooleanExtra("IsNeedTag",true);
        // The layout must exist before initView looks up views, and initView must run before
        // initData, which uses pageAdapter and those views.
        setContentView(R.layout.activity_browse_image);
        initView();
        initListener();
        initData();
    }


    private void initData() {
        datas = new ArrayList<>();
        if (!ListUtils.isEmpty(showList)) {
            // Keeps only entries whose drawable is 0 before they are copied into datas.
            for (Iterator<LocalMedia> iterator = showList.iterator(); iterator.hasNext(); ) {
                if (iterator.next().drawable != 0) {
                    iterator.remove();
                }
            }
            datas.addAll(showList);
            if (current != 0) {
                setDefaultItem(current);
            }
        } else {
            List<LocalMediaFolder> folders = ImageDataProvider.getDefault().getImageDatas();
            if (folders != null && folders.size() > 0 && folders.size() > folderLocation) {
                datas.addAll(folders.get(folderLocation).images);
                // Both branches move the pager to the requested start position. Position
                // 0 is already the pager's default.
                if (current != 0) {
                    setDefaultItem(current);
                }
            }
        }
        // The adapter was created in initView while datas was still null, so getCount returned 0
        // until this notification.
        pageAdapter.notifyDataSetChanged();
        if (selectList == null) {
            selectList = new ArrayList<>();
            mediaType = MediaType.ALL;
        } else {
            for (Iterator<LocalMedia> iterator = selectList.iterator(); iterator.hasNext(); ) {
                if (iterator.next().drawable != 0) {
                    iterator.remove();
                }
            }
        }
        // Any caller other than these two gets a browser with editing turned off.
        if (!TextUtils.equals("SendStatusActivity", fromType) && !TextUtils.equals("ChatContentFragment", fromType)) {
            canEdit = false;
            txEdit.setEnabled(false);
        }

        // Sets the badge for the start item. The number is the item's 1-based place in selectList,
        // so the third selected item shows "3".
        if (!ListUtils.isEmpty(datas)) {
            if (selectList.contains(datas.get(current))) {
                txSelect.setSelected(true);
                txSelect.setText(getLocation(datas.get(current)) + "");
            } else {
                txSelect.setText("");
            }

                // Videos and GIFs can be neither selected nor edited. The hint text appears only
                // for video.
                if (datas.get(current).getMediaType() == MediaType.VIDEO || datas.get(current).isGif()) {
                    txSelect.setEnabled(false);
                    txEdit.setEnabled(false);
                    txSelect.setBackgroundResource(R.drawable.icon_image_browser_un_check);
                    if (!datas.get(current).isGif()) {
                        tvImageBrowserIsCanCheckVideo.setVisibility(View.VISIBLE);
                        tvImageBrowserIsCanCheckVideo.setText("选择照片时不能选择视频");
                    } else {
                        tvImageBrowserIsCanCheckVideo.setVisibility(View.GONE);
                    }
                } else {//非视频
                    txSelect.setBackgroundResource(R.drawable.image_selector);
                    tvImageBrowserIsCanCheckVideo.setVisibility(View.GONE);
                }

        }

        // With nothing selected, a video start item hides the select button entirely.
        if (ListUtils.isEmpty(selectList)) {//选中为空，不用展示tips
            tvImageBrowserIsCanCheckVideo.setVisibility(View.GONE);
            //当前为视频，隐藏选择
            if (!ListUtils.isEmpty(datas) && datas.get(current).getMediaType() == MediaType.VIDEO){
                txSelect.setVisibility(View.GONE);
            }
        }
        refresh();
    }

    private void initListener() {
        txSelect.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        txEdit.setOnClickListener(this);
        txConfirm.setOnClickListener(this);
        selectAdapter.setOnItemClickListener(this);
        // The size label is set here from the selection passed in at startup.
        txOriginSize.setText(getSize());
        lyOrigin.setOnClickListener(this);
    }


    private void initView() {
        lyOrigin = findViewById(R.id.lyOrigin);//原图
        txOriginSize = findViewById(R.id.txOriginSize);
        txOriginChecked = findViewById(R.id.txOriginChecked);
        ivBack = findViewById(R.id.ivBack);
        txSelect = findViewById(R.id.txSelect);
        viewPager = findViewById(R.id.viewPager);
        txEdit = findViewById(R.id.txEdit);
        txConfirm = findViewById(R.id.txConfirm);
        selectListView = findViewById(R.id.selectListView);
        // The selection strip scrolls horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectListView.setLayoutManager(linearLayoutManager);
        selectAdapter = new SelectBrowseAdapter();
        selectAdapter.setNewData(selectList);
        selectListView.setAdapter(selectAdapter);
        selectAdapter.onAttachedToRecyclerView(selectListView);
        pageAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(this);
        // The original-size toggle is shown only for the chat caller.
        if (TextUtils.equals("ChatContentFragment", fromType)) {
            lyOrigin.setVisibility(View.VISIBLE);
        }

        // initData writes to this view, so it must be looked up before initData runs.
        tvImageBrowserIsCanCheckVideo = findViewById(R.id.tv_image_browser_is_can_check_video);
    }

    @Override
    public void onBackPressed() {
        // Applies the app's closing transition to the activity that the stack manager reports as
        // current.
        super.onBackPressed();
        AnimationManager.overridePendingTransition(ActivityStackManager.getDefault().getCurrentActivity()
                , false, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                AnimationManager.overridePendingTransition(ActivityStackManager.getDefault().getCurrentActivity()
                        , false, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
                break;
            case R.id.txSelect:
                /**
                 *  判断：
                 *      最多选择
                 *      照片和视频不能同时选择
                 */
                if (!txSelect.isSelected()) {//未选中
                    // The limit is checked only when adding. For example, with maxSelect 9 and 9
                    // already selected, tapping an unselected item shows a toast and returns.
                    if (selectList.size() == maxSelect) {
                        T.show("最多只能选" + maxSelect + "张照片");
                        return;
                    }
                }

                // While mediaType is VIDEO, a non-video current item is rejected.
                if (mediaType == MediaType.VIDEO && (datas.get(viewPager.getCurrentItem()).getMediaType() != MediaType.VIDEO)) {
                    T.show("视频和图片不能同时选择");
                    return;
                }

                LocalMedia currentMedia = datas.get(viewPager.getCurrentItem());
                //视频直接确定选择完成
                if (currentMedia.getMediaType() == MediaType.VIDEO) {
                    toSend();
                    return;
                }

                // Flips the state first, then branches on the new value.
                txSelect.setSelected(!txSelect.isSelected());
                if (txSelect.isSelected()) {
                    selectList.add(datas.get(viewPager.getCurrentItem()));
                    txSelect.setText(getLocation(datas.get(viewPager.getCurrentItem())) + "");
                } else {
                    // On deselect, the edited copy's file is deleted, the editor's record is
                    // removed, editPath is cleared, the item leaves the selection, and its page is
                    // reloaded so it shows the unedited media.
                    txSelect.setText("");
                    FileUtil.deleteFile(datas.get(viewPager.getCurrentItem()).editPath);
                    ImageEditManager.getInstance().remove(datas.get(viewPager.getCurrentItem()));
                    datas.get(viewPager.getCurrentItem()).editPath = null;
                    selectList.remove(datas.get(viewPager.getCurrentItem()));
                    previewMap.get(viewPager.getCurrentItem()).setData(datas.get(viewPager.getCurrentItem()));
                }
                // getLocation is 1-based, so subtracting 1 gives the item's index in the strip.
                selectListView.smoothScrollToPosition(getLocation(datas.get(viewPager.getCurrentItem())) - 1);
                selectAdapter.notifyDataSetChanged();
                refresh();
                break;
            case R.id.txEdit:
                // Passes the current item, the tag flag and the whole selection; request code 1210
                // is matched in onActivityResult.
                Intent intent = new Intent(ImageBrowseActivity.this, EditImageActivity.class);
                if (datas.size() > viewPager.getCurrentItem()) {
                    intent.putExtra("data", datas.get(viewPager.getCurrentItem()));
                }
                intent.putExtra("IsNeedTag",mIsNeedTag);
                intent.putExtra("selectList", (Serializable) selectList);
                intent.putExtra("fromType", "ImageBrowseActivity");
                this.startActivityForResult(intent, 1210);
                // Passing 0 for both animations opens the editor without a transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.txConfirm:
                LocalMedia localMedia = datas.get(viewPager.getCurrentItem());
                // When something is already selected, a current video item blocks confirming;
                // otherwise confirming goes through toSend.
                if (selectList.size() > 0) {
                    if (localMedia.getMediaType() == MediaType.VIDEO) {
                        T.show("选择照片时不能选择视频");
                        return;
                    }
                }
                toSend();
                break;
            case R.id.lyOrigin://选择原图
                // The label shows the total file size only while the toggle is on.
                txOriginChecked.setSelected(!txOriginChecked.isSelected());
                if (txOriginChecked.isSelected()) {
                    txOriginSize.setText(getSize());
                } else {
                    txOriginSize.setText("原图");
                }
                break;
        }
    }

    private void toSend() {
        // Any caller other than SendStatusActivity gets a result with the selection, the
        // original-size flag, an isVideo flag when the first item is a video, and a finish flag.
        if (!TextUtils.equals("SendStatusActivity", fromType)) {
            Intent intent = new Intent();
            // An empty selection sends the current page alone. For example, confirming on page 4
            // with nothing chosen sends datas.get(4).
            if (selectList.size() == 0) {
                selectList.add(datas.get(viewPager.getCurrentItem()));
            }
            intent.putExtra("selectList", (Serializable) selectList);
            intent.putExtra("isOrigin", txOriginChecked.isSelected());
            LocalMedia localMedia = selectList.get(0);
            if (localMedia.getMediaType() == MediaType.VIDEO) {
                intent.putExtra("isVideo", true);
            }
            intent.putExtra("finish", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // For the SendStatusActivity caller, that screen is started with the selection and
            // this one finishes.
            Intent intent = new Intent(ImageBrowseActivity.this, SendStatusActivity.class);
            if (selectList.size() == 0) {
                selectList.add(datas.get(viewPager.getCurrentItem()));
            }
            intent.putExtra("selectList", (Serializable) selectList);
          LocalMedia localMedia = selectList.get(0);
          if (localMedia.getMediaType() == MediaType.VIDEO) {
                intent.putExtra("isVideo", true);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * 刷新设置按钮
     */
    private void refresh() {
        // The confirm label carries the count, and the strip is visible only while the selection
        // has items.
        if (selectList.size() > 0) {
            txConfirm.setText("完成" + "(" + selectList.size() + ")");
            selectListView.setVisibility(View.VISIBLE);
        } else {
            txConfirm.setText("完成");
            selectListView.setVisibility(View.GONE);
        }

        // The chat caller overrides the label text set above and also refreshes the size label.
        if (TextUtils.equals(fromType, "ChatContentFragment")) {
            txOriginSize.setText(getSize());
            if (selectList.size() > 0) {
                txConfirm.setText("发送" + "(" + selectList.size() + ")");
                selectListView.setVisibility(View.VISIBLE);
            } else {
                txConfirm.setText("发送");
                selectListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
       // Maps a strip position to a pager index by a linear equals search; the first match wins.
       for (int i = 0;i<datas.size();i++){
            if (datas.get(i).equals(selectList.get(position))){
                viewPager.setCurrentItem(i,true);
                break;
            }
        }
       // Redraws the strip so that convert recomputes which cell is highlighted.
       selectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Guards the control updates against an index outside datas.
        if (!ListUtils.isEmpty(datas) && datas.size() > position) {
            LocalMedia localMedia = datas.get(position);
            // Video pages cannot be selected or edited. The hint shows only when a selection
            // already exists.
            if (localMedia.getMediaType() == MediaType.VIDEO) {
                txSelect.setEnabled(false);
                txSelect.setBackgroundResource(R.drawable.icon_image_browser_un_check);
                txEdit.setEnabled(false);
                if (!ListUtils.isEmpty(selectList)) {
                    tvImageBrowserIsCanCheckVideo.setVisibility(View.VISIBLE);
                    tvImageBrowserIsCanCheckVideo.setText("选择照片时不能选择视频");
                } else {
                    tvImageBrowserIsCanCheckVideo.setVisibility(View.GONE);
                }
                txSelect.setBackgroundResource(R.drawable.icon_image_browser_un_check);
            } else {//非视频
                tvImageBrowserIsCanCheckVideo.setVisibility(View.GONE);
                // Editing and selecting are enabled together, and only when canEdit holds and the
                // item is not a GIF.
                if (canEdit && !localMedia.isGif()) {//可以编辑
                    txEdit.setVisibility(View.VISIBLE);
                    txEdit.setEnabled(true);
                    txSelect.setEnabled(true);
                    txSelect.setBackgroundResource(R.drawable.image_selector);
                } else {
                    txSelect.setEnabled(false);
                    txSelect.setBackgroundResource(R.drawable.icon_image_browser_un_check);
                    txEdit.setEnabled(false);
                }
            }
            if (TextUtils.equals("ChatContentFragment", fromType)) {//私信页面
                // In chat, the original-size toggle is hidden on video pages.
                if (localMedia.getMediaType() == MediaType.VIDEO) {
                    lyOrigin.setVisibility(View.GONE);//无法选中原图
                } else {
                    lyOrigin.setVisibility(View.VISIBLE);//可以选中原图
                }
            }
        }

            // With a selection, the badge shows the page item's 1-based place, and the strip
            // scrolls to it.
            if (!ListUtils.isEmpty(selectList)) {
                txSelect.setVisibility(View.VISIBLE);
                if (selectList.contains(datas.get(position))) {
                    txSelect.setSelected(true);
                    txSelect.setText(getLocation(datas.get(viewPager.getCurrentItem())) + "");
                    selectListView.smoothScrollToPosition(getLocation(datas.get(position)) - 1);
                } else {
                    txSelect.setSelected(false);
                    txSelect.setText("");
                }
                selectAdapter.notifyDataSetChanged();
            } else {
                // With no selection, the select button is hidden on video pages.
                if (datas.get(position).getMediaType() == MediaType.VIDEO) {
                    txSelect.setVisibility(View.GONE);
                } else {
                    txSelect.setVisibility(View.VISIBLE);
                }
            }
            Log.i("cureentItem", "page---->" + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Writes the pager's private mCurItem field through reflection, then notifies the adapter and
     * calls setCurrentItem. If the reflection fails, the trace is printed and setCurrentItem still
     * runs.
     */
    private void setDefaultItem(int site) {
        try {
            Class c = Class.forName("androidx.viewpager.widget.ViewPager");
            Field field = c.getDeclaredField("mCurItem");
            field.setAccessible(true);
            field.setInt(viewPager, site);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pageAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(site);
    }

    /**
     * Builds one ImageBrowseFragment per entry of datas.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle args = new Bundle();
            // The fragment receives its media through the "data" argument.
            args.putSerializable("data", datas.get(position));

            ImageBrowseFragment imageBrowseFragment = new ImageBrowseFragment();
            imageBrowseFragment.setArguments(args);
            previewMap.put(position, imageBrowseFragment);
            L.i("mFragmentMap", "getItem" + position);
            return imageBrowseFragment;
        }

        @Override
        public int getCount() {
            // A null datas yields an empty pager, which is the state before initData runs.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public void destroyItem(ViewGroup view, int task, Object object) {
            // Keeps previewMap limited to pages that still exist.
            previewMap.remove(task);
            L.i("mFragmentMap", "destroyItem" + task);
            super.destroyItem(view, task, object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int task) {
            L.i("mFragmentMap", "instantiateItem" + task);
            // The superclass may reuse a fragment that the FragmentManager already holds instead
            // of calling getItem, so registering here keeps previewMap correct in both cases.
            ImageBrowseFragment imageBrowseFragment = (ImageBrowseFragment) super.instantiateItem(view, task);
            previewMap.put(task, imageBrowseFragment);
            return imageBrowseFragment;
        }
    }

    /**
     * Renders the selection strip; it reads selectList, datas and the pager's current item.
     */
    class SelectBrowseAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

        public SelectBrowseAdapter() {
            super(R.layout.adapter_browse_select);
        }

        @Override
        protected void convert(BaseViewHolder helper, LocalMedia item) {
            // The thumbnail prefers the edited copy when editPath is set.
            if (!TextUtils.isEmpty(item.editPath)) {
                Glide.with(ImageBrowseActivity.this).load(item.editPath).into((ImageView) helper.getView(R.id.image));
            } else {
                Glide.with(ImageBrowseActivity.this).load(item.path).into((ImageView) helper.getView(R.id.image));
            }
            // Highlights the cell whose selection entry equals the pager's current item.
            if (selectList.get(helper.getAdapterPosition()).equals(datas.get(viewPager.getCurrentItem()))) {
                helper.getView(R.id.lyItem).setBackgroundResource(R.drawable.browse_image_bg);
            } else {
                helper.getView(R.id.lyItem).setBackground(null);
            }
        }
    }

    /**
     * Returns the 1-based place of the item in selectList, or -1 when it is absent. For example,
     * with [a, b, c], getLocation(c) is 3.
     */
    public int getLocation(LocalMedia localMedia) {
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).equals(localMedia)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Sums the lengths of files that exist for the selected paths; missing files count as 0.
     */
    public String getSize() {
        long l = 0;
        if (!ListUtils.isEmpty(selectList)) {
            for (LocalMedia reviewData : selectList) {
                File file = new File(reviewData.path);
                if (file.exists()) {
                    l += file.length();
                }
            }
        }
        // A total of zero gives the plain label without a size.
        if (l == 0) {
            return "原图";
        }
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数
        double d = (double) l;
        // Converts bytes to megabytes with one decimal. For example, 3670016 bytes / 1024 / 1024
        // gives 3.5.
        double s = d * 1.0 / 1024 / 1024;
        String fileSizeString = df.format(s);
        return "原图（" + fileSizeString + "MB）";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1210:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The editor's returned list replaces the selection, and the strip is
                        // rebound to it.
                        selectList = (List<LocalMedia>) data.getSerializableExtra("selectList");
                        selectAdapter.setNewData(selectList);
                        refresh();
                        // Puts the selection's matching instance into datas, so the current page
                        // holds what the editor returned. onPageSelected then recomputes the
                        // controls, the page fragment is reloaded, and toSend ends the flow.
                        LocalMedia localMedia1 = getMedia();
                        datas.set(viewPager.getCurrentItem(), localMedia1);
                        onPageSelected(viewPager.getCurrentItem());
                        previewMap.get(viewPager.getCurrentItem()).setData(localMedia1);
                        toSend();
                    }
                }
                break;
        }
    }

    /**
     * Returns the instance held in selectList that equals the current page item, rather than the
     * one in datas, or null when there is none.
     */
    public LocalMedia getMedia() {
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).equals(datas.get(viewPager.getCurrentItem()))) {
                return selectList.get(i);
            }
        }
        return null;
    }

    /**
     * 剔除 外部传进来脏数据
     */
    private void removeDuplicate(){
        // Creates an empty selection when none was passed, then drops entries whose path is empty;
        // entries are not compared with each other.
        if (selectList == null){
            selectList = new ArrayList<>();
        }
        for (Iterator<LocalMedia> iterator = selectList.iterator(); iterator.hasNext(); ){
            if (TextUtils.isEmpty(iterator.next().path)){
                iterator.remove();
            }
        }
    }
}
