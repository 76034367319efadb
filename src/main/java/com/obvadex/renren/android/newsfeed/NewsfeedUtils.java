/*
 * Static helpers for the news feed: they classify feed events and source types by fixed numeric
 * codes, free or reload images in recycled list item views by walking their view trees, style
 * title text and highlight digits, build stamp and statistics strings, and report location at most
 * once per six hours. recycleNewsfeedItem is the entry point for recycling: for items with a
 * NewsfeedViewBinder tag it hands each listed view to recycle, which descends through ViewGroups
 * to their leaves, and it sends other items to recordInsertFeedStatus. State that lasts across
 * calls lives in SharedPrefHelper (last location send time), SettingManager (city, weather code)
 * and Variables (coordinates). floatImgBMPs is loaded from application resources when the class
 * initializes, so the application context must exist before first use.
 */
package com.obvadex.renren.android.newsfeed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertView;
import com.obvadex.renren.android.newsfeed.insert.item.AppreciationHolder;
import com.obvadex.renren.android.newsfeed.insert.item.BrandAdHolder;
import com.obvadex.renren.android.newsfeed.insert.item.BrandVideoHolder;
import com.obvadex.renren.android.newsfeed.insert.item.FlipperAdsHolder;
import com.obvadex.renren.android.newsfeed.insert.item.MiniGameHolder;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoProductManager;
import com.obvadex.renren.android.video.VideoQueueHelper;
import com.obvadex.renren.android.view.DrawableCenterTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class NewsfeedUtils {
    private static final int COLOR_TITLE_NORMAL = 0xFF282828;
    private static final int COLOR_TITLE_SELECTED = 0xFF35A2E7;
    private static final int SIZE_TITLE_TEXT_NORMAL_SP = 16;
    private static final int SIZE_TITLE_TEXT_SELECTED_SP = 16;

    private static final String TAG = "NewsfeedUtils";

    /**
     * True only when Methods.isPage reports that uid is not a page and sourceType is one of the
     * listed codes; any other code, or a page uid, gives false.
     */
    public static boolean isSupportSendGift(int sourceType, long uid) {
        boolean isPage = Methods.isPage(uid);
        return !isPage && (sourceType == 502 || sourceType == 601
                || sourceType == 701 || sourceType == 709 || sourceType == 1011
                || sourceType == 504 || sourceType == 102 || sourceType == 103
                || sourceType == 104 || sourceType == 110 || sourceType == 107
                || sourceType == 501 || sourceType == 1411 || sourceType == 9002
                || sourceType == 9001 || sourceType == 9004 || sourceType == 9005
                || sourceType == 9003 || sourceType == 9006
        );
    }

    /**
     * 判断是否是VOIP消息
     */
    public static boolean isVoipMessage(String content) {
        // Exact, case-sensitive match against one fixed message; a null content gives false
        // because equals is called on the constant.
        String voipString = "我用新版人人客户端给你打了一个免费电话，下载最新人人客户端，开始畅聊 http://mdown.example";
        if (voipString.equals(content)) {
            return true;
        }
        return false;
    }


    /**
     * Seven bitmaps, indexed 0 to 6 in the order of the drawables below; each result is cast to
     * BitmapDrawable, so every resource must load as a bitmap drawable or class initialization
     * throws ClassCastException.
     */
    public static Bitmap[] floatImgBMPs = new Bitmap[]{
            ((BitmapDrawable) ((RenrenApplication.getContext()
                    .getResources()
                    .getDrawable(R.drawable.newsfeed_float_focus_normal))))
                    .getBitmap(),
            ((BitmapDrawable) ((RenrenApplication.getContext()
                    .getResources()
                    .getDrawable(R.drawable.newsfeed_float_focus_pressed))))
                    .getBitmap(),
            ((BitmapDrawable) ((RenrenApplication.getContext()
                    .getResources()
                    .getDrawable(R.drawable.newsfeed_float_focus_success))))
                    .getBitmap(),
            ((BitmapDrawable) ((RenrenApplication.getContext()
                    .getResources()
                    .getDrawable(R.drawable.newsfeed_float_like_red_normal))))
                    .getBitmap(),
            ((BitmapDrawable) ((RenrenApplication.getContext()
                    .getResources()
                    .getDrawable(R.drawable.newsfeed_float_like_red_pressed))))
                    .getBitmap(),
            ((BitmapDrawable) ((RenrenApplication.getContext()
                    .getResources()
                    .getDrawable(R.drawable.newsfeed_float_like_gray_normal))))
                    .getBitmap(),
            ((BitmapDrawable) ((RenrenApplication.getContext()
                    .getResources()
                    .getDrawable(R.drawable.newsfeed_float_like_gray_pressed))))
                    .getBitmap()
    };


    /**
     * Removes by index and swallows any exception, such as an out-of-range index, printing its
     * stack trace instead of passing it to the caller.
     */
    public static <T> void listRemove(List<T> list, int index) {
        try {
            list.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preference key holding the wall-clock millis of the last location report, written only
     * inside onLocateSuccess.
     */
    private static final String SEND_LBS_TIME = "send_lbs_info_time_for_recommend_feed";

    /**
     * 发起lbs信息至服务端
     * 6小时内只发一次，降低发送频率
     */
    public static void checkSendLbsInfo() {
        // shouldSend stays false when logged out; otherwise it turns true once more than 21600000
        // ms (six hours) have passed since the stored time, and a missing key reads as 0, so the
        // first call after login sends.
        boolean shouldSend = false;
        if (SettingManager.getInstance().isLogin()) {
            long time = SharedPrefHelper.getLong(SEND_LBS_TIME, 0L);
            if (System.currentTimeMillis() - time > 21600000L) {
                shouldSend = true;
            }
        }

        if (shouldSend) {

            // Posted to the application handler so the location lookup starts on that handler's
            // thread, not the caller's.
            RenrenApplication.getApplicationHandler().post(new Runnable() {

                @Override
                public void run() {
                    BDMapLocationImpl mapLocation = new BDMapLocationImpl(RenrenApplication.getContext());
                    mapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {

                        @Override
                        public void saveLocation() {

                        }

                        @Override
                        public void onLocateSuccess(double latitude, double longitude) {
                            // Degrees are scaled to micro-degrees and truncated toward zero, e.g.
                            // 39.9042 becomes 39904200.
                            long latitudeE6 = (long) (latitude * 1E6);
                            long longitudeE6 = (long) (longitude * 1E6);
                            // The shared Variables coordinates change only when neither value
                            // equals 255000000 (255 degrees); the requests below use these values
                            // either way.
                            if (latitudeE6 != 255000000L && longitudeE6 != 255000000L) {
                                Variables.latitude = latitudeE6;
                                Variables.longitude = longitudeE6;
                            }
                            INetResponse weatherResponse = new INetResponse() {
                                @Override
                                public void response(INetRequest request, JsonValue jsonValue) {
                                    // Only the first entry of weather_list is read; its "weather"
                                    // string goes through Integer.valueOf, which throws
                                    // NumberFormatException for non-numeric text.
                                    if (jsonValue instanceof JsonObject) {
                                        JsonObject jsonObject = (JsonObject) jsonValue;
                                        JsonArray jsonArr = jsonObject.getJsonArray("weather_list");
                                        if (jsonArr != null && jsonArr.size() > 0) {
                                            JsonObject jsonInfo = (JsonObject) jsonArr.get(0);
                                            Methods.logInfo("watermarkqbb", "city:" + jsonInfo.getString("city"));
                                            SettingManager.getInstance().setCity(jsonInfo.getString("city"));
                                            Methods.logInfo("watermarkqbb", "weatherCode:" + Integer.valueOf(jsonInfo.getString("weather")));
                                            SettingManager.getInstance().setWeatherCode(Integer.valueOf(jsonInfo.getString("weather")));
                                        }
                                    }
                                }
                            };
                            // Both requests go out in one batch: sendSpread reports the position
                            // and getWeather delivers to weatherResponse; getWeather takes
                            // longitude before latitude.
                            ServiceProvider.m_batchRun(new INetRequest[]{
                                    ServiceProvider.sendSpread(latitudeE6,
                                            longitudeE6, true),
                                    ServiceProvider.getWeather(weatherResponse, longitudeE6, latitudeE6, true)
                            });
                            // The time is stored right after the batch is queued, not when
                            // responses arrive; a failed or cancelled locate never reaches here,
                            // so the next call tries again.
                            SharedPrefHelper.singlePutLong(SEND_LBS_TIME, System.currentTimeMillis());
                        }

                        @Override
                        public void onLocateFail(String errorCode) {

                        }

                        @Override
                        public void onLocateCancel() {

                        }

                        @Override
                        public void onLocationSuccess(PlacePoiBean placePoiBean) {

                        }
                    });
                }
            });
        }
    }


    /**
     * Reads one byte at a time until read returns -1, then decodes the whole buffer as UTF-8; the
     * stream is left open, so the caller must close it.
     */
    public static String inputStream2String(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        return baos.toString("utf-8");
    }


    /**
     * A NewsfeedViewBinder tag has each view from getRecycleViews passed to recycle; any other
     * tag, null included, goes to recordInsertFeedStatus.
     */
    public static void recycleNewsfeedItem(View v) {
        Object holder = v.getTag();
        if (holder instanceof NewsfeedViewBinder) {
            NewsfeedViewBinder binder = (NewsfeedViewBinder) holder;
            ArrayList<View> views = binder.getRecycleViews();
            Log.d(TAG, "recycle item " + binder.position);
            for (int i = 0; i < views.size(); i++) {
                recycle(views.get(i));
            }
        } else {
            recordInsertFeedStatus(v);
        }

    }

    /**
     * Only the five insert holder types listed are marked not reportable through
     * NewsfeedInsertView; other tags are ignored.
     */
    private static void recordInsertFeedStatus(View v) {
        Object holder = v.getTag();
        if (holder instanceof FlipperAdsHolder
                || holder instanceof BrandAdHolder
                || holder instanceof MiniGameHolder
                || holder instanceof BrandVideoHolder
                || holder instanceof AppreciationHolder) {
            NewsfeedInsertView.getInstance().setReportable(v, false);
        }
    }

    /**
     * Depth-first walk in which ViewGroups only recurse and get none of the leaf handling
     * themselves. The leaf checks are separate ifs, so a view matching several types gets each
     * treatment.
     */
    public static void recycle(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) v;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                recycle(child);
            }
        } else {
            if (v instanceof AutoAttachRecyclingImageView) {
                AutoAttachRecyclingImageView image = (AutoAttachRecyclingImageView) v;
                Drawable drawable = image.getDrawable();
                // A GIF is only paused and keeps its drawable; any other drawable is dropped and
                // the view reset.
                if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).pause();
                    Log.d(TAG, v + " gif pause");
                } else {
                    image.setImageDrawable(null);
                    image.reset();
                }
            }
            if (v instanceof DrawableCenterTextView) {
                v.destroyDrawingCache();
            }
            if (v instanceof NewsfeedLikeItemView) {
                NewsfeedLikeItemView view = (NewsfeedLikeItemView) v;
                view.clearImage();
            }
            if (v instanceof GifView) {
                GifView gifView = (GifView) v;
                gifView.clean();
                gifView.setImageDrawable(null);
            }
        }

    }

    /**
     * Lighter than recycle: only AutoAttachRecyclingImageView leaves lose their drawable and
     * drawing cache, GIFs get no special handling, and other leaves are left alone.
     */
    public static void recycleImage(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) v;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                recycleImage(child);
            }
        } else {
            if (v instanceof AutoAttachRecyclingImageView) {
                AutoAttachRecyclingImageView image = (AutoAttachRecyclingImageView) v;
                image.setImageDrawable(null);
                v.destroyDrawingCache();
                Log.d(TAG, "" + v);

            }
        }

    }

    /**
     * Walks the tree like recycleImage and has each AutoAttachRecyclingImageView leaf call its own
     * reLoadImage.
     */
    public static void reLoadImage(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) v;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                reLoadImage(child);
            }
        } else {
            if (v instanceof AutoAttachRecyclingImageView) {
                AutoAttachRecyclingImageView image = (AutoAttachRecyclingImageView) v;
                image.reLoadImage();
                Log.d(TAG, "" + v);

            }
        }

    }


    /**
     * True when the event type is one of the fifteen listed codes; no other field is read.
     */
    public static boolean isProfileShareType(NewsfeedEvent event) {
        return event.getType() == 8
                || event.getType() == 136
                || event.getType() == 9003
                || event.getType() == 1
                || event.getType() == 20
                || event.getType() == 9004
                || event.getType() == 2
                || event.getType() == 22
                || event.getType() == 9005
                || event.getType() == 6
                || event.getType() == 21
                || event.getType() == 9007
                || event.getType() == 10
                || event.getType() == 23
                || event.getType() == 9006;
    }

    /**
     * An item whose media id array holds exactly one entry counts regardless of type; otherwise
     * only the two listed type codes qualify. A null item or null array falls through to the type
     * check.
     */
    public static boolean isSinglePicture(NewsfeedEvent event) {
        if (event.getItem() != null && event.getItem().getMediaIdOfAttachement() != null
                && event.getItem().getMediaIdOfAttachement().length == 1) {
            return true;
        }
        if (event.getType() == 2002
                || event.getType() == 9005) {
            return true;
        }
        return false;
    }


    /**
     * These three helpers read from the application context's resources, so they need no Activity.
     */
    public static int getColor(int colorRes) {
        return RenrenApplication.getContext().getResources().getColor(colorRes);
    }

    public static String getString(int stringRes) {
        return RenrenApplication.getContext().getResources().getString(stringRes);
    }

    public static float getDimen(int demenRes) {
        return RenrenApplication.getContext().getResources().getDimension(demenRes);
    }

    /**
     * other is turned into a string with "" +, so 3 is stored as "3".
     */
    public static JsonObject getProfileStatistics(int other) {
        JsonObject json = new JsonObject();
        json.put("source", "terminal-home");
        json.put("action", "click");
        json.put("other", "" + other);
        return json;
    }

    /**
     * Records each run of ASCII digits as a start/end pair in arr, then colors each run. Example:
     * "a12b3" gives 1, 3 and 4 in the loop, the trailing-digit check adds 5, and spans cover "12"
     * (1..3) and "3" (4..5).
     */
    public static SpannableStringBuilder darkNumber(String text) {
        char[] letter = text.toCharArray();
        ArrayList<Integer> arr = new ArrayList<>();
        boolean inDigit = false;
        for (int i = 0; i < letter.length; i++) {
            if (letter[i] >= '0' && letter[i] <= '9') {
                if (!inDigit) {
                    inDigit = true;
                    arr.add(i);
                }
            } else if (inDigit) {
                inDigit = false;
                arr.add(i);
            }
        }
        // 末尾是数字时补上结束位置
        if (letter.length > 0 && letter[letter.length - 1] >= '0' && letter[letter.length - 1] <= '9') {
            arr.add(letter.length);
        }
        SpannableStringBuilder sp = new SpannableStringBuilder(text);
        // Every run start gets a matching end, so arr holds an even count and size / 2 is the
        // number of runs.
        for (int i = 0; i < arr.size() / 2; i++) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(28, 28, 28));
            sp.setSpan(colorSpan, arr.get(i * 2), arr.get(i * 2 + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }


    /**
     * The uid and name are captured when the listener is built; each click shows that user's
     * profile through UserFragment2 on the current root activity.
     */
    public static View.OnClickListener getProfileListener(final long uid, final String userName) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putLong("uid", uid);
                bundle.putString("name", userName);
                UserFragment2.show(VarComponent.getRootActivity(), uid, userName);
            }
        };
        return listener;
    }


    /**
     * Joins getVipStampId for every photo into one list in which every id ends with a comma, e.g.
     * ids 4 and 7 give "4,7,"; a null or empty list gives "", and ids repeated across photos stay
     * repeated.
     */
    public static String getVipStampIds(ArrayList<PhotoInfoModel> photoList) {
        String vipStampIds = "";
        if (photoList != null && photoList.size() > 0) {
            for (PhotoInfoModel photo : photoList) {
                vipStampIds += getVipStampId(photo);
            }
        }
        Methods.logInfo(TAG, "vipStampIds = " + vipStampIds);
        return vipStampIds;
    }


    /**
     * Only non-null stamps whose vip equals 1 are included, each followed by a comma, the last one
     * too; photo itself must not be null.
     */
    public static String getVipStampId(PhotoInfoModel photo) {
        String vipStampIds = "";
        if (photo.mStampList != null) {
            for (Stamp stamp : photo.mStampList) {
                if (stamp != null && stamp.vip == 1) {
                    vipStampIds += stamp.id + ",";
                }
            }
        }
        Methods.logInfo(TAG, "vipStampIds = " + vipStampIds);
        return vipStampIds;
    }


    /**
     * A null or empty list returns "" instead of a JSON array; otherwise null entries are skipped
     * and each stamp adds its getUploadValue.
     */
    public static String getStampInfoString(ArrayList<Stamp> stampList) {
        JsonArray jsonArray = new JsonArray();
        if (stampList != null && stampList.size() > 0) {
            for (Stamp stamp : stampList) {
                if (stamp != null) {
                    jsonArray.add(stamp.getUploadValue());
                }
            }
        } else {
            return "";
        }
        return jsonArray.toJsonString();
    }

    /**
     * A null view is ignored. The default theme uses the fixed color constants; other themes take
     * colors from resources, nodefault_theme_text_color when selected and
     * nodefault_theme_text_color_selected when not. Both sizes are 16 sp, so only the color
     * differs.
     */
    public static void setTitleStyle(TextView v, boolean isSelected) {
        if (v == null) {
            return;
        }
        if (isSelected) {
            if (ThemeManager.getInstance().isDefualtTheme()) {
                v.setTextColor(COLOR_TITLE_SELECTED);
            } else {
                v.setTextColor(getColor(R.color.nodefault_theme_text_color));
            }
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_TITLE_TEXT_SELECTED_SP);
        } else {
            if (ThemeManager.getInstance().isDefualtTheme()) {
                v.setTextColor(COLOR_TITLE_NORMAL);
            } else {
                v.setTextColor(getColor(R.color.nodefault_theme_text_color_selected));
            }
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_TITLE_TEXT_NORMAL_SP);
        }
    }


    /**
     * True while a video product task runs or the VideoQueueHelper uploading flag is set.
     */
    public static boolean isVideoProcessing() {
        return VideoProductManager.getInstance().isDoingProductTask()
                || VideoQueueHelper.uploading;
    }

    /**
     * Logs under a fixed tag other than TAG; appending " " makes a null argument print as "null ".
     */
    public static void log(Object o) {
        Log.d("NewsPushService", o + " ");

    }

    /**
     * Blocking fetch with a 6-second connect timeout and caching off, decoding the body straight
     * from the stream. Any exception, such as a malformed URL, a failed connection or an error
     * status raised by getInputStream, is printed and null is returned.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setConnectTimeout(6000);
            conn.setUseCaches(false);

            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
