/*
 * Requests one production's detail by id and hands the answer to a SimpleXMLHandler over
 * ProductionInfo keyed on <production>. setParams just keeps the array for getSubUrl.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ProductionInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 品牌街区-热门商品-商品详情：params[0] 是商品id。回答的子元素按名字填入 ProductionInfo
 * （id, name, price, unit, info, is_recommended, lasted_edit_time, image_url, biz_base_name）。
 */
public class GetFamousBuildingProductDetailTask implements IHttpTask<String[]> {

	private String[] params;

	@Override
	public String getLabel() {
		return "get_production_detail_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<ProductionInfo>(ProductionInfo.class, false, "production");
	}

	@Override
	public String getSubUrl() {
		// Only params[0] is used. A null array, an empty array or a null first entry yields an
		// empty <production_id> instead of an exception.
		String id = params == null || params.length == 0 || params[0] == null ? "" : params[0];
		return "<i n='get_production_detail' v='3.0'>"
				+ "<production_id>" + TextUtils.htmlEncode(id) + "</production_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String[] params) {
		this.params = params;
	}

}
