/*
 * Lets the user pick a chat background for one session or for all sessions, from a default entry,
 * a list of recommended images, or a photo chosen in the gallery. onCreate builds a two-choice
 * dialog and, once a day at most, refreshes the recommended list from the server into a local
 * table. loadData then rebuilds the grid items from that table and the saved session path. Picking
 * a downloaded item opens the dialog, and setChatBackground writes the path into ChatBackground
 * rows, broadcasts an update and finishes with RESULT_OK. Picking an item that is not yet
 * downloaded starts a download through the shared DownloadBackgroundManager, whose listener
 * redraws the cell. Every local image path is built the same way: the background directory plus
 * MD5 of the user id and the source path or URL, plus ".jpg", so a file can be found again from
 * its URL alone.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.view.GroupMembersGridView;
import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.db.module.ChatBackground;
import com.obvadex.renren.android.network.talk.db.module.RecommendChatBackground;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.FileUtils;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@ViewMapping(R.layout.setting_chat_background)
public class ChatBackgroundFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Request code for the gallery launched by the album row; onActivityResult acts only on
     * results carrying this code.
     */
    public static final int REQUEST_CODE_BACKGROUND = 101;
    public static final int SELECT_BACKGOUNG_FROM_ALBUM = 16;

    /**
     * Grid of background cells; clicks are routed to onItemClick on this fragment.
     */
    @ViewMapping(R.id.settings_chat_recommend_bg_gridview)
    private GroupMembersGridView mGridView;

    /**
     * 背景图片缓存的路径
     */
    public static String RR_CHAT_BACKGROUND_FILE_PATH = Methods.getRenrenFileRootDirs("background");
    /**
     * 超过一天后更新推荐的聊天背景
     */
    public static Long sOneDayInMillisecondes = 86400000L;
    /**
     * Created in onCreateView; loadData and setChatBackground change its contents through setData
     * or by mutating items and calling notifyDataSetChanged.
     */
    RecommendBgGridAdapter adapter;
    /**
     * Shared singleton, so its taskList can hold downloads started by an earlier instance of this
     * screen; setItemView scans it on every bind.
     */
    DownloadBackgroundManager mDownloadBackgroundManager;
    /**
     * Carries the item the dialog should apply; every path that calls selectDialog.show() stores
     * the item in mEvent.data first.
     */
    Event mEvent;
    /**
     * Dialog with the current-session and all-sessions choices, built once in onCreate and
     * dismissed in onPause and onDestroy.
     */
    RenrenConceptDialog selectDialog;
    /**
     * Records downloads started from this fragment instance. Listener callbacks remove entries
     * before they post to the UI thread, so removals may come from another thread, which is why
     * the list is wrapped as synchronized. setItemView uses contains() on it to decide whether a
     * resumed task may open the dialog.
     */
    List<DownloadBackgroundBaseInfo> downloadInfos = Collections.synchronizedList(new ArrayList<DownloadBackgroundBaseInfo>());
    /**
     * Path saved for this session, or empty when none is stored. It is written inside loadData's
     * dbOperation and again in setChatBackground's UI callback.
     */
    String selectBackgroundPath = "";

    /**
     * Opens this fragment inside TerminalIAcitvity with the session id in its arguments. The
     * caller gets RESULT_OK under requestCode once a background is applied.
     */
    public static void show(Context context, long sessionId, int requestCode) {
        Bundle args = new Bundle();
        args.putLong("sessionId", sessionId);
        TerminalIAcitvity.showForResult(context,
                ChatBackgroundFragment.class, args, requestCode);
    }

    /**
     * Stays -1 when there are no arguments or when the "sessionId" key is missing.
     */
    private long sessionId = -1;

    /**
     * The first entry is always the default item; loadData replaces the whole list with the one it
     * builds.
     */
    List<RecommendBgItem> recommendBgDatas = new ArrayList<RecommendBgItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // args is the bundle that show() filled, so this reads back the session id put there.
        if (args != null) {
            sessionId = args.getLong("sessionId", -1);
        }
        // mEvent must exist before the builder runs, because its listener is handed to setItems on
        // the next line.
        mEvent = new Event();
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                getActivity());
        // The dialog listener dispatches on row position, so the order of the string array decides
        // which row means this session and which means all sessions.
        builder.setTitle(getResources().getString(R.string.ChatListAdapter_java_1)).setItems(
                getResources().getStringArray(R.array.select_chat_background_items), mEvent.mSelectBackgroundType);
        selectDialog = builder.create();
        // Downloads must go through this single instance so that tasks and their progress survive
        // this fragment.
        mDownloadBackgroundManager = DownloadBackgroundManager.getInstance();
        // The refresh is asynchronous; when it succeeds it calls loadData, so the grid updates a
        // second time after the first load.
        if (needUpdateRecommendBackground()) {
            getChatRecommendBackground();
        }

    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflated without a parent; the root is returned to BaseFragment, which attaches it.
        ViewGroup root = (ViewGroup) ViewMapUtil.viewMapping(this, inflater,
                null);
        initProgressBar(root);
        // Placeholder default cell shown as selected, so the grid is not empty while loadData is
        // still reading the database.
        recommendBgDatas.add(new RecommendBgItem("", "", true, true, true));
        // The adapter constructor casts this context to BaseActivity to read the screen width.
        adapter = new RecommendBgGridAdapter(getActivity());
        adapter.setData(recommendBgDatas);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(this);

        root.findViewById(R.id.settings_select_bg_from_album_ll)
                .setOnClickListener(new View.OnClickListener() {
                    /**
                     * 从相册中选择聊天背景图片
                     */
                    @Override
                    public void onClick(View v) {
                        // Opens the gallery with a bundle from PhotoManager.initBundle(1, 0) and
                        // the extra "upload_from" set to 20. The picked photo comes back through
                        // onActivityResult under REQUEST_CODE_BACKGROUND.
                        Intent intent = new Intent(getActivity(),
                                GalleryActivity.class);
                        Bundle bundle = PhotoManager.initBundle(1, 0);
                        bundle.putInt("upload_from", 20);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE_BACKGROUND);
                    }
                });

        return root;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code, and cancelled results, fall through after super
        // without changing anything.
        if (requestCode == REQUEST_CODE_BACKGROUND
                && resultCode == Activity.RESULT_OK) {
            // A missing intent returns early, so the screen stays open and nothing is broadcast.
            if (data == null)
                return;
            // Only the first photo in the returned list is used.
            List<PhotoInfoModel> photoLists = data
                    .getParcelableArrayListExtra("photo_info_list");
            boolean setAllSession = data.getBooleanExtra(
                    "set_all_session_background", false);
            if (photoLists != null && photoLists.size() > 0) {
                // The file name is MD5(user id + source path), so picking the same photo again
                // lands on the same file. The old copy is removed below before the new copy is
                // made.
                final String filePath = RR_CHAT_BACKGROUND_FILE_PATH
                        + File.separator
                        + Md5.toMD5(Variables.user_id
                        + photoLists.get(0).mPhotoPath) + ".jpg";
                File tempFile = new File(filePath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                FileUtils.copyFile(photoLists.get(0).mPhotoPath, filePath);
                // The gallery's "set_all_session_background" extra chooses between the
                // all-sessions write and the per-session write.
                if (setAllSession) {
                    DBEvent.sendDbRequest(new NoArgDBRequest() {

                        @Override
                        public void dbOperation() {
                            // The unconditional Update sets the new path on every existing row.
                            // The "-1" row is then created if it is missing and saved, so the
                            // all-sessions value is present even when no row existed before.
                            new Update(ChatBackground.class).set(
                                    "background_path = ?", filePath).execute();
                            ChatBackground chatBackground = Model.load(
                                    ChatBackground.class, "session_id = ?", "-1");
                            if (chatBackground == null) {
                                chatBackground = new ChatBackground();
                                chatBackground.sessionId = "-1";
                            }
                            chatBackground.backgroundPath = filePath;
                            chatBackground.save();
                        }
                    });
                } else {
                    DBEvent.sendDbRequest(new NoArgDBRequest() {

                        @Override
                        public void dbOperation() {
                            // Loads or creates the row for this session only; rows for other
                            // sessions keep their paths.
                            ChatBackground chatBackground = Model
                                    .load(ChatBackground.class,
                                            "session_id = ?", sessionId);
                            if (chatBackground == null) {
                                chatBackground = new ChatBackground();
                                chatBackground.sessionId = new StringBuilder().append(sessionId).toString();
                            }
                            chatBackground.backgroundPath = filePath;
                            chatBackground.save();
                        }
                    });
                }
            }
            // Runs for any non-null OK result, including an empty photo list. It tells the chat
            // screen to reload its background and closes this screen with RESULT_OK.
            getActivity().sendBroadcast(
                    new Intent("com.obvadex.renren.chat.ChatContentFragment.update_chat_background"));
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadData();
    }

    private void getChatRecommendBackground() {
        ServiceProvider.getChatBackground(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                // Methods.noError checks the request and the object before any fields are read.
                JsonObject object = (JsonObject) response;
                if (Methods.noError(req, object)) {
                    if (null != object) {
                        // The timestamp is stored only after a successful response, so a failed
                        // fetch is retried the next time the screen is created.
                        SettingManager.getInstance()
                                .setLastUpdateChatRecommendBackgroundTime(
                                        System.currentTimeMillis());
                        // 先清空所有推荐背景的数据库表数据
                        new Delete().from(RecommendChatBackground.class)
                                .execute();
                        // The table is rebuilt from the server list. Each entry keeps its numeric
                        // "id" as a string, plus the "realImage" full-size URL and the "thumb"
                        // URL.
                        RecommendChatBackground recommendChatBackground;
                        JsonArray jsonArray = object.getJsonArray("list");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = (JsonObject) jsonArray
                                    .get(i);
                            recommendChatBackground = new RecommendChatBackground();
                            recommendChatBackground.recommendId = new StringBuilder()
                                    .append(jsonObject.getNum("id")).toString();
                            recommendChatBackground.realImage = jsonObject
                                    .getString("realImage");
                            recommendChatBackground.thumb = jsonObject
                                    .getString("thumb");
                            recommendChatBackground.save();
                        }

                        // 刷新推荐背景列表
                        loadData();
                    }
                }
            }
        }, false);

    }

    /**
     * True once at least 86,400,000 ms have passed since the stored time. For example, 25 hours
     * ago gives 90,000,000, which returns true, and 23 hours ago gives 82,800,000, which returns
     * false. A stored time in the future gives a negative gap, which returns false.
     */
    public static boolean needUpdateRecommendBackground() {
        // 判断距上次更新推荐背景是否超过一天
        Long now = System.currentTimeMillis();
        Long lastLocalTime = SettingManager.getInstance()
                .getLastUpdateChatRecommendBackgroundTime();
        if (now - lastLocalTime >= sOneDayInMillisecondes) {
            return true;
        }
        return false;
    }

    /**
     * 初始化背景列表的数据
     */
    private void loadData() {
        // dbOperation builds the item list, and its return value arrives as result in
        // onDbOperationFinishInUI, which swaps it into the adapter.
        DBEvent.sendDbRequest(new DBInUiRequest<Object, Object>(null) {

            @Override
            public void onDbOperationFinishInUI(Object p, Object result) {
                // setData copies the list into the adapter. The list is built inside dbOperation,
                // but recommendBgDatas and the grid only see the new contents here.
                recommendBgDatas = (List<RecommendBgItem>) result;
                adapter.setData(recommendBgDatas);
            }

            @Override
            public Object dbOperation(Object p) {
                // Read before the loop, because each recommended item compares its local path
                // against it to set isSelect.
                selectBackgroundPath = ChatBackground
                        .querySessionBackgroundPath(sessionId);
                List<RecommendChatBackground> bgDatas = new Select()
                        .from(RecommendChatBackground.class).execute();
                // 处理本地存在且为选择的背景图片
                List<RecommendBgItem> recommendBgDatas = new ArrayList<RecommendBgItem>();
                // With no saved path the default cell is marked selected; otherwise it is listed
                // but unselected. The default cell always counts as existing.
                if (TextUtils.isEmpty(selectBackgroundPath)) {
                    recommendBgDatas.add(new RecommendBgItem("", "", true, true,
                            true));
                } else {
                    recommendBgDatas.add(new RecommendBgItem("", "", true,
                            false, true));
                }
                for (int i = 0; i < bgDatas.size(); i++) {
                    String realImage = bgDatas.get(i).realImage;
                    // Same formula as RecommendBgItem.localUrl, so this path matches where a
                    // download of realImage is saved.
                    String localPath = RR_CHAT_BACKGROUND_FILE_PATH
                            + File.separator
                            + Md5.toMD5(Variables.user_id + realImage) + ".jpg";
                    // A file of 1024 bytes or less counts as not downloaded, so the cell shows as
                    // undownloaded and a click downloads it again.
                    boolean isExist = ChatBackgroundFragment
                            .fileExists(localPath);
                    boolean isSelect = false;
                    // Exact string match: a cell is selected only when the saved path is this
                    // image's download path. A gallery copy, whose name comes from a photo path,
                    // never matches.
                    if (localPath.equals(selectBackgroundPath)) {
                        isSelect = true;
                    }
                    recommendBgDatas.add(new RecommendBgItem(bgDatas.get(i)
                            .thumb, realImage, isExist, isSelect, false));
                }
                return recommendBgDatas;
            }
        });

    }

    /**
     * 判断文件是否存在，并大于1024字节
     *
     * @param path 文件的保存完全路径
     */
    public static boolean fileExists(String path) {
        // A 1024-byte file returns false and a 1025-byte file returns true. Directories and
        // missing paths also return false.
        File f = new File(path);

        return (f.exists() && f.isFile() && (f.length() > (1 * 1024)));
    }

    /**
     * 设置当前会话或全部会话的聊天背景
     */
    private void setChatBackground(final RecommendBgItem data,
                                   final boolean isSetAllSession) {
        // dbOperation writes the path and returns it; the UI callback receives that value,
        // refreshes the selection, then broadcasts and finishes.
        DBEvent.sendDbRequest(new DBInUiRequest<String, Object>(null) {

            @Override
            public void onDbOperationFinishInUI(Object p,
                                                final String selectBackgroundPath) {
                // Tells the chat screen to reload its background before this screen closes.
                getActivity().sendBroadcast(
                        new Intent("com.obvadex.renren.chat.ChatContentFragment.update_chat_background"));
                ChatBackgroundFragment.this.selectBackgroundPath = selectBackgroundPath;
                // The new item is marked selected, and then the cell at the adapter's last
                // recorded selected position is cleared. That position is only updated when
                // getView binds a selected item.
                data.setSelect(true);
                if (adapter.getCurrentSelectPosition() != -1) {
                    ((RecommendBgItem) adapter.getItem(adapter.getCurrentSelectPosition()))
                            .setSelect(false);
                }
                adapter.notifyDataSetChanged();
                // The caller of show() receives RESULT_OK under its request code.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public String dbOperation(Object p) {

                String filePath = "";
                // The default item stores an empty path. loadData treats an empty saved path as
                // "default selected".
                if (!data.isDefault) {
                    filePath = data.getLocalUrl();
                }
                // Same two-step write as the gallery branch: every row gets the path through
                // Update, then the "-1" row is ensured and saved.
                if (isSetAllSession) {
                    new Update(ChatBackground.class).set(
                            "background_path = ?", filePath).execute();
                    ChatBackground chatBackground = Model.load(
                            ChatBackground.class, "session_id = ?", "-1");
                    if (chatBackground == null) {
                        chatBackground = new ChatBackground();
                        chatBackground.sessionId = "-1";
                    }
                    chatBackground.backgroundPath = filePath;
                    chatBackground.save();
                } else {
                    // Only the row for this session is loaded or created and given the path.
                    ChatBackground chatBackground = Model
                            .load(ChatBackground.class, "session_id = ?",
                                    sessionId);
                    if (chatBackground == null) {
                        chatBackground = new ChatBackground();
                        chatBackground.sessionId = new StringBuilder().append(
                                sessionId).toString();
                    }
                    chatBackground.backgroundPath = filePath;
                    chatBackground.save();
                }

                return filePath;
            }
        });

    }

    @Override
    public void onPause() {
        // The dialog is dismissed whenever the fragment pauses, so a choice cannot be made while
        // it is in the background.
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Covers the case where the dialog is still showing when the fragment is destroyed.
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
        // Replaces the middle of the title bar with a text title.
        TextView mTitle = TitleBarUtils.getTitleView(context);
        mTitle.setText(getResources().getString(R.string.settings_select_bg));
        return mTitle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The cell's holder is handed to the download listener so progress is drawn on this cell.
        ViewHolder holder = (ViewHolder) view.getTag();
        RecommendBgItem data = (RecommendBgItem) adapter.getItem(position);
        // The default item needs no file, so it goes straight to the dialog.
        if (data.isDefault) {
            mEvent.data = data;
            selectDialog.show();
            return;
        }

        // 若已下载，设置点击事件为弹出选择对话框
        if (data.isExist() && !data.isDownloading) {
            // A downloaded item that is not downloading opens the dialog; mEvent.data tells the
            // dialog which item to apply.
            mEvent.data = data;
            selectDialog.show();
        } else {
            // 检查是否有SD卡
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 开始下载
                DownloadBackgroundBaseInfo baseInfo = new DownloadBackgroundBaseInfo();
                // The download saves to the same local path that loadData and fileExists check.
                baseInfo.downloadUrl = data.getBigImgUrl();
                baseInfo.savePath = data.getLocalUrl();
                // 若正在下载，不反应click事件
                if (mDownloadBackgroundManager.isDownloading(baseInfo)) {
                    return;
                }

                // Recorded before the task is added, so setItemView sees it as started here and
                // the finished download may open the dialog.
                downloadInfos.add(baseInfo);
                mDownloadBackgroundManager.addDownloadTask(baseInfo,
                        getBackgroundDownloadListener(holder, data, true), false);
            } else {
                // Shown when external storage is not mounted; no download is attempted.
                Methods.showToast(RenrenApplication.getContext().getString(R.string.camera_no_sd), false);
            }
        }
    }

    /**
     * Each callback posts to the UI thread and sets exactly one of the four overlays visible:
     * downloaded, downloading, undownloaded or in use. It also updates the item's flags, so a
     * later rebind draws the same state.
     */
    private OnBackgroundDownloadListener getBackgroundDownloadListener(final ViewHolder holder, final RecommendBgItem data,
                                                                       final boolean isShowDailog) {


        return new OnBackgroundDownloadListener() {
            @Override
            public void onStart(DownloadBackgroundBaseInfo info) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        holder.bgDownloadedLL.setVisibility(View.GONE);
                        holder.bgDownloadingLL.setVisibility(View.VISIBLE);
                        // The maximum is 100 so the percent from onProgress can be used directly
                        // as the bar's progress.
                        holder.bgDownloadingPb.setMax(100);
                        holder.bgDownloadingPb.setProgress(0);
                        holder.bgUndownloadedLL.setVisibility(View.GONE);
                        holder.bgUsingLL.setVisibility(View.GONE);
                        data.setDownloading(true);
                    }
                });
            }

            @Override
            public void onProgress(DownloadBackgroundBaseInfo info,
                                   final int percent, int total) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.bgDownloadedLL.setVisibility(View.GONE);
                        holder.bgDownloadingLL.setVisibility(View.VISIBLE);
                        // Only percent is drawn; total is not used.
                        holder.bgDownloadingPb.setProgress(percent);
                        holder.bgUndownloadedLL.setVisibility(View.GONE);
                        holder.bgUsingLL.setVisibility(View.GONE);
                        data.setDownloading(true);
                    }
                });
            }

            @Override
            public void onCancel(DownloadBackgroundBaseInfo info) {
                // The partial file is deleted so fileExists cannot later mistake it for a finished
                // download.
                downloadInfos.remove(info);
                Methods.deleteFile(new File(info.savePath));
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        holder.bgDownloadedLL.setVisibility(View.GONE);
                        holder.bgDownloadingLL.setVisibility(View.GONE);
                        holder.bgUndownloadedLL.setVisibility(View.VISIBLE);
                        holder.bgUsingLL.setVisibility(View.GONE);
                        data.setDownloading(false);
                    }
                });
            }

            @Override
            public void onSuccess(DownloadBackgroundBaseInfo info) {
                // Success changes only the in-memory item; the next loadData finds the file
                // through fileExists.
                downloadInfos.remove(info);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        holder.bgDownloadedLL.setVisibility(View.VISIBLE);
                        holder.bgDownloadingLL.setVisibility(View.GONE);
                        holder.bgUndownloadedLL.setVisibility(View.GONE);
                        holder.bgUsingLL.setVisibility(View.GONE);
                        data.setExist(true);
                        data.setDownloading(false);
                        // The dialog opens only for a download started from this instance, when it
                        // is not already showing, and while this fragment is attached and on top.
                        // This prevents a background download from popping the dialog over another
                        // screen.
                        if (isShowDailog && selectDialog != null
                                && !selectDialog.isShowing()
                                && !isDetached()
                                && getActivity() != null
                                && getActivity().getTopFragment() instanceof ChatBackgroundFragment) {
                            mEvent.data = data;
                            selectDialog.show();
                        }
                    }
                });

            }

            @Override
            public void onFailed(DownloadBackgroundBaseInfo info) {
                downloadInfos.remove(info);
                // As on cancel, the partial file is removed so the cell returns to the
                // undownloaded state.
                Methods.deleteFile(new File(info.savePath));
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        holder.bgDownloadedLL.setVisibility(View.GONE);
                        holder.bgDownloadingLL.setVisibility(View.GONE);
                        holder.bgUndownloadedLL.setVisibility(View.VISIBLE);
                        holder.bgUsingLL.setVisibility(View.GONE);
                        data.setDownloading(false);
                    }
                });
                // The network toast appears only when there is no connection; other failures just
                // reset the cell.
                if (!Methods.checkNet(getActivity(), false)) {
                    Methods.showToast(RenrenApplication.getContext().getString(R.string.network_exception), false);
                }
            }
        };
    }

    /**
     * Holds its own copy of the items, so changes to the list passed into setData after the call
     * do not reach the grid.
     */
    private class RecommendBgGridAdapter extends BaseAdapter {

        private List<RecommendBgItem> datas = new ArrayList<RecommendBgItem>();
        /**
         * Stays -1 until a selected item is bound in getView, and is never reset back to -1.
         */
        private int currentSelectPosition = -1;
        private DisplayMetrics metric = new DisplayMetrics();
        private int screenWidth;
        private float pads;
        private int recommendBgItemWidth;


        /**
         * Copies the list before notifying, so the grid redraws from the adapter's own list.
         */
        public void setData(List<RecommendBgItem> list) {
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Cells are square, one third of the screen width after removing two dp. For example, 1080
         * px at density 3 gives pads = 3 and (1080 - 6) / 3 = 358 px.
         */
        public RecommendBgGridAdapter(Context context) {
            pads = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    1, context.getResources().getDisplayMetrics());
            ((BaseActivity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metric);
            screenWidth = metric.widthPixels;
            recommendBgItemWidth = (int) (screenWidth - 2 * pads) / 3;

        }

        public int getCurrentSelectPosition() {
            return currentSelectPosition;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay with an item if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when possible; first is the holder and second is the cell view.
            Pair pair = ViewMapUtil.viewMapForConvert(
                    ViewHolder.class, convertView);
            ViewHolder holder = (ViewHolder) pair.first;
            RecommendBgItem item = (RecommendBgItem) getItem(position);
            // Records the position whenever a selected item is drawn, so setChatBackground can
            // clear it later.
            if (item.isSelect()) {
                currentSelectPosition = position;
            }
            setItemView(holder, item);
            ((View) pair.second)
                    .setLayoutParams(new AbsListView.LayoutParams(
                            recommendBgItemWidth,
                            recommendBgItemWidth));
            return (View) pair.second;
        }

        private void setItemView(ViewHolder holder, RecommendBgItem bgItem) {

            // The image view is sized to the same square as the cell, so thumbnails fill it
            // exactly.
            FrameLayout.LayoutParams ivlayoutParams = (FrameLayout.LayoutParams) holder.bgPkgIv
                    .getLayoutParams();

            ivlayoutParams.height = recommendBgItemWidth;
            ivlayoutParams.width = recommendBgItemWidth;
            holder.bgPkgIv.setLayoutParams(ivlayoutParams);

            // Images are loaded at the cell size; the same frame drawable appears while loading
            // and when loading fails.
            LoadOptions options = new LoadOptions();
            options.setSize(recommendBgItemWidth, recommendBgItemWidth);
            options.stubImage = R.drawable.buddy_bg_feed_share_dialog_default_frame;
            options.imageOnFail = R.drawable.buddy_bg_feed_share_dialog_default_frame;

            // The default item has no URL, so its built-in drawable is loaded through the DRAWABLE
            // scheme.
            if (bgItem.isDefault) {
                holder.bgPkgIv.loadImage(
                        RecyclingUtils.Scheme.DRAWABLE.wrap(String
                                .valueOf(R.drawable.chat_backgound_default_bg)),
                        options, null);
            } else {
                holder.bgPkgIv.loadImage(bgItem.getThumbUrl(), options, null);
            }
            int percent = 0;
            // The download manager is a singleton whose task list outlives this fragment and its
            // recycled views. A running task for this image is given a fresh listener bound to the
            // current holder, so progress keeps showing after scrolling or reopening the screen.
            // isShowDailog is true only for downloads started from this screen, so a resumed
            // download never pops the dialog on its own.
            for (DownloadBackgroundManager.DownloadTask task : mDownloadBackgroundManager.taskList) {
                // Tasks are matched by full-size URL. While a task is running, the item is forced
                // to downloading and not existing, even if a file is already on disk.
                if (task.mBaseInfo.downloadUrl.equals(bgItem.bigImgUrl)) {
                    bgItem.isDownloading = true;
                    bgItem.isExist = false;
                    percent = task.mPercent;
                    task.setListener(getBackgroundDownloadListener(holder, bgItem,
                            downloadInfos.contains(task.mBaseInfo)));
                }
            }
            // Exactly one overlay is visible: a downloaded and selected item shows "using",
            // downloaded shows "downloaded", downloading shows the bar at percent, and anything
            // else shows "undownloaded".
            if (bgItem.isExist()) {
                if (bgItem.isSelect()) {
                    holder.bgDownloadedLL.setVisibility(View.GONE);
                    holder.bgDownloadingLL.setVisibility(View.GONE);
                    holder.bgUndownloadedLL.setVisibility(View.GONE);
                    holder.bgUsingLL.setVisibility(View.VISIBLE);
                } else {
                    holder.bgDownloadedLL.setVisibility(View.VISIBLE);
                    holder.bgDownloadingLL.setVisibility(View.GONE);
                    holder.bgUndownloadedLL.setVisibility(View.GONE);
                    holder.bgUsingLL.setVisibility(View.GONE);
                }
            } else {
                if (bgItem.isDownloading()) {
                    holder.bgDownloadedLL.setVisibility(View.GONE);
                    holder.bgDownloadingLL.setVisibility(View.VISIBLE);
                    holder.bgDownloadingPb.setProgress(percent);
                    holder.bgUndownloadedLL.setVisibility(View.GONE);
                    holder.bgUsingLL.setVisibility(View.GONE);
                } else {
                    holder.bgDownloadedLL.setVisibility(View.GONE);
                    holder.bgDownloadingLL.setVisibility(View.GONE);
                    holder.bgUndownloadedLL.setVisibility(View.VISIBLE);
                    holder.bgUsingLL.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * ViewMapUtil inflates this item layout and fills each field from its id. The four
     * LinearLayouts are overlays, and the code keeps exactly one of them visible.
     */
    @ViewMapping(R.layout.setting_chat_recomment_bg_item)
    public static class ViewHolder {
        @ViewMapping(R.id.select_bg_pkg_iv)
        AutoAttachRecyclingImageView bgPkgIv;
        @ViewMapping(R.id.select_bg_downloaded_ll)
        LinearLayout bgDownloadedLL;
        @ViewMapping(R.id.select_bg_downloading_ll)
        LinearLayout bgDownloadingLL;
        @ViewMapping(R.id.select_bg_downloading_pb)
        ProgressBar bgDownloadingPb;
        @ViewMapping(R.id.select_bg_undownloaded_ll)
        LinearLayout bgUndownloadedLL;
        @ViewMapping(R.id.select_bg_using_ll)
        LinearLayout bgUsingLL;
    }

    /**
     * One grid cell. The flags drive setItemView's overlay choice, and localUrl is where the
     * full-size image is saved.
     */
    private class RecommendBgItem {

        private String thumbUrl;
        private String bigImgUrl;
        private boolean isExist;
        private boolean isSelect;
        private String localUrl;
        private boolean isDefault;
        private boolean isDownloading;

        public RecommendBgItem(String thumbUrl, String bigImgUrl,
                               boolean isExist, boolean isSelect, boolean isDefault) {
            super();
            this.thumbUrl = thumbUrl;
            this.bigImgUrl = bigImgUrl;
            this.isExist = isExist;
            this.isSelect = isSelect;
            // Derived once from bigImgUrl. For the default item the URL is empty, but that path is
            // never downloaded or saved, because the default cell skips the download and stores an
            // empty path.
            localUrl = RR_CHAT_BACKGROUND_FILE_PATH + File.separator
                    + Md5.toMD5(Variables.user_id + bigImgUrl) + ".jpg";
            this.isDefault = isDefault;
            // Set to true in setItemView when a matching task is found, and by the download
            // listener.
            isDownloading = false;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getBigImgUrl() {
            return bigImgUrl;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public boolean isExist() {
            return isExist;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public void setExist(boolean isExist) {
            this.isExist = isExist;
        }

        public boolean isDownloading() {
            return isDownloading;
        }

        public void setDownloading(boolean isDownloading) {
            this.isDownloading = isDownloading;
        }

    }

    /**
     * Connects the dialog's row clicks to setChatBackground for whichever item was stored in data
     * before the dialog was shown.
     */
    private class Event {
        RecommendBgItem data = null;

        private AdapterView.OnItemClickListener mSelectBackgroundType = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 0: 当前会话, 1: 全部会话
                switch (position) {
                    // Only rows 0 and 1 are handled; any other position leaves the background
                    // unchanged and keeps the screen open.
                    case 0:
                        setChatBackground(data, false);
                        break;
                    case 1:
                        setChatBackground(data, true);
                        break;

                }
            }
        };

    }
}
