/*
 * Makes sure like pictures and painted-egg animations exist as files under the app's like
 * directory, downloading missing ones through DownloadBackgroundManager. An existing file is
 * reused at once. Otherwise a download is queued unless the same task is already running, and its
 * onSuccess callback does the same bookkeeping. Package likes get a local path and LOADED status,
 * advance their package's load percent and are stored with LikePkgManager.insertLike. Common likes
 * are stored with insertCommonLike, and eggs have their local path written into the like's content
 * before insertOrUpdateEggContent. Failure, cancel and progress callbacks do nothing, so a failed
 * file stays missing until a later call.
 */
package com.obvadex.renren.android.like.type;

import android.text.TextUtils;

import com.obvadex.renren.android.chat.DownloadBackgroundBaseInfo;
import com.obvadex.renren.android.chat.DownloadBackgroundManager;
import com.obvadex.renren.android.chat.OnBackgroundDownloadListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.FileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.List;

public class LikeLoader {
    public static final String TAG = "LikeLoader";
    /**
     * Resolved once when the class loads; every save path below is built on it.
     */
    public static String sLikeDir = Methods.getFileDirs("like");

    /**
     * The file name depends only on type: type 3 gives sLikeDir/#3.png. Likes of the same type
     * from different packages, or common likes, therefore share one file, and whichever file
     * exists first is reused for all of them.
     */
    private static String getSavePath(Like like) {
        if (like == null) {
            throw new IllegalArgumentException();
        }
        return sLikeDir + File.separator + "#" + like.type + ".png";
    }

    /**
     * The name combines num and the URL's hash: num 10 gives #10#<hash>.gif, so eggs with the same
     * num but different URLs get separate files. An empty netUrl throws instead of producing a
     * path.
     */
    private static String getSavePath(Like.PaintedEgg paintedEgg) {
        if (paintedEgg == null || TextUtils.isEmpty(paintedEgg.netUrl)) {
            throw new IllegalArgumentException();
        }
        return sLikeDir + File.separator + "#" + paintedEgg.num + "#" + paintedEgg.netUrl.hashCode() + ".gif";
    }

    /**
     * Requires likePkg.likes to be non-null; each like is handled independently, so some may load
     * from disk while others download.
     */
    public static void loadLikePkg(LikePkg likePkg) {
        for (int i = 0; i < likePkg.likes.size(); i++) {
            loadLike(likePkg, i);
        }
    }

    private static void loadLike(final LikePkg likePkg, int i) {
        final Like like = likePkg.likes.get(i);
        final String savePath = getSavePath(like);
        // Cached file path: the same steps as the download callback, run synchronously and without
        // network access.
        if (FileUtils.exist(savePath)) {
            Methods.logInfo(TAG, "repeat load");
            like.picLocalUrl = savePath;
            like.status = LoadStatus.LOADED;
            Methods.logInfo(TAG, "before update|pkg.id:" + likePkg.id + ", like.type:" + like.type + ", LoadPercent:" + likePkg.getLoadPercent());
            likePkg.updateLoadPercent();
            Methods.logInfo(TAG, "after update|pkg.id:" + likePkg.id + ", like.type:" + like.type + ", LoadPercent:" + likePkg.getLoadPercent());
            LikePkgManager.insertLike(like, likePkg);
            return;
        }
        DownloadBackgroundManager instance = DownloadBackgroundManager.getInstance();
        DownloadBackgroundBaseInfo downloadBackgroundBaseInfo = new DownloadBackgroundBaseInfo();
        downloadBackgroundBaseInfo.downloadUrl = like.picNetUrl;
        downloadBackgroundBaseInfo.savePath = savePath;
        // An identical task is already queued, so this call returns without a listener; this
        // particular like object is updated only when a later call finds the finished file.
        if (instance.isDownloading(downloadBackgroundBaseInfo)) {
            return;
        }
        instance.addDownloadTask(downloadBackgroundBaseInfo, new OnBackgroundDownloadListener() {
            @Override
            public void onFailed(DownloadBackgroundBaseInfo info) {
            }

            @Override
            public void onProgress(DownloadBackgroundBaseInfo info, int current, int max) {
            }

            @Override
            public void onStart(DownloadBackgroundBaseInfo info) {
            }

            @Override
            public void onCancel(DownloadBackgroundBaseInfo info) {
            }

            @Override
            public void onSuccess(DownloadBackgroundBaseInfo info) {
                Methods.logInfo(LikeLoader.TAG, "load success");
                like.picLocalUrl = savePath;
                like.status = LoadStatus.LOADED;
                Methods.logInfo(LikeLoader.TAG, "before update|pkg.id:" + likePkg.id + ", like.type:" + like.type + ", LoadPercent:" + likePkg.getLoadPercent());
                likePkg.updateLoadPercent();
                Methods.logInfo(LikeLoader.TAG, "after update|pkg.id:" + likePkg.id + ", like.type:" + like.type + ", LoadPercent:" + likePkg.getLoadPercent());
                LikePkgManager.insertLike(like, likePkg);
            }
        }, false);
    }

    public static void loadPaintedEgg(final Like like, final Like.PaintedEgg paintedEgg) {
        // These checks also keep getSavePath from throwing on an egg with an empty netUrl.
        if (like == null || Methods.isCollectionEmpty(like.eggs) || paintedEgg == null || TextUtils.isEmpty(paintedEgg.netUrl)) {
            return;
        }
        DownloadBackgroundManager instance = DownloadBackgroundManager.getInstance();
        DownloadBackgroundBaseInfo downloadBackgroundBaseInfo = new DownloadBackgroundBaseInfo();
        downloadBackgroundBaseInfo.downloadUrl = paintedEgg.netUrl;
        downloadBackgroundBaseInfo.savePath = getSavePath(paintedEgg);
        if (TextUtils.isEmpty(downloadBackgroundBaseInfo.savePath)) {
            return;
        }
        // When the file is already there, the like is stored as it is; the egg's localUrl and the
        // like's content are not rewritten on this path.
        if (new File(downloadBackgroundBaseInfo.savePath).exists()) {
            LikePkgManager.insertOrUpdateEggContent(like);
            return;
        }
        // Exceptions while checking or queueing the download are printed and swallowed, so the
        // caller never sees them.
        try {
            if (instance.isDownloading(downloadBackgroundBaseInfo)) {
                return;
            }
            instance.addDownloadTask(downloadBackgroundBaseInfo, new OnBackgroundDownloadListener() {
                @Override
                public void onFailed(DownloadBackgroundBaseInfo info) {
                }

                @Override
                public void onProgress(DownloadBackgroundBaseInfo info, int current, int max) {
                }

                @Override
                public void onStart(DownloadBackgroundBaseInfo info) {
                }

                @Override
                public void onCancel(DownloadBackgroundBaseInfo info) {
                }

                @Override
                public void onSuccess(DownloadBackgroundBaseInfo info) {
                    LikeParser likeParser = new LikeParser();
                    // Must be set before updatePaintEggContent, which ignores eggs with an empty
                    // localUrl.
                    paintedEgg.localUrl = info.savePath;
                    likeParser.updatePaintEggContent(like, paintedEgg);
                    // Stores the like after its content has been rewritten to carry the egg's new
                    // local path.
                    LikePkgManager.insertOrUpdateEggContent(like);
                }
            }, false);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A null or empty list is a no-op.
     */
    public static void loadCommonLikes(List<Like> list) {
        if (Methods.isCollectionEmpty(list)) {
            return;
        }
        for (Like like : list) {
            loadCommonLike(like);
        }
    }

    /**
     * Same flow as a package like, but with no package to update: no load percent is advanced, and
     * the like is stored through insertCommonLike.
     */
    public static void loadCommonLike(final Like like) {
        final String savePath = getSavePath(like);
        if (FileUtils.exist(savePath)) {
            Methods.logInfo(TAG, "repeat load");
            like.picLocalUrl = savePath;
            like.status = LoadStatus.LOADED;
            LikePkgManager.insertCommonLike(like);
            return;
        }
        DownloadBackgroundManager instance = DownloadBackgroundManager.getInstance();
        DownloadBackgroundBaseInfo downloadBackgroundBaseInfo = new DownloadBackgroundBaseInfo();
        downloadBackgroundBaseInfo.downloadUrl = like.picNetUrl;
        downloadBackgroundBaseInfo.savePath = savePath;
        if (instance.isDownloading(downloadBackgroundBaseInfo)) {
            return;
        }
        instance.addDownloadTask(downloadBackgroundBaseInfo, new OnBackgroundDownloadListener() {
            @Override
            public void onFailed(DownloadBackgroundBaseInfo info) {
            }

            @Override
            public void onProgress(DownloadBackgroundBaseInfo info, int current, int max) {
            }

            @Override
            public void onStart(DownloadBackgroundBaseInfo info) {
            }

            @Override
            public void onCancel(DownloadBackgroundBaseInfo info) {
            }

            @Override
            public void onSuccess(DownloadBackgroundBaseInfo info) {
                Methods.logInfo(LikeLoader.TAG, "load success");
                like.picLocalUrl = savePath;
                like.status = LoadStatus.LOADED;
                LikePkgManager.insertCommonLike(like);
            }
        }, false);
    }
}
