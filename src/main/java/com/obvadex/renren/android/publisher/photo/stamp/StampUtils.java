/*
 * Static helpers for photo stamps. They keep stamp records and cached stamp-list JSON through two
 * DAOs, and they decide what a tap on a stamp does from its status and limits. They also download
 * stamp images, record each one once it is saved, and refresh or prune the cache from the server.
 * Writes go through one shared cached thread pool and return at once, while getJson,
 * getGroupStampJson, getStamps and getStampLocalPathById run on the caller's thread. A tap goes
 * onClickStamp → OnClickStampListener, and loadFromDbOrNet falls back to showPreviewDialog or
 * downLoadStamp when no usable local file exists; a finished download stores the record and then
 * calls the listener on the application handler.
 */
package com.obvadex.renren.android.publisher.photo.stamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.DownloadBackgroundBaseInfo;
import com.obvadex.renren.android.chat.DownloadBackgroundManager;
import com.obvadex.renren.android.chat.OnBackgroundDownloadListener;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.StampDAO;
import com.obvadex.renren.android.dao.StampJsonDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.publisher.photo.PhotoDialog;
import com.obvadex.renren.android.publisher.photo.StampGroupInfo;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.lib.StampLibFragment;
import com.obvadex.renren.android.publisher.photo.stamp.mini.StampLoadListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StampUtils {
    /**
     * Both DAO references are set only by the static block below; if the factory lookup throws
     * NotFoundDAOException they remain null for every helper that uses them.
     */
    private static StampDAO stampDao;
    private static StampJsonDAO stampJsonDao;

    public final static String KEY_STAMP = "key_stamp";
    public static final String KEY_STAMP_CATEGORY_INFO = "key_stamp_category_info";
    public final static String KEY_STAMP_GROUP_ID = "key_stamp_group_id";

    /**
     * 5 days in milliseconds: 5 × 24 × 60 × 60 = 432000, times 1000 = 432,000,000; the long
     * literal makes the last multiplication a long one.
     */
    public final static long UPDATE_STAMP_JSON_INTEVAL = 5 * 24 * 60 * 60 * 1000l;

    static {
        // Each cast relies on the factory returning the DAO class that matches the requested
        // DAOTYPE; a mismatch would surface as ClassCastException, which this catch does not
        // handle.
        try {
            stampDao = (StampDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.STAMP);
            stampJsonDao = (StampJsonDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.STAMP_JSON);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A cached pool starts a new thread whenever none is idle, so tasks submitted back to back,
     * such as an insertStamp followed by deleteStampById, may run at the same time and finish in
     * either order.
     */
    private static ExecutorService sExecutor = Executors.newCachedThreadPool();

    /**
     * Returns before the row is written, so a getJson right after may still see the old JSON;
     * submit keeps any exception inside the discarded Future, so a failed write is not reported.
     */
    public static void insertJson(final String businessType, final String jsonStr) {
        sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                stampJsonDao.insertJson(RenrenApplication.getContext(), businessType,
                        jsonStr);
            }
        });
    }

    /**
     * Same fire-and-forget write as insertJson, but keyed by group id; the group loaders below
     * read it back through getGroupStampJson.
     */
    public static void insertGroupStampJson(final long groupId, final String photoChartList) {
        sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                stampJsonDao.insertGroupStampJson(RenrenApplication.getContext(), groupId,
                        photoChartList);
            }
        });
    }

    /**
     * Reads synchronously on the calling thread, unlike the insert helpers above, which are queued
     * on sExecutor.
     */
    public static String getJson(String businessType) {
        return stampJsonDao.getJson(RenrenApplication.getContext(), businessType);
    }

    public static String getGroupStampJson(long groupId) {
        return stampJsonDao.getGroupStampJson(RenrenApplication.getContext(), groupId);
    }

    /**
     * This and the following record helpers only queue the DAO call on sExecutor; the Stamp object
     * is read when the task runs, so changes made to it in the meantime are included.
     */
    public static void insertStamp(final Stamp stamp) {
        sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                stampDao.insertStamp(RenrenApplication.getContext(), stamp);
            }
        });
    }

    public static void updateStamp(final Stamp stamp) {
        sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                stampDao.updateStamp(RenrenApplication.getContext(), stamp);
            }
        });
    }

    public static void updateStampTime(final Stamp stamp) {
        sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                stampDao.updateStampTime(RenrenApplication.getContext(), stamp);
            }
        });
    }

    public static void deleteStampById(final String id) {
        sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                stampDao.deleteStampById(RenrenApplication.getContext(), id);
            }
        });
    }

    /**
     * The String overload below takes the ids already joined into one comma-separated string, the
     * form built by evictStamp and returned by the server in evictOffLineStamp.
     */
    public static void batchDelStampById(final List<String> ids) {
        sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                stampDao.batchDelStampById(RenrenApplication.getContext(), ids);
            }
        });
    }

    public static void batchDelStampById(final String ids) {
        sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                stampDao.batchDelStampById(RenrenApplication.getContext(), ids);
            }
        });
    }

    public static ArrayList<Stamp> getStamps() {
        return stampDao.getStamps(RenrenApplication.getContext());
    }

    public static String getStampLocalPathById(String stampId) {
        return stampDao.getStampLocalPathById(RenrenApplication.getContext(), stampId);
    }

    /**
     * The count-limit check runs first and shows its own toast when it blocks; otherwise status 1,
     * 2 or 3 picks the matching listener callback, and any other status does nothing.
     */
    public static void onClickStamp(Context context, Stamp stamp, OnClickStampListener listener) {
        if (checkCountLimitedStamp(stamp, context))//限量不能用
            return;
        switch (stamp.status) {
            case 1:
                listener.clickWhenUndownloaded(stamp);
                break;
            case 2:
                listener.clickWhenDownloading(stamp);
                break;
            case 3:
                listener.clickWhenDownloaded(stamp);
                break;
        }
    }

    /**
     * The lookup uses a fresh StampDAO rather than the shared stampDao. It runs off the main
     * thread, and the result is handled in onPostExecute, where callbacks and dialogs run on the
     * main thread.
     */
    public static void loadFromDbOrNet(boolean loadFromDb, final Stamp stamp, final OnClickStampListener listener, final boolean showDialog, final Activity activity) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                StampDAO resSource = new StampDAO();
                String localPath = resSource.getStampLocalPathById(RenrenApplication.getContext(), stamp.id);
                // A recorded path whose file is gone means a stale row: the row is deleted and the
                // path cleared. For example, if "/dir/a.png" is stored but missing, the code falls
                // through to the preview or download branch.
                if (!TextUtils.isEmpty(localPath) && !new File(localPath).exists()) {
                    resSource.deleteStampById(RenrenApplication.getContext(), stamp.id);
                    localPath = null;
                } else {
                    // Reached both when the file exists and when no path is recorded at all, so
                    // the record is updated from the passed stamp in either case.
                    resSource.updateStamp(RenrenApplication.getContext(), stamp);
                }
                return localPath;
            }

            @Override
            protected void onPostExecute(String localPath) {
                super.onPostExecute(localPath);
                // A usable local file marks the stamp as downloaded (status 3) with its path.
                // Otherwise showDialog chooses between showing the preview dialog and starting the
                // download straight away.
                if (!TextUtils.isEmpty(localPath)) {
                    stamp.status = 3;
                    stamp.localPath = localPath;
                    listener.clickWhenDownloaded(stamp);
                } else {
                    if (showDialog) {
                        showPreviewDialog(stamp, listener, activity);
                    } else {
                        downLoadStamp(stamp, listener);
                    }
                }
            }
        }.execute();
    }


    /**
     * dialogData elements 0 to 4 are passed in order as image uri, title, content, designer head
     * and designer name. When isVipStampUsed is true, only the buy button is offered and the right
     * button is cleared. Otherwise the left button offers a single try and the right button offers
     * the purchase.
     */
    public static void showVipDialog(final Stamp stamp, final OnClickStampListener listener, final Activity activity) {
        String[] dialogData = UploadImageUtil.getDataforDialog(stamp);
        if (UploadImageUtil.isVipStampUsed(stamp.id)) {
            new PhotoDialog.Builder(activity).setLimitedSytle(false).setUri(dialogData[0]).setTitle(dialogData[1], -1)
                    .setContent(dialogData[2], -1).setDesigner(dialogData[3], dialogData[4], -1)
                    .setLeftBtn(R.string.buy_vip, R.style.photo_dialog_right_btn, R.drawable.photo_dialog_right_btn_bg_selector, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the in-app web view and sets UploadImageUtil's
                            // need-load-VIP-status flag; the second buy button below does the
                            // same.
                            InnerWebViewFragment.show(RenrenApplication.getContext(), "http://vip.example/client/home");
                            UploadImageUtil.setNeedLoadVipStatus(true);
                        }
                    }).setRightBtn(null, -1, -1, null).create().show();
        } else {
            new PhotoDialog.Builder(activity).setLimitedSytle(false).setUri(dialogData[0]).setTitle(dialogData[1], -1)
                    .setContent(dialogData[2], -1).setDesigner(dialogData[3], dialogData[4], -1)
                    .setLeftBtn(R.string.try_once, -1, -1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The single try goes back through onClickStamp, so the count-limit
                            // check and the status dispatch still apply.
                            onClickStamp(activity, stamp, listener);

                        }
                    }).setRightBtn(R.string.buy_vip, -1, -1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InnerWebViewFragment.show(RenrenApplication.getContext(), "http://vip.example/client/home");
                    UploadImageUtil.setNeedLoadVipStatus(true);
                }
            }).create().show();
        }
    }


    /**
     * The download button starts downLoadStamp and the close button only logs. stamp.name must be
     * non-null unless the id check matches first, because equals is called on it.
     */
    public static void showPreviewDialog(final Stamp stamp, final OnClickStampListener listener, final Activity activity) {
        new PhotoDialog.Builder(activity).setLimitedSytle(true).setUri(stamp.showUrl)
                .setTitle(stamp.showTitle, -1).setContent(stamp.showSummary, -1)
                .setDesigner(stamp.designerHeadUrl, stamp.designerName, -1).setDownLoadBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For one specific stamp id, or for the stamp named by the new_user_stamp_name
                // resource, an OpLog event is submitted before downloading; the close handler logs
                // a different event for the same stamps.
                if ("1889".equals(stamp.id) || stamp.name.equals(activity.getString(R.string.new_user_stamp_name))) {
                    OpLog.For("Ci").lp("Ab").submit();
                }
                downLoadStamp(stamp, listener);
            }
        }).setCloseImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1889".equals(stamp.id) || stamp.name.equals(activity.getString(R.string.new_user_stamp_name))) {
                    OpLog.For("Ci").lp("Aa").submit();
                }
            }
        }).create().show();
    }

    /**
     * The file name joins the MD5 of the name with the id. For a stamp named "Cat" with id "42",
     * it is STAMP_DIR_PATH/<md5("Cat")>42.png, so renaming a stamp changes its path.
     */
    public static String getSavePath(Stamp stamp) {
        return StampLibFragment.STAMP_DIR_PATH + File.separator + Md5.toMD5(stamp.name) + stamp.id + ".png";
    }

    /**
     * Steps: make sure the directory exists, build the task, stop if the same task is already
     * downloading, replace any old file with an empty one, and enqueue. listener may be null. A
     * failed mkdirs only logs and returns, so the caller gets no callback.
     */
    public static void downLoadStamp(final Stamp stamp, final OnClickStampListener listener) {
        DownloadBackgroundManager instance = DownloadBackgroundManager.getInstance();
        DownloadBackgroundBaseInfo task = new DownloadBackgroundBaseInfo();
        File savePathDir = new File(StampLibFragment.STAMP_DIR_PATH);
        if (!savePathDir.exists()) {
            boolean success = savePathDir.mkdirs();
            if (!success) {
                Methods.logInfo("stampqbb", "make dir:" + savePathDir.getAbsolutePath() + " failed");
                return;
            }
        }
        task.downloadUrl = stamp.mainUrl;
        task.savePath = getSavePath(stamp);

        File saveFile = new File(task.savePath);
        // The in-progress check comes before the delete below, so a running download's target file
        // is not removed underneath it.
        if (instance.isDownloading(task)) {
            return;
        }
        // The old file is removed and an empty one created; if createNewFile throws, the catch
        // below only prints the trace and the task is never added.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        try {
            saveFile.createNewFile();
            instance.addDownloadTask(task, new OnBackgroundDownloadListener() {

                @Override
                public void onStart(DownloadBackgroundBaseInfo mg) {

                }

                @Override
                public void onSuccess(final DownloadBackgroundBaseInfo mg) {
                    // Mutates the caller's Stamp itself, so whoever holds it sees status 3, the
                    // saved path and the new insert time.
                    stamp.status = 3;
                    stamp.localPath = mg.savePath;
                    stamp.insertTime = System.currentTimeMillis();
                    //记得修改数据库
                    if(Variables.user_id > 0)
                        new StampDAO().insertStamp(RenrenApplication.getContext(), stamp);
                    // The DB insert above runs on the download callback's thread, while the
                    // listener call is posted to the application handler.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.clickWhenDownloaded(stamp);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(DownloadBackgroundBaseInfo mg) {
                    // On failure only a toast is shown; the stamp keeps its previous status and
                    // the listener is not called.
                    Methods.showToast("下载失败", false);
                }

                @Override
                public void onProgress(DownloadBackgroundBaseInfo mg, int read, int total) {

                }

                @Override
                public void onCancel(DownloadBackgroundBaseInfo mg) {

                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receivers must register for this exact action string. putExtra with a Stamp requires Stamp
     * to be Parcelable or Serializable.
     */
    public static void sendStampChangedCast(Stamp stamp) {
        Intent stampChangedIntent = new Intent();
        stampChangedIntent.setAction("com.obvadex.renren.android.publisher.photo");
        stampChangedIntent.putExtra("changeStamp", stamp);
        RenrenApplication.getContext().sendBroadcast(stampChangedIntent);
    }

    /**
     * Does the same DAO call as updateStampTime, but on a new raw thread with a fresh StampDAO
     * instead of the pool and the shared DAO.
     */
    public static void updateInsertTime(final Stamp stamp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new StampDAO().updateStampTime(RenrenApplication.getContext(), stamp);
            }
        }).start();
    }

    /**
     * Does nothing when user_id is 0. Otherwise it sends four list requests in one batch, and each
     * success callback overwrites only its own business-type key. A request that gets no success
     * keeps the earlier cached JSON, and these writes run in the callback directly rather than
     * through sExecutor.
     */
    public static void updateStampJson() {
        if (Variables.user_id == 0) {
            return;
        }
        Methods.logInfo("stampqbb", "updateStampJson");
        final StampJsonDAO stampJsonDAO = new StampJsonDAO();
        INetRequest req1 = ServiceProvider.getChartListNew(true, 1, Integer.MAX_VALUE, 0, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                stampJsonDAO.insertJson(RenrenApplication.getContext(), "type_photo_edit_stamp_list", response.toJsonString());
            }
        });
        INetRequest req2 = ServiceProvider.getChartList(true, 1, 32, true, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                stampJsonDAO.insertJson(RenrenApplication.getContext(), "type_stamp_lib_theme", response.toJsonString());
            }
        });
        INetRequest req3 = ServiceProvider.getNewChartList(true, 1, Integer.MAX_VALUE, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                stampJsonDAO.insertJson(RenrenApplication.getContext(), "type_stamp_lib_my_new", response.toJsonString());
            }
        });
        INetRequest req4 = ServiceProvider.getStampCategoryList(true, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                stampJsonDAO.insertJson(RenrenApplication.getContext(), "type_stamp_lib_category", response.toJsonString());
            }
        });
        // batchRun sends all four requests together; each callback above fills its cache key
        // independently of the others.
        ServiceProvider.batchRun(new INetRequest[]{req1, req2, req3, req4});
    }

    /**
     * Blocks only when with_limit_count is 1 and photo_count ≥ limit_count. With limit 100, a
     * count of 100 shows the toast and returns true, while 99 returns false. It runs on the
     * caller's thread, which Toast needs to be a Looper thread.
     */
    public static boolean checkCountLimitedStamp(Stamp stamp, Context context) {
        if (stamp.with_limit_count == 1) {
            if (stamp.photo_count >= stamp.limit_count) {
                Toast.makeText(context, R.string.stamp_count_limited_text, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * The first matching flag wins, in the order time-limited, prize, count-limited, random, new,
     * VIP. A stamp that is both time-limited and VIP shows the time-limited icon. With no flag the
     * view is set to GONE, so a reused ImageView does not keep an earlier icon.
     */
    public static void setStampRightTopIcon(Stamp stamp, ImageView stampRightTopStatus) {
        if (stamp.isLimitedTime == 1) {
            //限时免费
            stampRightTopStatus.setVisibility(View.VISIBLE);
            stampRightTopStatus.setImageResource(R.drawable.stamp_time_limited_selector);
        } else if (stamp.withPrize == 1) {
            //有奖领取
            stampRightTopStatus.setVisibility(View.VISIBLE);
            stampRightTopStatus.setImageResource(R.drawable.stamp_reward_selector);
        } else if (stamp.with_limit_count == 1) {
            //限量领取
            stampRightTopStatus.setVisibility(View.VISIBLE);
            stampRightTopStatus.setImageResource(R.drawable.stamp_num_limited_selector);
        } else if (stamp.with_random == 1) {
            //随机领取
            stampRightTopStatus.setVisibility(View.VISIBLE);
            stampRightTopStatus.setImageResource(R.drawable.stamp_random);
        } else if (stamp.isNewChart) {
            stampRightTopStatus.setVisibility(View.VISIBLE);
            stampRightTopStatus.setImageResource(R.drawable.stamp_new_selector);

        } else if (stamp.vip == 1) {
            stampRightTopStatus.setVisibility(View.VISIBLE);
            stampRightTopStatus.setImageResource(R.drawable.stamp_vip_selector);
        } else
            stampRightTopStatus.setVisibility(View.GONE);
    }

    /**
     * Writes the stored tab id back to -99 and the stored group id back to 0.
     */
    public static void resetStampPrefs() {
        SettingManager.getInstance().setStampTabId(-99);
        SettingManager.getInstance().setStampGroupId(0);
    }

    /**
     * The list is changed in place through iterator.remove, so it must support removal. type
     * removes expired time-limited stamps from both the list and the DB; count removes
     * count-limited stamps from the list only.
     */
    public static void evictStamp(List<Stamp> stamps, boolean type, boolean count) {
        if (Methods.isCollectionEmpty(stamps)) {
            return;
        }

        Iterator<Stamp> iterator = stamps.iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            Stamp stamp = iterator.next();

            //evict time limit
            if (type && stamp.isLimitedTime == 1 && (stamp.limitedTimeEnd < new Date().getTime())) {
                builder.append(stamp.id).append(",");
                iterator.remove();
                continue;
            }

            //evictcount limit
            if (count && stamp.with_limit_count == 1) {
                iterator.remove();
            }
        }
        // With expired ids 3 and 7, the builder holds "3,7," and the trailing comma is cut, giving
        // batchDelStampById("3,7"); with no expired stamp, nothing is deleted.
        String ids = builder.toString();

        if (!TextUtils.isEmpty(ids)) {
            batchDelStampById(ids.substring(0, ids.length() - 1));
        }

    }

    /**
     * Joins every id with commas, starting from the first (ids a, b, c give "a,b,c"). Only the DB
     * changes, through the server's invalid_ids string; the passed list is left as it is.
     */
    public static void evictOffLineStamp(List<Stamp> stamps) {
        if (Methods.isCollectionEmpty(stamps)) {
            return;
        }
        StringBuilder builder = new StringBuilder(stamps.get(0).id);

        for (int i = 1; i < stamps.size(); i++) {
            builder.append(",").append(stamps.get(i).id);
        }


        ServiceProvider.getInvaildStampList(false, builder.toString(), new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                String str = response.getString("invalid_ids");
                if (!TextUtils.isEmpty(str)) {
                    batchDelStampById(str);
                }
            }
        });

    }

    /**
     * Cached group JSON is parsed off the main thread. A non-empty result goes to the listener at
     * once, and then the network refresh only rewrites the cache, so the new data shows on the
     * next load. With nothing usable cached, the network result is parsed and cached only when
     * non-empty. On error the listener gets an empty map.
     */
    public static void loadGroupStamp(final long groupId, final StampLoadListener listener) {
        new AsyncTask<Void, Void, Map<StampGroupInfo, List<Stamp>>>() {

            @Override
            protected Map<StampGroupInfo, List<Stamp>> doInBackground(Void... params) {
                String loadLocal = stampJsonDao.getGroupStampJson(RenrenApplication.getContext(), groupId);
                // Any parse result other than a JsonObject makes doInBackground return null, which
                // is then treated like an empty cache.
                JsonValue groupStamp = JsonParser.parse(loadLocal);
                if (groupStamp instanceof JsonObject) {
                    return new StampPaser().parseGroupStamp((JsonObject) groupStamp, true);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Map<StampGroupInfo, List<Stamp>> stamps) {
                if (!Methods.isMapEmpty(stamps)) {
                    listener.loadEnd(stamps);

                    ServiceProvider.getChartListByGroup(new INetResponseWrapper() {
                        @Override
                        public void onSuccess(INetRequest request, JsonObject response) {
                            StampUtils.insertGroupStampJson(groupId, response.toJsonString());
                        }
                    }, groupId, false, 0, 1000);
                } else {
                    ServiceProvider.getChartListByGroup(new INetResponse() {
                        @Override
                        public void response(INetRequest request, JsonValue response) {
                            // loadEnd is called only when the response is a JsonObject; for any
                            // other response type the listener is not called.
                            if (response instanceof JsonObject) {
                                JsonObject object = (JsonObject) response;
                                Map<StampGroupInfo, List<Stamp>> stamps = new HashMap<>();
                                if (Methods.noError(request, object)) {
                                    Map<StampGroupInfo, List<Stamp>> map = new StampPaser().parseGroupStamp(object, true);
                                    if(!Methods.isMapEmpty(map)) {
                                        stamps.putAll(map);
                                        StampUtils.insertGroupStampJson(groupId, object.toJsonString());
                                    }
                                }
                                listener.loadEnd(stamps);
                            }
                        }
                    }, groupId, false, 0, 1000);
                }
            }
        }.execute();
    }

    //未登录获取
    public static void loadGroupStampUnLogin(final long groupId, final StampLoadListener listener) {
        // Works like loadGroupStamp, except that the cache-miss fetch goes through
        // getChartListByGroupWithoutLogin. The background refresh after a cache hit still uses
        // getChartListByGroup.
        new AsyncTask<Void, Void, Map<StampGroupInfo, List<Stamp>>>() {

            @Override
            protected Map<StampGroupInfo, List<Stamp>> doInBackground(Void... params) {
                String loadLocal = stampJsonDao.getGroupStampJson(RenrenApplication.getContext(), groupId);
                JsonValue groupStamp = JsonParser.parse(loadLocal);
                if (groupStamp instanceof JsonObject) {
                    return new StampPaser().parseGroupStamp((JsonObject) groupStamp, true);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Map<StampGroupInfo, List<Stamp>> stamps) {
                if (!Methods.isMapEmpty(stamps)) {
                    listener.loadEnd(stamps);

                    ServiceProvider.getChartListByGroup(new INetResponseWrapper() {
                        @Override
                        public void onSuccess(INetRequest request, JsonObject response) {
                            StampUtils.insertGroupStampJson(groupId, response.toJsonString());
                        }
                    }, groupId, false, 0, 1000);
                } else {
                    INetResponse iNetResponse = new INetResponse() {
                        @Override
                        public void response(INetRequest request, JsonValue response) {
                            if (response instanceof JsonObject) {
                                JsonObject object = (JsonObject) response;
                                Map<StampGroupInfo, List<Stamp>> stamps = new HashMap<>();
                                if (Methods.noError(request, object)) {
                                    Map<StampGroupInfo, List<Stamp>> map = new StampPaser().parseGroupStamp(object, true);
                                    if(!Methods.isMapEmpty(map)) {
                                        stamps.putAll(map);
                                        StampUtils.insertGroupStampJson(groupId, object.toJsonString());
                                    }
                                }
                                listener.loadEnd(stamps);
                            }
                        }
                    };
                    ServiceProvider.getChartListByGroupWithoutLogin(false, groupId, Integer.MAX_VALUE, 0, iNetResponse);
                }
            }
        }.execute();
    }
}
