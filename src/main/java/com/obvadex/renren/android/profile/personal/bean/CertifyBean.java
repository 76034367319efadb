/*
 * An image URL, an index string and a description, made Serializable so the object can be
 * serialized whole.
 */
package com.obvadex.renren.android.profile.personal.bean;

import java.io.Serializable;

public class CertifyBean implements Serializable {
    public String imageUrl;
    public String index;
    public String description;
}
