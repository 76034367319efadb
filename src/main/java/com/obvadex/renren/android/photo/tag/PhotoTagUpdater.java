/*
 * Sends photo tag additions and deletions to listeners held through weak references, and
 * separately patches the tag lists stored inside newsfeed items. One shared instance, made by
 * getInstance on first use, owns the listener list. Each registration first drains the reference
 * queue, so entries for collected listeners are dropped only at that point. The static addTag and
 * deleteTag helpers work on a caller's event list: they change the first matching item of type
 * 701, 708 or 709 and set its force-update flag.
 */
package com.obvadex.renren.android.photo.tag;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.model.PhotoTagItem;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PhotoTagUpdater {
    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static PhotoTagUpdater sInstance;

    public interface onTagUpdateListener {
        void onAddTag(long photoId, CommentTag... tags);

        void onDeleteTag(long commentId);

    }

    /**
     * Collected listeners' WeakReferences are queued here because registerUpdateLisener passes
     * this queue to each reference it creates.
     */
    private ReferenceQueue<onTagUpdateListener> mReferenceQueue;

    /**
     * Holding listeners weakly means registering does not keep them alive, so the list can contain
     * references already cleared but not yet purged.
     */
    private ArrayList<WeakReference<onTagUpdateListener>> onTagUpdateListeners = new ArrayList<WeakReference<onTagUpdateListener>>();

    private PhotoTagUpdater() {
        mReferenceQueue = new ReferenceQueue<onTagUpdateListener>();
    }

    public void registerUpdateLisener(onTagUpdateListener l) {
        checkQueue(onTagUpdateListeners, mReferenceQueue);
        WeakReference<onTagUpdateListener> listener = new WeakReference<onTagUpdateListener>(l, mReferenceQueue);
        onTagUpdateListeners.add(listener);

    }

    // Drops references whose listeners have been garbage collected
    private <T> void checkQueue(List<? extends Reference<T>> list,
                                ReferenceQueue<T> queue) {
        Reference<? extends T> reference = queue.poll();
        while (reference != null) {
            // Reference does not override equals, so this removes exactly the queued reference
            // object from the list.
            list.remove(reference);
            reference = queue.poll();
        }
    }

    public void addTag(long photoId, CommentTag... tags) {
        for (WeakReference<onTagUpdateListener> l : onTagUpdateListeners) {
            // Cleared references (get() returns null) are skipped here but left in the list.
            if (l != null && l.get() != null) {
                l.get().onAddTag(photoId, tags);
            }
        }
    }

    public void deleteTag(long tagId) {
        for (WeakReference<onTagUpdateListener> l : onTagUpdateListeners) {
            if (l != null && l.get() != null) {
                l.get().onDeleteTag(tagId);
            }
        }
    }

    public static PhotoTagUpdater getInstance() {
        if (sInstance == null) {
            sInstance = new PhotoTagUpdater();
        }
        return sInstance;
    }

    /**
     * Removes at most one tag in the whole list: the first with a matching commentId, in the first
     * qualifying item that has it. It then decrements that item's count and forces an update; a
     * null or empty list changes nothing.
     */
    public static void deleteTag(List<NewsfeedEvent> list, long tagId) {
        if (list == null || list.isEmpty()) {
            return;
        }
        boolean isDelete = false;

        for (NewsfeedEvent g : list) {
            NewsfeedItem item = g.getItem();
            if (item.getType() == 701 ||
                    item.getType() == 708 ||
                    item.getType() == 709) {
                PhotoTagItem photoTagInfo = item.getPhotoTagItem();
                if (photoTagInfo != null && photoTagInfo.commentTagList != null) {
                    Iterator<CommentTag> iterator = photoTagInfo.commentTagList.iterator();
                    while (iterator.hasNext()) {
                        CommentTag tag = iterator.next();
                        if (tag != null && tag.commentId == tagId) {
                            iterator.remove();
                            photoTagInfo.commentTagCount--;
                            photoTagInfo.isForceUpdate = true;
                            isDelete = true;
                            // Leaves the tag loop after the first match; the check below then
                            // stops the outer scan too.
                            break;
                        }
                    }
                    if (isDelete) {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Appends all tags to the first event of a listed type whose first attachment media id equals
     * photoId, creating the PhotoTagItem and its list when absent. A photoId of 0 or null tags
     * does nothing.
     */
    public static void addTag(List<NewsfeedEvent> list, long photoId, CommentTag... tags) {
        if (list == null || list.isEmpty()) {
            return;
        }
        boolean isAdded = false;
        if (photoId == 0 || tags == null) {
            return;
        }
        for (NewsfeedEvent g : list) {
            NewsfeedItem item = g.getItem();
            // Types 701/708 and 709 take the same action; both branches only set isAdded.
            if ((item.getType() == 701 || item.getType() == 708) && item.getMediaIdOfAttachement()[0] == photoId) {
                isAdded = true;
            } else if (item.getType() == 709 && item.getMediaIdOfAttachement()[0] == photoId) {
                isAdded = true;
            }
            if (isAdded) {
                PhotoTagItem photoTagInfo = item.getPhotoTagItem();
                if (photoTagInfo == null) {
                    photoTagInfo = new PhotoTagItem();
                    item.setPhotoTagItem(photoTagInfo);
                }
                // The count grows by the number of tags passed; for example, a count of 3 plus 2
                // tags gives 5.
                photoTagInfo.commentTagCount += tags.length;

                if (photoTagInfo.commentTagList == null) {
                    photoTagInfo.commentTagList = new ArrayList<CommentTag>();
                }
                photoTagInfo.commentTagList.addAll(Arrays.asList(tags));
                photoTagInfo.isForceUpdate = true;
                // Stops after the first matching item, so other items for the same photo are left
                // unchanged.
                break;
            }
        }


    }


}
