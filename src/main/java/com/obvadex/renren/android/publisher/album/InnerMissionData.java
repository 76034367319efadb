/*
 * Serializable model of one friend group in the visibility picker, holding its chosen friends and
 * building a short nickname summary.
 */
package com.obvadex.renren.android.publisher.album;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;

import java.io.Serializable;
import java.util.List;

public class InnerMissionData implements Serializable {
    public String privacyType;
    public int userCount;

    public String name;
    public List<FriendFullInfoBean> selectList;
    public String id;
    public boolean selected;
    /**
     * Package-private so that PermissionAdapter can flip it when a group row is tapped.
     */
    boolean isChecked = false;

    public String groupType;
    public List<FriendFullInfoBean> unGroupList;

    /**
     * 返回choseShow编辑提示
     */
    public String getShowText(){
        // Otherwise nicknames are joined with "、"; once the text reaches 10 characters it is cut
        // to exactly 10 and "...(共N人)" is added. For example, nicknames of 5, 3 and 5 characters
        // give 6, then 10 characters, so the result is those 10 plus "...(共3人)".
        if(ListUtils.isEmpty(selectList)){
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for(int i=0;i<selectList.size();i++){
            if(i!=selectList.size()-1){
                buffer.append(selectList.get(i).nickname+"、");
            }else{
                buffer.append(selectList.get(i).nickname);
            }
            if(buffer.length()>=10){
                buffer.setLength(10);
                buffer.append("...(共"+selectList.size()+"人)");
                break;
            }
        }
        return buffer.toString();
    }
}
