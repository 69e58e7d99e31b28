package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 同意/拒绝报价: answers an insurance offer. The answer's text is shown to the user.
 * Params {offer id, "0" to agree or "1" to refuse}.
 */
public class InsureConfirmTask extends ValuesTask {

	public InsureConfirmTask() {
		super("insure_confirm", "offer_id", "refuse");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
