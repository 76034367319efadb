/*
 * Holds two fixed sets of animated sticker emojis, a chicken set and an elephant set. Each set is
 * kept both as a list of GifEmjBean, holding a path and a bracketed display name, and as a map
 * from display name back to path. The list and map of a set are filled together, lazily, the first
 * time its list getter runs while the list is empty. The map getters never fill anything, so a map
 * reads empty until the matching list getter has been called at least once on the shared instance.
 */
package com.obvadex.renren.android.lib.im.utils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.im.beans.GifEmjBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BigEmjUtils {

    /**
     * The single shared instance, created on the first getInstance call under the class lock.
     */
    private static BigEmjUtils mBigEmjUtils = null;

    /**
     * The list and the map of each set must hold the same name/path pairs, and only the list
     * getters write them.
     */
    private List<GifEmjBean> allChickenEmjList = new ArrayList<>();
    private List<GifEmjBean> allElephantEmjList = new ArrayList<>();

    /**
     * Keyed by the bracketed display name, so "[小幺鸡--猫女]" maps to "chickencat" and text containing
     * that name can be resolved back to its path.
     */
    private HashMap<String, String> allChickenEmjMap = new HashMap<String, String>();
    private HashMap<String, String> allElephantEmjMap = new HashMap<String, String>();

    private BigEmjUtils() {
    }

    public static BigEmjUtils getInstance() {
        if (mBigEmjUtils == null) {
            synchronized (BigEmjUtils.class) {
                if (mBigEmjUtils == null) {
                    mBigEmjUtils = new BigEmjUtils();
                }
            }
        }
        return mBigEmjUtils;
    }

    public List<GifEmjBean> getChickenEmj() {
        // Entries are added only while the list is empty. The returned list is this object's own,
        // so if a caller clears it, the next call adds the 10 entries again and the map puts
        // simply replace equal keys.
        if (ListUtils.isEmpty(allChickenEmjList)) {
            allChickenEmjList.add(new GifEmjBean.Builder().path("chickencat").name("[小幺鸡--猫女]").build());
            allChickenEmjList.add(new GifEmjBean.Builder().path("chickendance").name("[小幺鸡--鸭子舞]").build());
            allChickenEmjList.add(new GifEmjBean.Builder().path("chickenfengla").name("[小幺鸡--疯啦]").build());
            allChickenEmjList.add(new GifEmjBean.Builder().path("chickenguntong").name("[小幺鸡--滚筒]").build());
            allChickenEmjList.add(new GifEmjBean.Builder().path("chickenjiangnan").name("[小幺鸡--江南style]").build());
            allChickenEmjList.add(new GifEmjBean.Builder().path("chickenjimo").name("[小幺鸡--寂寞呀]").build());
            allChickenEmjList.add(new GifEmjBean.Builder().path("chickenleiben").name("[小幺鸡--泪奔]").build());
            allChickenEmjList.add(new GifEmjBean.Builder().path("chickenmaiba").name("[小幺鸡--麦霸]").build());
            allChickenEmjList.add(new GifEmjBean.Builder().path("chickenno").name("[小幺鸡--不要呀]").build());
            allChickenEmjList.add(new GifEmjBean.Builder().path("chickenurine").name("[小幺鸡--尿急]").build());

            // These keys mirror the names above one for one. Adding a sticker means adding it in
            // both places, or a lookup by name will miss it.
            allChickenEmjMap.put("[小幺鸡--猫女]", "chickencat");
            allChickenEmjMap.put("[小幺鸡--鸭子舞]", "chickendance");
            allChickenEmjMap.put("[小幺鸡--疯啦]", "chickenfengla");
            allChickenEmjMap.put("[小幺鸡--滚筒]", "chickenguntong");
            allChickenEmjMap.put("[小幺鸡--江南style]", "chickenjiangnan");
            allChickenEmjMap.put("[小幺鸡--寂寞呀]", "chickenjimo");
            allChickenEmjMap.put("[小幺鸡--泪奔]", "chickenleiben");
            allChickenEmjMap.put("[小幺鸡--麦霸]", "chickenmaiba");
            allChickenEmjMap.put("[小幺鸡--不要呀]", "chickenno");
            allChickenEmjMap.put("[小幺鸡--尿急]", "chickenurine");
        }
        return allChickenEmjList;
    }

    public List<GifEmjBean> getElephantEmj() {
        // Same lazy fill as the chicken set, with 8 entries.
        if (ListUtils.isEmpty(allElephantEmjList)) {
            allElephantEmjList.add(new GifEmjBean.Builder().path("elephant_tangled").name("[象扑君--纠结]").build());
            allElephantEmjList.add(new GifEmjBean.Builder().path("elephant_run").name("[象扑君--跑]").build());
            allElephantEmjList.add(new GifEmjBean.Builder().path("elephant_rub_you_face").name("[象扑君--揉脸]").build());
            allElephantEmjList.add(new GifEmjBean.Builder().path("elephant_coquettish").name("[象扑君--撒娇]").build());
            allElephantEmjList.add(new GifEmjBean.Builder().path("elephant_fall").name("[象扑君--摔]").build());
            allElephantEmjList.add(new GifEmjBean.Builder().path("elephant_wronged").name("[象扑君--委屈]").build());
            allElephantEmjList.add(new GifEmjBean.Builder().path("elephant_dance").name("[象扑君--舞]").build());
            allElephantEmjList.add(new GifEmjBean.Builder().path("elephant_swing").name("[象扑君--摇摆]").build());

            allElephantEmjMap.put("[象扑君--纠结]", "elephant_tangled");
            allElephantEmjMap.put("[象扑君--跑]", "elephant_run");
            allElephantEmjMap.put("[象扑君--揉脸]", "elephant_rub_you_face");
            allElephantEmjMap.put("[象扑君--撒娇]", "elephant_coquettish");
            allElephantEmjMap.put("[象扑君--摔]", "elephant_fall");
            allElephantEmjMap.put("[象扑君--委屈]", "elephant_wronged");
            allElephantEmjMap.put("[象扑君--舞]", "elephant_dance");
            allElephantEmjMap.put("[象扑君--摇摆]", "elephant_swing");

        }
        return allElephantEmjList;
    }

    /**
     * Returns the live map, which stays empty until getChickenEmj has run.
     */
    public HashMap<String, String> getAllChickenEmjMap() {
        return allChickenEmjMap;
    }

    /**
     * Returns the live map, which stays empty until getElephantEmj has run.
     */
    public HashMap<String, String> getAllElephantEmjMap() {
        return allElephantEmjMap;
    }

}
