/*
 * Product list response. When the error code left by the base parse is OK, the product name, type,
 * description and detail items are read either from result.product or from the top level.
 * Otherwise only the result field is kept, as text, in mResult. calculateMemSize sums those string
 * lengths and the items' own estimates.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product List
 */
public class FirmProductList extends BaseObject {
    
    /** comm vip value */
    public final String VIP_COMMON = "comm";
    
    /** gold or super vip value */
    public final String VIP_GOLD = "gold";
	
	/** 业务类型 */
	private String mType;
    
	/**
	 * Filled only on the non-OK branch of parse.
	 */
	private String mResult;
	
	private String mName;
    
	private String mDesc;
    
    /** Items */
    private List<Product> mItems;
    
    
    public String getResult() {
		return mResult;
	}

	public String getName() {
		return mName;
	}
	
	public String getType() {
	    return mType;
	}
	
	public String getDesc() {
		return mDesc;
	}

	private void setItems(List<Product> items) {
		this.mItems = items;
	}

	public List<Product> getItems() {
		return mItems;
	}
 

	@Override
	public long calculateMemSize() {
		long memSize =  (mName==null ? 0 : mName.length())
					+ (mDesc == null ? 0 : mDesc.length())
					+ (mType==null ? 0 : mType.length())
					+ (mResult == null ? 0 : mResult.length());
		
		if(CollectionUtil.isEmpty(mItems)){
			return memSize;
		}
		// Null products are skipped in the sum.
		for(Product item :mItems){
			if(item !=null){
				memSize += item.calculateMemSize();
			}
		}
		
		return memSize;
	}

	/* (non-Javadoc)
	 * @see com.baidu.music.model.BaseObject#parse(org.json.JSONObject)
	 */
	@Override
	protected void parse(JSONObject json) {
		// Relies on parse(String) having set the code first; any other value, e.g. a response
		// whose error_code is 22000, takes the else branch and only stores result as text.
		if(getErrorCode()== OK){
			try {
				if(json.has("result")){
					// getJSONObject throws when result is not an object or lacks product; the
					// catch then prints the trace and leaves name, type, description and items as
					// they were.
					JSONObject productObj = json.getJSONObject("result").getJSONObject("product");
					mName = productObj.optString("name");
					mType = productObj.optString("type");
					mDesc = productObj.optString("desc");
					JSONArray array = productObj.optJSONArray("detail");
					JSONHelper<Product> jsonHelper = new JSONHelper<Product>();
					Product dummyProductItem = new Product();
					List<Product> productItems = jsonHelper.parseJSONArray(array, dummyProductItem);
					setItems(productItems);
				}else{
					// Without a result key the same fields are read from the top level of the
					// response.
					mName = json.optString("name");
					mType = json.optString("type");
					mDesc = json.optString("desc");
                    JSONArray array = json.optJSONArray("detail");
                    JSONHelper<Product> jsonHelper = new JSONHelper<Product>();
                    Product dummyProductItem = new Product();
                    List<Product> productItems = jsonHelper.parseJSONArray(array, dummyProductItem);
                    setItems(productItems);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			mResult= json.optString("result");
		}
   
	}

}
