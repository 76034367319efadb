/*
 * Holds one skin entry read from a JSON object, together with its local download state and
 * progress, and is Serializable. The JSON constructor fills the listed fields, while state and
 * mProgress keep their defaults until a download or the adapter changes them.
 */
package com.obvadex.renren.android.setting;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public class SkinModel implements Serializable {
	private static final long serialVersionUID = 4247914702234825966L;
	/**排序顺序*/
	public int sort;

	public long updateTime;
	/**是否在banner区域展现*/
	public boolean showInBanner;
	/**皮肤文件的下载地址*/
	public String downloadUrl;
	/**类型*/
	public int type;
	/**皮肤的高清图*/
	public String bigThumb;
	/**皮肤的版本号*/
	public int version;
	/**皮肤的id*/
	public int id;
	/**作者*/
	public String author;
	/**皮肤名称*/
	public String name;
	/**皮肤的描述*/
	public String describe;
	/**皮肤的小图*/
	public String tinyThumb;
	/**是否只有vip能下载*/
	public boolean vipOnly;
	/**下载状态*/
	public State state = State.download;
	/**
	 * Download progress in percent, read by the list's progress-bar width formula; it starts at 1.
	 */
	public int mProgress = 1;

	/**下载的四种状态*/
enum State {
	/**没有下载*/
	download,
	/**去成为会员*/
	to_be_vip,
	/**下载过了*/
	downLoaded,
	/**下载中*/
	downloading;

}

	public SkinModel(){
	}

	
	/**
	 * Numeric values come from getNum; every field except updateTime is narrowed to int, and state
	 * and mProgress are not read from the JSON.
	 */
	public SkinModel(JsonObject item){
		this.sort = (int) item.getNum("sort");
		this.updateTime = item.getNum("updateTime");
		this.showInBanner = item.getBool("showInBanner");
		this.downloadUrl = item.getString("downloadUrl");
		this.type = (int) item.getNum("type");
		this.bigThumb = item.getString("bigThumb");
		this.version = (int) item.getNum("version");
		this.id = (int) item.getNum("id");
		this.author = item.getString("author");
		this.name = item.getString("name");
		this.describe = item.getString("describe");
		this.tinyThumb = item.getString("tinyThumb");
		this.vipOnly = item.getBool("vipOnly");
	}

	@Override
	public String toString() {
		// Includes state but leaves out mProgress.
		return "SkinModel [sort=" + sort + ", updateTime=" + updateTime
				+ ", showInBanner=" + showInBanner + ", downloadUrl="
				+ downloadUrl + ", type=" + type + ", bigThumb=" + bigThumb
				+ ", version=" + version + ", id=" + id + ", author=" + author
				+ ", name=" + name + ", describe=" + describe + ", tinyThumb="
				+ tinyThumb + ", vipOnly=" + vipOnly + ", state=" + state + "]";
	}

}
