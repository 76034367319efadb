/*
 * Process-wide registry of weak references to LikeData, so a change in one object's like state can
 * be copied onto every other live registered object with the same gid. Registration ignores null
 * data, data without a gid and objects already held, and prunes references whose targets were
 * collected. The two update methods copy counts, host like type and the current user's entry in
 * the like users list onto the matches; they differ only in applying a changed liked flag through
 * setLiked or updaterLiked. Every public method is synchronized on the single instance.
 */
package com.obvadex.renren.android.like;

import com.obvadex.renren.android.utils.Variables;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LikeManager {
	/**
	 * Weak references keep the registry from holding list items alive; cleared entries stay until
	 * the next registerLikeData prunes them.
	 */
	private ArrayList<WeakReference<LikeData>> mLikeDatas = new ArrayList<WeakReference<LikeData>>();
	
	private static LikeManager sInstance;
	
	private LikeManager() { }
	
	/**
	 * Created lazily under the class lock.
	 */
	public static synchronized LikeManager getInstance() {
		if (sInstance == null) {
			sInstance = new LikeManager();
		}
		
		return sInstance;
	}
	
	public synchronized void registerLikeData(LikeData likeData) {
		if (likeData == null || likeData.getGid() == null) {
			return;
		}
		
		// Cleared references are collected first and removed after the loop, so the list is not
		// changed while it is iterated.
		List<WeakReference<LikeData>> hungLikeDatas = new ArrayList<WeakReference<LikeData>>();
		for (WeakReference<LikeData> existingLikeData : mLikeDatas) {
			// Identity check: the same object is registered once, but a different object with an
			// equal gid is added.
			if (existingLikeData != null && existingLikeData.get() != null && existingLikeData.get() == likeData) {
				return;
			}
			if (existingLikeData != null && existingLikeData.get() == null) {
				hungLikeDatas.add(existingLikeData);
			}
		}

		for (WeakReference<LikeData> hungLikeData : hungLikeDatas) {
			mLikeDatas.remove(hungLikeData);
		}
		mLikeDatas.add(new WeakReference<LikeData>(likeData));
	}
	
	/**
	 * Returns the current user's entry, matched by uid against Variables.user_id; null when the
	 * list is null or has no such entry.
	 */
	private LikeUser getLikeUser(List<LikeUser> users) {
        if (users != null) {
            for (LikeUser user : users) {
                if (user.uid == Variables.user_id) {
                    return user;
                }
            }
        }
		return null;
	}

	/**
	 * Only the current user's entry is merged: if the source has it and the destination does not,
	 * the source entry is added; if both have it, the destination's likeCount becomes the source's
	 * host like count; if only the destination has it, it is removed. Sorting happens only when
	 * the source has the entry.
	 */
	private void updateLikeUser(LikeData srcLikeData, List<LikeUser> dstUsers, List<LikeUser> srcUsers) {
        LikeUser dstLikeUser = getLikeUser(dstUsers);
        LikeUser srcLikeUser = getLikeUser(srcUsers);
		if (srcLikeUser != null) {
			if (dstLikeUser == null) {
				dstUsers.add(srcLikeUser);
			} else {
				dstLikeUser.likeCount = srcLikeData.getHostLikeCount();
			}
			LikeDataUpdater.sortLikeUsers(dstUsers);
		} else if (dstLikeUser != null) {
			dstUsers.remove(dstLikeUser);
		}
	}
	
	public synchronized void updateLikeData(LikeData likeData) {
		if( likeData == null || likeData.getGid() == null ) {
			return;
		}

		// 为了防止updateLikeData时造成concurrent modified exception
		ArrayList<WeakReference<LikeData>> likeDatas = new ArrayList<WeakReference<LikeData>>(mLikeDatas);		
		for(WeakReference<LikeData> existingLikeDataRef : likeDatas) {
			LikeData existingLikeData = existingLikeDataRef.get();
			// Skips the passed object itself and any with a different gid.
			if (existingLikeData != null && existingLikeData != likeData && likeData.getGid().equals(existingLikeData.getGid())) {
				existingLikeData.setHostLikeCount(likeData.getHostLikeCount());
				existingLikeData.setHostLikeType(likeData.getHostLikeType());
                existingLikeData.setTotalCount(likeData.getTotalCount());
                existingLikeData.setLikeCount(likeData.getLikeCount());
                if (existingLikeData.getLikeUsers() == null) {
                    // A destination without a list takes the source's list as is; otherwise only
                    // the current user's entry is merged.
                    existingLikeData.setLikeUsers(likeData.getLikeUsers());
                } else if (likeData.getLikeUsers() != null) {
					updateLikeUser(likeData, existingLikeData.getLikeUsers(), likeData.getLikeUsers());
				}
				if (existingLikeData.isLiked() != likeData.isLiked()) {
                    existingLikeData.setLiked(likeData.isLiked());
				}

			}
		}
	}

    public synchronized void updateLikeDataOnly(LikeData likeData) {
        if( likeData == null || likeData.getGid() == null ) {
            return;
        }

        // 为了防止updateLikeData时造成concurrent modified exception
        ArrayList<WeakReference<LikeData>> likeDatas = new ArrayList<WeakReference<LikeData>>(mLikeDatas);
        for(WeakReference<LikeData> existingLikeDataRef : likeDatas) {
            LikeData existingLikeData = existingLikeDataRef.get();
            if (existingLikeData != null && existingLikeData != likeData && likeData.getGid().equals(existingLikeData.getGid())) {
                existingLikeData.setHostLikeCount(likeData.getHostLikeCount());
                existingLikeData.setHostLikeType(likeData.getHostLikeType());
                existingLikeData.setTotalCount(likeData.getTotalCount());
                existingLikeData.setLikeCount(likeData.getLikeCount());
                if (existingLikeData.getLikeUsers() == null) {
                    existingLikeData.setLikeUsers(likeData.getLikeUsers());
                } else if (likeData.getLikeUsers() != null) {
                    updateLikeUser(likeData, existingLikeData.getLikeUsers(), likeData.getLikeUsers());
                }
                if (existingLikeData.isLiked() != likeData.isLiked()) {
                    // Same as updateLikeData except the changed liked flag goes through
                    // updaterLiked instead of setLiked.
                    existingLikeData.updaterLiked(likeData.isLiked());
                }

            }
        }
    }
}
