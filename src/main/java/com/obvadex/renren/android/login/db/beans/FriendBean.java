/*
 * Stores one friend as a row, with the same fields as the FriendBeans network entry except that
 * the avatar is a flat user_url string. It also adds mAleph, origin and an isCheckd selection
 * value kept as an int. id is a boxed Long, so it can be null before a key is assigned. Every
 * other number is a primitive that defaults to 0, and every string defaults to null.
 */
package com.obvadex.renren.android.login.db.beans;

public class FriendBean {
  /**
   * The only nullable number in the class; all the other numeric fields fall back to 0 when unset.
   */
  public   Long id;

    /**
     *user_id
     */
    public   long  user_id;

    /**
     *user_url
     */
    public String user_url;

    /**
     * user_name
     */
    public  String  user_name;

    /**
     *hasRequest
     */
    public    int hasRequest;

    /**
     * all_latest_photo_count
     *
     */
    public  int all_latest_photo_count;

    /**
     * type
     */
    public  String     type;
    /**
     * renren_name
     *
     */
    public  String   renren_name;

    /**
     *relationShip
     */
    public  int   relationShip;


    /**
     * network
     */
    public  String  network;

    /**
     *  mAleph
     */
    public String  mAleph;

    /**
     *origin
     */
    public     int  origin;

    /**
     *phone_number
     */
    public  String phone_number;


    /**
     * Takes all fourteen fields in declaration order, with isCheckd last even though it is
     * declared after the constructors; any caller that builds rows positionally must keep this
     * order.
     */
    public FriendBean(Long id, long user_id, String user_url, String user_name, int hasRequest, int all_latest_photo_count, String type, String renren_name, int relationShip, String network, String mAleph, int origin, String phone_number, int isCheckd) {
        this.id = id;
        this.user_id = user_id;
        this.user_url = user_url;
        this.user_name = user_name;
        this.hasRequest = hasRequest;
        this.all_latest_photo_count = all_latest_photo_count;
        this.type = type;
        this.renren_name = renren_name;
        this.relationShip = relationShip;
        this.network = network;
        this.mAleph = mAleph;
        this.origin = origin;
        this.phone_number = phone_number;
        this.isCheckd = isCheckd;
    }

    /**
     * The empty constructor leaves every string and id null and every primitive at 0, so the
     * setters fill the row.
     */
    public FriendBean() {
    }

    /**
     * isCheckd
     */
    public int   isCheckd;


    /**
     * Each getter and setter pair reads or writes its field directly, with no checks or
     * conversion.
     */
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getUser_id() {
        return this.user_id;
    }
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_url() {
        return this.user_url;
    }

    public void setUser_url(String user_url) {
        this.user_url = user_url;
    }

    public String getUser_name() {
        return this.user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getHasRequest() {
        return this.hasRequest;
    }
    public void setHasRequest(int hasRequest) {
        this.hasRequest = hasRequest;
    }
    public int getAll_latest_photo_count() {
        return this.all_latest_photo_count;
    }
    public void setAll_latest_photo_count(int all_latest_photo_count) {
        this.all_latest_photo_count = all_latest_photo_count;
    }
    public String getType() {
        return this.type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getRenren_name() {
        return this.renren_name;
    }
    public void setRenren_name(String renren_name) {
        this.renren_name = renren_name;
    }
    public int getRelationShip() {
        return this.relationShip;
    }
    public void setRelationShip(int relationShip) {
        this.relationShip = relationShip;
    }
    public String getNetwork() {
        return this.network;
    }
    public void setNetwork(String network) {
        this.network = network;
    }
    /**
     * The accessor names capitalize the field as MAleph, so the property name seen through the
     * getter differs from the field name.
     */
    public String getMAleph() {
        return this.mAleph;
    }
    public void setMAleph(String mAleph) {
        this.mAleph = mAleph;
    }
    public int getOrigin() {
        return this.origin;
    }
    public void setOrigin(int origin) {
        this.origin = origin;
    }
    public String getPhone_number() {
        return this.phone_number;
    }
    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
    public int getIsCheckd() {
        return this.isCheckd;
    }
    public void setIsCheckd(int isCheckd) {
        this.isCheckd = isCheckd;
    }

}
