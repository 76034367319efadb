/*
 * Process-wide holder, created on the first getDefault call, that keeps references to a media
 * folder list and a friend list between callers. The setters store the given list itself, and
 * reset clears only the folders, leaving the friend list until it is replaced.
 */
package com.obvadex.renren.android.publisher.imgpicker.aim;

import com.obvadex.renren.android.friends.bean.FriendItem;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMediaFolder;

import java.util.List;

public class ImageDataProvider {
    List<LocalMediaFolder> folders;
    List<FriendItem> friendItemList;

    private ImageDataProvider() {
    }

    static volatile ImageDataProvider provider;

    public static ImageDataProvider getDefault() {
        if (provider == null) {
            provider = new ImageDataProvider();
        }
        return provider;
    }

    public List<LocalMediaFolder> getImageDatas() {
        return folders;
    }

    public void setData(List<LocalMediaFolder> folders) {
        this.folders = folders;
    }

    public void reset() {
        folders = null;
    }


    public void setMeetFriends(List<FriendItem> returnData) {
        friendItemList = returnData;
    }

    public List<FriendItem> getMeetFriends() {
        return friendItemList;
    }

}
