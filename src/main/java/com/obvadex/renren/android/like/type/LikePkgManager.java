/*
 * Keeps the app-wide, in-memory state of like packages and mirrors every change to three DAOs on a
 * background thread pool. Memory is updated at once on the calling thread, while each database
 * write is a separate task on a cached pool, so writes may run concurrently and in no fixed order.
 * The state has two modes. In one, a single package is in use. In random mode, every stored
 * package except id 1 is merged into the active likes. The class also decodes like icons through
 * LikeCache with an asset fallback, sends local broadcasts about package changes, and builds
 * coloured text describing a package's ration and usage limits.
 */
package com.obvadex.renren.android.like.type;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.CommonLikeDao;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.LikeDao;
import com.obvadex.renren.android.dao.LikePkgDao;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.log.LogUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LikePkgManager {
    private LikePkgManager() {}

    public static final String TAG = "LikePkgManager";
    /**
     * Like items of the active packages: one package in in-use mode, or all stored packages except
     * id 1 in random mode. CopyOnWriteArrayList lets evictLikePkg remove entries while iterating.
     * It also lets executor tasks (insertLike calls setInUsePkg from one) change the list while
     * other threads read it.
     */
    private static List<Like> sLikes = new CopyOnWriteArrayList<>();
    private static List<LikePkg> sLikePkgList = new CopyOnWriteArrayList<>();
    private static List<Like> sCommonLikes = new CopyOnWriteArrayList<>();
    private static LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(RenrenApplication.getContext());
    /**
     * Cached pool: each submitted DAO write may get its own thread, so two tasks submitted back to
     * back are not guaranteed to finish in submission order.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The three DAO fields are assigned only in the static block. If the factory throws, the
     * exception is only printed and the affected fields stay null.
     */
    private static LikeDao likeDao;
    private static LikePkgDao pkgDao;
    private static CommonLikeDao commonLikeDao;

    static {
        // One catch covers all three lookups, so if a later lookup throws, the DAOs fetched before
        // it are kept and the remaining ones stay null.
        try {
            likeDao = (LikeDao) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.LIKE);
            pkgDao = (LikePkgDao) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.LIKE_PKG);
            commonLikeDao = (CommonLikeDao) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.LIKE_TYPE);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

        // Runs when the class is loaded, after the DAOs are set. The first access to any static
        // member therefore reads the database on whatever thread triggers class loading.
        initLikeData();
    }


    /**
     * Reads the package flagged in use straight from the database and lets setLikeMode decide
     * between in-use mode and random mode when the result is null.
     */
    private static void initLikeData() {
        LikePkg likePkg = pkgDao.getInUseLikePkg(RenrenApplication.getContext());
        Methods.log(likePkg == null ? "likePkg=null" : likePkg.toString() +
                "|likes=" + likePkg.likes);
        setLikeMode(likePkg);
    }

    /**
     * Called from containsLike when sLikes is empty. With no stored packages it only starts
     * LikePkgService and leaves state unchanged. Otherwise the loop does not break, so the last
     * package flagged inUse wins: for [A(inUse), B, C(inUse)] it picks C.
     */
    private static void reLoadLikePkg() {
        List<LikePkg> likePkgList = pkgDao.getLikePkgList(RenrenApplication.getContext());
        if (likePkgList == null || likePkgList.isEmpty()) {
            startLikePkgService();
        } else {
            LikePkg likePkg = null;
            for (LikePkg pkg : likePkgList) {
                if (pkg.inUse) {
                    likePkg = pkg;
                }
            }

            Methods.log(likePkg == null ? "likePkg=null" : likePkg.toString() +
                    "|likes=" + likePkg.likes);
            setLikeMode(likePkg);
        }
    }

    /**
     * A non-null package goes to setInUsePkg, which throws IllegalArgumentException if it has no
     * likes; the exception then skips initCommonLikes. With null, random mode is entered only when
     * checkInRandom finds stored packages and none flagged in use. Otherwise sInRandom becomes
     * false and sLikes is left as it was.
     */
    private static void setLikeMode(LikePkg likePkg) {
        if (likePkg != null) {
            setInUsePkg(likePkg);
        } else {
            sInRandom = checkInRandom();
            if (sInRandom) {
                setInRandom();
            }
        }

        initCommonLikes();
    }

    public static void logLikes() {
        Methods.logInfo(TAG, "sLikes|" + sLikes);
        Methods.logInfo(TAG, "sLikePkgList|" + sLikePkgList);
    }

    public static void logCommonLikes() {
        LogUtil.d(TAG, "sCommonLikes|" + sCommonLikes);
    }

    /**
     * The like row is always written asynchronously. The package is handled only when
     * getLoadPercent returns exactly 100. In random mode the finished package joins memory at
     * once, then a background task may make it the in-use package and inserts its row.
     */
    public static void insertLike(final Like like, final LikePkg pkg) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                likeDao.insertLike(RenrenApplication.getContext(), like);
            }
        });

        if (pkg.getLoadPercent() == 100) {
            if (sInRandom) {
                addLikePkg(pkg);
            }

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Evaluated on the executor thread, so it sees sLikes as of when the task
                    // runs. In random mode addLikePkg has already added this package's likes, so
                    // the count is non-zero and the package is not made in use.
                    if (getLikeCount() == 0) {
                        setInUsePkg(pkg);
                    }

                    pkgDao.insertLikePkg(RenrenApplication.getContext(), pkg);
                }
            });
        }
    }

    /**
     * Appends to memory immediately with no duplicate check, so inserting the same like twice
     * lists it twice until initCommonLikes reloads from the database.
     */
    public static void insertCommonLike(final Like like) {
        LogUtil.d(TAG, "insert common like:" + like);
        sCommonLikes.add(like);
        logCommonLikes();

        executor.submit(new Runnable() {
            @Override
            public void run() {
                commonLikeDao.insertCommonLike(RenrenApplication.getContext(), like);
            }
        });
    }

    /**
     * Evicts each package from memory synchronously, then deletes all rows in one DAO call with
     * the ids joined by commas (ids 3, 7, 9 give "3,7,9"). The task reads the caller's list later,
     * so the caller must not change that list after calling.
     */
    public static void deleteLikePkgList(final List<LikePkg> likePkgList) {
        if (Methods.isCollectionEmpty(likePkgList)) {
            return;
        }

        for (LikePkg likePkg : likePkgList) {
            evictLikePkg(likePkg);
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The first id seeds the builder and the loop starts at index 1, so commas fall
                // only between ids; the early return guarantees index 0 exists.
                StringBuilder sb = new StringBuilder(String.valueOf(likePkgList.get(0)
                        .id));

                for (int i = 1; i < likePkgList.size(); i++) {
                    sb.append(",");
                    sb.append(likePkgList.get(i)
                            .id);
                }

                String pkgIds = sb.toString();
                pkgDao.delete(RenrenApplication.getContext(), pkgIds);
            }
        });
    }

    /**
     * Memory is evicted at once. The package row and, when deleteLikes is true, its like rows are
     * removed by two independent tasks. No broadcast is sent; sendDeleteBroadcast is separate.
     */
    public static void deleteLikePkg(final LikePkg likePkg, boolean deleteLikes) {
        evictLikePkg(likePkg);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                pkgDao.delete(RenrenApplication.getContext(), String.valueOf(likePkg.id));
            }
        });

        if (deleteLikes) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    likeDao.deleteLikesByPkgId(RenrenApplication.getContext(), likePkg.id);
                }
            });
        }
    }

    /**
     * Empties the active likes, the active packages and the bitmap cache. sCommonLikes and
     * sInRandom are left untouched.
     */
    public static void clear() {
        Methods.log("clear");
        sLikes.clear();
        sLikePkgList.clear();
        LikeCache.clear();
    }

    /**
     * Packages are matched with equals, but likes are matched by pkgId against the package id.
     * Every match is removed, including duplicates, because iteration walks a snapshot of the
     * copy-on-write list.
     */
    public static void evictLikePkg(LikePkg likePkg) {
        if (likePkg == null) {
            return;
        }

        for (LikePkg pkg : sLikePkgList) {
            if (likePkg.equals(pkg)) {
                sLikePkgList.remove(pkg);
            }
        }

        for (Like like : sLikes) {
            if (likePkg.id == like.pkgId) {
                sLikes.remove(like);
            }
        }
    }

    /**
     * Appends without a duplicate check, so adding the same package twice doubles its likes in
     * sLikes. A null package, or one whose likes Methods.isCollectionEmpty reports empty, is
     * ignored. The mode flag is not changed.
     */
    public static void addLikePkg(LikePkg likePkg) {
        Methods.log(likePkg == null ? "likePkg=null" : likePkg.toString() +
                "|likes=" + likePkg.likes);

        if (likePkg == null || Methods.isCollectionEmpty(likePkg.likes)) {
            return;
        }

        sLikes.addAll(likePkg.likes);
        sLikePkgList.add(likePkg);
    }

    /**
     * Switches to single-package mode: leaves random mode, clears memory and cached bitmaps, marks
     * the package, loads its likes, then persists the choice in the background. The argument check
     * comes before any state change, so a rejected package leaves everything as it was. No
     * broadcast is sent; sendSetBroadcast is separate.
     */
    public static void setInUsePkg(final LikePkg likePkg) {
        Methods.log(likePkg == null ? "likePkg=null" : likePkg.toString() +
                "|likes=" + likePkg.likes);

        if (likePkg == null || likePkg.likes.size() == 0) {
            throw new IllegalArgumentException(
                    "can not set like pkg to a null or empty pkg");
        }

        sInRandom = false;

        clear();
        likePkg.inUse = true;
        sLikes.addAll(likePkg.likes);
        sLikePkgList.add(likePkg);

        Methods.logInfo(TAG, "======set in use pkg begin=====");
        logLikes();
        Methods.logInfo(TAG, "======set in use pkg end=====");

        executor.submit(new Runnable() {
            @Override
            public void run() {
                pkgDao.setInUse(RenrenApplication.getContext(), likePkg);
            }
        });
    }

    /**
     * Loads the package with id 1 from the database and makes it the in-use package. If no row is
     * found, nothing happens.
     */
    public static void setInUsePkg2Default() {
        LikePkg defalutPkg = pkgDao.getLikePkgById(RenrenApplication.getContext(), 1);
        if (defalutPkg != null) {
            setInUsePkg(defalutPkg);
        }
    }


    /**
     * True after setInRandom and false after setInUsePkg. setLikeMode sets it from checkInRandom
     * when no package is flagged in use.
     */
    private static boolean sInRandom;

    /**
     * Rebuilds memory from every stored package except id 1. For stored ids 1, 2 and 5, sLikes
     * gets the likes of 2 and 5 and sLikePkgList becomes [2, 5]. The broadcast goes out before the
     * random flag is persisted, so receivers that query the database right away may still see the
     * previous in-use state.
     */
    public static void setInRandom() {
        Methods.log("setInRandom");
        sInRandom = true;

        clear();

        List<LikePkg> randomPkgs = pkgDao.getLikePkgList(RenrenApplication.getContext());
        // Removes through the iterator so entries can be dropped while the list is walked.
        Iterator<LikePkg> iterator = randomPkgs.iterator();

        while (iterator.hasNext()) {
            if (iterator.next().id == 1) {
                iterator.remove();
            }
        }

        for (LikePkg likePkg : randomPkgs) {
            sLikes.addAll(likePkg.likes);
        }

        sLikePkgList.addAll(randomPkgs);

        sendRandomBroadcast();

        Methods.logInfo(TAG, "=====set in random begin=====");
        logLikes();
        Methods.logInfo(TAG, "=====set in random end=====");

        executor.submit(new Runnable() {
            @Override
            public void run() {
                pkgDao.setInRandom(RenrenApplication.getContext());
            }
        });
    }

    /**
     * For each in-memory package that also appears in the online list, copies the server fields in
     * place when needUpdateLikePkg finds a difference. immediately is false, so nothing is written
     * per package. Instead the whole online list is written in one bulk task, which reads the
     * caller's list later.
     */
    public static void updateLikePkgList(final List<LikePkg> likePkgList) {
        if (Methods.isCollectionEmpty(likePkgList)) {
            return;
        }

        for (LikePkg likePkg : sLikePkgList) {
            if (likePkgList.contains(likePkg)) {
                // indexOf uses equals, so the first online entry equal to the local package is
                // chosen. The local object is changed in place, so anything holding it sees the
                // new values.
                LikePkg pkgOnline = likePkgList.get(likePkgList.indexOf(likePkg));
                if (needUpdateLikePkg(likePkg, pkgOnline)) {
                    updateLikePkg(likePkg, pkgOnline, false);
                }
            }
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                pkgDao.bulkUpdate(RenrenApplication.getContext(), likePkgList);
            }
        });
    }

    /**
     * Copies the same six fields that needUpdateLikePkg compares, so after this call that check
     * returns false for the pair. When immediately is true, the online object, not the local one,
     * is passed to the DAO update.
     */
    public static void updateLikePkg(LikePkg likePkg, final LikePkg pkgOnline, boolean immediately) {
        if (likePkg == null || pkgOnline == null) {
            return;
        }

        likePkg.ration = pkgOnline.ration;
        likePkg.vipOnly = pkgOnline.vipOnly;
        likePkg.vipLevel = pkgOnline.vipLevel;
        likePkg.limitCount = pkgOnline.limitCount;
        likePkg.limitCountLeft = pkgOnline.limitCountLeft;
        likePkg.limitCountTotal = pkgOnline.limitCountTotal;

        if (immediately) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    pkgDao.update(RenrenApplication.getContext(), pkgOnline);
                }
            });
        }
    }

    /**
     * Pairs likes by position, not by type, and stops at the shorter list. For local [a, b, c] and
     * online [a, b], only two pairs are checked, and a pair whose likes differ is skipped by the
     * single-like overload.
     */
    public static void updatePaintEgg(LikePkg likePkg, LikePkg onlineLike) {
        if (!likePkg.equals(onlineLike)) {
            return;
        }

        Iterator<Like> localLike = likePkg.likes.iterator();
        Iterator<Like> onlineLIke = onlineLike.likes.iterator();
        while (localLike.hasNext() && onlineLIke.hasNext()) {
            updatePaintEgg(localLike.next(), onlineLIke.next());
        }

    }

    /**
     * 更新彩蛋数据
     */
    public static void updatePaintEgg(Like like, final Like onlineLike) {
        // Only an equal like whose eggs list differs from the online one gets its content rebuilt.
        if (!like.equals(onlineLike)) {
            return;
        }

        if (like.eggs.equals(onlineLike.eggs)) {
            return;
        }

        // Takes the text between the first '[' and the last ']', so '[{..},{..}]' becomes
        // '{..},{..}'. This rewrites onlineLike.content in place before parsing.
        if (onlineLike.content.contains("[") && onlineLike.content.contains("]")) {
            int start = onlineLike.content.indexOf("[") + 1;
            int end = onlineLike.content.lastIndexOf("]");
            onlineLike.content = onlineLike.content.substring(start, end);
        }

        JsonArray onlineEggJsonArray = JsonArray.parseArray(onlineLike.content);

        if (like.content.contains("[") && like.content.contains("]")) {
            int start = like.content.indexOf("[") + 1;
            int end = like.content.lastIndexOf("]");
            like.content = like.content.substring(start, end);
        }

        JsonArray localEggJsonArray = JsonArray.parseArray(like.content);

        // When the online data parses to nothing, the local eggs and content are cleared and the
        // empty content is persisted.
        if (onlineEggJsonArray == null || onlineEggJsonArray.size() == 0) {
            like.eggs.clear();
            like.content = "";
            updateEggContent(like);
            return;
        }

        // For each online egg, the first local egg with the same num and str and a non-empty
        // local_path donates that path. An unchanged egg thus keeps the path already recorded for
        // it. With no local entries, online eggs keep whatever they carried.
        for (int i = 0; i < onlineEggJsonArray.size(); i++) {
            JsonObject onlineJsonObject = (JsonObject) onlineEggJsonArray.get(i);
            if (localEggJsonArray == null || localEggJsonArray.size() <= 0)
                continue;
            for (int j = 0; j < localEggJsonArray.size(); j++) {
                JsonObject localJsonObject = (JsonObject) localEggJsonArray.get(j);
                if (localJsonObject.getNum("num") == onlineJsonObject.getNum("num") &&
                        localJsonObject.getString("str").equals(onlineJsonObject.getString("str"))
                        && !TextUtils.isEmpty(localJsonObject.getString("local_path"))) {
                    onlineJsonObject.put("local_path", localJsonObject.getString("local_path"));
                    break;
                }
            }
        }

        Methods.logInfo(TAG, like + " paint egg before update:"
                + like.content);

        // Serializes the merged online array and strips the outer brackets again, so the stored
        // content has the same bracketless form as the input. Then the local eggs are replaced by
        // the online eggs and the content is persisted.
        String content = onlineEggJsonArray.toJsonString();
        if (content.contains("[") && content.contains("]")) {
            int contentStart = content.indexOf("[") + 1;
            int contentEnd = content.lastIndexOf("]");
            content = content.substring(contentStart, contentEnd);
        }
        like.eggs.clear();
        like.eggs.addAll(onlineLike.eggs);
        like.content = content;

        Methods.logInfo(TAG, like + " paint egg after update:"
                + like.content);

        updateEggContent(like);
    }

    /**
     * Only persists the limit counts. The caller must already have updated the object in memory.
     */
    public static void updatePkgLimitCount(final LikePkg likePkg) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                pkgDao.updateLimitCount(RenrenApplication.getContext(), likePkg);
            }
        });
    }

    /**
     * The existence check and the write run inside one task, in order with each other, keyed by
     * like.type. They are not atomic against other tasks touching the same type.
     */
    public static void insertOrUpdateEggContent(final Like like) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (likeDao.isLikeExist(RenrenApplication.getContext(), like.type)) {
                    likeDao.updateContent(RenrenApplication.getContext(), like.type, like.content);
                } else {
                    likeDao.insertLike(RenrenApplication.getContext(), like);
                }
            }
        });
    }

    /**
     * Writes only the content column for like.type; the eggs list itself is not passed to the DAO.
     */
    public static void updateEggContent(final Like like) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                likeDao.updateContent(RenrenApplication.getContext(), like.type, like.content);
            }
        });
    }


    /**
     * Replaces memory only when the database returns a non-empty result. An empty result keeps the
     * previous common likes.
     */
    private static void initCommonLikes() {
        List<Like> commonLikes = commonLikeDao.getCommonLikesByType(RenrenApplication.getContext());

        if (Methods.isCollectionEmpty(commonLikes)) {
            return;
        }

        sCommonLikes.clear();
        sCommonLikes.addAll(commonLikes);

        LogUtil.d(TAG, "===========init common likes=============");
        logCommonLikes();
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and clears.
     */
    public static List<Like> getCommonLikes() {
        return sCommonLikes;
    }

    public static int getCommonLikeCount() {
        return sCommonLikes.size();
    }

    public static int getLikeCount() {
        return sLikes.size();
    }

    public static List<Like> getLikes() {
        return sLikes;
    }

    public static List<LikePkg> getLikePkgList() {
        return sLikePkgList;
    }

    /**
     * An empty active list triggers a reload from the database first, which may instead start
     * LikePkgService and leave the list empty. Matching uses Like.equals.
     */
    public static boolean containsLike(Like like) {
        if (sLikes.isEmpty()) {
            reLoadLikePkg();
        }
        return sLikes.contains(like);
    }

    /**
     * Reads the database on every call, so it can differ from sLikePkgList while a setInUse task
     * is still pending.
     */
    public static LikePkg getInUseLikePkg() {
        return pkgDao.getInUseLikePkg(RenrenApplication.getContext());
    }

    public static boolean isInRandom() {
        return sInRandom;
    }

    /**
     * Returns true only when packages are stored and none is flagged in use: [A, B] with no flags
     * gives true, while an empty list or any flagged package gives false.
     */
    private static boolean checkInRandom() {
        List<LikePkg> likePkgList = pkgDao.getLikePkgList(RenrenApplication.getContext());

        if (Methods.isCollectionEmpty(likePkgList)) {
            return false;
        }

        for (LikePkg pkg : likePkgList) {
            if (pkg.inUse) return false;
        }
        return true;
    }


    /**
     * Compares exactly the six fields that updateLikePkg copies; any one differing means the local
     * copy is refreshed.
     */
    public static boolean needUpdateLikePkg(LikePkg localPkg, final LikePkg serverPkg) {
        return localPkg.ration != serverPkg.ration
                || localPkg.limitCount != serverPkg.limitCount
                || localPkg.limitCountTotal != serverPkg.limitCountTotal
                || localPkg.limitCountLeft != serverPkg.limitCountLeft
                || localPkg.vipOnly != serverPkg.vipOnly
                || localPkg.vipLevel != serverPkg.vipLevel;
    }


    /**
     * Takes the first active like with this type. Otherwise it falls back to the database, which
     * can return a like from a package that is not active.
     */
    public static Like getLikeByType(int type) {
        for (Like like : sLikes) {
            if (like.type == type) {
                return like;
            }
        }
        return likeDao.getLikeByType(RenrenApplication.getContext(), type);
    }

    /**
     * Matches by package id among the active packages first, then falls back to the database.
     */
    public static LikePkg getPkgByLike(Like like) {
        for (LikePkg likePkg : sLikePkgList) {
            if (likePkg.id == like.pkgId) {
                return likePkg;
            }
        }

        return pkgDao.getLikePkgById(RenrenApplication.getContext(), like.pkgId);
    }


    /**
     * Lookup order: the bitmap cache by type, then an active like, then the database, then
     * decoding picLocalUrl, then the bundled default_like.png asset. Any non-null result is cached
     * under the type. A cached default icon is therefore returned until clear() empties LikeCache.
     */
    public static Bitmap getBitmapByType(int type) {
        Methods.logInfo(TAG, "=====get bmp by type:" + type + "=====");
        logLikes();

        Bitmap bmp = LikeCache.getBitmapFromCache(type);
        if (bmp == null) {
            Like like = null;
            for (Like obj : sLikes) {
                if (obj.type == type) {
                    like = obj;
                    break;
                }
            }

            if (like == null) {
                like = likeDao.getLikeByType(RenrenApplication.getContext(), type);
            }

            // The options are created even without a like, so the asset decode can reuse them.
            // When a like was found but its file failed to decode, the asset decode also gets the
            // flags set here.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (like != null) {
                opts.inInputShareable = true;
                opts.inPurgeable = true;
                bmp = BitmapFactory.decodeFile(like.picLocalUrl, opts);
            }

            if (bmp == null) {
                //初始化默认赞图标
                AssetManager am = RenrenApplication.getContext().getAssets();
                InputStream isTemp = null;
                try {
                    // The stream is closed in finally whatever the decode outcome. On IOException
                    // bmp stays null, nothing is cached and null is returned.
                    isTemp = am.open("default_like.png");
                    bmp = BitmapFactory.decodeStream(isTemp, null, opts);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (isTemp != null) {
                        try {
                            isTemp.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (bmp != null) {
                LikeCache.addBitmapToCache(type, bmp);
            }
        }

        return bmp;
    }

    /**
     * Same lookup chain as getBitmapByType but over common likes and commonLikeDao. Both methods
     * share LikeCache keyed only by type, so whichever decodes a type first supplies the bitmap
     * for both.
     */
    public static Bitmap getCommonLikeBmpByType(int type) {
        Methods.logInfo(TAG, "=====get common like bmp by type:" + type + "=====");
        logCommonLikes();

        Bitmap bmp = LikeCache.getBitmapFromCache(type);
        if (bmp == null) {
            Like like = null;
            for (Like obj : sCommonLikes) {
                if (obj.type == type) {
                    like = obj;
                    break;
                }
            }

            if (like == null) {
                like = commonLikeDao.getCommonLikeByType(RenrenApplication.getContext(), type);
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (like != null) {
                opts.inInputShareable = true;
                opts.inPurgeable = true;
                bmp = BitmapFactory.decodeFile(like.picLocalUrl, opts);
            }

            if (bmp == null) {
                //初始化默认赞图标
                AssetManager am = RenrenApplication.getContext().getAssets();
                InputStream isTemp = null;
                try {
                    isTemp = am.open("default_like.png");
                    bmp = BitmapFactory.decodeStream(isTemp, null, opts);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (isTemp != null) {
                        try {
                            isTemp.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (bmp != null) {
                LikeCache.addBitmapToCache(type, bmp);
            }
        }

        return bmp;
    }

    /**
     * Actions sent through LocalBroadcastManager, so only receivers registered in this process via
     * registerReceiver get them.
     */
    public static final String ACTION_LOADED_LIKE_PKG = "com.obvadex.renren.android.ACTION_LOADED_LIKE_PKG";
    public static final String ACTION_DELETE_LIKE_PKG = "com.obvadex.renren.android.ACTION_DELETE_LIKE_PKG";
    public static final String ACTION_SET_LIKE_PKG = "com.obvadex.renren.android.ACTION_SET_LIKE_PKG";
    public static final String ACTION_RANDOM_LIKE_PKG = "com.obvadex.renren.android.ACTION_RANDOM_LIKE_PKG";

    /**
     * Int extra carrying the package id in the loaded, delete and set broadcasts; the random
     * broadcast carries no extra.
     */
    public static final String KEY_PKG_ID = "pkg_id";
    public static final String KEY_PKG = "pkg";

    public static List<LikePkg> getLocalLikePkgList() {
        return pkgDao.getLikePkgList(RenrenApplication.getContext());
    }

    public static void sendLoadedBroadcast(int pkgId) {
        Intent intent = new Intent(ACTION_LOADED_LIKE_PKG);
        intent.putExtra(KEY_PKG_ID, pkgId);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendDeleteBroadcast(int pkgId) {
        Intent intent = new Intent(ACTION_DELETE_LIKE_PKG);
        intent.putExtra(KEY_PKG_ID, pkgId);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendSetBroadcast(int pkgId) {
        Intent intent = new Intent(ACTION_SET_LIKE_PKG);
        intent.putExtra(KEY_PKG_ID, pkgId);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendRandomBroadcast() {
        Intent intent = new Intent(ACTION_RANDOM_LIKE_PKG);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Argument order is filter then receiver, the reverse of LocalBroadcastManager's own
     * signature. Unregister with the same receiver instance.
     */
    public static void registerReceiver(IntentFilter filter, BroadcastReceiver receiver) {
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        localBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Started from the application context; reLoadLikePkg uses it when the database holds no
     * packages.
     */
    public static void startLikePkgService() {
        Intent intent = new Intent(RenrenApplication.getContext(), LikePkgService.class);
        RenrenApplication.getContext().startService(intent);
    }

    /**
     * Removes every entry with id 1 from the caller's list in place; the list must support
     * Iterator.remove. Nothing is persisted.
     */
    public static void deleteDefaultLikePkg(List<LikePkg> likePkgList) {
        if (Methods.isCollectionEmpty(likePkgList)) {
            return;
        }

        Iterator<LikePkg> iterator = likePkgList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id == 1) {
                iterator.remove();
            }
        }
    }

    /**
     * Changes memory only, and only when the list contains the package: for [A, B, C] and B, B
     * becomes inUse and A and C are reset.
     */
    public static void updatePkgInUseStatus(List<LikePkg> likePkgList, LikePkg likePkg) {
        if (Methods.isCollectionEmpty(likePkgList) || !likePkgList.contains(likePkg)) {
            return;
        }

        for (LikePkg pkg : likePkgList) {
            pkg.inUse = pkg.equals(likePkg);
        }
    }


    /**
     * Picks the text variant. A package that is not VIP-only gets getRation. A VIP user whose
     * level is at least pkg.vipLevel (user 3, package 2) gets getRationAndUsage. Anyone else, such
     * as a non-VIP user or a level-1 user for a level-2 package, gets getRationAndDesc.
     */
    public static SpannableStringBuilder getPkgRation(LikePkg pkg) {
        if (!pkg.vipOnly) {
            return getRation(pkg);
        }

        if (Variables.is_vip && Variables.vipLevel >= pkg.vipLevel) {
            return getRationAndUsage(pkg);
        }

        return getRationAndDesc(pkg);
    }


    /**
     * Formats ration into the pkg_ration_desc resource and colours the whole text gray_160.
     */
    public static SpannableStringBuilder getRation(LikePkg pkg) {
        String content = String.format(RenrenApplication.getContext().getResources().getString(R.string.pkg_ration_desc), pkg.ration);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.gray_160));
        builder.setSpan(span, 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }


    /**
     * Usage is limitCountTotal minus limitCountLeft. For ration 2, total 10 and left 4, the text
     * is "赞数比 1:2   使用量 6 /10". Span one is [0,14), six title chars plus one digit plus seven
     * connector chars. The green span is [14,15) over "6", and the last span covers " /10".
     */
    public static SpannableStringBuilder getRationAndUsage(LikePkg pkg) {
        final String TITLE = "赞数比 1:";
        final String CONNECTOR = "   使用量 ";
        final String SUFFIX = "/";

        String content = TITLE + pkg.ration +
                CONNECTOR + (pkg.limitCountTotal - pkg.limitCountLeft) +
                " " + SUFFIX + pkg.limitCountTotal;

        // the first span covers the title, the ration and the connector
        int start1 = 0;
        // Computed from part lengths rather than searched in content, so it must change together
        // with the concatenation above.
        int end1 = start1 + TITLE.length() + String.valueOf(pkg.ration).length() + CONNECTOR.length();
        int start2 = end1;
        int end2 = start2 + String.valueOf(pkg.limitCountTotal - pkg.limitCountLeft).length();
        int start3 = end2;
        int end3 = content.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan span1 = new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.gray_160));
        ForegroundColorSpan span2 = new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.relation_color_green));
        ForegroundColorSpan span3 = new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.gray_160));

        // The first two spans exclude their end so text typed at a boundary does not extend them;
        // the last includes its end so appended text stays gray.
        builder.setSpan(span1, start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(span3, start3, end3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Appends the vip_level_hint resource formatted with the package's required level; the whole
     * text is gray_160.
     */
    public static SpannableStringBuilder getRationAndDesc(LikePkg pkg) {
        final String TITLE = "赞数比 1:";
        final String CONNECTOR = "  ";

        String content = TITLE + pkg.ration +  CONNECTOR + String.format(RenrenApplication.getContext().getResources().getString(R.string.vip_level_hint),pkg.vipLevel);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.gray_160));
        builder.setSpan(span, 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Formats vip_limit_count_desc with the required VIP level and limitCountTotal after the
     * ration; the whole text is gray_160.
     */
    public static SpannableStringBuilder getVipLimitCountDesc(LikePkg pkg) {
        final String TITLE = "赞数比 1:";
        final String CONNECTOR = "  ";

        String content = TITLE + pkg.ration +  CONNECTOR + String.format(RenrenApplication.getContext().getResources().getString(R.string.vip_limit_count_desc),pkg.vipLevel, pkg.limitCountTotal);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.gray_160));
        builder.setSpan(span, 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

}
