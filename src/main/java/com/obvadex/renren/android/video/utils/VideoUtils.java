/*
 * Static helpers for the video screens: a hit test of a screen point against a view, a parser for
 * SRT-style subtitle files, and a one-time guide bubble. The parser reads the file as
 * newline-joined non-blank lines, splits them into tokens, and walks the tokens as an index, a
 * time span and one or two text lines, turning each time span into start and end seconds. The
 * guide bubble checks a per-type first-time flag in shared preferences and clears that flag when
 * the popup is dismissed, so it keeps appearing until its first dismissal.
 */
package com.obvadex.renren.android.video.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.video.entity.SubtitleLine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUtils {
    private static final String TAG = "VideoUtils";

    /**
     * 判断触摸点是否在View区域
     * @param view view
     * @param touchX x
     * @param touchY y
     * @return true || false
     */
    public static boolean isTouchPointInView(View view, int touchX, int touchY) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // Screen coordinates are compared, so touchX and touchY must also be screen coordinates,
        // and all four edges count as inside.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (touchY >= top && touchY <= bottom && touchX >= left && touchX <= right) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty list for a missing or empty file; otherwise it builds one SubtitleLine per
     * all-digit index token that has at least two tokens after it.
     */
    public static List<SubtitleLine> parseMovieSubtitle(String path) {
        List<SubtitleLine> list;
        list = new ArrayList<SubtitleLine>();
        if (!new File(path).exists()) {
            return list;
        }
        String content = readSrtFile(path);
        if (TextUtils.isEmpty(content)) {
            return list;
        }
        String strArr[] = content.split("\n{1,}|\t{1,}");
        for (int i = 0; i < strArr.length; i++) {
            // Example tokens 1, 00:00:01,000 --> 00:00:02,500, Hi, there, 2: index 1 takes the
            // time span and Hi. There is appended because it is not numeric, and i then rests on
            // there, so the next pass starts at 2.
            if (isNumeric(strArr[i]) && i + 2 < strArr.length) {
                SubtitleLine item = new SubtitleLine();
                item.timeSpan = strArr[++i];
                double d[] = getStartAndEndTime(item.timeSpan);
                item.start = d[0];
                item.end = d[1];
                item.line = strArr[++i];
                item.during = item.end - item.start;
                if (i + 1 < strArr.length) {
                    // At most one extra text line is joined. A third text line is not numeric, so
                    // the outer loop passes over it, and a text line made only of digits is read
                    // as the next index.
                    if (!isNumeric(strArr[i + 1])) {
                        item.line = item.line + "\n" + strArr[i + 1];
                        i++;
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Trims each line, strips tabs and carriage returns, and keeps only non-blank lines, each
     * ending in a newline. A directory or a read failure is logged and yields the text read so
     * far, or an empty string.
     */
    private static String readSrtFile(String path) {
        String str = "";
        File file = new File(path);
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream instream = new FileInputStream(file);
                if (instream != null) {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    while ((line = buffreader.readLine()) != null) {
                        line = replaceBlank(line.trim());
                        if (!TextUtils.isEmpty(line)) {
                            str += line + "\n";
                        }
                    }
                    instream.close();
                }
            } catch (java.io.FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }

        return str;
    }

    private static String replaceBlank(String str) {
        String dest = "";
        if (!TextUtils.isEmpty(str)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 做个简单校验
     *
     * @param str 为了应对有些srt字幕带有0xFEFF 我们需要去掉
     */
    private static boolean isNumeric(String str) {
        str = str.replace("\uFEFF", "");
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 通过时间描述字符串解析出开始时间裁剪时间和结束时间裁剪时间
     *
     * @param time 时间描述字符串
     * @return 使用秒作为时间单位构成的时间点时间段
     */
    private static double[] getStartAndEndTime(String time) {
        double[] timeArr = new double[]{-1, -1};
        try {
            // Spaces are removed and the arrow becomes #, so 00:01:02,500 --> 00:01:05,250 becomes
            // 00:01:02,500#00:01:05,250 and splits into the eight fields 00 01 02 500 00 01 05
            // 250.
            time = time.replaceAll(" +", "").replace("-->", "#");
            String[] timeArray = time.split("#|:|\\s*\\.\\s*|\\s*,\\s*");
            // Any other field count leaves both values at -1. The example gives start 1*60 + 2 +
            // 500/1000 = 62.5 and end 65.25.
            if (timeArray.length == 8) {
                timeArr[0] = Integer.parseInt(timeArray[0]) * 3600 + Integer.parseInt(timeArray[1]) * 60 + Integer.parseInt(timeArray[2])
                        + ((double) Integer.parseInt(timeArray[3])) / 1000;
                timeArr[1] = Integer.parseInt(timeArray[4]) * 3600 + Integer.parseInt(timeArray[5]) * 60 + Integer.parseInt(timeArray[6])
                        + ((double) Integer.parseInt(timeArray[7])) / 1000;
            }
        } catch (NumberFormatException e) {
            com.obvadex.renren.android.base.Log.e(TAG, "电影字幕时间转换出错");
        }
        return timeArr;
    }


    /**
     * 方法简介：显示编辑贴图或音乐的提示
     * @param accountIcon 提示所指向的视图
     * @param mContext
     * @param type   1 代表贴图，2代表music
     */
    public static void showChartOrMusicEditGuide(final View accountIcon,Context mContext,final int type){
        // Type 1 checks the chart flag and any other type checks the music flag. Both default to
        // true, so the guide shows until the matching flag is cleared on dismiss.
        if (type == 1) {
            if(!SharedPrefHelper.getBoolean("isFirstEditShortVideo_chart", true)){
                return;
            }
        }else{
            if(!SharedPrefHelper.getBoolean("isFirstEditShortVideo_music", true)){
                return;
            }
        }
        TextView shortVideoGuidText = new TextView(mContext);
        if (type == 2) {
            shortVideoGuidText.setText("再次点击编辑音乐");
        }else{
            shortVideoGuidText.setText("再次点击编辑贴图");
        }
        shortVideoGuidText.setTextColor(Color.parseColor("#333333"));
        shortVideoGuidText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        shortVideoGuidText.setGravity(Gravity.CENTER_HORIZONTAL);
        shortVideoGuidText.setBackgroundResource(R.drawable.short_video_publish_guide_bg);
        int paddingLeft = Methods.computePixelsWithDensity(8);
        int paddingRight = Methods.computePixelsWithDensity(8);
        int paddingTop = Methods.computePixelsWithDensity(10);
        int paddingBottom = Methods.computePixelsWithDensity(12);
        shortVideoGuidText.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
        shortVideoGuidText.measure(0,0);
        int guideTextWidth = shortVideoGuidText.getMeasuredWidth();
        int guidTextHeight = shortVideoGuidText.getLineHeight();
        final PopupWindow guideTextWindow = new PopupWindow(shortVideoGuidText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A back press or a touch outside dismisses the popup, and dismissal fires the listener
        // that clears the first-time flag.
        guideTextWindow.setFocusable(true);
        guideTextWindow.setOutsideTouchable(true);
        guideTextWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (type == 1) {
                    SharedPrefHelper.singlePutBooean("isFirstEditShortVideo_chart", false);
                }else{
                    SharedPrefHelper.singlePutBooean("isFirstEditShortVideo_music", false);
                }
            }
        });
        guideTextWindow.setBackgroundDrawable(new ColorDrawable());
        int[] location = new int[2];
        accountIcon.getLocationOnScreen(location);
        // The bubble is centred over the anchor and raised by one text line plus 20 dp. For
        // example, anchor x 100, anchor width 40 and guide width 120 give x = 100 + 20 - 60 = 60.
        guideTextWindow.showAtLocation(accountIcon, Gravity.NO_GRAVITY, (location[0] + accountIcon.getWidth()/2) - guideTextWidth/2, location[1] - guidTextHeight - Methods.computePixelsWithDensity(20));
    }

}
