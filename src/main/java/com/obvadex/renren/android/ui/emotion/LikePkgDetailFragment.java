/*
 * Shows one like package in detail: banner, author, description, usage text, a grid of its
 * pictures and a bottom button whose state follows the package's download percent. The package
 * comes in the arguments under "pkg" through show(); onCreate reads it, onCreateView looks up the
 * views, and onViewCreated fills them and calls updateLoadStatus. updateLoadStatus chooses between
 * not loaded (0), loaded (100) and loading (any other value). Starting a download adds an observer
 * to the package that re-runs updateLoadStatus on the UI thread after each change, until the
 * percent reaches 100.
 */
package com.obvadex.renren.android.ui.emotion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.type.Like;
import com.obvadex.renren.android.like.type.LikeLoader;
import com.obvadex.renren.android.like.type.LikePkg;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.like.type.LikePkgObserver;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.setting.SkinDownloadprogressBar;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;

/*
点在个管理列表上显示的表情,会进入到这个界面,显示更详细的信息
 */
public class LikePkgDetailFragment extends BaseFragment {
    public static final String TAG = "LikePkgDetailFragment";

    /**
     * Puts the package into a bundle under "pkg", the same key onCreate reads, and opens this
     * fragment inside a TerminalIAcitvity.
     */
    public static void show(Context context, LikePkg likePkg) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("pkg", likePkg);
        TerminalIAcitvity.show(context, LikePkgDetailFragment.class, bundle);
    }

    private BaseActivity mActivity;

    private FrameLayout mRootFL;

    private AutoAttachRecyclingImageView mBannerIV;

    private LinearLayout mProgressLL;
    private ImageView mCancelIV;

    private SkinDownloadprogressBar mProgressBar;

    private TextView mLoadTV;
    private GridView mLikeGV;

    private LikeAdapter mLikeAdapter;

    private TextView mAuthorTV;

    private TextView mDescTV;

    private TextView mPkgUsageTV;
    private TextView mVipPkgTV;

    private LikePkg mLikePkg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Leaves the screen when no arguments were passed.
        if (args == null) {
            mActivity.popFragment();
        }

        //从MyLikePkgAdapter传递过来的
        mLikePkg = args.getParcelable("pkg");
        if (mLikePkg == null) {
            mActivity.popFragment();
        }

        //这里实例化了
        mLikeAdapter = new LikeAdapter();
    }

    @Override
    public String onSetTitleString() {
        // The title is the package name, so it depends on mLikePkg having been set in onCreate.
        return mLikePkg.name;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化组件,并赋值属性,返回View
        mRootFL = (FrameLayout) View.inflate(mActivity, R.layout.fragment_like_pkg_detail, null);


        mBannerIV = (AutoAttachRecyclingImageView) mRootFL.findViewById(R.id.big_thumb_iv);

        mProgressLL = (LinearLayout) mRootFL.findViewById(R.id.progress_ll);
        mCancelIV = (ImageView) mRootFL.findViewById(R.id.progress_cancel);
        mProgressBar = (SkinDownloadprogressBar) mRootFL.findViewById(R.id.progress);
        mLoadTV = (TextView) mRootFL.findViewById(R.id.status_tv);

        mLikeGV = (GridView) mRootFL.findViewById(R.id.like_gv);

        mAuthorTV = (TextView) mRootFL.findViewById(R.id.author_tv);
        mDescTV = (TextView) mRootFL.findViewById(R.id.desc_tv);

        mPkgUsageTV = (TextView) mRootFL.findViewById(R.id.limit_pkg_usage_tv);
        mVipPkgTV = (TextView) mRootFL.findViewById(R.id.vip_pkg_tv);
        return mRootFL;
    }

    /**
     * Reads getLoadPercent once and rebuilds the button and progress bar from it. It runs from
     * onViewCreated, from the "use" click and from the download observer, and each pass that sets
     * a listener replaces the earlier one.
     */
    private void updateLoadStatus() {

        //根据下载进度更新下方的按钮和进度条
        switch (mLikePkg.getLoadPercent()) {
            case 0:
                // A VIP-only package with a non-VIP user shows the VIP-only notice, keeps the
                // progress row hidden and offers no download here.
                if (mLikePkg.vipOnly && !Variables.is_vip) {
                    mLoadTV.setText(R.string.only_vip_can_download);
                    mLoadTV.setEnabled(true);
                    mProgressLL.setVisibility(View.GONE);
                } else {
                    mLoadTV.setVisibility(View.VISIBLE);
                    mProgressLL.setVisibility(View.GONE);

                    mLoadTV.setText("下载");

                    mLoadTV.setTextAppearance(RenrenApplication.getContext(), R.style.common_blue_big_button);
                    mLoadTV.setBackgroundResource(R.drawable.common_btn_blue_selector);

                    mLoadTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Non-VIP users are logged and sent to the membership web page instead
                            // of downloading.
                            if (!Variables.is_vip) {
                                OpLog.For("Hj")
                                     .lp("Dd")
                                     .rp(mLikePkg.name)
                                     .submit();

                                InnerWebViewFragment.show(mActivity, "http://member.example/client/home");

                            } else {
                                // A VIP whose level is below the package's required level only
                                // gets a toast, and nothing is loaded.
                                if (Variables.vipLevel < mLikePkg.vipLevel) {
                                    Methods.showToast(String.format(getResources().getString(R.string.vip_level_detail_hint)), false);
                                    return;
                                }

                                OpLog.For("Hj")
                                     .lp("Db")
                                     .rp(mLikePkg.name)
                                     .submit();

                                //添加观察者,下载进度变化时刷新界面
                                mLikePkg.addObserver(new LikePkgObserver() {
                                    @Override
                                    public void likePkgChanged(LikePkg data) {
                                        // Once it reports 100 the observer removes itself, but the
                                        // refresh below still runs for this last change, which
                                        // moves the button to its loaded state.
                                        if (data.getLoadPercent() == 100) {
                                            data.removeObserver(this);
                                        }
                                        Methods.logInfo(TAG, data.toString() + "|" + data.getLoadPercent());
                                        Methods.logInfo(TAG, mLikePkg.toString() + "|" + mLikePkg.getLoadPercent());
                                        // Tells other screens, by package id, that loading has
                                        // finished.
                                        if (mLikePkg.getLoadPercent() == 100) {
                                            //发送广播
                                            LikePkgManager.sendLoadedBroadcast(mLikePkg.id);
                                        }
                                        // The view refresh is posted through runOnUiThread so it
                                        // runs on the UI thread, whatever thread reports the
                                        // progress.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateLoadStatus();
                                            }
                                        });
                                    }
                                });
                                LikeLoader.loadLikePkg(mLikePkg);
                            }
                        }
                    });

                }
                break;
            // Loaded: the button reads either "in use" or "use", and the progress row is hidden.
            case 100:
                mLoadTV.setVisibility(View.VISIBLE);
                mProgressLL.setVisibility(View.GONE);
                // An in-use package gets the disabled style and no click listener, so tapping it
                // does nothing.
                if (mLikePkg.inUse) {
                    mLoadTV.setText(R.string.detail_in_use);
                    mLoadTV.setBackgroundResource(R.drawable.common_btn_disabled_using);
                    mLoadTV.setTextColor(NewsfeedUtils.getColor(R.color.white));
                    mLoadTV.setOnClickListener(null);
                } else {
                    mLoadTV.setText(R.string.use_hint);
                    mLoadTV.setTextAppearance(RenrenApplication.getContext(), R.style.common_blue_big_button);
                    mLoadTV.setBackgroundResource(R.drawable.common_btn_blue_selector);

                    mLoadTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //表情的限制数量没了
                            if (mLikePkg.limitCount && mLikePkg.limitCountLeft <= 0) {
                                Methods.showToast(R.string.limit_count_no_left, false);
                                return;
                            }

                            OpLog.For("Hj")
                                 .lp("Dc")
                                 .rp(mLikePkg.name)
                                 .submit();

                            // The flag is set and the screen redrawn first, so the button shows
                            // "in use" at once; then the manager stores the choice and the id is
                            // broadcast.
                            mLikePkg.inUse = true;
                            updateLoadStatus();
                            LikePkgManager.setInUsePkg(mLikePkg);
                            LikePkgManager.sendSetBroadcast(mLikePkg.id);
                        }
                    });

                }
                break;
            // Loading: the button is hidden and the progress bar shows the percent.
            default:
                mLoadTV.setVisibility(View.GONE);
                mProgressLL.setVisibility(View.VISIBLE);

                //下载中,显示进度
                try {
                    // Dividing by 100.0f gives a fraction, for example 45 becomes 0.45f; integer
                    // division would give 0.
                    mProgressBar.setProgress(mLikePkg.getLoadPercent() / 100.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBannerIV.loadImage(mLikePkg.bannerUrl);
        updateLoadStatus();
        mLikeGV.setAdapter(mLikeAdapter);

        mAuthorTV.setText(String.format(getResources().getString(R.string.author_prefix), mLikePkg.author));
        mDescTV.setText(mLikePkg.description);

        // The usage text depends on the package type: a normal package shows only its ratio, and a
        // VIP package shows more when the user's level is high enough.
        if (!mLikePkg.vipOnly) {
            //普通表情显示比例
            mPkgUsageTV.setText(LikePkgManager.getRation(mLikePkg));
            mVipPkgTV.setVisibility(View.GONE);
        } else {
            // A VIP package whose required level the user meets also shows the usage and the
            // count-limit notes.
            if (Variables.vipLevel >= mLikePkg.vipLevel) {
                //vip表情的比例和使用情况,以及数量限制说明
                mPkgUsageTV.setText(LikePkgManager.getRationAndUsage(mLikePkg));
                mVipPkgTV.setVisibility(View.VISIBLE);
                mVipPkgTV.setText(LikePkgManager.getVipLimitCountDesc(mLikePkg));
            } else {
                //显示比例,说明
                mPkgUsageTV.setText(LikePkgManager.getRationAndDesc(mLikePkg));
                mVipPkgTV.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * gridview 中现实 表情的详细
     */
    private class LikeAdapter extends BaseAdapter {
        /**
         * Each cell is a square a quarter of the portrait screen width wide. The padding centers a
         * 40dp picture: with a 1080px screen the size is 270, and if 40dp is 120px the padding is
         * 75 on each side. The max with 0 keeps the padding from going negative when a cell is
         * narrower than 40dp.
         */
        private int size = Variables.screenWidthForPortrait / 4;
        private AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
        private int padding = Math.max((size - DisplayUtil.dip2px(40)) / 2, 0);

        @Override
        public int getCount() {
            return mLikePkg.likes.size();
        }

        @Override
        public Like getItem(int position) {
            return mLikePkg.likes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override

        public View getView(int position, View convertView, ViewGroup parent) {
            AutoAttachRecyclingImageView imageView;
            if (convertView == null) {
                imageView = new AutoAttachRecyclingImageView(mActivity);
                imageView.setLayoutParams(params);
                imageView.setPadding(padding, padding, padding, padding);
                // Stores the position the view was created for; the check below compares against
                // it.
                imageView.setId(position);
                convertView = imageView;
            } else {
                imageView = (AutoAttachRecyclingImageView) convertView;
            }

            // A recycled view made for another position drops its old bitmap, so the previous
            // picture does not show while the new one loads.
            if (position != imageView.getId()) {
                imageView.setImageBitmap(null);
            }

            imageView.loadImage(getItem(position).picNetUrl);

            return convertView;
        }
    }
}
