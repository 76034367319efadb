package com.obvadex.renren.android.relation;

import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;

public interface IRelationCallback extends Serializable {
	/**
	 * 关注或者取消关注服务请求成功之后的回调函数
	 * 
	 * @param isSuccess
	 * @param newStatus
	 *            isSuccess==true时候才有值
	 * @param result
	 *            渲染网络返回的结果
	 */
	public void onHandleRelation(boolean isSuccess, RelationStatus newStatus, JsonObject result);
}
