/*
 * Lets the user pick up to nine local photos or videos, or shoot a new one, and returns the picks
 * to the caller. initBefore reads the extras and the views are built. The storage permission is
 * then checked, and LocalMediaLoader fills the three-column grid with the first folder, behind a
 * camera tile at position 0. The picks live in selectList, which the adapter also holds, and
 * currentType keeps pictures and videos from being mixed; onSelect, remove and refresh keep the
 * two in step. FolderPopup swaps the grid to another folder, and onActivityResult merges preview
 * results or forwards a camera shot straight to the caller.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.utils.permission.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMediaFolder;

/**
 * 图片选择器 相册 and 拍照
 */

public class ImageSelecterActivity extends AppCompatActivity {

    /**
     * Opens the picker for a result (request code 4097) with the given selection already picked;
     * the picks come back under "selectList".
     */
    public static void show(Activity activity, List<LocalMedia> selectList, boolean onlyImage) {
        Intent intent = new Intent(activity, ImageSelecterActivity.class);
        // Wrapped in a new ArrayList because the extra must be Serializable; a null selection goes
        // through as null, and initBefore then starts from an empty list.
        intent.putExtra("selectList", selectList == null ? null : new ArrayList<>(selectList));
        intent.putExtra("onlyImage", onlyImage);
        activity.startActivityForResult(intent, 4097);
    }

    /**
     * Opens the picker for a result (request code 4097) with nothing picked yet; fromType,
     * maxSelect and showTakeImage travel as the image selector sends them.
     */
    public static void show(Activity activity, String fromType, int maxSelect, boolean showTakeImage, boolean onlyImage) {
        Intent intent = new Intent(activity, ImageSelecterActivity.class);
        intent.putExtra("fromType", fromType);
        intent.putExtra("maxSelect", maxSelect);
        intent.putExtra("isShowTakeImage", showTakeImage);
        intent.putExtra("onlyImage", onlyImage);
        activity.startActivityForResult(intent, 4097);
    }

    private RecyclerView mRecyclerView;
    private SelecterAdapter mAdapter;
    private RelativeLayout lyTitle;
    private TextView txTitlte, txConfirm, txCancel, txAllow;
    /**
     * Folder chooser shown under the title bar; initCheckData gives it the folder list.
     */
    private FolderPopup mFolderPopup;
    private LinearLayout lyPermission;

    /**
     * Current picks, matched by path in contains and remove; onSelect and onActivityResult hand
     * this same list to the adapter's selecList.
     */
    List<LocalMedia> selectList;
    public int currentType = 0;  // 选中类型 0 为都未选中  1为图片 3 为视频
    /**
     * Read from the "originType" extra and used only as the starting value of currentType.
     */
    public int originType = 0;   // 原始选中类型
    boolean onlyImage = false;  // 为true 时只加载图片
    /**
     * While this is true, onResume re-runs initData, so granting storage in Settings and coming
     * back loads the albums. It is cleared once the permission is found granted.
     */
    boolean hasNoPermission = false;  //进入界面的时候  是否有相册权限
    /**
     * Sent back with the picks on confirm and replaced whenever a folder is chosen in FolderPopup.
     */
    String folderName = "所有照片";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which hands selectList and currentType to the adapter.
        initBefore();
        setContentView(R.layout.activity_image_selecter);
        initView();
        initListener();
        // Runs last because it toggles lyPermission and mRecyclerView, which initView looks up.
        initData();
    }

    private void initData() {
        int noPermission = PermissionChecker.checkSelfPermission(
                RenrenApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without read access the permission panel replaces the grid and onResume will try again.
        // With access the RxPermissions request still runs, and only its true result starts
        // loading.
        if (noPermission != PackageManager.PERMISSION_GRANTED) {
            lyPermission.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            hasNoPermission = true;
        } else {
            lyPermission.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            hasNoPermission = false;
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(
                    new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                loadMediaData();
                            } else {
                                Toast.makeText(ImageSelecterActivity.this, "没有权限，无法读取相册", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasNoPermission) {
            initData();
        }
    }

    private void loadMediaData() {
        int type;
        // LocalMediaLoader gets type 1 in onlyImage mode, otherwise 0.
        if (onlyImage) {
            type = 1;
        } else {
            type = 0;
        }

        new LocalMediaLoader(this, type).loadAllMedia(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                // With no folders the grid holds just the camera tile, so shooting still works.
                if (folders != null && folders.size() > 0) {
                    initCheckData(folders);
                } else {
                    List<LocalMedia> DefalutImages = new ArrayList<LocalMedia>();
                    mAdapter.setNewData(getList(DefalutImages));
                }
            }
        });
    }

    /*Action 默认是文件夹下的第一条  是否要check*/
    private void initCheckData(List<LocalMediaFolder> folders) {
        // An alias, not a copy: removals below also shrink folders.get(0).images, so the count put
        // in the title afterwards reflects them.
        List<LocalMedia> DefalutImages = folders.get(0).images;
        // With nothing preselected, the first folder is shown without the checks below.
        if (selectList == null || selectList.size() <= 0) {
            selectList = new ArrayList<>();
        } else {
            // Loops run backward so remove(i) never skips an item. An entry with a non-zero
            // drawable is a camera tile, never a real pick.
            for (int i = selectList.size() - 1; i >= 0; i--) {
                if (selectList.get(i).drawable != 0) {
                    selectList.remove(i);
                }
            }
            for (int j = DefalutImages.size() - 1; j >= 0; j--) {
                LocalMedia media = DefalutImages.get(j);
                // A missing file is dropped from the grid. A file already picked is hidden in
                // onlyImage mode, otherwise shown checked.
                if (!new File(media.path).exists() || (media.drawable == 0 && TextUtils.isEmpty(media.path))) {
                    DefalutImages.remove(j);
                } else if (contains(media)) {
                    if (onlyImage) {
                        DefalutImages.remove(j);
                    } else {
                        media.isChecked = true;
                    }
                }
            }

        }
        // Title is name and remaining count, e.g. a folder of 120 with 2 missing files reads
        // name(118).
        txTitlte.setText(folders.get(0).name + "(" + folders.get(0).images.size() + ")");
        // Folder 0 is marked current, matching the oldChecked of 0 that setDatas sets.
        folders.get(0).isChecked = true;
        mAdapter.setNewData(getList(DefalutImages));
        mFolderPopup.setDatas(folders);
    }

    /*加拍照图片*/
    private List<LocalMedia> getList(List<LocalMedia> files) {
        // The camera tile has a null path and a non-zero drawable, which is how the loops
        // elsewhere tell it from real media. It shifts every real item by one, so grid position p
        // holds image p-1.
        LocalMedia camera = new LocalMedia(null);
        camera.drawable = R.drawable.camera;
        List<LocalMedia> list = new ArrayList<>();
        list.add(camera);
        list.addAll(files);
        return list;
    }


    private void initListener() {
        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing while the selection is empty.
                if (selectList.size() == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectList", (Serializable) selectList);
                // folderName is the initial album name until a folder is chosen in the popup.
                bundle.putString("folderName", folderName);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        txTitlte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFolderPopup.showAsDropDown(lyTitle);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // lyDelete toggles the pick; tapping the image opens the camera or the
                    // preview.
                    case R.id.lyDelete:
                        onSelect(position);
                        break;
                    case R.id.image:
                        onImageClick(position);
                        break;
                }
            }
        });
        txAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings screen; on return onResume reruns initData while
                // hasNoPermission is still set.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
    }

    private void onImageClick(int position) {
        // Position 0 is the camera tile that getList prepends.
        if (position == 0) {
            int noPermission = PermissionChecker.checkSelfPermission(RenrenApplication.getContext(), Manifest.permission.CAMERA);
            // Without camera permission it goes to system settings instead of asking. With it,
            // write storage is requested too before ImageTakeActivity starts under request code
            // 1000.
            if (noPermission != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            } else {
                RxPermissions rxPermissions = new RxPermissions(ImageSelecterActivity.this);
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Bundle bundle = new Bundle();
                            // currentType and onlyImage go along to ImageTakeActivity, which hands
                            // them to its camera view.
                            bundle.putInt("currentType", currentType);
                            bundle.putBoolean("onlyImage", onlyImage);
                            Intent intent = new Intent(ImageSelecterActivity.this, ImageTakeActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1000);
                        }
                    }
                });
            }
        } else {
            // Once a kind is picked, tapping the other kind only shows a toast; currentType 0
            // means nothing is picked, so anything passes.
            if (currentType != 0 && currentType != mAdapter.getData().get(position).mimeType) {
                Toast.makeText(this, "图片和视频不能同时选择！", Toast.LENGTH_SHORT).show();
            } else {
                // A non-image whose getLong() lies outside 3 to 600 shows ReasonPopup instead of
                // the preview. For example, 2 or 601 is refused, while 3 and 600 pass.
                if (mAdapter.getData().get(position).mimeType != 1
                        && (mAdapter.getData().get(position).getLong() > 600 || mAdapter.getData().get(position).getLong() < 3)) {
                    ReasonPopup rePopup = new ReasonPopup(ImageSelecterActivity.this);
                    rePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    Intent intent = new Intent(this, ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("onlyImage", onlyImage);
                    bundle.putSerializable("selectList", (Serializable) selectList);
                    // position - 1 removes the camera tile offset, e.g. grid cell 4 previews list
                    // index 3.
                    bundle.putInt("currentPos", position - 1);
                    bundle.putInt("currentType", currentType);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1000);
                }
            }
        }
    }

    private void onSelect(int position) {
        // In mixed mode the first pick fixes currentType and later picks of the other kind are
        // refused; onlyImage skips this check.
        if (!onlyImage) {
            if (currentType == 0) {  //当前为初始状态  添加的是什么就是什么
                currentType = mAdapter.getItem(position).mimeType;
            } else {
                if (currentType != mAdapter.getItem(position).mimeType) {
                    Toast.makeText(this, "图片和视频不能同时选择！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Toggles by path: a picked item is removed, otherwise it is added unless nine are already
        // picked, so the tenth pick only gets the toast.
        if (contains(mAdapter.getData().get(position))) {
            remove(mAdapter.getData().get(position));
        } else {
            if (selectList.size() == 9) {
                Toast.makeText(this, "最多选九张图片！", Toast.LENGTH_SHORT).show();
                return;
            }
            selectList.add(mAdapter.getData().get(position));
        }
        // The flag flips only after the list changed, so the early returns leave the tile as it
        // was.
        mAdapter.getData().get(position).isChecked = !mAdapter.getData().get(position).isChecked;
        mAdapter.selecList = selectList;
        mAdapter.currentType = currentType;
        GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        // Rebinds 21 positions from the first visible one, seven rows of the three-column grid,
        // rather than the whole adapter.
        mAdapter.notifyItemRangeChanged(firstItemPosition, 21);
        refresh();
    }

    private void refresh() {
        // Confirm shows the count, e.g. 确定(3), in the active color. With no picks it turns grey
        // and currentType returns to 0, so the next pick may be either kind.
        if (selectList.size() > 0) {
            txConfirm.setText("确定(" + selectList.size() + ")");
            txConfirm.setTextColor(getResources().getColor(R.color.c_1264b3));
        } else {
            txConfirm.setTextColor(getResources().getColor(R.color.c_999999));
            txConfirm.setText("确定");
            currentType = 0;
        }
    }

    /**
     * Matches by path only, with TextUtils.equals, so two entries with null paths count as equal.
     */
    public boolean contains(LocalMedia media) {
        if (selectList == null || selectList.size() == 0) {
            return false;
        }
        for (int i = 0; i < selectList.size(); i++) {
            if (TextUtils.equals(selectList.get(i).path, media.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops entries with the same path as media, then resets currentType once the list is empty.
     */
    public void remove(LocalMedia media) {
        if (selectList != null && selectList.size() != 0) {
            for (int i = 0; i < selectList.size(); i++) {
                if (TextUtils.equals(selectList.get(i).path, media.path)) {
                    selectList.remove(i);
                }
            }
        }
        if (selectList.size() == 0) {
            currentType = 0;
        }
    }

    private void initBefore() {
        if (getIntent().getExtras() != null) {
            // Reads "selectList", "onlyImage" and "originType". currentType starts from
            // originType, or from the first preselected item when none is given, so the kind
            // already chosen keeps restricting picks.
            List<LocalMedia> tempSelectdList = (List<LocalMedia>) getIntent().getExtras().getSerializable("selectList");
            onlyImage = getIntent().getBooleanExtra("onlyImage", false);
            originType = getIntent().getExtras().getInt("originType");
            currentType = originType;
            if (tempSelectdList != null) {
                // Camera tiles are stripped from the incoming list so they never count as picks.
                for (int i = tempSelectdList.size() - 1; i >= 0; i--) {
                    if (tempSelectdList.get(i).drawable != 0) {
                        tempSelectdList.remove(i);
                    }
                }
            }
            selectList = new ArrayList<>();
            if (tempSelectdList != null) {
                selectList.addAll(tempSelectdList);
            }
            if (currentType == 0 && !selectList.isEmpty()) {
                currentType = selectList.get(0).mimeType;
            }
        }
    }

    private void initView() {
        lyPermission = (LinearLayout) findViewById(R.id.lyPermission);
        txAllow = (TextView) findViewById(R.id.txAllow);
        txCancel = (TextView) findViewById(R.id.txCancel);
        txTitlte = (TextView) findViewById(R.id.txTitle);
        txConfirm = (TextView) findViewById(R.id.txConfirm);
        txConfirm.setTypeface(Typeface.DEFAULT_BOLD);
        lyTitle = (RelativeLayout) findViewById(R.id.lyTitle);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // Three columns; position 0 always holds the camera tile.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new SelecterAdapter(this, new ArrayList<LocalMedia>());
        mAdapter.setSelectList(selectList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.currentType = currentType;
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mFolderPopup = new FolderPopup(this);

        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Sets the confirm label from any preselected picks.
        refresh();
    }

    class FolderAdapter extends BaseQuickAdapter<LocalMediaFolder, BaseViewHolder> {

        public FolderAdapter(@Nullable List<LocalMediaFolder> data) {
            super(R.layout.adapter_popup_folder, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LocalMediaFolder item) {
            // Each row shows name(count) and the first image, so a folder must hold at least one
            // image.
            helper.setText(R.id.txShowText, item.name + "(" + item.images.size() + ")");
            Glide.with(ImageSelecterActivity.this).load(item.images.get(0).path).into((ImageView) helper.getView(R.id.image));
            // The current folder gets the tinted background, the others white.
            if (item.isChecked) {
                helper.getView(R.id.lyItem).setBackgroundColor(ImageSelecterActivity.this.getResources().getColor(R.color.c_F9F9F9));
            } else {
                helper.getView(R.id.lyItem).setBackgroundColor(ImageSelecterActivity.this.getResources().getColor(R.color.white));
            }
        }

    }

    /**
     * Full-width dropdown that lists the folders; picking one changes the grid's data and the
     * title.
     */
    public class FolderPopup extends PopupWindow {

        private FolderAdapter mFolderAdapter;
        RecyclerView mFolderListView;

        Context mContext;

        /**
         * Index of the folder marked checked, so the next pick can clear it.
         */
        int oldChecked = 0;

        public FolderPopup(Activity context) {
            // Starts at screen width by 261 dp; showAsDropDown may change the height.
            super(ScreenUtils.getScreenWidth(context), UIUtils.dip2px(261));
            mContext = context;
            init(context);
            View mFolderPopup = View.inflate(context, R.layout.popup_folder, null);
            setContentView(mFolderPopup);
            initPopupView(mFolderPopup);
            setHeight(UIUtils.dip2px(261));
        }

        private void initPopupView(View view) {
            mFolderListView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
            LinearLayout lyOut = (LinearLayout) view.findViewById(R.id.lyOut);
            mFolderAdapter = new FolderAdapter(new ArrayList<LocalMediaFolder>());
            mFolderListView.setLayoutManager(new LinearLayoutManager(mContext));
            mFolderListView.setAdapter(mFolderAdapter);
            mFolderAdapter.onAttachedToRecyclerView(mFolderListView);
            mFolderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    txTitlte.setText(mFolderAdapter.getData().get(position).name + "(" + mFolderAdapter.getData().get(position).images.size() + ")");
                    // The old folder is unchecked before the new one is checked, so only one row
                    // stays tinted.
                    mFolderAdapter.getData().get(oldChecked).isChecked = false;
                    mFolderAdapter.getData().get(position).isChecked = true;
                    mFolderAdapter.notifyDataSetChanged();
                    // The grid gets the chosen folder's images behind a new camera tile.
                    mAdapter.setNewData(getList(mFolderAdapter.getData().get(position).images));
                    oldChecked = position;
                    folderName = mFolderAdapter.getData().get(position).getName();
                    dismiss();

                }
            });
            // Tapping lyOut closes the popup without changing folders.
            lyOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        public void setDatas(List<LocalMediaFolder> datas) {
            mFolderAdapter.setNewData(datas);
            // Reset with the new list, since initCheckData marks folder 0 as checked.
            oldChecked = 0;
        }

        private void init(Activity context) {
            mContext = context;
            setFocusable(true);
            setTouchable(true);
            setOutsideTouchable(true);
            // A background drawable, together with focusable and outside-touchable, lets a tap
            // outside the window dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
        }


        @Override
        public void showAsDropDown(View anchor) {
            // From API 24 the height is stretched to the space below the anchor, e.g. a 1920 px
            // tall display with the title ending at 200 px gives 1720.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            // onShow runs before the window appears here, but after it in showAtLocation.
            onShow();

            super.showAsDropDown(anchor);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            onShow();
            super.showAsDropDown(anchor, xoff, yoff);
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            super.showAtLocation(parent, gravity, x, y);
            onShow();
        }

        /**
         * 显示弹出窗口时
         */
        protected void onShow() {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*1000 为拍照或预览*/
        if (requestCode == 1000 && data != null) {
            // The camera always sets finish, so a new shot skips the grid and goes straight back
            // to the caller with its scan flag.
            if (data.getBooleanExtra("finish", false)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectList", data.getSerializableExtra("selectList"));
                bundle.putBoolean("scan", data.getBooleanExtra("scan", false));
                Intent repIntent = new Intent();
                repIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, repIntent);
                finish();
            } else {
                // Otherwise the preview returned its selection, which replaces selectList; each
                // grid item is then rechecked by path.
                selectList.clear();
                selectList = (List<LocalMedia>) data.getSerializableExtra("selectList");
                // selectList 是存放选中的图片list
                if (selectList != null && selectList.size() > 0) {
                    List<LocalMedia> dataMedies = mAdapter.getData();
                    List<String> strPathes = new ArrayList<>();
                    for (int j = 0; j < selectList.size(); j++) {
                        strPathes.add(selectList.get(j).path);
                    }
                    for (int i = 0; i < dataMedies.size(); i++) {
                        if (strPathes.contains(dataMedies.get(i).path)) {
                            dataMedies.get(i).isChecked = true;
                        } else {
                            dataMedies.get(i).isChecked = false;
                        }
                    }
                } else {
                    selectList = new ArrayList<>();
                }
                // The kind comes from the first pick, or 0 when nothing is left.
                if (selectList.size() > 0) {
                    currentType = selectList.get(0).mimeType;
                } else {
                    currentType = 0;
                }
                // The adapter is given the new list, since selectList now refers to a different
                // object.
                mAdapter.selecList = selectList;
                mAdapter.notifyDataSetChanged();
                refresh();
            }

        }

    }
}
