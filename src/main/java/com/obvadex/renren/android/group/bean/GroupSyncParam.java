/*
 * Gathers pending changes to groups and posts so other screens can apply them: post elite status,
 * group member counts and the user's join state per group. Each map is created lazily on its first
 * write. mergeGroupSyncParams folds another instance into this one, first through BaseSyncParam,
 * and then updateGroupList writes the stored counts and access values onto matching GroupBean
 * entries in a list.
 */
package com.obvadex.renren.android.group.bean;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.common.bean.BaseSyncParam;
import com.obvadex.renren.android.common.interfaces.ItemViewType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupSyncParam extends BaseSyncParam{

    /**key:贴子id,value:0初始状态，1：精华，2：非精华*/
    private Map<Long,Integer> updateEliteStatus;

    /**key:小组id v:人数*/
    private Map<Long,Integer> updateGroupUserCount;

    /**
     * key:小组id v:小组加入状态*/
    private Map<Long,Integer> updateGroupUserStatus;

    //状态 0末更新 1： elite 2: unelite
    public void addEliteStatus(long postId, boolean isEllite) {
        if(updateEliteStatus == null){
            updateEliteStatus = new HashMap<>();
        }
        // A later call for the same post overwrites the earlier value.
        updateEliteStatus.put(postId, isEllite ? 1 : 2);
    }

    /**
     * Returns 0 when no status was recorded for the post, including when the map was never
     * created.
     */
    public int updateEliteStatus(long essayId) {
        if(updateEliteStatus != null && updateEliteStatus.containsKey(essayId)){
            return updateEliteStatus.get(essayId);
        }
        return 0;
    }

    /**
     * 设置小组成员数
     * @param groupId
     * @param count
     */
    public void setGroupUserCount(long groupId,int count){
        // The value is copied onto GroupBean.memberCount in updateGroupList. A later call for the
        // same group wins.
        if(updateGroupUserCount == null){
            updateGroupUserCount = new HashMap<>();
        }
        updateGroupUserCount.put(groupId,count);
    }

    /**
     * 设置小组用户状态
     */
    public void setGroupUserStatus(long groupId,int status){
        // The value is copied onto GroupBean.access, so it uses the same codes as that field.
        if(updateGroupUserStatus == null){
            updateGroupUserStatus = new HashMap<>();
        }
        updateGroupUserStatus.put(groupId,status);
    }

    public void mergeGroupSyncParams(GroupSyncParam updateParams) {
        // The base merge runs even when updateParams is null. Only the group-specific maps are
        // skipped for null.
        super.mergeSyncParams(updateParams);
        if (updateParams == null) {
            return;
        }

        //更新精华状态
        if(updateParams.updateEliteStatus != null){
            // The incoming entries overwrite this instance's entries with the same keys. A stored
            // 1 maps back to true and 2 to false, for example 2 → false → 2, so the codes stay the
            // same through the merge.
            Set<Long> keys = updateParams.updateEliteStatus.keySet();
            for (long key : keys){
                int status = updateParams.updateEliteStatus.get(key);
                addEliteStatus(key,status == 1);
            }
        }

        if(updateParams.updateGroupUserCount != null){
            Set<Long> keys = updateParams.updateGroupUserCount.keySet();
            for (long key : keys){
                int value = updateParams.updateGroupUserCount.get(key);
                setGroupUserCount(key,value);
            }
        }

        if(updateParams.updateGroupUserStatus != null){
            Set<Long> keys = updateParams.updateGroupUserStatus.keySet();
            for (long key : keys){
                int value = updateParams.updateGroupUserStatus.get(key);
                setGroupUserStatus(key,value);
            }
        }
    }

    public<T extends ItemViewType> boolean updateGroupList(List<T> list){
        boolean isUpdate = false;
        if(ListUtils.isEmpty(list)){
            return isUpdate;
        }
        // Only GroupBean entries are touched, matched by id. isUpdate turns true whenever a stored
        // key matches, even if the value written equals the current one.
        for (int i = 0;i < list.size();i++){
            ItemViewType base = list.get(i);
            if(base instanceof  GroupBean){
                GroupBean groupBean = (GroupBean) base;
                if(updateGroupUserCount != null && updateGroupUserCount.containsKey(groupBean.id)){
                    groupBean.memberCount = updateGroupUserCount.get(groupBean.id);
                    isUpdate = true;
                }
                if(updateGroupUserStatus != null && updateGroupUserStatus.containsKey(groupBean.id)){
                    groupBean.access = updateGroupUserStatus.get(groupBean.id);
                    isUpdate = true;
                }
            }
        }

        return isUpdate;
    }
}
