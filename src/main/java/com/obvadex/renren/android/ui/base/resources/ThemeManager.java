/*
 * Keeps the list of skin packages found in the theme download directory and applies the chosen one
 * to registered views. initSkin scans the directory into mAllThemePackageList and
 * mZip2packageName, starts the directory observer, then restores the theme saved under ThemeName
 * in the CorrectThemeSetting preferences. VIP skins are skipped at that point and are applied
 * later by restoreSkinFromSpAfterKownVIP. Views are registered through add, so resetViewTheme can
 * reapply every registered node, persist the choice, notify listeners and broadcast the change.
 * addPackage and removePackage keep the two collections in step as archives appear or vanish.
 */
package com.obvadex.renren.android.ui.base.resources;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.downloadWithNotify.DownloadManager;
import com.obvadex.renren.android.newsfeed.NewsFeedSkinManager;
import com.obvadex.renren.android.setting.SkinDirObserver;
import com.obvadex.renren.android.setting.SkinModel;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ThemeManager {
    /**
     * Package-name fragment: an archive counts as a skin only if its package name contains this or
     * the VIP fragment.
     */
    public static final String THEME_FILTER_PACKAGE = "com.meltavex.concept.android.theme";//普通皮肤过滤
    /**
     * isVIPTheme treats any package name containing this fragment as a VIP skin.
     */
    public static final String VIP_THEME_FILTER_PACKAGE = "com.meltavex.concept.android.vip.theme";//VIP皮肤过滤
    /**
     * Also serves as the stored ThemeName meaning no skin, and as the fallback whenever nothing
     * valid is saved.
     */
    public static final String DEFAULT_THEME_PACKAGE_NAME = "com.obvadex.renren.android";//默认皮肤
    private static final String TAG = "ThemeManager";
    /**
     * 当前内容设置
     */
    public static String mCurrentTheme = "";
    private static ThemeManager mInstance;
    private static String mApkThemePath;
    private static DownloadManager mDownloadManager;
    /**
     * 安装的皮肤包信息
     */
    private LinkedList<PackageInfo> mAllThemePackageList = new LinkedList<>();
    /**
     * Keys are skin package names and values are absolute archive paths, filled by
     * getAllThemePackages and addPackage.
     */
    private HashMap<String, String> mZip2packageName = new HashMap<String, String>();
    /**
     * Handed to every Node; cleanCacheRefQueue drains it and drops the matching map entries.
     */
    private LinkedList<Node> mReferenceQueue = new LinkedList<>();
    /**
     * Registered nodes keyed by the view's hash code concatenated with the property name, so one
     * view can hold one node per property.
     */
    private HashMap<String, Node> mNodeMap = new HashMap<String, Node>();
    private ArrayList<IThemeReFreshListener> reFreshListeners = new ArrayList<>();
    private RRResources mResources;
    private SkinDirObserver mSkinApkObserver;
    private SharedPreferences correctThemeInfo;
    /**
     * Lowest package versionCode that isThemeAvailable accepts.
     */
    public final static int versionCode = 2;

    public SkinDirObserver getmSkinApkObserver() {
        return mSkinApkObserver;
    }

    private ThemeManager() {

    }

    public static ThemeManager getInstance() {
        if (mInstance == null) {
            mInstance = new ThemeManager();
            mDownloadManager = DownloadManager.getInstance();
        }
        return mInstance;
    }

    /**
     * Duplicate registrations are ignored, so each listener is called once per reset.
     */
    public void registerResetListener(IThemeReFreshListener listener) {
        if (reFreshListeners.contains(listener)) {
            return;
        }
        reFreshListeners.add(listener);
    }

    public void unRegisterResetListener(IThemeReFreshListener listener) {
        if (reFreshListeners.contains(listener)) {
            reFreshListeners.remove(listener);
        }
    }

    /**
     * Listeners run in registration order; an exception from one ends the loop, so later listeners
     * are not called for that reset.
     */
    private void ResetThemeListener() {
        try {
            if (!reFreshListeners.isEmpty()) {
                for (IThemeReFreshListener listener : reFreshListeners) {
                    listener.onResetTheme();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RRResources getResources() {
        if (mResources == null) {
            mResources = new RRResources(RenrenApplication.getContext());
        }
        return mResources;
    }


    public boolean isVIPTheme(String packageName) {
        if (packageName.contains(VIP_THEME_FILTER_PACKAGE)) {
            return true;
        }
        return false;
    }

    /**
     * Lazily opens the preferences, then reports true when the saved ThemeName equals the default
     * package name or when nothing was saved.
     */
    public boolean isDefualtTheme() {
        if (correctThemeInfo == null) {
            correctThemeInfo = RenrenApplication.getContext().getSharedPreferences("CorrectThemeSetting", Context.MODE_PRIVATE);
        }
        String currTheme = correctThemeInfo.getString("ThemeName", DEFAULT_THEME_PACKAGE_NAME);
        if (currTheme.equals(DEFAULT_THEME_PACKAGE_NAME) || currTheme.equals(DEFAULT_THEME_PACKAGE_NAME)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters: resources switch first, so the node reapply in resetTheme and the news feed
     * skin reset read the new package. Only then is the name persisted, listeners told and both
     * broadcasts sent. It needs mResources and correctThemeInfo to be set already, which initSkin
     * arranges through getAllThemePackages and restoreSkinFromSp.
     */
    public void resetViewTheme(String packageName) {
        mResources.resetViewTheme(packageName);
        resetTheme();
        NewsFeedSkinManager.getInstance().resetSkin();
        correctThemeInfo.edit().putString("ThemeName", packageName).commit();
        mCurrentTheme = packageName;
        ResetThemeListener();
        RenrenApplication.getContext().sendBroadcast(new Intent("action_change_theme"));
        Intent intent = new Intent("action_theme_change_finish");
        intent.putExtra("theme_changing_dlg_flag", false);
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 初始化皮肤
     *
     * @param activity
     */
    public void initSkin(Context activity) {
        // Scanning must come first, because restoreSkinFromSp only applies a saved skin whose
        // package is already in mZip2packageName.
        getAllThemePackages(activity);
        mSkinApkObserver = SkinDirObserver.getInstance();
        mSkinApkObserver.startWatching();
        restoreSkinFromSp();
    }

    /**
     * 从sdcard得到所有安装包
     *
     * @param activity
     */
    public void getAllThemePackages(Context activity) {
        // Rebuilds both collections from scratch; if the directory is missing they stay empty.
        // Archives the package manager cannot parse, and those whose package name contains neither
        // filter fragment, are skipped. Any exception ends the scan and keeps whatever was
        // collected so far.
        try {
            if (mResources == null) {
                mResources = new RRResources(activity);
            }
            mAllThemePackageList.clear();
            mZip2packageName.clear();
            File mDir = new File(getApkThemePath());
            if (!mDir.exists())
                return;
            String[] fileNames = mDir.list();
            for (int i = 0; i < fileNames.length; i++) {
                String apkPackagePath = getApkThemePath() + "/" + fileNames[i];
                // Every file is parsed as an APK archive, although downloads are saved with a .zip
                // name by buildApkFilePath.
                PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(apkPackagePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                if (info == null || !(info.packageName.contains(THEME_FILTER_PACKAGE) || info.packageName.contains(VIP_THEME_FILTER_PACKAGE))) {
                    continue;
                }
                Log.d(TAG, "皮肤包名 = " + info.packageName);
                mAllThemePackageList.add(info);
                // If a second archive has the same package name, the map keeps the later path,
                // while both PackageInfo entries stay in the list.
                mZip2packageName.put(info.packageName, apkPackagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从配置文件中重新恢复皮肤
     */
    public void restoreSkinFromSp() {
        // Always reopens the preferences, so correctThemeInfo is ready for the later
        // resetViewTheme. A saved default is only recorded. A saved skin still on disk is applied
        // only if it is not VIP; for a saved VIP skin mCurrentTheme is left untouched, so it stays
        // empty on first run for the VIP pass. A saved skin no longer on disk is replaced by the
        // default in preferences.
        correctThemeInfo = RenrenApplication.getContext().getSharedPreferences("CorrectThemeSetting", Context.MODE_PRIVATE);
        String currTheme = correctThemeInfo.getString("ThemeName", DEFAULT_THEME_PACKAGE_NAME);
        if (currTheme.equals(DEFAULT_THEME_PACKAGE_NAME)) {
            mCurrentTheme = currTheme;
            return;
        }

        if (mZip2packageName.containsKey(currTheme)) {
            for (PackageInfo info : mAllThemePackageList) {
                if (info.packageName.equals(currTheme) && !isVIPTheme(info.packageName)) {
                    Log.d(TAG, "设置皮肤");
                    mCurrentTheme = currTheme;
                    resetViewTheme(currTheme);
                }
            }
        } else {
            correctThemeInfo.edit().putString("ThemeName", DEFAULT_THEME_PACKAGE_NAME).commit();
            mCurrentTheme = DEFAULT_THEME_PACKAGE_NAME;
        }
    }

    /**
     * Runs once VIP status is known. For a non-VIP user, a theme still unset falls back to the
     * default and is persisted. For a VIP user, a saved VIP skin that is still installed is
     * applied and the method returns; otherwise an unset theme becomes the default. Example: a VIP
     * user whose saved VIP skin archive was deleted ends up on the default.
     */
    public void restoreSkinFromSpAfterKownVIP() {
        if (!Variables.is_vip) {
            // mCurrentTheme is still empty only when restoreSkinFromSp found a saved skin on disk
            // but did not apply it, that is a VIP skin.
            if ("".equals(mCurrentTheme)) {
                correctThemeInfo.edit().putString("ThemeName", DEFAULT_THEME_PACKAGE_NAME).commit();
                mCurrentTheme = DEFAULT_THEME_PACKAGE_NAME;
            }
            return;
        }
        if (correctThemeInfo == null) {
            correctThemeInfo = RenrenApplication.getContext().getSharedPreferences("CorrectThemeSetting", Context.MODE_PRIVATE);
        }
        String currTheme = correctThemeInfo.getString("ThemeName", DEFAULT_THEME_PACKAGE_NAME);
        if (Variables.is_vip && isVIPTheme(currTheme)) {
            if (mZip2packageName.containsKey(currTheme)) {
                for (PackageInfo info : mAllThemePackageList) {
                    if (currTheme.equals(info.packageName)) {
                        mCurrentTheme = currTheme;
                        resetViewTheme(currTheme);
                    }
                }
                return;
            }
        }
        if (mCurrentTheme.equals("")) {
            correctThemeInfo.edit().putString("ThemeName", DEFAULT_THEME_PACKAGE_NAME).commit();
            mCurrentTheme = DEFAULT_THEME_PACKAGE_NAME;
        }
    }

    /**
     * Returns a fresh list holding the same PackageInfo objects, so callers can add or remove
     * entries without changing the manager's list.
     */
    public LinkedList<PackageInfo> getPackageList(Context activity) {
        LinkedList<PackageInfo> linkedList = new LinkedList<>();
        linkedList.addAll(mAllThemePackageList);
        return linkedList;
    }

    /**
     * Each call first drains the reference queue. For an existing key the node gets the new
     * resource id and is reapplied; when its setTheme returns false, a new Node replaces it under
     * the same key. A new key gets a node that is applied at once. Key example: hash code 1234 and
     * property "textColor" give "1234textColor".
     */
    public void add(View view, String propertyName, int rId, Class resourceClazz) {
        cleanCacheRefQueue();
        if (mNodeMap.containsKey(String.valueOf(view.hashCode() + propertyName))) {
            Node oldNode = mNodeMap.get(String.valueOf(view.hashCode() + propertyName));
            oldNode.UpdateRid(rId);
            if (!oldNode.setTheme()) {
                cleanCacheRefQueue();
                Node node = new Node(view, propertyName, rId, resourceClazz, mReferenceQueue);
                node.setTheme();
                mNodeMap.put(String.valueOf(view.hashCode() + propertyName), node);
            }
        } else {
            Node node = new Node(view, propertyName, rId, resourceClazz, mReferenceQueue);
            node.setTheme();
            mNodeMap.put(String.valueOf(view.hashCode() + propertyName), node);
        }
    }

    /**
     * Reads the preferences rather than mCurrentTheme, so it returns the last persisted choice, or
     * the default when nothing was saved.
     */
    public String getCurrTheme() {
        if (correctThemeInfo == null) {
            correctThemeInfo = RenrenApplication.getContext().getSharedPreferences("CorrectThemeSetting", Context.MODE_PRIVATE);
        }
        return correctThemeInfo.getString("ThemeName", DEFAULT_THEME_PACKAGE_NAME);
    }

    /**
     * Looks the argument up as a package name in the scanned list. It is true only when found with
     * versionCode of at least 2, and false when absent or older; for example a match with
     * versionCode 1 gives false. With duplicates, the inner loop lets the last matching entry
     * decide.
     */
    public boolean isThemeAvailable(Context activity, String zipAbsolutePath) {
        int size = mAllThemePackageList.size();
        for (int i = 0; i < size; i++) {
            if (mAllThemePackageList.get(i).packageName.equals(zipAbsolutePath)) {
                PackageInfo info = null;
                for (PackageInfo packageInfo : mAllThemePackageList) {
                    if (packageInfo.packageName.equals(zipAbsolutePath)) {
                        info = packageInfo;
                    }
                }
                if (info == null) {
                    return true;
                } else {
                    if (info.versionCode < versionCode) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reapplies every registered node against the current resources, then drains the reference
     * queue.
     */
    private void resetTheme() {

        Log.i(TAG, "List Number is:" + mNodeMap.size());
        Iterator it = mNodeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Node node = (Node) entry.getValue();
            node.setTheme();
        }
        cleanCacheRefQueue();
    }

    private void cleanCacheRefQueue() {
        for (Node node : mReferenceQueue) {
            mNodeMap.remove(String.valueOf(node.getViewHashCode()));
        }
        mReferenceQueue.clear();
    }

    /**
     * Null for a null name and for a package that was never scanned or added.
     */
    public String getThemeZipName(String packageName) {

        if (packageName == null) {
            return null;
        }
        return mZip2packageName.get(packageName);
    }

    /**
     * Builds a separate resource object aimed at the package read from the given archive path. It
     * returns null if setting the package throws IllegalArgumentException.
     */
    public RRResources getRemoteResource(Context ac, String zipFileName) {
        try {
            RRResources rs = new RRResources(ac);
            rs.setPackageName(getPackageName(zipFileName));
            return rs;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得当前主题包的绝对路径
     *
     * @return
     */
    public String getApkThemePath() {
        // Computed once and cached in a static field, so later calls reuse the first external
        // storage path.
        if (mApkThemePath == null) {
            mApkThemePath = Environment.getExternalStorageDirectory() + File.separator + "Renren" + "/" + "downloads" + "/" + "theme2015";
        }
        return mApkThemePath;
    }

    /**
     * @param model 皮肤实体类
     * @return
     */
    public String buildApkFilePath(SkinModel model) {
        // Takes the last URL segment, drops its final four characters and prefixes the model id.
        // Example: id 7 and a URL ending in /blue.apk give the theme directory plus /7_blue.zip.
        int index = model.downloadUrl.lastIndexOf("/");
        String fileName = model.downloadUrl.substring(index + 1, model.downloadUrl.length() - 4);
        return getApkThemePath() + "/" + model.id + "_" + fileName + ".zip";
    }

    /**
     * @param packageName 皮肤包名
     * @return 包ID
     */
    public String getPackageId(String packageName) {
        // Recovers the id prefix from a name built by buildApkFilePath: a path ending in
        // 7_blue.zip gives "7". A name without an underscore is returned whole, extension
        // included, and an unknown package gives an empty string.
        String zipName = getThemeZipName(packageName);
        if (zipName != null) {
            int index = zipName.lastIndexOf("/");
            int endindex = zipName.length();
            String filename = zipName.substring(index + 1, endindex);
            if (filename.contains("_")) {
                int zhuanhaoIndex = filename.indexOf("_");
                return filename.substring(0, zhuanhaoIndex);
            } else {
                return filename;
            }
        } else {
            return "";
        }
    }

    /**
     * 根据实体类，判断是否已经下载过
     *
     * @param model
     * @return
     */
    public boolean isDownLoad(SkinModel model) {
        // True when the path this model would be saved to is among the known archive paths; a file
        // on disk that was never scanned or added counts as not downloaded.
        String zipAbsolutePath = buildApkFilePath(model);
        ArrayList<String> list = new ArrayList<>();
        list.addAll(mZip2packageName.values());
        if (list.contains(zipAbsolutePath)) {
            return true;
        }
        return false;
    }


    /**
     * 根据皮肤实体类，包ID,判断是否正在使用
     *
     * @param model
     * @return
     */
    public boolean isUsed(SkinModel model) {
        // True only when the model's archive path is known and its package name equals the
        // persisted ThemeName.
        String currTheme = ThemeManager.getInstance().getCurrTheme();
        String zipAbsolutePath = buildApkFilePath(model);
        Iterator it = mZip2packageName.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (zipAbsolutePath.equals(entry.getValue()) && entry.getKey().equals(currTheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据实体类，获取zip文件内解析得到的packagename
     *
     * @param model
     * @return
     */
    public String getPackageName(SkinModel model) {
        // Reverse lookup by the model's would-be archive path; null when that archive is not
        // known.
        String zipAbsolutePath = buildApkFilePath(model);
        Iterator it = mZip2packageName.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue().equals(zipAbsolutePath)) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * 根据zip包名，获取zip文件内解析得到的packagename
     *
     * @param zipPath
     * @return
     */
    public String getPackageName(String zipPath) {
        // Linear reverse lookup over the map values; null when no entry has this exact absolute
        // path.
        Iterator it = mZip2packageName.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue().equals(zipPath)) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * 当zip被删除时候调用该方法
     *
     * @param zipName
     */
    public synchronized boolean removePackage(String zipName) {
        // zipName is a bare file name inside the theme directory. When that path is known, it
        // drops the map entry and the matching PackageInfo and returns true; otherwise it returns
        // false. With duplicate package names, the last match in the list is removed.
        String zipAbsolutePath = getApkThemePath() + "/" + zipName;
        //zipName是否还在map中，如果在则删除 用于判断是否需要删除和是否删除成功
        if (mZip2packageName.containsValue(zipAbsolutePath)) {
            String packageName = getPackageName(zipAbsolutePath);
            mZip2packageName.remove(packageName);
            //packageinfo 补充
            PackageInfo info = null;
            for (PackageInfo packageInfo : mAllThemePackageList) {
                if (packageName != null && packageName.equals(packageInfo.packageName)) {
                    info = packageInfo;
                }
            }
            mAllThemePackageList.remove(info);
            return true;
        }
        return false;
    }

    /**
     * 添加一个包 ，需要判断是否重复添加
     *
     * @param zipName
     */
    public synchronized boolean addPackage(String zipName) {
        // Returns false only when the path is already mapped. A file that fails to parse, or whose
        // package name matches neither filter fragment, still returns true without being added.
        String zipAbsolutePath = getApkThemePath() + "/" + zipName;
        //zipName是否存在于map中，如果没有就添加 用于判断是否需要添加和是否添加成功
        if (!mZip2packageName.containsValue(zipAbsolutePath)) {
            PackageInfo info = RenrenApplication.getContext().getPackageManager().getPackageArchiveInfo(zipAbsolutePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (info == null || !(info.packageName.contains(THEME_FILTER_PACKAGE) || info.packageName.contains(VIP_THEME_FILTER_PACKAGE))) {
                return true;
            }
            Log.d(TAG, "添加了一个主题包 = " + info.packageName);
            mAllThemePackageList.add(info);
            mZip2packageName.put(info.packageName, zipAbsolutePath);
            return true;
        }
        return false;
    }

    /**
     * 从本地将皮肤包删除
     *
     * @param themeZip
     */
    public synchronized void deleteThemePackage(String themeZip) {
        // Takes a package name, resolves its archive path and deletes that file; mZip2packageName
        // and mAllThemePackageList are not changed here.
        String zipName = ThemeManager.getInstance().getThemeZipName(themeZip);
        if (zipName == null) {
            return;
        }
        File file = new File(zipName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Called by resetViewTheme after the new theme name has been persisted.
     */
    public interface IThemeReFreshListener {
        public void onResetTheme();
    }
}
