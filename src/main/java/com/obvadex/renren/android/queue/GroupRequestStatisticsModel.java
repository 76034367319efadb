/*
 * Collects statistics for one batch photo upload and sends them as a single log entry. The
 * constructor records the request count and quality, and it samples the network type. addPropties
 * is called once per photo to grow three parallel lists, and setTotalTime records the elapsed
 * time. sendStatistics then joins each list with commas and commits an UPLOAD_PICS record, whose
 * expand field is "quality,netType,total,totalTime".
 */
package com.obvadex.renren.android.queue;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

//上传动弹发送成功率统计模型类
public class GroupRequestStatisticsModel {
	//请求总数
	private int total ; 
	//此次请求所花时间
	private int totalTime ;
	/**
	 * Written first in the expand string built by getExpand.
	 */
	private int quality ;
	//每张图的大小集合
	private ArrayList<String> photoSizeList ;
	//每张图选择的滤镜集合
	private ArrayList<String> photoFilterList ;
	//每张图的上传结果集合
	private ArrayList<String> photoUploadResultList ;
	//网络类型 wifi为1 其他为2
	private int netType ;

	/**
	 * The network type is sampled once, here, so it shows the connection when the model is built,
	 * not when the statistics are sent.
	 */
	public GroupRequestStatisticsModel(int number,int quality){
		this.total = number ;
		this.quality = quality ;
		photoSizeList = new ArrayList<String>() ;
		photoFilterList = new ArrayList<String>() ;
		photoUploadResultList = new ArrayList<String>() ;
		if(Methods.checkIsWifi(RenrenApplication.getContext())){
			netType = 1 ;
		}else{
			netType = 2 ;
		}
	}

	public final GroupRequestStatisticsModel setTotalTime(int time){
		this.totalTime = time ;
		return this ;
	}

	/**
	 * Appends to all three lists together, so index i in each list describes the same photo; the
	 * lists must be filled before sendStatistics joins them.
	 */
	public final void addPropties(String size,String filter,String uploadResult){
		photoSizeList.add(size) ;
		photoFilterList.add(filter) ;
		photoUploadResultList.add(uploadResult) ;
	}

	//以逗号连接列表中的各项
	private final String getArrayListString(ArrayList<String> list){
		// Puts commas between items with none at the end: for ["a","b","c"] the loop builds "a,b,"
		// and then "c" is appended, giving "a,b,c"; an empty list returns "".
		String result = "" ;
		int size = list.size() ;
		for(int i = 0 ; i < size - 1 ; i++){
			result += list.get(i) + "," ;
		}
		return size > 0 ? result += list.get(size - 1) : result ;
	}

	private final String getExpand(){
		// The field order is fixed, so quality 80 on wifi with 3 requests and time 1500 gives
		// "80,1,3,1500".
		return String.valueOf(quality) + "," + String.valueOf(netType) + "," 
				+ String.valueOf(total) + "," + String.valueOf(totalTime);
	}

	public final void sendStatistics(){
		String photoSizeString = getArrayListString(photoSizeList) ;
		String photoFilterString = getArrayListString(photoFilterList) ;
		String photoResultString = getArrayListString(photoUploadResultList) ;
		String photoXString = getExpand() ;
		// Sample and Value are always 1, so each call logs one upload batch; calling it twice
		// sends the same data twice.
		StatisticsLog.UPLOAD_PICS.log()
		.Sample(1)
		.Value(1)
		.Extra1(photoSizeString)
		.Extra2(photoFilterString)
		.Extra3(photoResultString)
		.Expand(photoXString)
		.commit();		
	}

}
