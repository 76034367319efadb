/*
 * Settings screen with a personalized-recommendation switch kept in SPUtil, a tappable explanation
 * link, and the app's total cache size with a tap-to-clear row. The size is summed on a background
 * GetCacheSizeThread that posts the formatted total to the UI thread. Clearing runs in
 * ClearPicDaoAsyncTask, which then restarts the size thread so the label shows the new total.
 * mCacheSizeGeneration links the two: each thread keeps the value current at its creation, and a
 * clear bumps it, so a thread created before the clear cannot overwrite the label.
 */
package com.obvadex.renren.android.setting.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.PicDAO;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.setting.utils.Mod;
import com.obvadex.renren.android.setting.utils.SettingUtils;
import com.obvadex.renren.android.setting.views.RecommemdedInstructionsBottomDilog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SlipButton;

import java.io.File;

public class RecommendedInstructionsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_recommented_instructions_content)
    TextView tvRecommentedInstructionsContent;
    @BindView(R.id.slip_recommented_instructions)
    SlipButton slipRecommentedInstructions;
    @BindView(R.id.rl_recommented_instructions_cache)
    RelativeLayout rlRecommentedInstructionsCache;
    @BindView(R.id.tv_recommented_instructions_cache_num)
    TextView tvRecommentedInstructionsCacheNum;
    @BindView(R.id.tv_recommented_instructions_title)
    TextView tvRecommentedInstructionsTitle;

    /**
     * Captured once in initData; the size thread measures these directories and the clear task
     * deletes them. Any of them may be null; for example, the external ones can be null when
     * external storage is unavailable.
     */
    private File cache;
    private File externalCache;
    private File filesDir;
    private File externalFilesDir;
    private GetCacheSizeThread mGetCacheSizeThread = null;
    /**
     * Set when a thread is started and reset by stopGetCacheSizeThread; together with isAlive it
     * keeps one Thread object from being started twice, which Thread forbids.
     */
    private boolean isGetCacheSizeThreadRunning = false;
    private int mCacheSizeGeneration = 0;
    private String cacheSizeStr;
    @Override
    public int getContentLayout() {
        return R.layout.activity_recommended_instructions;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        externalCache = RenrenApplication.getContext().getExternalCacheDir();
        cache = RenrenApplication.getContext().getCacheDir();
        filesDir = RenrenApplication.getContext().getFilesDir();
        externalFilesDir = RenrenApplication.getContext().getExternalFilesDir(null);
        startGetCacheSizeThread();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("关闭后无法试用个性化内容推荐，建议开启以后看到更多感兴趣的内容 内容推荐算法说明");
        spannableStringBuilder.setSpan(new TextViewClickableSpan(ContextCompat.getColor(this, R.color.c_FF3580F9), v -> {
            ((TextView)v).setHighlightColor(getResources().getColor(android.R.color.transparent));
            RecommemdedInstructionsBottomDilog manageMsgFragment = new RecommemdedInstructionsBottomDilog(this);
            manageMsgFragment.show();
        }), 32, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Boolean agree = SPUtil.getBoolean("recommended_instructions_agree", false);
        slipRecommentedInstructions.setStatus(agree);
        tvRecommentedInstructionsContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvRecommentedInstructionsContent.setText(spannableStringBuilder);
        // Each toggle is written straight to preferences under the same key, with default false,
        // that seeded the switch above.
        slipRecommentedInstructions.SetOnChangedListener((v, isCheck) -> SPUtil.putBoolean("recommended_instructions_agree", isCheck));
        rlRecommentedInstructionsCache.setOnClickListener(this);
        tvRecommentedInstructionsTitle.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopGetCacheSizeThread();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_recommented_instructions_cache:
                CommonProgressDialog dialog = CommonProgressDialog.makeDialog(this, "缓存清理中");
                dialog.setToastBackground(R.drawable.bg_radius_dp10_blcak, getResources().getColor(R.color.white));
                dialog.show();
                // Deletion runs off the UI thread; the dialog is handed to the task so
                // onPostExecute can update and close it.
                new ClearPicDaoAsyncTask(dialog).execute((Void)null);
                break;
            case R.id.tv_recommented_instructions_title:
                finish();
                break;
        }
    }

    private class GetCacheSizeThread extends Thread {
        /**
         * As a field initializer, this fixes the generation when the thread object is constructed,
         * not when run starts.
         */
        private final int mGeneration = mCacheSizeGeneration;

        @Override
        public void run() {
            long cacheSize = 0;
            String path = null;
            // The internal dir is counted whenever it exists. The external one is added only when
            // external storage is available and the internal dir is non-null, and the files dirs
            // follow the same rule below. Example: with storage available and all four dirs
            // present, the total is size(cache/) + size(externalCache/) + size(filesDir/) +
            // size(externalFilesDir/).
            if (SettingUtils.isExternalStorageAvailable()) {
                if((cache != null) && (externalCache != null)) {
                    path = cache.getAbsolutePath() + "/";
                    cacheSize = cacheSize + SettingUtils.getPathSize(path);
                    path = externalCache.getAbsolutePath() + "/";
                    cacheSize = cacheSize + SettingUtils.getPathSize(path);
                }else if(cache != null){
                    path = cache.getAbsolutePath() + "/";
                    cacheSize = cacheSize + SettingUtils.getPathSize(path);
                }
            } else if (cache != null) {
                path = cache.getAbsolutePath() + "/";
                cacheSize = cacheSize + SettingUtils.getPathSize(path);
            }

            if (SettingUtils.isExternalStorageAvailable()) {
                if((filesDir != null) && (externalFilesDir != null)) {
                    path = filesDir.getAbsolutePath() + "/";
                    cacheSize = cacheSize + SettingUtils.getPathSize(path);
                    path = externalFilesDir.getAbsolutePath() + "/";
                    cacheSize = cacheSize + SettingUtils.getPathSize(path);
                }else if(filesDir != null){
                    path = filesDir.getAbsolutePath() + "/";
                    cacheSize = cacheSize + SettingUtils.getPathSize(path);
                }
            } else if (filesDir != null) {
                path = filesDir.getAbsolutePath() + "/";
                cacheSize = cacheSize + SettingUtils.getPathSize(path);
            }
            final String sizeStr = SettingUtils.formatFileSizeToString(cacheSize);
            // The label and cacheSizeStr are touched only on the UI thread; a result from a
            // generation older than the current one is dropped.
            runOnUiThread(() -> {
                if (mGeneration != mCacheSizeGeneration) {
                    return;
                }
                cacheSizeStr = sizeStr;
                tvRecommentedInstructionsCacheNum.setText(cacheSizeStr);
                stopGetCacheSizeThread();
            });
        }
    }

    private void startGetCacheSizeThread() {
        // A finished Thread cannot be restarted, so once stop has nulled the reference, a fresh
        // instance is built here.
        if (mGetCacheSizeThread == null) {
            mGetCacheSizeThread = new GetCacheSizeThread();
        }

        if (!((mGetCacheSizeThread.isAlive()) || (isGetCacheSizeThreadRunning))) {
            mGetCacheSizeThread.start();
            isGetCacheSizeThreadRunning = true;
        }
    }

    private void stopGetCacheSizeThread() {
        if (mGetCacheSizeThread != null) {
            if (mGetCacheSizeThread.isAlive()) {
                // interrupt only requests a stop; a run that has already finished measuring still
                // posts its result.
                mGetCacheSizeThread.interrupt();
            }
            mGetCacheSizeThread = null;
        }
        isGetCacheSizeThreadRunning = false;
    }

    private class ClearPicDaoAsyncTask extends AsyncTask<Void, Void, Void> {
        private CommonProgressDialog mDialog;

        public ClearPicDaoAsyncTask(CommonProgressDialog progressDialog) {
            mDialog = progressDialog;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Errors from clearCache are printed and ignored, and clearInstance runs in
                // finally either way, so the later deletions still happen.
                try {
                    Mod.getInstance().clearCache();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    Mod.getInstance().clearInstance();
                }

                // 清除缓存图片数据
                PicDAO picDao = (PicDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.PIC);
                // If getDAO throws NotFoundDAOException, control jumps to the catch and none of
                // the deletions below run.
                picDao.clearPicStore(RecommendedInstructionsActivity.this);

                // 内部缓存
                Methods.clearInternalCache();
                // 外部缓存
                Methods.deleteFile(externalCache);
                // 文件目录
                Methods.deleteFile(filesDir);
                Methods.deleteFile(externalFilesDir);
                // 缓存目录
                Methods.deleteFile(cache);

            } catch (NotFoundDAOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Bumping the generation first makes results from threads created before the clear be
            // discarded; stop then start gives a new thread that measures the emptied directories.
            mCacheSizeGeneration++;
            stopGetCacheSizeThread();
            startGetCacheSizeThread();
            RecyclingImageLoader.clearMemoryCache();
            if (mDialog != null) {
                mDialog.setToastIcon();
                mDialog.setMsg("缓存已清除");
                // The dialog shows the done message and closes 500 ms later; any exception from
                // dismiss is swallowed.
                new Handler().postDelayed(() -> {
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {

                    }
                }, 500);
            }
        }
    }
}
