/*
 * Base class for locally created feed entries, each holding a type code, publish time, sender and
 * optional location. Its inherited toJSONObject stores an entry. createXiangFromJSON reads
 * xiang_type to pick a subclass, creates it with its public no-arg constructor, fills the
 * annotated fields by reflection and then lets the publishing request adjust it.
 * parseToNewsFeedEvent fills a NewsfeedItem from the current user globals and the model's fields,
 * then has the subclass wrap it in a NewsfeedEvent marked mIsXiang.
 */
package com.obvadex.renren.android.newsfeed.xiang;

import android.util.Pair;

import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedType;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.utils.Variables;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class XiangModel extends JSONModel implements NewsfeedType {

    /**
     * Type codes stored in mType under xiang_type. createXiangFromJSON has cases for 1 to 9 only,
     * so codes 10 and 11 give a null result.
     */
    public static final int XIANG_PUBISH_STATUS = 1;
    public static final int XIANG_PUBISH_PHOTO = 2;
    public static final int XIANG_PUBISH_MORE_PHOTO = 3;
    public static final int XIANG_SHARE_LINK = 4;
    public static final int XIANG_SHARE_VIDEO = 5;
    public static final int XIANG_SHARE_PHOTO = 6;
    public static final int XIANG_SHARE_ALBUM = 7;
    public static final int XIANG_SHARE_BLOG = 8;
    public static final int XIANG_PUBISH_BLOG = 9;
    public static final int XIANG_CREATE_GROUP_ACTIVITY = 10;
    public static final int XIANG_GROUP_MUTILE_PHOTO = 11;

    @JsonDefaultValue(0)
    @JsonKey("xiang_type")
    public long mType;
    @JsonKey("location_info")
    public XiangLocationInfo mLocationInfo;
    @JsonDefaultValue(0)
    @JsonKey("publish_time")
    public long mTime;
    @JsonDefaultValue(0)
    @JsonKey("from_id")
    public long mFromId;
    @JsonKey("from_name")
    public String mFromName;

    /**
     * Called only after the item has been filled, so the subclass receives a complete item.
     */
    protected abstract NewsfeedEvent getEvent(NewsfeedItem item);

    public NewsfeedEvent parseToNewsFeedEvent() {
        NewsfeedItem item = new NewsfeedItem();
        parseToNewsFeedItem(item);
        NewsfeedEvent event = getEvent(item);
        event.mIsXiang = true;
        return event;
    }

    protected void parseToNewsFeedItem(NewsfeedItem item) {
        // The actor always comes from the current user globals, not from the stored JSON.
        item.setActorId(Variables.user_id);
        item.setActorName(Variables.user_name);
        item.setHeadUrl(Variables.head_url);
        item.setTime(mTime);
        item.setFromId(mFromId);
        item.setFromName(mFromName);

        // Location is copied only when present; otherwise the item keeps its own initial location
        // values.
        if (mLocationInfo != null) {
            item.setIdByPoi(mLocationInfo.mIdByPoi);
            item.setPidByPoi(mLocationInfo.mPidByPoi);
            item.setNameByPoi(mLocationInfo.mNameByPoi);
            item.setLongitude(mLocationInfo.mLongitude);
            item.setLatitude(mLocationInfo.mLatitude);
        }

    }

    protected XiangModel(int type, long time,String fromName, long fromId,XiangLocationInfo locationInfo) {
        mTime = time;
        mFromId = fromId;
        mFromName = fromName;
        mLocationInfo = locationInfo;
        mType = type;
    }


    /**
     * Subclasses picked by createXiangFromJSON need a public no-arg constructor, because
     * getConstructor finds only public ones.
     */
    public XiangModel() {

    }

    public static XiangModel createXiangFromJSON(JSONObject jsonObject, BaseRequestModel request) {
        XiangModel result = null;
        Class<?> ResultClass = null;
        try {
            // A null object or a missing xiang_type leaves ResultClass null, so the method returns
            // null.
            if (jsonObject != null && jsonObject.has("xiang_type")) {

                // The stored value is read as long and narrowed to int so it can match the int
                // case constants.
                switch ((int) jsonObject.getLong("xiang_type")) {
                    case XIANG_PUBISH_STATUS:
                        ResultClass = XiangPublishStatusModel.class;
                        break;
                    case XIANG_PUBISH_PHOTO:
                        ResultClass = XiangPublishPhotoModel.class;
                        break;
                    case XIANG_PUBISH_MORE_PHOTO:
                        ResultClass = XiangPublishPhotoMoreModel.class;
                        break;
                    case XIANG_SHARE_LINK:
                        ResultClass = XiangShareLinkModel.class;
                        break;
                    case XIANG_SHARE_VIDEO:
                        ResultClass = XiangShareVideoModel.class;
                        break;
                    case XIANG_SHARE_ALBUM:
                        ResultClass = XiangShareAlbumModel.class;
                        break;
                    case XIANG_SHARE_PHOTO:
                        ResultClass = XiangSharePhotoModel.class;
                        break;
                    case XIANG_SHARE_BLOG:
                        ResultClass = XiangShareBolgModel.class;
                        break;
                    case XIANG_PUBISH_BLOG:
                        ResultClass = XiangPublishBlogModel.class;
                        break;
                }

            }
            if (ResultClass != null) {
                // If no public no-arg constructor exists, this throws, and the catch below returns
                // null.
                Constructor<?> constructor = ResultClass.getConstructor();
                if (constructor != null) {
                    result = (XiangModel) constructor.newInstance();
                    // parseValueIntoInstance catches its own errors, so a partly filled instance
                    // can still be returned.
                    parseValueIntoInstance(result, jsonObject);
                }
                if (result != null) {
                    // Runs after parsing, so in the base class the request's publish time replaces
                    // any publish_time read from JSON. A null request throws there, and the method
                    // then returns null.
                    result.appendExtraFromRequest(request);
                }

            }
        } catch (final Exception e) {
            // Any exception gives null, even when an instance was already created.
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * Reverses toJSONObject: for each public annotated field whose key is present it sets the
     * field from the JSON value, and keys that are missing leave the field as the constructor set
     * it. Values are matched by the field's declared type.
     */
    private static void parseValueIntoInstance(Object model, JSONObject jsonObject) {
        try {
            for (Field field : model.getClass().getFields()) {
                JsonKey jsonKey = field.getAnnotation(JsonKey.class);
                if (jsonKey != null) {
                    String key = jsonKey.value();
                    if (jsonObject.has(key)) {
                        Class<?> fieldClass = field.getType();

                        if (fieldClass.equals(long.class)) {
                            // The boxed Long is unboxed by field.set into the primitive long
                            // field.
                            field.set(model, jsonObject.getLong(key));
                        } else if (fieldClass.equals(int.class)) {
                            field.set(model, jsonObject.getInt(key));
                        } else if (fieldClass.equals(String.class)) {
                            field.set(model, jsonObject.getString(key));
                        } else if (fieldClass.equals(long[].class)) {
                            // A value that is not an array throws here, and the catch below then
                            // skips every remaining field.
                            JSONArray jsonArray = jsonObject.getJSONArray(key);
                            if (jsonArray != null) {
                                int length = jsonArray.length();
                                long[] value = new long[length];
                                for (int i = 0; i < length; i++) {
                                    value[i] = jsonArray.getLong(i);
                                }
                                field.set(model, value);
                            }
                        } else if (fieldClass.equals(int[].class)) {
                            JSONArray jsonArray = jsonObject.getJSONArray(key);
                            if (jsonArray != null) {
                                int length = jsonArray.length();
                                int[] value = new int[length];
                                for (int i = 0; i < length; i++) {
                                    value[i] = jsonArray.getInt(i);
                                }
                                field.set(model, value);
                            }
                        } else if (fieldClass.equals(String[].class)) {
                            JSONArray jsonArray = jsonObject.getJSONArray(key);
                            if (jsonArray != null) {
                                int length = jsonArray.length();
                                String[] value = new String[length];
                                for (int i = 0; i < length; i++) {
                                    value[i] = jsonArray.getString(i);
                                }
                                field.set(model, value);
                            }
                        } else {
                            // Any other type is treated as a nested object. It needs a
                            // no-arg constructor and a JSON object value, or parsing of the
                            // remaining fields stops.
                            Object value = null;
                            // getDeclaredConstructor also finds non-public constructors, such as
                            // XiangLocationInfo's package-private one, which setAccessible then
                            // opens.
                            Constructor<?> constructor = fieldClass.getDeclaredConstructor();
                            if (constructor != null) {
                                constructor.setAccessible(true);
                                value = constructor.newInstance();
                                // The nested instance is filled before being assigned, through the
                                // same recursion.
                                parseValueIntoInstance(value, jsonObject.getJSONObject(key));
                            }
                            if (value != null) {
                                field.set(model, value);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Fields set before the error keep their parsed values.
            e.printStackTrace();
        }
    }

    /**
     * The base version copies only the publish time; subclasses override it to take other values
     * from the request.
     */
    public void appendExtraFromRequest(BaseRequestModel request) {
       mTime = request.getPublisherTime();
    }

    /**
     * Returns widths and heights as parallel arrays whose index i matches urls[i]. An empty array
     * gives two empty arrays.
     */
    protected static Pair<int[], int[]> getLocalImageSizes(String[] urls) {
        int count = urls.length;
        int[] widths = new int[count];
        int[] heights = new int[count];
        for (int i = 0; i < count; i++) {
            Pair<Integer, Integer> size = ImageUtil.getLocalImageSize(urls[i]);
            widths[i] = size.first;
            heights[i] = size.second;
        }
        return Pair.create(widths, heights);
    }

}
