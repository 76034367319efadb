/*
 * Describes how a text element is laid out and styled, filled from an org.json object by
 * parseData. Every key is optional: an absent key keeps the default set on its field. Height,
 * width, margins and paddings pass through Methods.computePixelsWithDensity before being stored.
 * Font size, character and line limits and line spacing are stored as read, unscaled.
 */
package com.obvadex.renren.android.video.entity;

import com.obvadex.renren.android.utils.Methods;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TxtChartParams implements Serializable {
    public int gravity;
    public String defaultValue;
    public int align = 0;
    /**
     * height and width stay -1 when the JSON omits them, as do fontSize, maxNum, lineNum and
     * lineSpace.
     */
    public int height = -1;
    public int width = -1;
    /**
     * Margins in left, top, right, bottom order at indexes 0 to 3, stored after density scaling; a
     * side missing from the JSON stays 0.
     */
    public int[] marginArray = new int[4];
    /**
     * Paddings in the same left, top, right, bottom order as marginArray, also density-scaled and
     * 0 when absent.
     */
    public int[] paddingArray  = new int[4];
    public String font;
    public int fontSize = -1;
    public int maxNum = -1;
    public int lineNum = -1;
    public int lineSpace = -1;
    public String fontColor = "#ffffff";


    /**
     * gravity starts at 0 and changes only when parseData finds the gravity key.
     */
    public TxtChartParams(){
        this.gravity = 0;
    }

    /**
     * A null object throws NullPointerException at the first has call, outside the JSONException
     * catch. Keys are read in the order below, which matters when one fails.
     */
    public static TxtChartParams parseData(JSONObject  object){
        TxtChartParams txtChartParams = new TxtChartParams();
        try{
            if (object.has("gravity")){
                txtChartParams.gravity = object.getInt("gravity");
            }
            if (object.has("defaultValue")){
                txtChartParams.defaultValue = object.getString("defaultValue");
            }
            if (object.has("align")){
                txtChartParams.align = object.getInt("align");
            }
            if (object.has("height")){
                // Only the layout sizes go through density scaling; fontSize, maxNum, lineSpace
                // and lineNum further down are stored exactly as given.
                txtChartParams.height = Methods.computePixelsWithDensity(object.getInt("height"));
            }
            if (object.has("width")){
                txtChartParams.width = Methods.computePixelsWithDensity(object.getInt("width"));
            }
            if (object.has("marginLeft")){
                txtChartParams.marginArray[0] = Methods.computePixelsWithDensity(object.getInt("marginLeft"));
            }
            if (object.has("marginTop")){
                txtChartParams.marginArray[1] = Methods.computePixelsWithDensity(object.getInt("marginTop"));
            }
            if (object.has("marginRight")){
                txtChartParams.marginArray[2] = Methods.computePixelsWithDensity(object.getInt("marginRight"));
            }
            if (object.has("marginBottom")){
                txtChartParams.marginArray[3] = Methods.computePixelsWithDensity(object.getInt("marginBottom"));
            }
            if (object.has("paddingLeft")){
                txtChartParams.paddingArray[0] = Methods.computePixelsWithDensity(object.getInt("paddingLeft"));
            }
            if (object.has("paddingTop")){
                txtChartParams.paddingArray[1] = Methods.computePixelsWithDensity(object.getInt("paddingTop"));
            }
            if (object.has("paddingRight")){
                txtChartParams.paddingArray[2] = Methods.computePixelsWithDensity(object.getInt("paddingRight"));
            }
            if (object.has("paddingBottom")){
                txtChartParams.paddingArray[3] = Methods.computePixelsWithDensity(object.getInt("paddingBottom"));
            }
            if (object.has("font")){
                txtChartParams.font = object.getString("font");
            }
            if (object.has("fontSize")){
                txtChartParams.fontSize = object.getInt("fontSize");
            }
            if (object.has("maxNum")){
                txtChartParams.maxNum = object.getInt("maxNum");
            }
            if (object.has("lineSpace")){
                txtChartParams.lineSpace = object.getInt("lineSpace");
            }
            if (object.has("fontColor")){
                txtChartParams.fontColor = object.getString("fontColor");
            }
            if (object.has("lineNum")){
                txtChartParams.lineNum = object.getInt("lineNum");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return txtChartParams;
    }
}
