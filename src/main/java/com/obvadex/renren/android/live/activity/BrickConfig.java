/*
 * Holds one wall brick's view, grid position, final margins, shown flag and image sequence key,
 * and decides whether the brick lies in the wall's hollow centre.
 */
package com.obvadex.renren.android.live.activity;

import android.widget.ImageView;

public class BrickConfig {
	public ImageView imageView;
	public boolean isAdded = false;// 记录是否已经添加该砖块
	public boolean isOdd = true;// 是否为奇数行
	
	public int rowNum = -1;// 该砖块位于哪一行
	public int columnNum = -1;// 该砖块位于哪一列
	
	public int leftMargin = 0;// 设置该砖块的最终的左边距
	public int topMargin = 0;// 设置该砖块的最终的上边距
	
	public String brickSequence = "01"; // 砖块的图片的顺序序号
	
	/**
	 * Odd rows 3 to 15 with columns 1 to 3 give 7 × 3 = 21 bricks, and even rows 4 to 14 with
	 * columns 1 to 4 give 6 × 4 = 24, matching the HOLLOW_BRICKS count of 45.
	 */
	public boolean isBelongHollow(){    //在最大的矩形框内，去除中间矩形框就是中间空着的矩形；
		if(isOdd){
			if(rowNum >= 3 && rowNum <= 15 && columnNum >= 1 && columnNum <= 3){
				return true;
			}else{
				return false;
			}
		}else{
			if(rowNum >= 4 && rowNum <= 14 && columnNum >= 1 && columnNum <= 4){
				return true;
			}else {
				return false;
			}
		}
	}
}
