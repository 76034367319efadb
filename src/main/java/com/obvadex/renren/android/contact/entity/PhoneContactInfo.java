/*
 * Holds one phone contact. setName keeps the index initial in step with the name.
 */
package com.obvadex.renren.android.contact.entity;

import com.obvadex.renren.utils.PinyinUtils;

import java.util.List;

public class PhoneContactInfo {
    public String phone_number;
    public String user_id;
    public String user_name;
    public List<String> phones;
    public Character mAleph;

    public void setName(String name) {
        this.user_name = name;
        mAleph = PinyinUtils.getAleph(name);
    }

    @Override
    public int hashCode() {
        // The hash depends only on phone_number, which must be non-null whenever the contact is
        // hashed.
        return phone_number.hashCode();
    }
}
