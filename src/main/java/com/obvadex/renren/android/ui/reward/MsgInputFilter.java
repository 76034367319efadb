/*
 * Limits an EditText by a weighted length. Uppercase A–Z and every character outside 0–127 count
 * as 2, and all other characters count as 1. lengthFilter installs an anonymous filter. It first
 * counts the part of the existing text that is kept, then admits as much of the new text as still
 * fits, and shows err_msg as a toast whenever input is refused or cut.
 */
package com.obvadex.renren.android.ui.reward;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.obvadex.renren.android.utils.Methods;

public class MsgInputFilter implements InputFilter
{

    /**
     * 限制输入长度
     * @param context
     * @param edit editText对象
     * @param max_length 限定长度
     * @param err_msg 错误提示
     */

    public static void lengthFilter(Context context, EditText edit, final int max_length, final String err_msg){
        // The filter method below does its own weighted counting and never calls the base
        // LengthFilter logic.
        InputFilter lengthfilter = new InputFilter.LengthFilter(max_length){
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {


                // 获取字符个数(一个中文或大写英文算2个字符)
                int origSegments = 0;
                int newSegments = 0;
                //原始
                int i;
                // Characters in the range being replaced, [dstart, dend), are skipped. The loop
                // stops as soon as the count passes max_length, so a long text is not scanned to
                // its end.
                for(i=0; origSegments<=max_length && i < dest.length(); i++)
                {
                    if(i >= dstart && i < dend)//characters being replaced are not counted
                        continue;
                    if(isChineseOrCapital(dest.charAt(i))==false)//如果不是中文或大写英文，则记1
                    {
                        origSegments++;
                    }
                    else
                        origSegments+=2;
                }
                if(origSegments > max_length) {
                    if(!TextUtils.isEmpty(err_msg)) {
                        Methods.showToast(err_msg,  false);
                    }
                    // When the existing text is already over the limit, a toast is shown and
                    // nothing is inserted.
                    return "";
                }

                //添加
                int j;
                // Example: max_length 10, kept text "abcdefgh" (8), source "XY". At j=0 the total
                // reaches 10, which still passes. At j=1 it reaches 12, and j is left at 2.
                for(j=0; origSegments+newSegments<=max_length && j < source.length(); j++) {
                    if(isChineseOrCapital(source.charAt(j))==false)//如果不是中文或大写英文，则记1
                    {
                        newSegments++;
                    }
                    else
                        newSegments+=2;
                }
                if(origSegments+newSegments > max_length) {
                    // The loop has already moved j past the character that overflowed, so stepping
                    // back one keeps only what fits. In the example this gives j=1, keeping "X".
                    j -= 1;
                    if(!TextUtils.isEmpty(err_msg)) {
                        Methods.showToast(err_msg,  false);
                    }
                }
                return source.subSequence(0, j);

            }

        };


        edit.setFilters(new InputFilter[] { lengthfilter });

    }

    /**
     * A null return tells Android to accept the input unchanged, so this filter has no effect on
     * its own.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        return null;
    }

    /**
     * 判断是否是中文字或大写字母
     * @param mChar
     * @return true : 为中文或大写字母  false:其它
     */
    public static boolean isChineseOrCapital(char mChar) {
        // Casting to byte and back keeps only 0–127 intact. For example, 'é' (0xE9) comes back as
        // 0xFFE9, so it counts as 2, the same as any other non-ASCII character.
        if((char)(byte)mChar!=mChar||(mChar >= 'A' && mChar <= 'Z')) {
            return true;
        } else {
            return false;
        }
    }
}
