/*
 * Grid list entry that is either a section header carrying a title string or a wrapped PhotoBean.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class PhotoSectionBean extends SectionEntity<PhotoBean> {

    public PhotoSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public PhotoSectionBean(PhotoBean t) {
        super(t);
    }
}
