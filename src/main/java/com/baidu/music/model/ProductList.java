/*
 * Reads the product section of a response into the public products list.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductList extends BaseObject {

	public List<Product> products;
	
	@Override
	protected void parse(JSONObject jOjbect) {
		// Without result, or a product object inside it, products stays as it was, which is null
		// on a fresh instance.
		if(jOjbect.has("result")){
			JSONObject result = jOjbect.optJSONObject("result");
			if(result != null && result.has("product")){
				// This Product gets the shared name, type and desc, and is passed with the detail
				// array to JSONHelper.
				Product product = new Product();
				JSONObject root = result.optJSONObject("product");
				product.name = root.optString("name");
				product.type = root.optString("type");
				product.desc = root.optString("desc");
				JSONArray details = root.optJSONArray("detail");
				products = new JSONHelper<Product> ().parseJSONArray(details, product);
			}
		}
	}

	@Override
	public long calculateMemSize() {
		return 0;
	}

	
}
