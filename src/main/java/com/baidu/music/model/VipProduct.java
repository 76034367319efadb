/*
 * Parses a VIP product response into a list of FirmProductList items on success, or otherwise
 * keeps the raw "result" string. The branch is chosen from the error code the object already holds
 * when parse runs.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipProduct extends BaseObject {

    private List<FirmProductList> mItems;
    private String mResult;

    private void setItems(List<FirmProductList> items) {
        mItems = items;
    }

    public List<FirmProductList> getItems(){
        return mItems;
    }

    public String getResult(){
        return mResult;
    }

    @Override
    public long calculateMemSize() {
        // A null or empty list counts as 0; otherwise the sizes of the non-null items are summed.
        if (CollectionUtil.isEmpty(mItems)) {
            return 0;
        }
        long mem = 0;
        for (FirmProductList object : mItems) {
            if (object != null) {
                mem += object.calculateMemSize();
            }
        }
        return mem;
    }

    @Override
    protected void parse(JSONObject object) {
        if (getErrorCode() == OK) {
            JSONArray productList = null;
            try {
                JSONObject resultObj = object.getJSONObject("result");
                productList = resultObj.optJSONArray("product");
                // JSONHelper builds the list from the "product" array, using a blank
                // FirmProductList as the template; a missing array is passed on as null.
                setItems(new JSONHelper<FirmProductList>().parseJSONArray(productList,
                        new FirmProductList()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                mResult = object.getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
