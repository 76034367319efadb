/*
 * Drives the filter picker list and keeps the current filter in step across the list, the overlay
 * animation and the rest of the app. It runs in one of two setups. The recorder setup is built
 * from a root view alone. The edit setup also wires a title bar and, when the list closes without
 * confirming, restores the filter chosen on entry. Most changes write mFilterType, mirror it into
 * the ShortVideoEditSaveInfo singleton and report it through IFilterChange; changeFilterTypeByMode
 * skips the report. Taps, flings and mode switches all update the same adapter, and
 * FlingAnimationManager shows the chosen filter's text.
 */
package com.obvadex.renren.android.video.recorder;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.video.IFilterChange;
import com.obvadex.renren.android.video.edit.BottomViewShowListener;
import com.obvadex.renren.android.video.edit.IEditTitleOnClick;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.utils.FilterDataHelper;
import com.meltavex.filter.gpuimage.FilterType;

/**
 * Desc: 滤镜列表的view管理
 */
public class RealTimeFilterManager implements TouchOutSideFrameLayout.ViewShowListener,
        View.OnClickListener, BottomViewShowListener {
    private static final String TAG = "RealTimeFilterManager";
    private View mFilterView;
    private HListView mListView;
    private RealTimeFilterAdapter mRealTimeFilterAdapter;

    /**
     * 动画处理
     */
    private FlingAnimationManager mFlingAnimationManager;
    private Activity mActivity;
    private FrameLayout mRootView;
    private IFilterChange mFilterChange;
    private TouchOutSideFrameLayout listViewOuter;

    /**
     * The filter currently applied. It starts at R000 and is read back by getmFilterType and
     * getFilterTypeString.
     */
    public FilterType mFilterType = FilterType.R000;
    /**
     * Fixed by the constructor used. It decides the title-bar wiring, the outer frame's listener
     * and the overlay placement.
     */
    private int type = TYPE_FROM_RECORDER;//类型，0视频录制；1视频编辑
    private static final int TYPE_FROM_RECORDER = 0;
    private static final int TYPE_FROM_EDIT = 1;

    /**
     * Chooses which list FilterDataHelper returns and which default filter applies: R000 for
     * VIDEO_MODE, F1 otherwise.
     */
    private int modeType = VIDEO_MODE;
    public static final int VIDEO_MODE = 0;
    public static final int MOVIE_MODE = 1;

    private IEditTitleOnClick mEditOnClick;

    /**
     * The baseline restored when the edit setup closes without confirming. It is updated by
     * setOriginalFilterType and by the confirm button.
     */
    private FilterType originalFilterType = FilterType.R000;

    /**
     * Recorder setup: there is no title bar, so mFilterView stays null and init skips the
     * title-bar branch.
     */
    public RealTimeFilterManager(Activity activity, IFilterChange filterChange, FrameLayout rootView) {
        mActivity = activity;
        mRootView = rootView;
        mFilterChange = filterChange;
        type = TYPE_FROM_RECORDER;
        modeType = VIDEO_MODE;
        init();
    }

    /**
     * Edit setup: filterView must contain back_btn, middle_title and right_title, because init
     * looks them up and uses them directly.
     */
    public RealTimeFilterManager(Activity activity, IFilterChange filterChange, IEditTitleOnClick listener, FrameLayout rootView,
                                 View filterView) {
        mActivity = activity;
        mRootView = rootView;
        mFilterChange = filterChange;
        mFilterView = filterView;
        type = TYPE_FROM_EDIT;
        modeType = VIDEO_MODE;
        mEditOnClick = listener;
        init();
    }

    /**
     * 录像前设置进：filterType
     *
     * @param filterType
     */
    public void setOriginalFilterType(FilterType filterType) {
        // Sets both the current filter and the baseline, then re-syncs the list and reports the
        // filter.
        mFilterType = filterType;
        originalFilterType = mFilterType;
        ShortVideoEditSaveInfo.getInstance().mFilterType = mFilterType;
        changeFilterType(mFilterType);
    }

    /**
     * Fields and constructor arguments must be set before this runs. initViews must come before
     * initData, which attaches the adapter to the list view that initViews finds.
     */
    public void init() {
        if (type == TYPE_FROM_EDIT) {
            ImageView backView = (ImageView) mFilterView.findViewById(R.id.back_btn);
            TextView middleTextView = (TextView) mFilterView.findViewById(R.id.middle_title);
            TextView rightTextView = (TextView) mFilterView.findViewById(R.id.right_title);

            backView.setVisibility(View.GONE);
            middleTextView.setText("选择滤镜");
            rightTextView.setText("确定");

            backView.setOnClickListener(this);
            rightTextView.setOnClickListener(this);
        }
        initViews();
        initData();
    }

    /**
     * 传入模式：视频模式/电影模式
     *
     * @param modeType
     */
    public void setModeType(int modeType) {
        // Switching mode resets to that mode's default filter and reports it, discarding any
        // earlier choice.
        this.modeType = modeType;
        if (this.modeType == VIDEO_MODE) {
            mFilterType = FilterType.R000;
        } else {
            mFilterType = FilterType.F1;
        }
        ShortVideoEditSaveInfo.getInstance().mFilterType = mFilterType;
        changeFilterType(mFilterType);
    }

    /**
     * recorder用在切换时区分模式产生的不同默认滤镜，刷新列表但不通知滤镜变更
     */
    public FilterType changeFilterTypeByMode(int modeType) {
        this.modeType = modeType;
        if (this.modeType == VIDEO_MODE) {
            mFilterType = FilterType.R000;
        } else {
            mFilterType = FilterType.F1;
        }
        ShortVideoEditSaveInfo.getInstance().mFilterType = mFilterType;


        // Reloads the list for the new mode and selects the default filter's index in it.
        mRealTimeFilterAdapter.setDatas(FilterDataHelper.getInstance().getFilterModels(this.modeType));
        mRealTimeFilterAdapter.setSelectPosition(FilterDataHelper.getInstance().getFilterTypeIndex(this.modeType, mFilterType));
        mRealTimeFilterAdapter.notifyDataSetChanged();

        return mFilterType;
    }

    public FilterType getmFilterType() {
        return mFilterType;
    }

    /**
     * Reloads the mode's models and selects type's index, then reports type to IFilterChange 15 ms
     * later from the root view's queue. It does not change mFilterType itself.
     */
    public void changeFilterType(final FilterType type) {

        mRealTimeFilterAdapter.setDatas(FilterDataHelper.getInstance().getFilterModels(this.modeType));
        mRealTimeFilterAdapter.setSelectPosition(FilterDataHelper.getInstance().getFilterTypeIndex(modeType, type));
        mRealTimeFilterAdapter.notifyDataSetChanged();

        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFilterChange.changeFilterType(type);
            }
        }, 15);
    }

    private void initViews() {
        // Both the outer frame and the list view are looked up in mRootView, so that root must
        // contain filter_outer_layout and filter_listView.
        listViewOuter = (TouchOutSideFrameLayout) mRootView.findViewById(R.id.filter_outer_layout);
        if (type == TYPE_FROM_EDIT) {
            // Only the edit setup listens for show and dismiss events from the outer frame, which
            // is how doWhenDismiss is reached. The recorder setup calls setNoNeedIntercept
            // instead.
            listViewOuter.setViewShowListener(this);
        } else {
            listViewOuter.setNoNeedIntercept();
        }
        mListView = (HListView) mRootView.findViewById(R.id.filter_listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model comes from FilterDataHelper rather than the adapter, so positions
                // match as long as the adapter was last filled for the same modeType.
                final FilterModel model = FilterDataHelper.getInstance().getFilterModels(modeType).get(position);
                mRealTimeFilterAdapter.setSelectPosition(position);
                // Tapping the filter already applied only re-highlights it. There is no report, no
                // save and no overlay animation.
                if (mFilterType == model.filterType) {
                    return;
                }
                mFilterType = model.filterType;
                ShortVideoEditSaveInfo.getInstance().mFilterType = mFilterType;
                mFilterChange.changeFilterType(model.filterType);
                // The overlay animation is posted so it starts after this click has been handled.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        mFlingAnimationManager.changeType(model);
                    }
                });
            }
        });
    }

    /**
     * 根据索引改变 滤镜，标识，文字
     */
    private void changeFilterByPosition(int flingPosition) {
        // Unlike a tap, this reports the filter even when it is unchanged, and it starts no
        // animation; the fling methods post that themselves.
        FilterModel model = FilterDataHelper.getInstance().getFilterModels(modeType).get(flingPosition);
        mRealTimeFilterAdapter.setSelectPosition(flingPosition);
        mFilterType = model.filterType;
        mFilterChange.changeFilterType(model.filterType);
        ShortVideoEditSaveInfo.getInstance().mFilterType = mFilterType;
    }

    /**
     * 1.初始化适配器
     * 2.初始化滚动控件以后的动画
     */
    private void initData() {
        // The adapter is attached before data is set. The overlay is created here, adding its
        // views to mRootView once per manager.
        mRealTimeFilterAdapter = new RealTimeFilterAdapter(mActivity);
        mListView.setAdapter(mRealTimeFilterAdapter);
        mRealTimeFilterAdapter.setDatas(FilterDataHelper.getInstance().getFilterModels(modeType));

        mFlingAnimationManager = new FlingAnimationManager(mActivity, mRootView, type);
    }

    @Override
    public void show() {
        // In the recorder activity, the bottom controls are hidden while the list is open and
        // restored in dismiss.
        if (mActivity instanceof ShortVideoRecorderActivity) {
            ((ShortVideoRecorderActivity) mActivity).dismissBottom();
        }
        listViewOuter.setVisibility(View.VISIBLE);
        // Every opening re-selects and re-reports the current filter.
        changeFilterType(mFilterType);
    }

    @Override
    public void dismiss() {
        // INVISIBLE rather than GONE, so the frame keeps its space; isShowing counts this as not
        // showing.
        listViewOuter.setVisibility(View.INVISIBLE);
        if (mActivity instanceof ShortVideoRecorderActivity) {
            ((ShortVideoRecorderActivity) mActivity).showBottom();
        } else {
            //编辑界面的监听回调，需要处理：当点击返回时，滤镜应该恢复会打开时的状态
            if (mFilterType != originalFilterType) {
                mFilterType = originalFilterType;
                ShortVideoEditSaveInfo.getInstance().mFilterType = mFilterType;
                changeFilterType(originalFilterType);
            }
        }
    }

    /**
     * 判断滤镜列表是否在显示
     *
     * @return
     */
    public boolean isShowing() {
        return listViewOuter.getVisibility() == View.VISIBLE;
    }

    /**
     * 点击项目后的逻辑，show、dismiss
     */
    public void onclick() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    /**
     * 左滚事件响应
     */
    public void flingLeft() {
        if (mRealTimeFilterAdapter != null) {
            // The adapter wraps the index, and that same index then drives scrolling, the filter
            // report and the overlay text.
            int position = mRealTimeFilterAdapter.flingLeft();
            smoothScrollToCenter(position);
            changeFilterByPosition(position);

            // The overlay model comes from the adapter while changeFilterByPosition reads
            // FilterDataHelper. Both hold the list for the same modeType.
            final FilterModel model = (FilterModel) mRealTimeFilterAdapter.getItem(position);
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mFlingAnimationManager.changeType(model);
                }
            });
        }
    }

    public void smoothScrollToCenter(int position) {
        mListView.smoothScrollToPosition(position);
    }

    /**
     * 右滚事件响应
     */
    public void flingRight() {
        if (mRealTimeFilterAdapter != null) {
            // Same sequence as flingLeft, but stepping one filter back with wrap-around.
            int position = mRealTimeFilterAdapter.flingRight();
            smoothScrollToCenter(position);

            changeFilterByPosition(position);

            final FilterModel model = (FilterModel) mRealTimeFilterAdapter.getItem(position);
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mFlingAnimationManager.changeType(model);
                }
            });
        }
    }

    /**
     * 获取滤镜类型
     *
     * @return
     */
    public String getFilterTypeString() {
        return mFilterType.toString();
    }

    /**
     * 编辑页appbar上的监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (mEditOnClick != null) {
                    mEditOnClick.onBack();
                }
                break;
            case R.id.right_title:
                // Confirming makes the current filter the new baseline, so a later dismiss or
                // doWhenDismiss keeps it instead of reverting.
                originalFilterType = mFilterType;
                if (mEditOnClick != null) {
                    mEditOnClick.rightOnClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 编辑页 当选中或打开滤镜列表后 点击返回恢复原始状态
     */
    @Override
    public void doWhenDismiss() {
        // The same restore as the edit branch of dismiss, run when the outer frame reports that it
        // was dismissed.
        if (mFilterType != originalFilterType) {
            mFilterType = originalFilterType;
            ShortVideoEditSaveInfo.getInstance().mFilterType = mFilterType;
            changeFilterType(originalFilterType);
        }
    }

    @Override
    public void doWhenShow() {

    }
}
