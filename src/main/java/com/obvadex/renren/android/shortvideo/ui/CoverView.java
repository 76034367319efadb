/*
 * Cover-frame picker screen. The fragment reads its layout ids, frame count, filter code,
 * orientation data and starting cover index from CoverViewModel. It shows the chosen cached frame
 * in a GPUImageView with the matching filter. A CoverDragView laid over a horizontal thumbnail
 * strip reports a 0–100 position through changeFrame, and mCoverHandler turns that into mPosition,
 * then decodes and renders the frame. On next step, the current bitmap is filtered offscreen when
 * needed, written as a JPEG to the thumbnail path, and mPosition goes back to the model. addModel
 * must run before the view is created.
 */
package com.obvadex.renren.android.shortvideo.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.shortvideo.model.CoverViewModel;
import com.obvadex.renren.android.shortvideo.pics.CoverUpdateUiInterface;
import com.obvadex.renren.android.shortvideo.pics.LruCache;
import com.obvadex.renren.android.shortvideo.pics.ThreadPoolManager;
import com.obvadex.renren.android.shortvideo.ui.components.CoverHorizontalListView;
import com.obvadex.renren.android.shortvideo.util.DialogManager;
import com.obvadex.renren.android.shortvideo.util.LogUtils;
import com.obvadex.renren.android.shortvideo.util.ThreadUtils;
import com.obvadex.renren.android.shortvideo.utils.GetPicFromFFmpegUtils;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.GPUImageView;
import com.meltavex.filter.gpuimage.filter.ShortVideoFilter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 短视频封面页
 * MVP模型的View
 */
public class CoverView extends Fragment implements View.OnClickListener, ModInterface.Trigger , CoverUpdateUiInterface {
    private static final String TAG = CoverView.class.getSimpleName();
    /**
     * Cache budget in bytes, because sizeOf below counts each bitmap as row bytes times height: 4
     * × 1024 × 1024 = 4,194,304 bytes.
     */
    private static final int MEM_MAX_SIZE = 1024 * 1024 * 4;
    private View btnBack;
    private View btnNextStep;
    private FrameLayout mFrameLayoutBottom;
    private CoverHorizontalListView mCoverHorizontalListView;
    private CoverHorizontalListViewAdapter mCoverHorizontalListViewAdapter;
    private LruCache<String, Bitmap> mMemoryCache = null;
    private ThreadPoolManager poolManager;
    private int screenWidth;
    private CoverViewModel model;
    private CoverDragView mCoverDragView;
    private Bitmap mBitmap;
    /**
     * Orientation code passed to every GPU filter built here: -1 when current_mode is 1, 0 for
     * landscape or square source video, 1 for portrait.
     */
    private int mVer = -1;
    /**
     * Half of the share of the longer side that the shorter side does not cover. It is set only in
     * initUI and stays 0 when current_mode is 1.
     */
    private float mBorderOffset = 0.0f;
    private boolean backward = false;
    private int totalFrames;
    private String inputDirectory;
    private String outputDirectory;
    private String strThumbPath;
    private GPUImageFilterNew mFilter;
    private GPUImageNew mGPUImage;
    GPUImageView mGPUImageView;
    FilterType mFilterType;
    Thread playVideoThread;

    /**
     * Filter codes with the same values as the filter_type cases in initUI.
     */
    private final int FILTER_NORMAL = 1;
    private final int FILTER_BALACKANDWHITE = 2;
    private final int FILTER_BRITESUN = 3;
    private final int FILTER_FILM = 4;
    private final int FILTER_LOMO = 5;
    private final int FILTER_OLDDAYS = 6;
    private final int FILTER_SMEAR = 7;

    private CoverUpdateUiInterface mCoverUpdateUiInterface;

    /**
     * Stores the model and registers this fragment for its callbacks, returning the fragment so
     * the call can be chained. It must precede onCreateView, which resolves every id through the
     * model.
     */
    public Fragment addModel(CoverViewModel model) {
        this.model = model;
        model.registCallback(this);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout resource is looked up by name through the model. A null inflate result
        // returns no view and skips initUI.
        View contentView = inflater.inflate(model.getInt("shortvideo_fragment_cover"), container, false);
        if (contentView == null) {
            return null;
        }
        initUI(contentView);
        return contentView;
    }

    private void initUI(View contentView) {
        DialogManager.theme = model.getInt("dialog_theme");

        model.invokeTrigger(16777223, contentView, null);
        btnBack = contentView.findViewById(model.getInt("btnBack"));
        btnNextStep = contentView.findViewById(model.getInt("btnNextStep"));
        btnBack.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);

        mFrameLayoutBottom = (FrameLayout) contentView.findViewById(model.getInt("cover_bottm"));
        FrameLayout.LayoutParams FrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayoutParams.leftMargin = 0;
        FrameLayoutParams.rightMargin = 0;
        FrameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // The list is added first, so the drag view added after it is drawn on top and gets
        // touches first.
        mCoverHorizontalListView = new CoverHorizontalListView(getActivity(), null, 0);
        mFrameLayoutBottom.addView(mCoverHorizontalListView, FrameLayoutParams);

        mCoverDragView = new CoverDragView(getActivity());
        FrameLayout.LayoutParams mCoverDragViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFrameLayoutBottom.addView(mCoverDragView, mCoverDragViewParams);
        mCoverDragView.setButtonImage(model.getInt("cover_drag_btn_bg"));
        // The drag view calls changeFrame on this fragment as its handle moves.
        mCoverUpdateUiInterface = this;
        //设置CoverUpdateUiInterface接口
        mCoverDragView.setCoverInterface(mCoverUpdateUiInterface);


        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // This pool and mMemoryCache are shared with the thumbnail adapter that onActivityCreated
        // builds.
        poolManager = new ThreadPoolManager(1, 5);	// 初始化线程池
        mMemoryCache = new LruCache<String, Bitmap>(MEM_MAX_SIZE) {		//初始化缓存(这里只是设置缓存池大小,具体缓存需要自己写)
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts pixel bytes so the MEM_MAX_SIZE limit bounds memory rather than entry
                // count.
                return value.getRowBytes() * value.getHeight();
            }
            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };

        //获取工作目录
        try {
            // Both working directories sit under the model's inputDirectory: frames are read from
            // "cache" and "gen" is the output folder.
            inputDirectory = model.getString("inputDirectory") + "cache" + File.separator;
            outputDirectory = model.getString("inputDirectory") + "gen" + File.separator;
        } catch (Exception e) {
            LogUtils.e(TAG,"获取工作目录遇到错误",e);
            e.printStackTrace();
        }
        strThumbPath = model.getString("short_vedio_thumb_path");
        if (model.getInt("current_mode") == 1) {
            mVer = -1;//视频恢复时竖屏模式GPU渲染特殊处理参数值
        } else {
            //计算竖屏渲染时视频所在的显示区域在手机竖屏页面区域的比例
            float videoWidth = GetPicFromFFmpegUtils.getInstances().bigWidth;
            float videoHeight = GetPicFromFFmpegUtils.getInstances().bigHeight;
            if (videoWidth >= videoHeight) {   //视频是横屏流，以宽度为基准，计算高度比例
                mVer = 0;
                if (videoWidth != 0 && videoHeight != 0) {
                    // Example: a 1280×720 source gives (1280 − 720) / 1280 / 2 = 0.21875. A zero
                    // dimension leaves the offset at 0.
                    mBorderOffset = ((videoWidth - videoHeight) / videoWidth)/2;
                }
            } else {     //视频是竖屏流，以高度为基准，计算宽度的比例
                mVer = 1;
                if (videoWidth != 0 && videoHeight != 0) {
                    // Same formula with height as the base: a 720×1280 source gives 0.21875 and
                    // mVer 1.
                    mBorderOffset = ((videoHeight - videoWidth) / videoHeight)/2;
                }
            }
        }
        totalFrames = model.getInt("frame_count");
        backward = model.getBoolean("backward");
        mGPUImageView = (GPUImageView) contentView.findViewById(model.getInt("backSurfaceView"));
        //设置特效滤镜
        mFilterType = FilterType.NORMAL;
        // Codes 1–7 select a filter; any other value keeps the NORMAL default set above.
        switch (model.getInt("filter_type")) {
            case 1:
                mFilterType = FilterType.NORMAL;
                break;
            case 2:
                mFilterType = FilterType.BLACKWHITE_VIDEO;
                break;
            case 3:
                mFilterType = FilterType.SUNNY_VIDEO;
                break;
            case 4:
                mFilterType = FilterType.FILM_VIDEO;
                break;
            case 5:
                mFilterType = FilterType.LOMO_VIDEO;
                break;
            case 6:
                mFilterType = FilterType.PAST_VIDEO;
                break;
            case 7:
                mFilterType = FilterType.SMEAR_VIDEO;
                break;

        }
        // The preview uses the same orientation code and offset as the saved cover and the
        // thumbnail adapter, so all three match.
        mFilter = ShortVideoFilter.getGPTFilter(mFilterType,false, mVer, mBorderOffset, RenrenApplication.getContext());
        mGPUImageView.setFilter(mFilter);


        // Frames are cached as files named by index with a ".jps" extension under inputDirectory.
        // If the file does not decode, mBitmap is null and nothing is rendered.
        mPosition = model.getInt("cover_pos");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        mBitmap = BitmapFactory.decodeFile(inputDirectory + mPosition + ".jps", options);

        if (mBitmap != null) {
            mGPUImageView.setImage(mBitmap); // image is a bitmap
            mGPUImageView.requestRender();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == btnBack) {
            // The render is cleared before the model is told to go back.
            mGPUImageView.clearRender();
            //清空surfaceView grender
            model.invokeTrigger(16777217, v, null);
        } else if (v == btnNextStep) {
            //清空surfaceView grender
            mGPUImageView.clearRender();
            //先保存好bitmap
            ThreadUtils.runLater(new Runnable() {
                @Override
                public void run() {
                    // A filtered cover is rendered by a separate offscreen GPUImageNew with the
                    // same filter parameters, not read back from the preview. The NORMAL path
                    // writes mBitmap unchanged.
                    if (mFilterType != FilterType.NORMAL) {
                        mGPUImage = new GPUImageNew(RenrenApplication.getContext());
                        GPUImageFilterNew filter = ShortVideoFilter.getGPTFilter(mFilterType,false, mVer, mBorderOffset, getActivity());
                        mGPUImage.setFilter(filter);
                    }
                    Bitmap bitmap = null;
                    //这个面特殊处理，GPUImageView因为不单纯是预览而是往绘制的文件里写数据，所以竖屏情况下GPU绘制时必须留边
                    if (mFilterType != FilterType.NORMAL) {
                        bitmap = mGPUImage.getBitmapWithFilterAppliedForVideo(mBitmap);
                    }
                    if (mFilterType != FilterType.NORMAL) {
                        try {
                            File file = new File(strThumbPath);
                            if (file != null) {
                                if (bitmap != null) {
                                    FileOutputStream ostream = new FileOutputStream(file);
                                    // JPEG at quality 80. If the filtered render gives null, no
                                    // file is written but the next step still goes ahead.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                                    if (ostream != null) {
                                        ostream.close();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            File file = new File(strThumbPath);
                            if (file != null) {
                                FileOutputStream ostream = new FileOutputStream(file);
                                try {
                                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                                } finally {
                                    if (ostream != null) {
                                        ostream.close();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mFilterType != FilterType.NORMAL) {
                        // Releases the offscreen filter state once the filtered bitmap has been
                        // written.
                        mGPUImage.uninitBitmapFilterForVideo();
                    }

                    // Reached even when saving threw, because the catches above only print the
                    // exception.
                    callbackNextStep(v);
                }
            }, 500, null);
        }
    }

    /**
     * Passes the selected frame index to the model in a Bundle under "cover_pos".
     */
    private void callbackNextStep(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("cover_pos", mPosition);
        model.invokeTrigger(16777231, v, bundle);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Maps mPosition to the handle's 0–1 position, mirrored when backward. Example with 101
        // frames and position 25: forward gives 25 / 100 = 0.25, backward gives (101 − 25 − 1) /
        // 100 = 0.75.
        float percent;
        if(!backward)
        {
            percent = mPosition / ((float) (totalFrames-1));
        }
        else
        {
            percent = (((float) (totalFrames - mPosition - 1))/ ((float)(totalFrames-1)));
        }

        mCoverDragView.setSelBtnPos(percent);
        // The adapter is built here, after initUI has set up the cache, pool, directory and filter
        // settings it takes.
        mCoverHorizontalListViewAdapter = new CoverHorizontalListViewAdapter(getActivity(), mMemoryCache, poolManager, screenWidth,screenWidth / 8, model.getInt("cover_listview_default_bg"),inputDirectory,totalFrames,backward,mFilterType,mVer,mBorderOffset);	// 横向列表适配器
        mCoverHorizontalListView.setAdapter(mCoverHorizontalListViewAdapter);	//适配器
    }

    /**
     * Measures v with no size limits and returns its natural height, whatever its current layout
     * is.
     */
    public int getHeight(View v){
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private int mPosition;
    /**
     * The no-arg Handler binds to the looper of the thread that constructs this fragment, so
     * decoding and rendering run there rather than in the drag view's callback.
     */
    private Handler mCoverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!backward) {
                // Integer math truncates. With 50 frames and what 37, forward gives 37 × 49 / 100
                // = 18, and backward gives 63 × 49 / 100 = 30.
                mPosition = msg.what * (totalFrames-1) / 100;
            } else {
                mPosition = (100 - msg.what) * (totalFrames-1)/ 100;
            }
            String inputCacheFile = inputDirectory + mPosition + ".jps";

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            mBitmap = BitmapFactory.decodeFile(inputCacheFile, options);

            if (mBitmap != null) {
                mGPUImageView.setImage(mBitmap); // image is a bitmap
                mGPUImageView.requestRender();
            }
        }
    };

    /**
     * 改变界面帧位置
     *
     * @param pos
     */
    @Override
    public void changeFrame(int pos) {
        // Only 0–100 is accepted, because the value travels as the message's what and is scaled as
        // a percentage in mCoverHandler.
        if (pos < 0 || pos > 100) {
            return;
        }
        mCoverHandler.sendEmptyMessage(pos);
    }
    
    /**
     * ModInterface
     */
    @Override
    public Object invoke(int id, Object arg1, Object arg2) {
        // Every id is ignored and null is returned.
        return null;
    }
}
