/*
 * Holds one photo tag's fields for search and display; initDye sizes isDye to one flag per
 * character of the trimmed name and clears isHaveDyed.
 */
package com.obvadex.renren.android.publisher.photo;

import com.obvadex.renren.android.ui.base.BaseSearchItem;
import com.obvadex.renren.utils.PinyinUtils;

public class UploadPhotoTagItem extends BaseSearchItem {

    public String url;
    // 标签类型
    public int type;
    // 用户id
    public String uid;
    // 与照片相关图片数量
    public long photoCount;
    // 是否参与有奖认领
    public boolean withPrize;

    @Override
    public void initDye() {
        this.isDye = new boolean[PinyinUtils.nameTrim(name).length()];
        this.isHaveDyed = false;
    }
}
