/*
 * Holds one stamp's catalog data, such as ids, URLs, sizes, download status and limits. It also
 * holds the edit state applied to it on a photo: transform matrices, mirror flag, text, font,
 * color and the chosen random variant. It crosses component boundaries as a Parcelable, whose
 * constructor reads fields in exactly the order writeToParcel writes them. Equality combines id,
 * name and a creation-time tag, so separately built stamps for the same entry are distinct, while
 * a parceled copy stays equal. getUploadValue turns the stamp into a small JSON record.
 */
package com.obvadex.renren.android.publisher.photo.stamp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.utils.json.JsonObject;

public class Stamp implements Parcelable, Cloneable {	
	public String id;
	public long groupId;
	public int type;
	public static final int TYPE_LOCAL = 1;
	public static final int TYPE_DYNAMIC = 2;

	
	public String name;
	public double horizontal;
	public double vertical;
	public String tinyUrl;
	public String tinyUrlHigh;
	public String mainUrl;
	public String largeUrl;
	public String showUrl; 

	public int mainWidth;
	public int mainHeight;
	public int largeWidth;
	public int largeHeight;
	public double scale;
	public long createTime;
	public int vip;
	public static final int NULL_ITEM = 0;
	public static final int Last_Item = 1;/** 下拉到底部时增加的item*/
	public static final int CUSTOME_ITEM = 2;/** 右侧 diy的item*/

	/**
	 * Holds one of UNDOWNLOADED, DOWNLOADING or DONWLOADED, and a new stamp starts as
	 * UNDOWNLOADED.
	 */
	public int status = UNDOWNLOADED;
	public static final int UNDOWNLOADED = 1;
	public static final int DOWNLOADING = 2;
	public static final int DONWLOADED = 3;
	public int sId;
	public long insertTime;
	public long limitedTimeBegin;
	public long limitedTimeEnd;
	public int isLimitedTime;
	
	public long categoryId;
	public String showTitle;
	public String showSummary;
	
	public int mark_type; // 水印印章类型
	public int with_water_mark; // 水印
	/**
	 * Read from application resources on every construction, so the application context must exist
	 * before any Stamp is built. The Parcel constructor overwrites it afterwards.
	 */
	public String defaultWords = RenrenApplication.getContext().getResources().getString(R.string.diy_stamp_hint);
	/************** 添加编辑涂鸦的保存参数 ******************/
	public boolean isNewChart;
	public int photo_count = -1;
	public int limit_count = -1; // 印章最大可编辑数量限制 (默认为无限制)
	public int withPrize; // 是否有奖励
	public int withDiy; // 是否包含文字
	public int wordHorizontal; // 文字水平偏移
	public int wordVertical; // 文字垂直偏移
	/**
	 * RandomStampUtil also scales the stamp bitmap by this value when compositing.
	 */
	public float factor = 1.0f; // 文字放大缩小的倍数
	public int fontSize = 12; // 文字大小
	public int wordColor = 0xff000000; // 文字颜色
	public String editDiyStr; // 编辑后的文字
	public float editScale = 0;  // 编辑时，印章的缩放系数
	public float editDegree = 0;  // 编辑时，印章的旋转角度
	public float editCenterPointXRatio = 0;  // 编辑时，印章的中心x比例
	public float editCenterPointYRatio = 0;  // 编辑时，印章的中心y比例
	/**
	 * Passed to Matrix.setValues during compositing, so the array needs at least nine entries.
	 */
	public float[] mMatrixValues;  // 编辑时，印章的矩阵
	public float[] unMirrorMatrixValues;  // 编辑时，印章左右反转后的矩阵
	public boolean editMirror; // 印章是否左右翻转
	/**
	 * Creation time used by equals. Parceling keeps it, and clone replaces it.
	 */
	private long tag;
	public int with_limit_count; // 含印章数量限制
	public int fontPosition;  // 字体编号
	public String randomUrls;
	public int with_random; // 0:否, 1:是
	public int randomIndex; //随机到的印章标号
	public int itemType = TYPE_DYNAMIC;
	public String designerName;//设计者昵称
	public String designerHeadUrl;//设计者头像url
	public int withBirthday; // 是否包含生日印章

	/**
	 * Stamps built within the same millisecond share a tag, so they compare equal if their id and
	 * name also match.
	 */
	public Stamp() { 
		tag = System.currentTimeMillis();
	}
	
	/**
	 * Adding or moving a field here without the same change in writeToParcel shifts every later
	 * value read.
	 */
	public Stamp(Parcel in) {
		id = in.readString();
		groupId = in.readLong();
		type = in.readInt();
		name = in.readString();
		horizontal = in.readDouble();
		vertical = in.readDouble();
		tinyUrl = in.readString();
		mainUrl = in.readString();
		largeUrl = in.readString();
		tinyUrlHigh = in.readString();
		localPath = in.readString();
		mainWidth = in.readInt();
		mainHeight = in.readInt();
		largeWidth = in.readInt();
		largeHeight = in.readInt();
		scale = in.readDouble();
		createTime = in.readLong();
		vip = in.readInt();
		status = in.readInt();
		sId = in.readInt();
		insertTime = in.readLong();
		limitedTimeBegin = in.readLong();
		limitedTimeEnd = in.readLong();
		isLimitedTime = in.readInt();
		showUrl = in.readString();
		showTitle = in.readString();
		showSummary = in.readString();
		editScale = in.readFloat();
		editDegree = in.readFloat();
		editCenterPointXRatio = in.readFloat();
		editCenterPointYRatio = in.readFloat();
		editMirror = in.readInt() == 1 ? true : false;
		editDiyStr = in.readString();
		tag = in.readLong();
		with_limit_count = in.readInt();
		with_water_mark = in.readInt();
		mark_type = in.readInt();
		with_random = in.readInt();
		withDiy = in.readInt();
		defaultWords = in.readString();
		wordHorizontal = in.readInt();
		wordVertical = in.readInt();
		factor = in.readFloat();
		fontSize = in.readInt();
		fontPosition = in.readInt();
		wordColor = in.readInt();
		limit_count = in.readInt();
		photo_count = in.readInt();
		randomUrls = in.readString();
		randomIndex = in.readInt();
		withPrize = in.readInt();
		// A length of 0 means neither matrix was written. Otherwise both arrays are allocated with
		// this length, and readFloatArray requires the written lengths to match.
		int matrix_values_length = in.readInt();
		if (matrix_values_length > 0) {
			mMatrixValues = new float[matrix_values_length];
			in.readFloatArray(mMatrixValues);
			unMirrorMatrixValues = new float[matrix_values_length];
			in.readFloatArray(unMirrorMatrixValues);
		}
		withBirthday = in.readInt();
		designerName = in.readString();
		designerHeadUrl = in.readString();
	}
	
	public static final Parcelable.Creator<Stamp> CREATOR = new Parcelable.Creator<Stamp>() {

		@Override
		public Stamp createFromParcel(Parcel source) {
			return new Stamp(source);
		}

		@Override
		public Stamp[] newArray(int size) {
			return new Stamp[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeLong(groupId);
		out.writeInt(type);
		out.writeString(name);
		out.writeDouble(horizontal);
		out.writeDouble(vertical);
		out.writeString(tinyUrl);
		out.writeString(mainUrl);
		out.writeString(largeUrl);
		out.writeString(tinyUrlHigh);
		out.writeString(localPath);
		out.writeInt(mainWidth);
		out.writeInt(mainHeight);
		out.writeInt(largeWidth);
		out.writeInt(largeHeight);
		out.writeDouble(scale);
		out.writeLong(createTime);
		out.writeInt(vip);
		out.writeInt(status);
		out.writeInt(sId);
		out.writeLong(insertTime);
		out.writeLong(limitedTimeBegin);
		out.writeLong(limitedTimeEnd);
		out.writeInt(isLimitedTime);
		out.writeString(showUrl);
		out.writeString(showTitle);
		out.writeString(showSummary);
		out.writeFloat(editScale);
		out.writeFloat(editDegree);
		out.writeFloat(editCenterPointXRatio);
		out.writeFloat(editCenterPointYRatio);
		out.writeInt(editMirror ? 1 : 0);
		out.writeString(editDiyStr);
		out.writeLong(tag);
		out.writeInt(with_limit_count);
		out.writeInt(with_water_mark);
		out.writeInt(mark_type);
		out.writeInt(with_random);
		out.writeInt(withDiy);
		out.writeString(defaultWords);
		out.writeInt(wordHorizontal);
		out.writeInt(wordVertical);
		out.writeFloat(factor);
		out.writeInt(fontSize);
		out.writeInt(fontPosition);
		out.writeInt(wordColor);
		out.writeInt(limit_count);
		out.writeInt(photo_count);
		out.writeString(randomUrls);
		out.writeInt(randomIndex);
		out.writeInt(withPrize);
		// When mMatrixValues is set, unMirrorMatrixValues must be non-null and the same length,
		// because the reader sizes both arrays from the one length written here.
		if (mMatrixValues == null) {
			out.writeInt(0);
		} else {
			out.writeInt(mMatrixValues.length);
			out.writeFloatArray(mMatrixValues);
			out.writeFloatArray(unMirrorMatrixValues);
		}
		out.writeInt(withBirthday);
		out.writeString(designerName);
		out.writeString(designerHeadUrl);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Hashes only id and name, which equals also compares, so equal stamps always hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	
	/**
	 * Serialized between tinyUrlHigh and mainWidth, not at this position.
	 */
	public String localPath;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Stamp other = (Stamp) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		// Stamps with the same id and name are still unequal unless their tags match.
		if(tag == other.tag){
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "Stamp ::: id = " + id + " name = " + name 
				+ " showTitle = " + showTitle + " status = "+ status + " vip = "+ vip
				+ " isLimitedTime = "+ isLimitedTime + " withPrize = "+ withPrize
				+ " localPath = "+ localPath+ " tinyUrl = "+ tinyUrl + " largeUrl = "+ largeUrl;
	}
	
	
	
	/**
	 * Shallow copy, so arrays such as mMatrixValues are shared with the original. The new tag is
	 * the current time, so the clone is normally not equal to its source.
	 */
	@Override
	public Stamp clone() throws CloneNotSupportedException {
			Stamp stamp = (Stamp)super.clone();
			stamp.tag =  System.currentTimeMillis();
			return stamp;
		}
	/**
	 * 记录使用图章的数据，用于上传数据至服务端
	 */
	public JsonObject getUploadValue(){
		// id must parse as an integer, or Integer.valueOf throws. Names starting with phototag get
		// type 1. When showTitle is empty, such a name is cut from index 9 to four characters
		// before its end, so phototag_heart.png gives heart, and names shorter than 13 characters
		// make substring throw. Other names get type 2 and fall back to the full name.
		JsonObject jsonObject = new JsonObject();
		jsonObject.put("normal_id", Integer.valueOf(id).intValue());
		String stampName = showTitle;
		int type ;
		if(name.startsWith("phototag")){
			if(TextUtils.isEmpty(stampName)){
				stampName = name.substring(9,name.length() - 4 );
			}
			type = 1;
		}else {
			if(TextUtils.isEmpty(stampName)){
				stampName = name;
			}
			type = 2;
		}
		jsonObject.put("type", type);
		jsonObject.put("name", stampName);
		return jsonObject;
	}
	
}
