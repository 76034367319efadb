/*
 * Serializable layout description for a chart template, parsed from a JSON string. It holds
 * top-level name, type, gravity, align, edge offsets and an edit flag, plus a "chart" array whose
 * entries become ImgChartParams or TxtChartParams by their own type field. Every parsed entry goes
 * into chartParamsList in array order, and text entries are also added to txtChartParamsList so
 * callers can reach the text parts directly. A JSONException stops parsing, and the object filled
 * so far is returned.
 */
package com.obvadex.renren.android.video.entity;

import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.video.edit.TextChartType;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartParams implements Serializable{
    public static final String TAG = "ChartParams";
    /**添加文字贴纸事件的来源*/
    public int clickEventType = ChartItem.FROM_TEXT_CHART;
    public String name;
    /**自定义ChartItem的类型，
     * 也可用作判断逻辑使用
     * 0为无
     * 1为普通贴纸
     * 2为文字生成贴纸
     * */
    public TextChartType chartType = TextChartType.NO;
    /**
     * The layout fields keep these defaults when their JSON key is absent.
     */
    public int gravity = NO_GRAVITY;
    public int align = NO_ALIGN;
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public boolean canEdit = true;

    public static final int NO_GRAVITY = 0x00;
    public static final int GRAVITY_HORIZONTAL = 0x01;
    public static final int GRAVITY_VERTICAL = 0x02;
    public static final int GRAVITY_HORIZONTAL_VERTICAL = 0x03;
    public static final int GRAVITY_RIGHT = 0x04;
    public static final int GRAVITY_LEFT = 0x05;

    public static final int NO_ALIGN = 0;
    public static final int ALIGN_LEFT = 0x01;
    public static final int ALIGN_TOP = 0x02;
    public static final int ALIGN_RIGHT = 0x03;
    public static final int ALIGN_BOTTOM = 0x04;
    public static final int ALIGN_LEFT_TOP = 0x05;
    public static final int ALIGN_LEFT_BOTTOM = 0x06;
    public static final int ALIGN_RIGHT_TOP = 0x07;
    public static final int ALIGN_RIGHT_BOTTOM = 0x08;

    /**
     * ALIGN_VERTICAL has the same value 4 as ALIGN_BOTTOM, so the two cannot be told apart.
     */
    public static final int ALIGN_VERTICAL = ALIGN_BOTTOM;

    public static final int CHART_TYPE_IMG = 1;
    public static final int CHART_TYPE_TEXT = 2;

    /**
     * Holds mixed ImgChartParams and TxtChartParams typed as Object, so readers must check each
     * element's type.
     */
    public List<Object> chartParamsList = new ArrayList<>();

    public static final int NO_TEXT_ALIGN = 0x00;
    public static final int TEXT_ALIGN_LEFT = 0x01;
    public static final int TEXT_ALIGN_CENTER = 0x02;
    public static final int TEXT_ALIGN_RIGHT = 0x03;

    public ArrayList<TxtChartParams> txtChartParamsList = new ArrayList<>();

    /**
     * parseData never sets this, so it stays empty after parsing.
     */
    public String cachePath = "";

    /**
     * Returns null for a null or empty string.
     */
    public static ChartParams parseData(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }
        // 解析出错时返回已解析的部分
        ChartParams chartParams = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject != null){
                chartParams = new ChartParams();
                if(jsonObject.has("name")){
                    chartParams.name = jsonObject.getString("name");
                }
                if(jsonObject.has("type")){
                    chartParams.chartType = TextChartType.valueOf(jsonObject.getInt("type"));

                }
                if(jsonObject.has("gravity")){
                    chartParams.gravity = jsonObject.getInt("gravity");
                }
                if(jsonObject.has("align")){
                    chartParams.align = jsonObject.getInt("align");
                }
                if(jsonObject.has("left")){
                    chartParams.left = jsonObject.getInt("left");
                }
                if(jsonObject.has("top")){
                    chartParams.top = jsonObject.getInt("top");
                }
                if(jsonObject.has("right")){
                    chartParams.right = jsonObject.getInt("right");
                }
                if(jsonObject.has("bottom")){
                    chartParams.bottom = jsonObject.getInt("bottom");
                }
                if(jsonObject.has("canEdit")){
                    // Only the exact value 1 means editable: 0 or 2 both give false.
                    boolean tempCanEdit = jsonObject.getInt("canEdit") == 1;
                    chartParams.canEdit = tempCanEdit;
                }
                if(jsonObject.has("chart")){
                    JSONArray chartList = jsonObject.getJSONArray("chart");
                    if(chartList != null){
                        for(int i = 0;i<chartList.length();i++){
                            // Each element is cast to JSONObject. A non-object element throws
                            // ClassCastException, which this catch does not handle. A missing
                            // "type" key throws JSONException and ends parsing.
                            JSONObject object = (JSONObject)chartList.get(i);
                            int type = object.getInt("type");
                            if(type == CHART_TYPE_IMG){
                                //图片
                                ImgChartParams imgChartParams = ImgChartParams.parseData(object);
                                chartParams.chartParamsList.add(imgChartParams);
                            }else if(type == CHART_TYPE_TEXT){
                                //文字
                                TxtChartParams txtChartParams = TxtChartParams.parseData(object);
                                chartParams.chartParamsList.add(txtChartParams);
                                // The same TxtChartParams instance goes into both lists, so a
                                // change made through one list shows in the other.
                                chartParams.txtChartParamsList.add(txtChartParams);
                            }else{
                                // An unknown entry type is logged and skipped, and the loop
                                // continues with the next element.
                                Log.v(TAG,"没有此种贴图类型");
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Entries parsed before the error stay in the returned object.
            ThrowableExtension.printStackTrace(e);
        }
        return chartParams;
    }
}
