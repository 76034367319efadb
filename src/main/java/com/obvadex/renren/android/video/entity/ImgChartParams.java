/*
 * Parses one image entry of a chart template from a JSONObject. Margins and size are converted
 * through Methods.computePixelsWithDensity, and the image name is kept.
 */
package com.obvadex.renren.android.video.entity;

import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgChartParams implements Serializable{
    /**
     * Fixed to CHART_TYPE_IMG, the value ChartParams uses to route entries here.
     */
    public int type = ChartParams.CHART_TYPE_IMG;
    public int gravity = 0;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    public int width = 0;
    public int height = 0;

    public String imgName = "";
    public String imgPath = "";

    /**
     * Each key is optional and keeps its default when absent. A value getInt cannot read throws
     * JSONException, which skips the remaining keys and returns the partly filled object. imgPath
     * is never set here.
     */
    public static ImgChartParams parseData(JSONObject json){
        ImgChartParams params = new ImgChartParams();
        try {
            if(json.has("gravity")){
                params.gravity = json.getInt("gravity");
            }
            if(json.has("marginLeft")){
                params.marginLeft = Methods.computePixelsWithDensity(json.getInt("marginLeft"));
            }
            if(json.has("marginTop")){
                params.marginTop = Methods.computePixelsWithDensity(json.getInt("marginTop"));
            }
            if(json.has("marginRight")){
                params.marginRight = Methods.computePixelsWithDensity(json.getInt("marginRight"));
            }
            if(json.has("marginBottom")){
                params.marginBottom = Methods.computePixelsWithDensity(json.getInt("marginBottom"));
            }
            if(json.has("width")){
                params.width = Methods.computePixelsWithDensity(json.getInt("width"));
            }
            if(json.has("height")){
                params.height = Methods.computePixelsWithDensity(json.getInt("height"));
            }
            if(json.has("imgName")){
                params.imgName = json.getString("imgName");
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return params;
    }
}
