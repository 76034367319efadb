/*
 * Holds a photo's id and four size URLs, read from JSON in one of three key layouts: plain keys,
 * "pic_"-prefixed keys, or a single head URL. Any key that is absent leaves the field's current
 * value in place, which is an empty string by default.
 */
package com.obvadex.renren.android.profile;

import android.util.Log;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

/**
 * 图片的实体类，包含Type字段。
 */
public class NewPhoto implements Serializable {

  /**
   * Type=0 表示普通图片,Type=1 表示MPre图片。
   */
  public static final int TYPE_NORMAL = 0;
  public static final int TYPE_MPRE = 1;

  /**
   * Defaults to a normal image; none of the parse methods shown here change it.
   */
  public int type = TYPE_NORMAL;
  public String mainUrl = "";
  public String tinyUrl = "";
  public String largeUrl = "";
  public String originUrl = "";
  public long id;

  /**
   * 解析图片的信息
   */
  public void parse(JsonObject jo) {
    if (jo == null) {
      return;
    }
    id = jo.getNum("id");
    if (jo.containsKey("main_url")) {
      this.mainUrl = jo.getString("main_url");
    }
    if (jo.containsKey("tiny_url")) {
      this.tinyUrl = jo.getString("tiny_url");
    }
    if (jo.containsKey("large_url")) {
      this.largeUrl = jo.getString("large_url");
    }
    if (jo.containsKey("origin_url")) {
      this.originUrl = jo.getString("origin_url");
    }
  }

  /**
   * Unlike the other parsers this one has no null check. It copies the head URL into both tinyUrl
   * and mainUrl and leaves id, largeUrl and originUrl unchanged.
   */
  public void parseLbsGroup(JsonObject jo) {
    if (jo.containsKey("user_head_url")) {
      Log.d("xcc", jo.toString());
      this.tinyUrl = this.mainUrl = jo.getString("user_head_url");
    }
  }

  /**
   * 解析以 pic_ 为前缀的图片信息
   */
  public void parseAss(JsonObject jo) {
    if (jo == null)
      return;
    // Same fields as parse, but read from keys with a "pic_" prefix, including the id.
    this.id = jo.getNum("pic_id");
    if (jo.containsKey("pic_main_url")) {
      this.mainUrl = jo.getString("pic_main_url");
    }
    if (jo.containsKey("pic_tiny_url")) {
      this.tinyUrl = jo.getString("pic_tiny_url");
    }
    if (jo.containsKey("pic_large_url")) {
      this.largeUrl = jo.getString("pic_large_url");
    }
    if (jo.containsKey("pic_origin_url")) {
      this.originUrl = jo.getString("pic_origin_url");
    }
  }
}
