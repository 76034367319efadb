/*
 * Builds text-sticker views from a ChartParams description. Each entry in its chartParamsList
 * becomes either an image view or a TextView, configured from its margins, gravity, padding, font
 * and line settings. Each view is added to the chart container that ChartControlBox.from finds for
 * the given FrameLayout. initTextChartView is the entry point: it empties that container, then
 * picks the almanac layout for TYPE7 or the generic layout for every other type, and the almanac
 * path fills its second and third text entries with the current lunar day and lunar
 * year-and-month. Both layouts finish by giving the FrameLayout wrap-content RelativeLayout
 * parameters centered in its parent, and small switch helpers turn the numeric codes from the
 * params into Gravity and RelativeLayout constants.
 */
package com.obvadex.renren.android.video.edit;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.entity.ChartParams;
import com.obvadex.renren.android.video.entity.ImgChartParams;
import com.obvadex.renren.android.video.entity.TxtChartParams;
import com.obvadex.renren.android.video.utils.Lunar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TextChartProduce {
	private static final String TAG = "TextChartProduce";
    /**
     * Used as the Context for every ImageView and TextView created here, so it must stay valid
     * while the chart is built.
     */
    private Activity mActivity;

    public TextChartProduce(Activity mActivity) {
        this.mActivity = mActivity;
    }
    public void initTextChartView(ChartParams params, FrameLayout viewGroup,
            RelativeLayout relativeLayout) {
        ChartControlBox frameLayoutBox = ChartControlBox.from(viewGroup);
        ViewGroup subCharParentView = frameLayoutBox.getChartContainer();
        // Clearing happens before the null check, so a null params still removes any existing
        // sticker views. Repeated calls replace the children rather than stacking new ones on old
        // ones.
        subCharParentView.removeAllViews();
        if (params == null) {
            return;
        }
        // Only TYPE7 takes the almanac path; every other chart type, including an unrecognised
        // one, uses the generic builder.
        if (params.chartType == TextChartType.TYPE7) {
            initTextChart7(params, viewGroup);
        } else {
            initNormalTextChart(params, viewGroup);
        }

    }

    /**
     * 初始化普通文字贴图
     */
    private void initNormalTextChart(ChartParams params, FrameLayout viewGroup) {
    	 // Children are added in list order, so later entries are drawn on top of earlier ones in
    	 // the FrameLayout.
    	 ChartControlBox frameLayoutBox = ChartControlBox.from(viewGroup);
    	 ViewGroup subCharParentView = frameLayoutBox.getChartContainer();
        // A null list leaves the container empty and also skips the final layout-params step, so
        // the FrameLayout keeps whatever parameters it had.
        if (params.chartParamsList == null) {
            // 初始化配置文件出错
            return;
        }
        for (int i = 0; i < params.chartParamsList.size(); i++) {
            // Entries are checked by runtime type; an object that is neither ImgChartParams nor
            // TxtChartParams is skipped without adding a view.
            Object subParams = params.chartParamsList.get(i);
            if (subParams instanceof ImgChartParams) {
            	ImgChartParams imgParams = (ImgChartParams)subParams;
            	AutoAttachRecyclingImageView picView = new AutoAttachRecyclingImageView(mActivity);
            	picView.setScaleType(ScaleType.FIT_XY);
            	// Width and height are used as given, so they are pixel sizes unless they hold
            	// LayoutParams constants such as WRAP_CONTENT.
            	LayoutParams picLayoutParams = new LayoutParams(imgParams.width, imgParams.height);
                // Skipping a zero margin gives the same result as setting it, because new
                // LayoutParams already start with every margin at 0.
                if (imgParams.marginLeft != 0) {
                	picLayoutParams.leftMargin = imgParams.marginLeft;
                }
                if (imgParams.marginRight != 0) {
                	picLayoutParams.rightMargin = imgParams.marginRight;
                }
                if (imgParams.marginTop != 0) {
                	picLayoutParams.topMargin = imgParams.marginTop;
                }
                if (imgParams.marginBottom != 0) {
                	picLayoutParams.bottomMargin = imgParams.marginBottom;
                }
                // The image name only acts as a switch: when it is non-empty, the path is set to
                // chart.png inside params.cachePath, written back into imgParams.imgPath, and
                // loaded as a file URI. For example, a cachePath of /x gives /x/chart.png.
                if (!TextUtils.isEmpty(imgParams.imgName)) {
                	imgParams.imgPath = params.cachePath + File.separator
                			+ "chart.png";
                	picView.loadImage(Uri.fromFile(new File(
                			imgParams.imgPath)).toString(),
                            new LoadOptions(), new BaseImageLoadingListener());
                }
                // Gravity 0 means unset, which leaves FrameLayout's default placement at the
                // top-start corner.
                if (imgParams.gravity != 0) {
                	picLayoutParams.gravity = getSubViewOrientationPos(imgParams.gravity);
                }
                subCharParentView.addView(picView, picLayoutParams);
            }
            if (subParams instanceof TxtChartParams) {
            	TxtChartParams textParams = (TxtChartParams)subParams;
            	TextView textView = new TextView(mActivity);
            	LayoutParams txtLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            			LayoutParams.WRAP_CONTENT);
            	// The align code sets where the text sits inside the TextView, while the separate
            	// gravity field further down positions the whole view inside the container.
            	if (textParams.align != 0) {
					textView.setGravity(getTextAlignPos(textParams.align));
				}
            	// 数组顺序：左、上、右、下
            	if (textParams.marginArray[0] != 0) {
            		txtLayoutParams.leftMargin = textParams.marginArray[0];
				}
            	if (textParams.marginArray[1] != 0) {
            		txtLayoutParams.topMargin = textParams.marginArray[1];
				}if (textParams.marginArray[2] != 0) {
					txtLayoutParams.rightMargin = textParams.marginArray[2];
				}
				if (textParams.marginArray[3] != 0) {
					txtLayoutParams.bottomMargin = textParams.marginArray[3];
				}
				if (!TextUtils.isEmpty(textParams.defaultValue)) {
					textView.setText(textParams.defaultValue);
				}
				// Padding is applied only when at least one side is non-zero; otherwise the
				// TextView keeps its default padding. The array order matches setPadding: left,
				// top, right, bottom.
				if (textParams.paddingArray[0] != 0
						|| textParams.paddingArray[1] != 0
						|| textParams.paddingArray[2] != 0
						|| textParams.paddingArray[3] != 0) {
					textView.setPadding(textParams.paddingArray[0],
							textParams.paddingArray[1],
							textParams.paddingArray[2],
							textParams.paddingArray[3]);
				}
				// -1 marks an unset size; any other value is read as scaled pixels, so it follows
				// the user's font scale setting.
				if (textParams.fontSize != -1) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textParams.fontSize);
				}
				if (!TextUtils.isEmpty(textParams.fontColor)) {
					// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
					// IllegalArgumentException for anything else, which ends the whole build at
					// this entry.
					textView.setTextColor(Color.parseColor(textParams.fontColor));
				}
				if (textParams.lineSpace != -1) {
					// lineSpace is added as extra spacing in pixels with a multiplier of 1, so a
					// value of 4 adds 4 px between lines.
					textView.setLineSpacing(textParams.lineSpace, 1.0f);
				}
				// Both -1 and 0 mean no limit; any positive count caps the number of visible
				// lines.
				if (textParams.lineNum != -1 && textParams.lineNum != 0) {
					textView.setMaxLines(textParams.lineNum);
				}
				// An empty default text hides the view with GONE, so it takes up no space in the
				// layout.
				if (TextUtils.isEmpty(textParams.defaultValue)) {
					textView.setVisibility(View.GONE);
				}else {
					textView.setVisibility(View.VISIBLE);
				}
				if (textParams.gravity != 0) {
					txtLayoutParams.gravity = getSubViewOrientationPos(textParams.gravity);
				}
				subCharParentView.addView(textView, txtLayoutParams);
            }
        }
        // The FrameLayout gets new parameters that wrap its children and center it. These rules
        // only take effect when its parent is a RelativeLayout.
        RelativeLayout.LayoutParams relativeLayout_Params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewGroup.setLayoutParams(relativeLayout_Params);
    }

    /**
     * 老黄历贴图
     */
    private void initTextChart7(ChartParams params, FrameLayout viewGroup) {
        // Same early exit as the generic path, with the same effect on the FrameLayout's
        // parameters.
        if (params.chartParamsList == null) {
            // 初始化配置文件出错
            return;
        }
        // 暂只有3个，若再加可进行修改
        if (params.chartParamsList.size() != 3) {
            // The almanac layout is driven by index, so any list size other than three builds
            // nothing and leaves the container empty.
            return;
        }
        ChartControlBox frameLayoutBox = ChartControlBox.from(viewGroup);
   	 ViewGroup subCharParentView = frameLayoutBox.getChartContainer();
        for (int i = 0; i < params.chartParamsList.size(); i++) {
            Object subParams = params.chartParamsList.get(i);
            // Image entries are built exactly as in the generic path.
            if (subParams instanceof ImgChartParams) {
            	ImgChartParams imgParams = (ImgChartParams)subParams;
            	AutoAttachRecyclingImageView picView = new AutoAttachRecyclingImageView(mActivity);
            	picView.setScaleType(ScaleType.FIT_XY);
            	LayoutParams picLayoutParams = new LayoutParams(imgParams.width, imgParams.height);
                if (imgParams.marginLeft != 0) {
                	picLayoutParams.leftMargin = imgParams.marginLeft;
                }
                if (imgParams.marginRight != 0) {
                	picLayoutParams.rightMargin = imgParams.marginRight;
                }
                if (imgParams.marginTop != 0) {
                	picLayoutParams.topMargin = imgParams.marginTop;
                }
                if (imgParams.marginBottom != 0) {
                	picLayoutParams.bottomMargin = imgParams.marginBottom;
                }
                if (!TextUtils.isEmpty(imgParams.imgName)) {
                	imgParams.imgPath = params.cachePath + File.separator
                			+ "chart.png";
                	picView.loadImage(Uri.fromFile(new File(
                			imgParams.imgPath)).toString(),
                            new LoadOptions(), new BaseImageLoadingListener());
                }
                if (imgParams.gravity != 0) {
                	picLayoutParams.gravity = getSubViewOrientationPos(imgParams.gravity);
                }
                subCharParentView.addView(picView, picLayoutParams);
            }
            if (subParams instanceof TxtChartParams) {
            	TxtChartParams textParams = (TxtChartParams)subParams;
            	TextView textView = new TextView(mActivity);
            	LayoutParams txtLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            			LayoutParams.WRAP_CONTENT);
            	if (textParams.align != 0) {
					textView.setGravity(getTextAlignPos(textParams.align));
				}
            	if (textParams.marginArray[0] != 0) {
            		txtLayoutParams.leftMargin = textParams.marginArray[0];
				}
            	if (textParams.marginArray[1] != 0) {
            		txtLayoutParams.topMargin = textParams.marginArray[1];
				}if (textParams.marginArray[2] != 0) {
					txtLayoutParams.rightMargin = textParams.marginArray[2];
				}
				if (textParams.marginArray[3] != 0) {
					txtLayoutParams.bottomMargin = textParams.marginArray[3];
				}
				// Text here comes from the current date rather than the config: index 1 gets the
				// lunar day and index 2 gets the lunar year and month. Index 0 only logs and never
				// calls setText, so its view shows no text.
				if (i == 1) {
					// 获取农历日期，竖排显示
					textParams.defaultValue = getLunarDay();
					if (!TextUtils.isEmpty(textParams.defaultValue)) {
						StringBuilder builder = new StringBuilder();
						// A newline goes after every character except the last, which stacks the
						// text vertically. For example, a three-character day abc becomes a, b and
						// c on three lines with no trailing newline.
						for (int j = 0; j < textParams.defaultValue.length(); j++) {
							if (j != textParams.defaultValue.length() - 1) {
								builder.append(textParams.defaultValue.charAt(j) + "\n");
							} else {
								builder.append(textParams.defaultValue.charAt(j));
							}
						}
						textView.setText(builder);
					}
				}else if (i == 2) {
					textParams.defaultValue = getLunarYearAndMonth();
					if (!TextUtils.isEmpty(textParams.defaultValue)) {
						textView.setText(textParams.defaultValue);
					}
				}else {
					Log.v(TAG, "读取文字农历日期贴图出错");
				}
				if (textParams.paddingArray[0] != 0
						|| textParams.paddingArray[1] != 0
						|| textParams.paddingArray[2] != 0
						|| textParams.paddingArray[3] != 0) {
					textView.setPadding(textParams.paddingArray[0],
							textParams.paddingArray[1],
							textParams.paddingArray[2],
							textParams.paddingArray[3]);
				}
				if (textParams.fontSize != -1) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textParams.fontSize);
				}
				if (!TextUtils.isEmpty(textParams.fontColor)) {
					textView.setTextColor(Color.parseColor(textParams.fontColor));
				}
				if (textParams.lineSpace != -1) {
					textView.setLineSpacing(textParams.lineSpace, 1.0f);
				}
				if (textParams.lineNum != -1 && textParams.lineNum != 0) {
					textView.setMaxLines(textParams.lineNum);
				}
				// Visibility tests defaultValue, which for indexes 1 and 2 now holds the lunar
				// string, so an empty lunar result hides that view.
				if (TextUtils.isEmpty(textParams.defaultValue)) {
					textView.setVisibility(View.GONE);
				}else {
					textView.setVisibility(View.VISIBLE);
				}
				if (textParams.gravity != 0) {
					txtLayoutParams.gravity = getSubViewOrientationPos(textParams.gravity);
				}
				subCharParentView.addView(textView, txtLayoutParams);
            }
        }
        RelativeLayout.LayoutParams relativeLayout_Params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout_Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewGroup.setLayoutParams(relativeLayout_Params);
    }
    
    /**
     * 对齐设置。1表示左；2表示上；3表示右；4表示下；
     * 5表示左上；6表示左下；7表示右上；8表示右下
     * 
     * @param pos
     * @return RelativeLayout的对齐规则
     */
    private int[] getAlignPos(int pos) {
        // Codes 1 to 4 give one parent-edge rule and codes 5 to 8 give a pair of rules for a
        // corner; for example, 7 yields right and top. Any other code returns a one-element array
        // holding 0.
        switch (pos) {
            case 1:
                return new int[] {
                    RelativeLayout.ALIGN_PARENT_LEFT
                };
            case 2:
                return new int[] { RelativeLayout.ALIGN_PARENT_TOP};
            case 3:
                return new int[] { RelativeLayout.ALIGN_PARENT_RIGHT };
            case 4:
                return new int[] {  RelativeLayout.ALIGN_PARENT_BOTTOM };
            case 5:
                return new int[] {
                        RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_PARENT_TOP
                };
            case 6:
                return new int[] {
                        RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_PARENT_BOTTOM
                };
            case 7:
                return new int[] {
                        RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.ALIGN_PARENT_TOP
                };
            case 8:
                return new int[] {
                        RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.ALIGN_PARENT_BOTTOM
                };
            default:
                return new int[] { 0 };
        }

    }
    //获取具体的贴图大小 ，依手机分辨率而定
    private int[] getChartPicRightRect(BitmapDrawable bitmapDrawable) {
        // Each intrinsic dimension is halved by a right shift before being passed to
        // Methods.computePixelsWithDensity. For example, a 300 by 120 drawable passes 150 and 60.
        return new int[] {
                Methods.computePixelsWithDensity(bitmapDrawable.getIntrinsicWidth() >> 1),
                Methods.computePixelsWithDensity(bitmapDrawable.getIntrinsicHeight() >> 1)
        };
    }
    //获取老黄历年与月
    private String getLunarYearAndMonth() {
    	// Calendar.getInstance gives the current moment, and Lunar is built from it and asked for
    	// the year-and-month string shown by the third almanac entry.
    	Calendar c = Calendar.getInstance();
    	SimpleDateFormat formatter   =   new   SimpleDateFormat ("yyyy年MM月dd日"); 
    	c.setTimeZone(TimeZone.getDefault());
    	return new Lunar(c).getLunarYearAndMonth();
    
    }
    //获取老黄历日
    private String getLunarDay() {
    	// Uses the same current-time setup as getLunarYearAndMonth but asks Lunar for the day
    	// string, which initTextChart7 then stacks vertically.
    	Calendar c = Calendar.getInstance();
    	SimpleDateFormat formatter   =   new   SimpleDateFormat ("yyyy年MM月dd日"); 
    	c.setTimeZone(TimeZone.getDefault());
    	return new Lunar(c).getLunarDay();
    }

    /**
     * 解析子控件在容器中的位置
     * 
     * @param pos 1代表水平居中 2代表垂直居中 3代表居中 4代表靠右 5代表靠左
     * @return Gravity值
     */
    private int getSubViewOrientationPos(int pos) {
        // Codes 4 and 5 map to absolute RIGHT and LEFT, so they do not flip in right-to-left
        // layouts.
        switch (pos) {
            case 1:
                return Gravity.CENTER_HORIZONTAL;
            case 2:
                return Gravity.CENTER_VERTICAL;
            case 3:
                return Gravity.CENTER;
            case 4:
                return Gravity.RIGHT;
            case 5:
                return Gravity.LEFT;
        }
        // Callers only call this for non-zero codes.
        return Gravity.NO_GRAVITY;
    }

    /**
     * 文字对齐方式
     * 
     * @param pos
     * @return
     */
    private int getTextAlignPos(int pos) {
        // Only codes 1 to 3 map to a text gravity; any other code returns 0, the same value as
        // Gravity.NO_GRAVITY.
        switch (pos) {
            case 1:
                return Gravity.LEFT;
                
            case 2:
                return Gravity.CENTER;
           
            case 3:
                return Gravity.RIGHT;
                
        }
        return 0;

    }


    /**
     * 解析子控件的相对布局位置
     * 
     * @param pos 1代表水平居中 2代表垂直居中 3代表居中
     * @return 相对位置设置
     */
    private int getOrientationPos(int pos) {
        // Returns a RelativeLayout verb of the kind passed to addRule, or 0 for any code other
        // than 1 to 3.
        switch (pos) {
            case 1:
                return RelativeLayout.CENTER_HORIZONTAL;
            case 2:
                return RelativeLayout.CENTER_VERTICAL;
            case 3:
                return RelativeLayout.CENTER_IN_PARENT;
        }
        return 0;
    }
}
