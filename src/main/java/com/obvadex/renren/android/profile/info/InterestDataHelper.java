/*
 * Static helpers for interest labels. They join labels into a string and split them back using
 * "、". They also merge a selected list with a public list without duplicates and move a label to
 * the front of a list. Finally, they install an EditText filter that caps input at MAX_LENGTH
 * units and rejects a fixed set of punctuation. Any char above 127 and any uppercase letter counts
 * two units, and every other char counts one, so "ab中" weighs 4. Models come from
 * InterestSingleModel.getModel, so equal labels share one pooled instance.
 */
package com.obvadex.renren.android.profile.info;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 数据处理以及工具类
 */
public class InterestDataHelper {
    /**
     * Splitting and joining use the same token, so a list written by listToString reads back
     * through stringToList.
     */
    static public final String SPILT_TOKEN = "、";
    static public final String CONTRCAT_TOKEN = "、";

    /**
     * Empty labels are skipped. For example, ["读书", "", "旅行"] gives "读书、旅行", and a null or empty
     * list gives "".
     */
    public static String listToString(List<InterestSingleModel> datas) {
        if (datas == null || datas.size() <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (InterestSingleModel s : datas) {
            if (!TextUtils.isEmpty(s.label)) {
                sb.append(s.label).append(CONTRCAT_TOKEN);
            }
        }
        //删除最后一个分隔符
        int lastIndex = sb.lastIndexOf(CONTRCAT_TOKEN);
        // When no label was appended, lastIndexOf returns -1 and nothing is deleted. Otherwise the
        // separator follows a non-empty label and so sits at index 1 or later.
        if (lastIndex > 0) {
            sb.delete(lastIndex, sb.length());
        }
        return sb.toString();
    }

    /**
     * 字符串根据 split符拆解为list
     *
     * @param text
     * @param type
     * @return
     */
    public static ArrayList<InterestSingleModel> stringToList(String text, int type) {
        ArrayList<InterestSingleModel> result = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // Empty pieces from leading or doubled separators are dropped, and each kept piece is
            // trimmed before its model is fetched.
            String[] ss = text.split(SPILT_TOKEN);
            for (String s : ss) {
                if (!TextUtils.isEmpty(s)) {
                    result.add(InterestSingleModel.getModel(s.trim(), type));
                }
            }
        }
        return result;
    }

    /**
     * 合并两个list，合并后不能够重复
     *
     * @param selectedList
     * @param publicList
     */
    public static ArrayList<InterestSingleModel> mergeList(ArrayList<InterestSingleModel> selectedList,
                                                           ArrayList<InterestSingleModel> publicList) {
        // Selected labels come first in their order, followed by public labels not already
        // present, with equality by trimmed label. For example, selected [A,B] and public [B,C]
        // give [A,B,C], and B in the public list is marked STATUS_SHARE. With no selected labels,
        // the result is a copy of the public list.
        ArrayList<InterestSingleModel> resultList = new ArrayList<>();
        HashSet<InterestSingleModel> set = new HashSet<InterestSingleModel>();
        if (selectedList != null && selectedList.size() > 0) {
            set.addAll(selectedList);
            resultList.addAll(selectedList);
            if (publicList != null && publicList.size() > 0) {
                for (InterestSingleModel item : publicList) {
                    if (!set.contains(item)) {
                        set.add(item);
                        resultList.add(item);
                    } else {
                        //重置公共list标签状态
                        item.type = InterestSingleModel.STATUS_SHARE;
                    }
                }
            }

        } else {
            if (publicList != null) {
                resultList.addAll(publicList);
            }
        }
        return resultList;
    }

    /**
     * 将新标签添加入原list，并置于list的最前端
     * @param label
     * @param type
     * @param srcList
     * @return
     */
    public static ArrayList<InterestSingleModel> addLabelToList(String label, int type, ArrayList<InterestSingleModel> srcList) {
        // Works on a copy, so srcList is left unchanged. For example, [A,B,C] with label B gives
        // [B,A,C], and a label not already present is simply prepended.
        ArrayList<InterestSingleModel> result = new ArrayList<>();
        InterestSingleModel model = InterestSingleModel.getModel(label, type);
        if (srcList == null) {
            result.add(model);
            return result;
        }
        result.addAll(srcList);
        int index=-1 ;
        for (int i=0;i<result.size();i++) {
            if(model.equals(result.get(i))){
                index=i;
            }
        }
        if (index!=-1) {
            result.remove(index);
        }
        //无论怎样，最终结果都得将该标签移动到最前端
        result.add(0, model);
        return result;
    }

    /**
     * The set includes "、", so a typed label can never contain the list separator.
     */
    public static boolean isInvaldsymbols(char c) {
        return "[]‘’”“\",，、；;'".indexOf(c) >= 0;
    }


    /**
     * 创建了一个过滤器，过滤非法字符
     *
     * @param context
     * @param e
     */
    public static void addCheckVaildFilter(final Context context, EditText e) {

        // The filter method is overridden, so the limit is applied by the weighted count below
        // rather than by LengthFilter's plain char count.
        InputFilter lengthFilter = new InputFilter.LengthFilter(MAX_LENGTH) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                int dindex = 0;
                int count = 0;

                // The existing text outside the replaced range is counted. A forbidden character
                // in the typed text shows a toast and only the text before it is inserted.
                while (count <= MAX_LENGTH && dindex < dest.length()) {
                    char c = dest.charAt(dindex++);
                    // dindex is already incremented, so this skips the chars at indexes dstart to
                    // dend-1, which the edit replaces.
                    if (dindex > dstart && dindex <= dend) {
                        continue;
                    }
                    if (isChineseOrCapital(c)) {
                        count = count + 2;
                    } else {
                        count = count + 1;
                    }
                }
                // If the kept existing text is already over the limit, the whole insertion is
                // refused.
                if (count > MAX_LENGTH) {
                    return "";
                }
                int sindex = 0;
                // For example, with 18 units already kept, "ab" reaches 20 and is kept whole. "aB"
                // reaches 21 after 'B', so the step below drops that last char and only "a" is
                // inserted.
                while (count <= MAX_LENGTH && sindex < source.length()) {
                    char c = source.charAt(sindex++);
                    if (isInvaldsymbols(c)) {
                        Methods.showToast("包含[ ] \" “ ” , ，、; ；' ‘ ’ 等非法字符", true);
                        // Only the text before the first forbidden char is inserted, and the rest
                        // of the typed text is discarded.
                        return source.subSequence(0, sindex - 1);
                    }
                    if (isChineseOrCapital(c)) {
                        count = count + 2;
                    } else {
                        count = count + 1;
                    }
                }
                if (count > MAX_LENGTH) {
                    sindex--;
                }

                return source.subSequence(0, sindex);
            }
        };
        // This replaces any filters the EditText already had.
        e.setFilters(new InputFilter[]{lengthFilter});
    }

    /**
     * Uses the same weights as the filter but stops at the first forbidden char, showing the toast
     * and returning the units counted so far. For example, "Ab;c" gives 3.
     */
    public static int getLength(CharSequence source) {
        int length = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (isInvaldsymbols(c)) {
                Methods.showToast("包含[ ] \" “ ” , ，、; ；' ‘ ’ 等非法字符", true);
                return length;
            }
            if (isChineseOrCapital(c)) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }


    /**
     * Twenty units allow, for example, ten Chinese chars or twenty lowercase letters.
     */
    private static final int MAX_LENGTH = 20;

    /**
     * 判断字符是否为中文（非单字节字符）或大写字母
     *
     * @param c
     * @return
     */
    public static boolean isChineseOrCapital(char c) {
        if ((byte) c != c) {
            // 汉字
            return true;
        } else if (c >= 'A' && c <= 'Z') {
            // 大写字符
            return true;
        } else {
            return false;
        }
    }

}
