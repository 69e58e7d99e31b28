package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.TextListHandler;

/**
 * 保险种类: the kinds of insurance a shop (poi) can take out. The answer holds one &lt;type&gt; per entry; the text of each is one list item.
 */
public class InsuranceTypesTask extends IdTask {

	public InsuranceTypesTask() {
		super("get_insurance_types", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new TextListHandler("type");
	}
}
