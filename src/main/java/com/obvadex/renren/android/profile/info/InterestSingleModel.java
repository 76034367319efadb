/*
 * Represents one interest label, with instances pooled by their exact label string. getModel hands
 * out the same object for the same label, so a type change made anywhere is seen by every list
 * that holds it. type is 0 for undefined, 1 for personal and 2 for shared. Equality and hashCode
 * use the trimmed label, while the pool uses the untrimmed string, so "A" and " A" are distinct
 * objects that still compare equal.
 */
package com.obvadex.renren.android.profile.info;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 单个标签实体类
 *
 */
public class InterestSingleModel {
    public static final int STATUS_UNDEFINED = 0;
    public static final int STATUS_PERSON = 1;
    public static final int STATUS_SHARE = 2;

    /**
     * 记录以输出的label，用于重用
     */
    private static HashMap<String, InterestSingleModel> pool = new HashMap<String, InterestSingleModel>();

    /**
     * A null or empty label leaves the default "", so label is never null after construction.
     */
    private InterestSingleModel(String label, int status) {
        if (!TextUtils.isEmpty(label)) {
            this.label = label;
        }
        this.type = status;
    }

    /*
    公共的、非公共
     */
    public int type;
    /*
    标签内容
     */
    public String label = "";




    /**
     * An existing personal label keeps type 1. Any other pooled label takes the requested type, so
     * a label at 0 fetched with 2 becomes 2, while a label at 1 stays 1.
     */
    public static InterestSingleModel getModel(String label, int personalType) {
        InterestSingleModel model = null;
        if (pool.containsKey(label)) {
            //对外输出类型，后面选择操作会影响这个类型
            model = pool.get(label);
            //如果是个人的，返回此状态，防止发生共享变个人的情况，提价的问题
            if (model.type != 1) {
                model.type = personalType;
            }
        } else {
            model = new InterestSingleModel(label, personalType);
            pool.put(label, model);
        }
        return model;
    }

    /**
     * 创建推荐标签的时候，只要从已选择标签存在，无所谓，都是公用标签
     *
     * @param label
     * @return
     */
    public static InterestSingleModel getModel(String label) {
        // Works the same as the two-argument form with STATUS_SHARE as the requested type.
        InterestSingleModel model = null;
        if (pool.containsKey(label)) {
            //对外输出类型，后面选择操作会影响这个类型
            model = pool.get(label);
            //如果是个人的，返回此状态，防止发生共享变个人的情况，提价的问题
            if (model.type != 1) {
                model.type = STATUS_SHARE;
            }
        } else {
            model = new InterestSingleModel(label, STATUS_SHARE);
            pool.put(label, model);
        }
        return model;
    }

    /**
     * 判断是否被添加至个人了
     *
     * @return
     */
    public boolean isSelected(){
        return type==1||type==2;
    }

    //重写这两个方法保证在标签list里面判断标签有无重复

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof InterestSingleModel) {
            InterestSingleModel i = (InterestSingleModel) obj;
            return (label.trim()).equals(i.label.trim());
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        return label.trim().hashCode();
    }

    /**
     * 清空对象池
     */
    public static void clear() {
        // Objects still held by lists stay alive, but later getModel calls create new instances.
        // Those compare equal yet no longer share type changes with the old ones.
        pool.clear();
    }


}
