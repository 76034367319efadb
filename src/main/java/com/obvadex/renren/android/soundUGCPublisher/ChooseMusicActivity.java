/*
 * Lets the user pick a local MP3 and returns its title, path, size and duration to the calling
 * activity as a result. onCreate walks the public Music directory and asks the media scanner to
 * index every file found. When the list is empty, onResume starts a background thread that queries
 * MediaStore for audio rows, filters them, fills the shared mAudioDataList and then publishes
 * mAudioCount. It then switches between the list and the empty view on the UI thread. The adapter
 * reads that list and count, and tapping a row checks the size and duration limits before
 * closeChoosenActivity sets the result and finishes.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 选择本地音乐界面
 */
public class ChooseMusicActivity extends BaseActivity implements ITitleBar {
    public static final int REQUEST_CODE_CHOOSE_AUDIO = 1356;

    /**
     * Row count reported by the adapter's getCount; it is assigned only after the loader thread
     * has finished filling mAudioDataList, and the scroll listener reads it to lock only lists
     * longer than 10 rows.
     */
    private int mAudioCount = 0;

    private ArrayList<AudioItem> mAudioDataList = new ArrayList<AudioItem>();

    private ListView mListView;

    private LinearLayout mNoContentView;

    private AudioAdapter mAdapter;

    private TextView mMiddleTitleView;

    protected ImageView mLeftTitleView;

    /**
     * Keeps two loader threads from filling the list at once; the UI-thread get() is only a quick
     * pre-check, while the compareAndSet inside the thread is what actually claims the load.
     */
    private AtomicBoolean isDataGetting = new AtomicBoolean(false);

    /**
     * Set in onDestroy and read by the loader before it starts and before each cursor row, so it
     * stops filling the list once the activity is gone.
     */
    private boolean isActivityFinishing = false;

    private final long MAX_AUDIO_FILE_SIZE = 4 * 1024 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain gallery_album_list, no_content_container and titlebar, which
        // initViews and initTitle look up by id.
        setContentView(R.layout.v5_7_gallery_album_activity);

        initViews();

        ArrayList<String> musicPaths = new ArrayList<String>();
        // Gathers every file path under the Music directory, including subfolders, so the scan
        // below can index files that MediaStore may not list yet; scanFile works asynchronously,
        // so the query started from onResume can run before scanning ends.
        collectFilePaths(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), musicPaths);
        MediaScannerConnection.scanFile(this, musicPaths.toArray(new String[musicPaths.size()]),
                null, null);
    }

    /**
     * Depth-first walk that adds only non-directory entries; listFiles returns null for a missing
     * or unreadable directory, which counts as empty. For example, Music/a.mp3 and Music/x/b.mp3
     * both end up in paths.
     */
    private void collectFilePaths(File dir, ArrayList<String> paths) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFilePaths(child, paths);
            } else {
                paths.add(child.getPath());
            }
        }
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.gallery_album_list);
        mNoContentView = (LinearLayout) findViewById(R.id.no_content_container);
        // Hidden until the loader has decided between showing the list and showing the empty view.
        mNoContentView.setVisibility(View.GONE);
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
        mListView.setFadingEdgeLength(0);
        mListView.setDrawingCacheEnabled(false);
        mAdapter = new AudioAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling is locked only when there are more than 10 rows: it locks during a
                // fling or a touch scroll and unlocks at idle.
                if (ChooseMusicActivity.this.mAudioCount > 10) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            ChooseMusicActivity.this.mAdapter.setScrollLock(false);
                            // Rebinds the visible rows once scrolling has stopped.
                            ChooseMusicActivity.this.mAdapter.notifyDataSetChanged();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            ChooseMusicActivity.this.mAdapter.setScrollLock(true);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            ChooseMusicActivity.this.mAdapter.setScrollLock(true);
                            break;
                    }
                } else {
                    ChooseMusicActivity.this.mAdapter.setScrollLock(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        initTitle();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 加载音频列表
        if (mAudioDataList == null || mAudioDataList.size() == 0) {
            getMusicList();
        }
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        return null;
    }

    @Override
    public void postTitleBar(ViewGroup container) {

    }

    @Override
    public void preTitleBar(ViewGroup container) {

    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        if (mLeftTitleView == null) {
            mLeftTitleView = TitleBarUtils.getLeftBackView(context);

            mLeftTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 never passes isValidIndex, so this path always finishes with
                    // RESULT_CANCELED.
                    closeChoosenActivity(-1);
                }
            });

        }
        return mLeftTitleView;
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        if (mMiddleTitleView == null) {
            mMiddleTitleView = TitleBarUtils.getTitleView(context);
        }
        return mMiddleTitleView;
    }

    private void initTitle() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleBarListener(this);
        // mMiddleTitleView is assigned only in getMiddleView, so this call depends on the title
        // bar having requested the middle view during setTitleBarListener.
        mMiddleTitleView.setText(getString(R.string.sound56_select_local_audio_title));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果是返回键,直接返回到选择页面
        if (keyCode == KeyEvent.KEYCODE_BACK && null != mLeftTitleView) {
            // Routes the back key through the same cancel path as the title-bar back button, and
            // returns without calling super.
            mLeftTitleView.performClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityFinishing = true;
    }

    private void getMusicList() {
        // Skips starting a thread while a load is already in progress.
        if (isDataGetting.get()) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (isActivityFinishing) {
                    return;
                }
                // Atomically claims the load; a second thread that got past the pre-check exits
                // here.
                if (!isDataGetting.compareAndSet(false, true)) {
                    return;
                }
                Log.i("changxin","Load audio list from DB");
                // 音乐来源路径
                Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] audioProjection = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.MIME_TYPE, // 歌曲的文件类型
                        MediaStore.Audio.Media.SIZE, // 歌曲的文件大小
                        MediaStore.Audio.Media.TITLE, // 歌曲的名称
                        MediaStore.Audio.Media.DURATION, // 歌曲的总播放时长
                        MediaStore.Audio.Media.TRACK, // 歌曲在专辑的曲目数
                        MediaStore.Audio.Media.DATA, // 歌曲文件的路径
                        MediaStore.Audio.Media.DATE_ADDED };

                // 过滤条件
                String audioWhere = "(" + MediaStore.Audio.Media.SIZE + "> 20 * 1024)";

                // The selection keeps only rows whose SIZE is larger than 20 * 1024 = 20480 bytes;
                // the cursor may be null, and the loop below treats that as no rows.
                Cursor audioCursor = ChooseMusicActivity.this.getContentResolver().query(audioUri, audioProjection, audioWhere, null,
                        MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

                if (mAudioDataList == null) {
                    mAudioDataList = new ArrayList<AudioItem>();
                } else {
                    mAudioDataList.clear();
                }
                // Ends on destroy, on a null cursor or after the last row; each continue below
                // drops one row.
                while (!isActivityFinishing) {

                    if (audioCursor == null || !audioCursor.moveToNext()) {
                        break;
                    }
                    String audioType = audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));

                    if (TextUtils.isEmpty(audioType)) {
                        continue;
                    }
                    // Only the exact MIME type audio/mpeg is accepted.
                    if (!"audio/mpeg".equals(audioType)) {
                        continue;
                    }
                    // 过滤无效的audio文件
                    String audioPath = audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    if (TextUtils.isEmpty(audioPath)) {
                        continue;
                    }
                    // The extension is taken from the last dot and compared case-sensitively, so
                    // "song.mp3" gives ".mp3" and is kept, while "song.MP3" gives ".MP3" and is
                    // skipped.
                    int dotPos = audioPath.lastIndexOf(".");
                    if (dotPos < 0) {
                        continue;
                    }
                    String extName = audioPath.substring(dotPos, audioPath.length());
                    if (TextUtils.isEmpty(extName)) {
                        continue;
                    }
                    if (!".mp3".equals(extName)) {
                        continue;
                    }

                    // MediaStore can still list files that no longer exist on disk, so those rows
                    // are dropped.
                    File audioItem = new File(audioPath);
                    if (!audioItem.exists()) {
                        continue;
                    }
                    // 文件大小
                    long audioFileSize = audioCursor.getInt(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    // 音频播放时长(ms)
                    long audioDuaration = audioCursor.getInt(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    // 转换为s
                    if (audioDuaration > 0) {
                        // Milliseconds become whole seconds by integer division, for example
                        // 185400 ms → 185 s; a non-positive duration becomes 0, and then no
                        // duration text is built.
                        audioDuaration /= 1000;
                    } else {
                        audioDuaration = 0;
                    }

                    audioCursor.getInt(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK));

                    // 追加时间
                    int appendTime = audioCursor.getInt(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                    Log.d("changxin","addTime:"+appendTime);
                    // DATE_ADDED is in seconds since the epoch, which calculateCalendarDate
                    // converts to milliseconds.
                    String calDate = calculateCalendarDate(appendTime);

                    // 歌曲的名称
                    String audioDisplayName = audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

                    // Rows without a title are dropped even after the other fields have been read.
                    if (TextUtils.isEmpty(audioDisplayName)) {
                        continue;
                    }

                    AudioItem audioDataItem = new AudioItem();
                    audioDataItem.audioAddTime = calDate;
                    audioDataItem.audioPath = audioPath;
                    audioDataItem.audioDisplayName = audioDisplayName;

                    audioDataItem.audioSize = audioFileSize;
                    // The size label is built only for positive sizes; otherwise the row shows
                    // empty text.
                    if (audioDataItem.audioSize > 0) {
                        audioDataItem.strAudioSize = formateAudioSize(audioDataItem.audioSize);
                    }

                    audioDataItem.audioDuaration = (int) audioDuaration;
                    if (audioDataItem.audioDuaration > 0) {
                        audioDataItem.strAudioDuaration = StringUtils.formateAudioDuaration(audioDataItem.audioDuaration);
                    }

                    mAudioDataList.add(audioDataItem);
                }
                // 关闭cursor
                if (audioCursor != null) {
                    audioCursor.close();
                }
                // The count is published only after the list is complete; the notifyDataSetChanged
                // on the UI thread then makes the adapter show those rows.
                mAudioCount = ChooseMusicActivity.this.mAudioDataList.size();
                if (mAudioCount > 0) {
                    ChooseMusicActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChooseMusicActivity.this.mListView.setVisibility(View.VISIBLE);
                            ChooseMusicActivity.this.mNoContentView.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    ChooseMusicActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChooseMusicActivity.this.mListView.setVisibility(View.GONE);
                            ChooseMusicActivity.this.mNoContentView.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // Releases the claim so that a later onResume with an empty list can load again.
                isDataGetting.set(false);
            }
        }, "LoadAudioFromDBThread").start();
    }

    /**
     * Converts bytes to a label: up to 1024 bytes gives "1KB", for example 51200 gives "50KB", and
     * 5242880 gives "5.00MB" using the default locale's number format; zero or negative sizes give
     * "".
     */
    private String formateAudioSize(long audioFileSize) {
        String result = "";
        if (audioFileSize > 0 && audioFileSize <= 1024) {
            result = "1KB";
        } else if (audioFileSize > 1024 && audioFileSize < 1024 * 100) {
            result = audioFileSize / 1024 + "KB";
        } else if (audioFileSize > 1024 * 100) {
            double tempNum = audioFileSize / (1024.0 * 1024.0);

            try {
                result = String.format("%.2f", tempNum) + "MB";
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Posts to the UI thread; for a valid index it returns RESULT_OK with audio_name and
     * audio_path (String), audio_file_size (long bytes) and audio_duaration (int seconds),
     * otherwise RESULT_CANCELED, and it finishes in both cases.
     */
    private void closeChoosenActivity(final int mSelectIndex) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isValidIndex(mSelectIndex)) {
                    AudioItem uploadItem = mAudioDataList.get(mSelectIndex);
                    Intent data = new Intent();
                    data.putExtra("audio_name", uploadItem.audioDisplayName);
                    data.putExtra("audio_path", uploadItem.audioPath);
                    data.putExtra("audio_file_size", uploadItem.audioSize);
                    data.putExtra("audio_duaration", uploadItem.audioDuaration);
                    ChooseMusicActivity.this.setResult(ChooseMusicActivity.RESULT_OK, data);
                } else {
                    ChooseMusicActivity.this.setResult(ChooseMusicActivity.RESULT_CANCELED);
                }
                ChooseMusicActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeChoosenActivity(-1);
    }

    /*
    * 根据当前的时间戳(秒数)返回所属的日期
    */
    private String calculateCalendarDate(long currentCalendarSeconds) {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentCalendarSeconds * 1000);

        int dateOfMonth = currentCalendar.get(Calendar.DATE);
        int montOfYear = currentCalendar.get(Calendar.MONTH) + 1;
        int year = currentCalendar.get(Calendar.YEAR);

        return year + "." + montOfYear + "." + dateOfMonth;
    }

    /**
     * One list row; its display strings are built on the loader thread so that getView only has to
     * set text.
     */
    private class AudioItem {
        String audioPath;

        String audioDisplayName;

        String audioAddTime;

        long audioSize;

        String strAudioSize;

        int audioDuaration; // in seconds.

        String strAudioDuaration;
    }

    /**
     * Cached in each row view's tag so that recycled rows skip findViewById.
     */
    private class AudioViewHolder {
        TextView displayName;

        TextView addTime;

        TextView fileSize;

        TextView audioDuration;

    }

    public class AudioAdapter extends BaseAdapter {

        private Context mContext;

        private LayoutInflater mInflater;

        private boolean mScrollLock = false;

        public AudioAdapter(Context context) {
            this.mContext = context;
            this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public final void setScrollLock(boolean lock) {
            this.mScrollLock = lock;
        }

        @Override
        public final int getCount() {
            // Uses mAudioCount rather than the list size, so rows appear only once the loader has
            // published the count.
            return ChooseMusicActivity.this.mAudioCount;
        }

        @Override
        public final Object getItem(int position) {
            return ChooseMusicActivity.this.mAudioDataList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            AudioViewHolder holder = null;
            View currentView = convertView;

            // A new row is inflated only when there is no recycled view; a recycled view reuses
            // the holder stored in its tag.
            if (currentView == null) {
                holder = new AudioViewHolder();
                currentView = mInflater.inflate(R.layout.choose_audio_item_layout, null);

                holder.displayName = (TextView) currentView.findViewById(R.id.audio_item_name);
                holder.addTime = (TextView) currentView.findViewById(R.id.audio_add_time);
                holder.fileSize = (TextView) currentView.findViewById(R.id.audio_item_size);
                holder.audioDuration = (TextView) currentView.findViewById(R.id.audio_item_duration);
                currentView.setTag(holder);
            } else {
                holder = (AudioViewHolder) currentView.getTag();
            }

            AudioItem item = ChooseMusicActivity.this.mAudioDataList.get(position);
            if (item.audioDisplayName != null) {
                holder.displayName.setText(item.audioDisplayName);
            }

            if (!TextUtils.isEmpty(item.audioAddTime)) {
                holder.addTime.setText(item.audioAddTime);
            }
            // Set to "" when empty so that a recycled row doesn't keep the previous item's size;
            // the duration below is handled the same way.
            if (!TextUtils.isEmpty(item.strAudioSize)) {
                holder.fileSize.setText(item.strAudioSize);
            } else {
                holder.fileSize.setText("");
            }
            if (!TextUtils.isEmpty(item.strAudioDuaration)) {
                holder.audioDuration.setText(item.strAudioDuaration);
            } else {
                holder.audioDuration.setText("");
            }
            // A new listener is set on each bind so that the click uses this row's current
            // position.
            currentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isValidIndex(position)) {
                        AudioItem item = mAudioDataList.get(position);

                        // The limit is 4 * 1024 * 1024 = 4194304 bytes; a larger file shows a
                        // toast and keeps the screen open.
                        if (item.audioSize >= 4 * 1024 * 1024) {
                            Methods.showToast("\u8bf7\u9009\u62e9\u5c0f\u4e8e4M\u7684\u6587\u4ef6", true);
                            return;
                        }
                        // The limit is 10 * 60 = 600 seconds: a 600 s track is rejected and a 599
                        // s track is accepted.
                        if(item.audioDuaration >= 10 * 60){
                            Methods.showToast("\u8bf7\u9009\u62e9\u5c0f\u4e8e10\u5206\u949f\u7684\u6587\u4ef6", true);
                            return;
                        }
                        closeChoosenActivity(position);
                    }
                }
            });

            return currentView;
        }
    }

    /**
     * Returns false for an empty list and for any index outside 0..size-1, which is how -1 becomes
     * a cancel.
     */
    private boolean isValidIndex(int mSelectIndex) {
        if (mAudioDataList == null || mAudioDataList.size() == 0) {
            return false;
        }
        if (mSelectIndex < 0 || mSelectIndex >= mAudioDataList.size()) {
            return false;
        }
        return true;
    }
}
