/*
 * Holds one photo album's browsing state: owner and album identity, plus parallel per-photo lists
 * where index i in every list describes the same photo (id, urls, text, counts, location, voice
 * and like data). The long constructor builds these lists from arrays and replaces any list whose
 * size differs from the id list. addAll then merges later pages onto the front, onto the back or
 * in place of the current data, and clearAllArrayData empties the lists. The holder travels
 * between components as a Parcelable, so writeToParcel and CREATOR must handle the same fields in
 * the same order, with like data last as a counted block. addAll and clearAllArrayData both
 * synchronize on the holder, so they never run at the same time on one instance.
 */
package com.obvadex.renren.android.photo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeHelper;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

/**
 * All fields are public and callers change them directly. Code that adds an entry to one per-photo
 * list must add the matching entry to every other per-photo list at the same index, or positions
 * stop lining up.
 */
public class PicsDataHolder implements Parcelable {
    public static final int ACTIVE_FROMSECOND = 1;
    
    public static final String ACTIVE_FROM_SECOND = "active_from_second";
    
    /**
     * PAGE_FRONT, PAGE_BACK and PAGE_CURRENT are the merge modes accepted by addAll and addToList:
     * prepend, append and replace. Any other int passed as the type makes the merge do nothing.
     */
    public static final int PAGE_BACK = 1;
    
    public static final int PAGE_CURRENT = -1;
    
    public static final int PAGE_FRONT = 0;
    
    public static final int PAGE_SIZE = 15;
    
    public static final String PICS_DATA_HOLDER = "pics_data_holder";
    
    /**
     * The PRIVACY_ values are the states used for privacy and for entries of mPrivacyLevel.
     * privacy starts at PRIVACY_ALL_CAN_SEE, while padded mPrivacyLevel entries get 0, which is
     * the same value as PRIVACY_FRIENDS_CAN_SEE.
     */
    public static final int PRIVACY_ALL_CAN_SEE = 99;
    
    public static final int PRIVACY_FRIENDS_CAN_SEE = 0;
    
    public static final int PRIVACY_NEED_PASSWORD = 4;
    
    public static final int PRIVACY_SAME_CITY_CAN_SEE = 3;
    
    public static final int PRIVACY_SELF_CAN_SEE = -1;
    
    public static final int PRIVACY_USE_DEFINED = 7;
    
    /**
     * Entries that the constructor pads into mSourceControls use 99, the same value as
     * SOURCE_CONTROL_OPEN.
     */
    public static final int SOURCE_CONTROL_FRIEND_ONLY = 0;
    
    public static final int SOURCE_CONTROL_OPEN = 99;
    
    /**
     * fromSecond starts at this value. ACTIVE_FROMSECOND is the other named state.
     */
    public static final int UN_ACTIVE_FROMSECOND = -1;
    
    /**
     * Rebuilds a holder by reading fields in exactly the order writeToParcel writes them. If one
     * read is out of place, every later read in the parcel comes back shifted and wrong.
     */
    public static final Parcelable.Creator<PicsDataHolder> CREATOR = new Parcelable.Creator<PicsDataHolder>() {
                                                                     
                                                                         @Override
                                                                         public PicsDataHolder createFromParcel(
                                                                                 Parcel source) {
                                                                             // Starts from the no-arg constructor so that fields
                                                                             // never written to the parcel keep their initial
                                                                             // values. tempPosition, for example, comes back as
                                                                             // -1.
                                                                             PicsDataHolder ret = new PicsDataHolder();
                                                                             ret.mUserName = source
                                                                                     .readString();
                                                                             ret.mAlbumName = source
                                                                                     .readString();
                                                                             ret.mPassword = source
                                                                                     .readString();
                                                                             ret.mUserHeadURL = source
                                                                                     .readString();
                                                                             ret.mAlbumCount = source
                                                                                     .readInt();
                                                                             ret.visible = source
                                                                                     .readInt();
                                                                             ret.privacy = source
                                                                                     .readInt();
                                                                             ret.from = source
                                                                                     .readInt();
                                                                             ret.fromSecond = source
                                                                                     .readInt();
                                                                             ret.photosFromType = source
                                                                                     .readInt();
                                                                             ret.mUid = source
                                                                                     .readLong();
                                                                             ret.mPid = source
                                                                                     .readLong();
                                                                             ret.mAid = source
                                                                                     .readLong();
                                                                             ret.currentHeadPageNum = source
                                                                                     .readInt();
                                                                             ret.currentTailPageNum = source
                                                                                     .readInt();
                                                                             // Each list is read with readArrayList. A list that
                                                                             // was null when written comes back null. The
                                                                             // constructor's size padding is not applied again
                                                                             // here, so the lists keep whatever sizes they had
                                                                             // when written.
                                                                             ret.mPids = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mPoiNames = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mPoiIds = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mPhotosDesc = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mCommentsCount = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mShareCount = source
                                            .readArrayList(PicsDataHolder.class
                                                    .getClassLoader());
                                                                             ret.mViewCount = source
                                            .readArrayList(PicsDataHolder.class
                                                    .getClassLoader());
                                                                             ret.mImageHeadUrls = source
                                            .readArrayList(PicsDataHolder.class
                                                    .getClassLoader());
                                                                             ret.mImageLargeUrls = source
                                            .readArrayList(PicsDataHolder.class
                                                    .getClassLoader());
                                                                             ret.mLargeWidths = source
                                            .readArrayList(PicsDataHolder.class
                                                    .getClassLoader());
                                                                             ret.mLargeHeights = source
                                            .readArrayList(PicsDataHolder.class
                                                    .getClassLoader());
                                                                             ret.mLbsId = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mAddress = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mLongtitude = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mLatitude = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mVoiceId = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mVoicePlayCount = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mVoiceUrl = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mVoiceLen = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mVoiceSize = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mVoiceRate = source
                                                                                     .readArrayList(PicsDataHolder.class
                                                                                             .getClassLoader());
                                                                             ret.mPrivacyLevel = source
                                            .readArrayList(PicsDataHolder.class
                                                    .getClassLoader());
                                                                             ret.mSourceControls = source
                                            .readArrayList(PicsDataHolder.class
                                                    .getClassLoader());
                                             // mAlbumType and password_protected come after the
                                             // lists because writeToParcel writes them after
                                             // mSourceControls.
                                             ret.mAlbumType = source.readInt();
                                             ret.password_protected = source
                                                     .readInt();
                                         
                                                                             // Like data comes last because it is a counted run
                                                                             // of LikeDataImpl records, not a generic list. It
                                                                             // must stay the final read to match writeLikeDatas.
                                                                             createLikeDatas(ret,
                                                                                     source);
                                                                             return ret;
                                                                         }
                                         
                                                                         // Reads the count written by writeLikeDatas and then
                                                                         // that many LikeDataImpl records. A count of -1
                                                                         // marks a null list; any negative count yields null
                                                                         // and reads nothing more. Example: a count of 2 is
                                                                         // followed by two records, read one after the other.
                                                                         private void createLikeDatas(
                                                                                 PicsDataHolder ret,
                                                                                 Parcel source) {
                                                                             int len = source
                                                                                     .readInt();
                                                                             if (len < 0) {
                                                                                 ret.mLikeDatas = null;
                                                                                 return;
                                                                             }
                                                                             // The loop consumes exactly len records, which
                                                                             // leaves the parcel position right after the last
                                                                             // like record.
                                                                             ret.mLikeDatas = Methods
                                                                                     .createSynArrayList(len);
                                                                             for (int i = 0; i < len; i++) {
                                                                                 ret.mLikeDatas
                                                                                         .add(LikeDataImpl.CREATOR
                                                                                                 .createFromParcel(source));
                                                                             }
                                                                         }
                                         
                                                                         @Override
                                                                         public PicsDataHolder[] newArray(
                                                                                 int size) {
                                                                             // Standard Parcelable array factory; every slot
                                                                             // starts null.
                                                                             return new PicsDataHolder[size];
                                                                         }
                                                                     };
                                         
    /**
     * The constructor turns a null name into "". The unparcelled value is whatever was written,
     * which can include null.
     */
    public String mUserName;
    
    public long mUid;
    
    public String mAlbumName;
    
    public long mAid;
    
    public long mPid;
    
    /**
     * The id list sets how many photos there are. The constructor pads or replaces every other
     * per-photo list to this size.
     */
    public List<Long> mPids;
    
    /**
     * Per-photo url lists. Entries line up by index with mPids.
     */
    public List<String> mImageHeadUrls;
    
    public List<String> mImageLargeUrls;
    
    public List<String> mPhotosDesc;
    
    public String mPassword;
    
    public List<String> mPoiNames;
    
    public List<String> mPoiIds;
    
    public List<String> mAddress;
    
    public List<Long> mLbsId;
    
    /**
     * Kept as Long entries, like mLatitude. Padded entries are 0.
     */
    public List<Long> mLongtitude;
    
    public List<Long> mLatitude;
    
    public List<Long> mVoiceId;
    
    public List<String> mVoiceUrl;
    
    /**
     * Per-photo like data. It is stored through the LikeData interface, but it is always parcelled
     * as LikeDataImpl records.
     */
    public List<LikeData> mLikeDatas;
    
    public List<Integer> mPrivacyLevel;
    
    /**
     * The constructor never assigns this list from its arguments. Only addAll fills it with real
     * values; otherwise the constructor's padding fills it with 99s.
     */
    public List<Integer> mSourceControls;
    
    public List<Integer> mVoicePlayCount;
    
    public List<Integer> mVoiceLen;
    
    public List<Integer> mVoiceSize;
    
    public List<Integer> mVoiceRate;
    
    public List<Integer> mCommentsCount;

    public List<Integer> mShareCount;
    
    public List<Integer> mViewCount;
    
    /**
     * Starts as "" and is not set by the long constructor. Only direct assignment or unparcelling
     * changes it.
     */
    public String mUserHeadURL = "";
    
    public int mAlbumCount = 0;
    
    public int from;
    
    public int fromSecond = UN_ACTIVE_FROMSECOND;
     
    /**
     * Starts at -100 until the constructor or a caller sets it.
     */
    public int visible = -100;
    
    /**
     * Not set by the long constructor, so it stays PRIVACY_ALL_CAN_SEE unless assigned directly.
     */
    public int privacy = PRIVACY_ALL_CAN_SEE;
    
    public int photosFromType;
    
    /**
     * Both page counters are parcelled, and the constructor and clearAllArrayData set them to 0.
     * No other shown code changes them.
     */
    public int currentHeadPageNum;
    
    public int currentTailPageNum;
    
    /**
     * Only addAll fills the width and height lists. The constructor leaves them null and does not
     * pad them, so they can be null or shorter than mPids.
     */
    public List<Integer> mLargeWidths;
    
    public List<Integer> mLargeHeights;
     
    public int mAlbumType = 0;
    
    public int password_protected = 0;
    
    /**
     * Not written to the parcel, so an unparcelled copy always has -1 here.
     */
    public int tempPosition = -1;

    /**
     * Leaves every list null. Callers or addAll must create them before use.
     */
    public PicsDataHolder() {

    }

    /**
     * Builds a holder from parallel arrays. It turns each array into a list through Methods
     * helpers, then makes every per-photo list the same length as the id list. A null album name,
     * user name or password is stored as "".
     */
    public PicsDataHolder(long uid, String userName, long aid, String albumName,
            long picId, long[] picIds, String[] picHeadUrls,
            String[] picLargedUrls, String[] photos_desc,
            int[] photos_comment_count, int[] photos_share_count,
            String password, int f_or, String[] photos_poi_name,
            String[] poiId, long[] lbsId, String[] address,
            long[] longitude, long[] latitude, int[] viewCount,
            int album_count, int visible, long[] voice_id_arr,
            int[] voice_play_count, String[] voice_url, int[] voice_len,
            int[] voice_size, int[] voice_rate, LikeData[] likeDatas,
            int privacy_level[], int fromSecond

    ) {
        // Null strings become "", so readers of these three fields get empty text instead of null.
        mUserName = userName == null ? "" : userName;
        mAlbumName = albumName == null ? "" : albumName;
        mPassword = password == null ? "" : password;
        mUid = uid;
        mPid = picId;
        currentHeadPageNum = 0;
        currentTailPageNum = 0;
        mAid = aid;
        mAlbumCount = album_count;

        this.visible = visible;
        this.from = f_or;
         
        this.fromSecond = fromSecond;

        // Arrays become lists through the Methods helpers. Any null or wrongly sized result is
        // replaced below, provided mPids itself is not null.
        mPids = Methods.toSynLongList(picIds);
        mPoiNames = Methods.toSynStringList(photos_poi_name);
        mPoiIds = Methods.toSynStringList(poiId);
        mPhotosDesc = Methods.toSynStringList(photos_desc);
        mCommentsCount = Methods.toSynIntegerList(photos_comment_count);
        mShareCount = Methods.toSynIntegerList(photos_share_count);
        mViewCount = Methods.toSynIntegerList(viewCount);
        mImageHeadUrls = Methods.toSynStringList(picHeadUrls);
        mImageLargeUrls = Methods.toSynStringList(picLargedUrls);        
        
        mLbsId = Methods.toSynLongList(lbsId);
        mAddress = Methods.toSynStringList(address);

        mLongtitude = Methods.toSynLongList(longitude);
        mLatitude = Methods.toSynLongList(latitude);

        mVoiceId = Methods.toSynLongList(voice_id_arr);
        mVoicePlayCount = Methods.toSynIntegerList(voice_play_count);
        mVoiceUrl = Methods.toSynStringList(voice_url);
        mVoiceLen = Methods.toSynIntegerList(voice_len);
        mVoiceSize = Methods.toSynIntegerList(voice_size);
        mVoiceRate = Methods.toSynIntegerList(voice_rate);

        // LikeHelper.duplicate's result is cast back to LikeData[] before conversion. A result of
        // any other array type would throw ClassCastException here.
        mLikeDatas = Methods.toSynList((LikeData[]) LikeHelper.duplicate(likeDatas));

        mPrivacyLevel = Methods.toSynIntegerList(privacy_level);

        // Size fixing runs only when mPids exists. Any list that is null, or whose size differs
        // from mPids, is thrown away and rebuilt full of defaults, not padded. Example: three ids
        // with a comment-count array of length 2 gives [0, 0, 0], so the two real counts are lost.
        // If mPids is null, nothing is fixed and the other lists keep whatever the helpers
        // returned.
        if (null != mPids) {

            int size = mPids.size();

            if (null == mPoiNames || mPoiNames.size() != size) {
                mPoiNames = Methods.createArrayListAllItemDefault(size, "");
            }

            if (null == mPoiIds || mPoiIds.size() != size) {
                mPoiIds = Methods.createArrayListAllItemDefault(size, "");
            }

            if (null == mPhotosDesc || mPhotosDesc.size() != size) {
                mPhotosDesc = Methods.createArrayListAllItemDefault(size, "");
            }

            if (null == mCommentsCount || mCommentsCount.size() != size) {
                mCommentsCount = Methods.createArrayListAllItemDefault(size, 0);
            }

            if (null == mShareCount || mShareCount.size() != size) {
                mShareCount = Methods.createArrayListAllItemDefault(size, 0);
            }

            if (null == mViewCount || mViewCount.size() != size) {
                mViewCount = Methods.createArrayListAllItemDefault(size, 0);
            }

            if (null == mImageHeadUrls || mImageHeadUrls.size() != size) {
                mImageHeadUrls = Methods.createArrayListAllItemDefault(size, "");
            }

            if (null == mImageLargeUrls || mImageLargeUrls.size() != size) {
                mImageLargeUrls = Methods.createArrayListAllItemDefault(size, "");
            }

            if (null == mLbsId || mLbsId.size() != size) {
                mLbsId = Methods.createArrayListAllItemDefault(size, (long) 0);
            }

            if (null == mAddress || mAddress.size() != size) {
                mAddress = Methods.createArrayListAllItemDefault(size, "");
            }

            if (null == mLongtitude || mLongtitude.size() != size) {
                mLongtitude = Methods.createArrayListAllItemDefault(size, (long) 0);
            }

            if (null == mLatitude || mLatitude.size() != size) {
                mLatitude = Methods.createArrayListAllItemDefault(size, (long) 0);
            }

            if (null == mVoiceId || mVoiceId.size() != size) {
                mVoiceId = Methods.createArrayListAllItemDefault(size, (long) 0);
            }

            if (null == mVoicePlayCount || mVoicePlayCount.size() != size) {
                mVoicePlayCount = Methods.createArrayListAllItemDefault(size, 0);
            }

            if (null == mVoiceUrl || mVoiceUrl.size() != size) {
                mVoiceUrl = Methods.createArrayListAllItemDefault(size, "");
            }

            if (null == mVoiceLen || mVoiceLen.size() != size) {
                mVoiceLen = Methods.createArrayListAllItemDefault(size, 0);
            }

            if (null == mVoiceSize || mVoiceSize.size() != size) {
                mVoiceSize = Methods.createArrayListAllItemDefault(size, 0);
            }

            if (null == mVoiceRate || mVoiceRate.size() != size) {
                mVoiceRate = Methods.createArrayListAllItemDefault(size, 0);
            }

            // No scalar default exists for like data, so each photo gets its own new LikeDataImpl.
            if (null == mLikeDatas || mLikeDatas.size() != size) {
                mLikeDatas = Methods.createSynArrayList(size);
                for (int i = 0; i < size; i++) {
                    mLikeDatas.add(new LikeDataImpl());
                }
            }

            if (null == mPrivacyLevel || mPrivacyLevel.size() != size) {
                mPrivacyLevel = Methods.createArrayListAllItemDefault(size, 0);
            }

            // mSourceControls is still null at this point, because nothing earlier in the
            // constructor assigns it. Whenever mPids exists, this branch always runs and the list
            // becomes size copies of 99.
            if (null == mSourceControls || mSourceControls.size() != size) {
                mSourceControls = Methods.createArrayListAllItemDefault(size, 99);
            }
        }

    }

    /**
     * Merges news into old in place, based on type. If either list is null, or type is none of the
     * three page modes, old is left unchanged. Example: old [4, 5] and news [1, 2] give [1, 2, 4,
     * 5] for PAGE_FRONT, [4, 5, 1, 2] for PAGE_BACK and [1, 2] for PAGE_CURRENT.
     */
    private <T> void addToList(int type, List<T> old, List<T> news) {
        if (null != old && null != news) {
            switch (type) {
            case PAGE_FRONT:
                old.addAll(0, news);
                break;
            case PAGE_BACK:
                old.addAll(news);
                break;
            // Clears before adding. If news were the same list object as old, the clear would
            // empty news too, so the two must be different lists.
            case PAGE_CURRENT:
                old.clear();
                old.addAll(news);
                break;
            }
        }
    }

    /**
     * Empties every per-photo list in place instead of setting it to null. The same list objects
     * stay usable by addAll, and any reference held elsewhere now sees an empty list. The page
     * counters and album count go back to 0. User, album and photo ids, strings and tempPosition
     * are left as they are.
     */
    public synchronized void clearAllArrayData() {
        currentHeadPageNum = 0;
        currentTailPageNum = 0;
        mAlbumCount = 0;
        if (null != mPids) {
            mPids.clear();
        }
        if (null != mVoiceId) {
            mVoiceId.clear();
        }
        if (null != mVoicePlayCount) {
            mVoicePlayCount.clear();
        }
        if (null != mVoiceUrl) {
            mVoiceUrl.clear();
        }
        if (null != mVoiceLen) {
            mVoiceLen.clear();
        }
        if (null != mVoiceSize) {
            mVoiceSize.clear();
        }
        if (null != mVoiceRate) {
            mVoiceRate.clear();
        }
        if (null != mLikeDatas) {
            mLikeDatas.clear();
        }
        if (null != mImageHeadUrls) {
            mImageHeadUrls.clear();
        }
        if (null != mImageLargeUrls) {
            mImageLargeUrls.clear();
        }
        if (null != mViewCount) {
            mViewCount.clear();
        }
        if (null != mPhotosDesc) {
            mPhotosDesc.clear();
        }
        if (null != mCommentsCount) {
            mCommentsCount.clear();
        }
        if (null != mShareCount) {
            mShareCount.clear();
        }
        if (null != mPoiNames) {
            mPoiNames.clear();
        }
        if (null != mPoiIds) {
            mPoiIds.clear();
        }
        if (null != mLbsId) {
            mLbsId.clear();
        }
        if (null != mAddress) {
            mAddress.clear();
        }
        if (null != mLongtitude) {
            mLongtitude.clear();
        }
        if (null != mLatitude) {
            mLatitude.clear();
        }
        if (null != mLargeWidths) {
            mLargeWidths.clear();
        }
        if (null != mLargeHeights) {
            mLargeHeights.clear();
        }
        if (null != mPrivacyLevel) {
            mPrivacyLevel.clear();
        }
        if (null != mSourceControls) {
            mSourceControls.clear();
        }
    }

    /**
     * Merges one page of per-photo data into the holder, using the same mode for every list. Each
     * non-null argument is merged into its matching field, and a missing field is created first. A
     * null argument leaves its field untouched. To keep indices aligned, callers must pass every
     * list with the same size.
     */
    public synchronized void addAll(List<Long> picIds,

    List<Long> voice_id_arr, List<Integer> voice_play_count,
            List<String> voice_url, List<Integer> voice_len,
            List<Integer> voice_size, List<Integer> voice_rate,
            List<LikeData> likeDatas, List<String> photos_head_urls,
            List<String> photos_large_urls, List<Integer> viewCount,

            List<String> photos_desc, List<Integer> photos_comment_count,
            List<Integer> photos_share_count, List<String> photos_poi_name,
            List<String> poi_ids, List<Long> lbsId, List<String> address,
            List<Long> longitude, List<Long> laititude,
            List<Integer> largeWidths, List<Integer> largeHeights,
            List<Integer> privacy_level, List<Integer>sourcecontrol, int type) {

        if (null != picIds) {
            if (null == mPids) {
                // A missing field is created with the incoming list's size as a starting hint,
                // then filled through addToList. With an unrecognised type, the new list stays
                // empty.
                mPids = Methods.createSynArrayList(picIds.size());
            }
            addToList(type, mPids, picIds);
            // Debug log of the id count after each merge, under the tag "aa".
            Log.d("aa", "mPids.size() ="+mPids.size());
        }

        if (null != voice_id_arr) {
            if (null == mVoiceId) {
                mVoiceId = Methods.createSynArrayList(voice_id_arr.size());
            }
            addToList(type, mVoiceId, voice_id_arr);
        }

        if (null != voice_play_count) {
            if (null == mVoicePlayCount) {
                mVoicePlayCount = Methods
                        .createSynArrayList(voice_play_count.size());
            }
            addToList(type, mVoicePlayCount, voice_play_count);
        }

        if (null != voice_url) {
            if (null == mVoiceUrl) {
                mVoiceUrl = Methods.createSynArrayList(voice_url.size());
            }
            addToList(type, mVoiceUrl, voice_url);
        }

        if (null != voice_len) {
            if (null == mVoiceLen) {
                mVoiceLen = Methods.createSynArrayList(voice_len.size());
            }
            addToList(type, mVoiceLen, voice_len);
        }

        if (null != voice_size) {
            if (null == mVoiceSize) {
                mVoiceSize = Methods.createSynArrayList(voice_size.size());
            }
            addToList(type, mVoiceSize, voice_size);
        }

        if (null != voice_rate) {
            if (null == mVoiceRate) {
                mVoiceRate = Methods.createSynArrayList(voice_rate.size());
            }
            addToList(type, mVoiceRate, voice_rate);
        }

        if (null != likeDatas) {
            if (null == mLikeDatas) {
                mLikeDatas = Methods.createSynArrayList(likeDatas.size());
            }
            // Incoming like data goes through LikeHelper.duplicate and into a new ArrayList before
            // merging. addToList therefore always gets a list object other than mLikeDatas, even
            // for PAGE_CURRENT.
            addToList(type, mLikeDatas, new java.util.ArrayList<LikeData>(LikeHelper.duplicate(likeDatas)));
        }

        if (null != photos_head_urls) {
            if (null == mImageHeadUrls) {
                mImageHeadUrls = Methods
                        .createSynArrayList(photos_head_urls.size());
            }
            addToList(type, mImageHeadUrls, photos_head_urls);
        }      
        if (null != photos_large_urls) {
            if (null == mImageLargeUrls) {
                mImageLargeUrls = Methods
                        .createSynArrayList(photos_large_urls.size());
            }
            addToList(type, mImageLargeUrls, photos_large_urls);
        }
        // Widths and heights are filled only by this method, so their sizes match the other lists
        // only when callers pass them with every page.
        if (null != largeWidths) {
            if (null == mLargeWidths) {
                mLargeWidths = Methods.createSynArrayList(largeWidths.size());
            }
            addToList(type, mLargeWidths, largeWidths);
        }
        
        if (null != largeHeights) {
            if (null == mLargeHeights) {
                mLargeHeights = Methods.createSynArrayList(largeHeights.size());
            }
            addToList(type, mLargeHeights, largeHeights);
        }

        if (null != viewCount) {
            if (null == mViewCount) {
                mViewCount = Methods.createSynArrayList(viewCount.size());
            }
            addToList(type, mViewCount, viewCount);
        }

        if (null != photos_desc) {
            if (null == mPhotosDesc) {
                mPhotosDesc = Methods.createSynArrayList(photos_desc.size());
            }
            addToList(type, mPhotosDesc, photos_desc);
        }

        if (null != photos_comment_count) {
            if (null == mCommentsCount) {
                mCommentsCount = Methods.createSynArrayList(photos_comment_count
                        .size());
            }
            addToList(type, mCommentsCount, photos_comment_count);
        }

        if (null != photos_share_count) {
            if (null == mShareCount) {
                mShareCount = Methods.createSynArrayList(photos_share_count
                        .size());
            }
            addToList(type, mShareCount, photos_share_count);
        }

        if (null != photos_poi_name) {
            if (null == mPoiNames) {
                mPoiNames = Methods.createSynArrayList(photos_poi_name.size());
            }
            addToList(type, mPoiNames, photos_poi_name);
        }

        if (null != poi_ids) {
            if (null == mPoiIds) {
                mPoiIds = Methods.createSynArrayList(poi_ids.size());
            }
            addToList(type, mPoiIds, poi_ids);
        }

        if (null != lbsId) {
            if (null == mLbsId) {
                mLbsId = Methods.createSynArrayList(lbsId.size());
            }
            addToList(type, mLbsId, lbsId);
        }

        if (null != address) {
            if (null == mAddress) {
                mAddress = Methods.createSynArrayList(address.size());
            }
            addToList(type, mAddress, address);
        }

        if (null != longitude) {
            if (null == mLongtitude) {
                mLongtitude = Methods.createSynArrayList(longitude.size());
            }
            addToList(type, mLongtitude, longitude);
        }

        if (null != laititude) {
            if (null == mLatitude) {
                mLatitude = Methods.createSynArrayList(laititude.size());
            }
            addToList(type, mLatitude, laititude);
        }

        // Like every other branch, a null privacy_level or sourcecontrol leaves the existing list
        // as it is, even under PAGE_CURRENT.
        if (null != privacy_level) {
            if (null == mPrivacyLevel) {
                mPrivacyLevel = Methods.createSynArrayList(privacy_level.size());
            }
            addToList(type, mPrivacyLevel, privacy_level);
        }

        if (null != sourcecontrol) {
            if (null == mSourceControls) {
                mSourceControls = Methods.createSynArrayList(sourcecontrol.size());
            }
            addToList(type, mSourceControls, sourcecontrol);
        }

    }
     
    /**
     * Returns 0 because nothing written here needs special handling such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes scalars first, then every list through writeList, then the two trailing ints, and
     * finally the like block. CREATOR reads them back in this exact order, so any field added here
     * must be added at the same position there. tempPosition is not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mUserName);
        parcel.writeString(this.mAlbumName);
        parcel.writeString(this.mPassword);
        parcel.writeString(this.mUserHeadURL);
        parcel.writeInt(this.mAlbumCount);
        parcel.writeInt(this.visible);
        parcel.writeInt(this.privacy);
        parcel.writeInt(this.from);
        parcel.writeInt(this.fromSecond);
        parcel.writeInt(this.photosFromType);
        parcel.writeLong(this.mUid);
        parcel.writeLong(this.mPid);
        parcel.writeLong(this.mAid);
        parcel.writeInt(this.currentHeadPageNum);
        parcel.writeInt(this.currentTailPageNum);
        parcel.writeList(this.mPids);
        parcel.writeList(this.mPoiNames);
        parcel.writeList(this.mPoiIds);
        parcel.writeList(this.mPhotosDesc);
        parcel.writeList(this.mCommentsCount);
        parcel.writeList(this.mShareCount);
        parcel.writeList(this.mViewCount);
        parcel.writeList(this.mImageHeadUrls);        
        parcel.writeList(this.mImageLargeUrls);
        parcel.writeList(this.mLargeWidths);
        parcel.writeList(this.mLargeHeights);
        parcel.writeList(this.mLbsId);
        parcel.writeList(this.mAddress);
        parcel.writeList(this.mLongtitude);
        parcel.writeList(this.mLatitude);
        parcel.writeList(this.mVoiceId);
        parcel.writeList(this.mVoicePlayCount);
        parcel.writeList(this.mVoiceUrl);
        parcel.writeList(this.mVoiceLen);
        parcel.writeList(this.mVoiceSize);
        parcel.writeList(this.mVoiceRate);
        parcel.writeList(this.mPrivacyLevel);
        parcel.writeList(this.mSourceControls);
        parcel.writeInt(this.mAlbumType);
        parcel.writeInt(this.password_protected);
        // Must remain the last write, because createLikeDatas is the last read.
        writeLikeDatas(parcel, flags);
    }

    /**
     * Writes -1 for a null list. Otherwise it writes the count followed by one record per entry.
     * Each entry is copied into a new LikeDataImpl with LikeHelper.copy, so whatever LikeData type
     * is stored, the parcel holds records that LikeDataImpl.CREATOR can read. Example: three likes
     * produce the int 3 followed by three LikeDataImpl records.
     */
    private void writeLikeDatas(Parcel parcel, int flags) {
        if (null == mLikeDatas) {
            parcel.writeInt(-1);
            return;
        }

        parcel.writeInt(mLikeDatas.size());
        for (LikeData likeData : mLikeDatas) {
            LikeDataImpl likeDataImpl = new LikeDataImpl();
            LikeHelper.copy(likeData,likeDataImpl);
            likeDataImpl.writeToParcel(parcel, flags);
        }
    }

}
