/*
 * Builds the XML request for sharing a tab with friends and parses the reply with DescribeParser.
 * setParams normalises the share target list before storing the ShareParam, and getSubUrl then
 * escapes each of the five fields into the request.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;
import com.ralvitor.maapin.weibo.tencent.util.TextUtil;

/** 分享给朋友 */
public class ShareTask implements IHttpTask<ShareParam> {
    private ShareParam param;

    @Override
    public String getLabel() {
        return "share_v_3_0";
    }

    /**
     * tab_id 标签id
     * tab_name 标签标题
     * to_user_ids 站内朋友
     * sns_names 分享到的站点，只保留 fresh_news
     * additional_remark 附注
     */

    @Override
    public String getSubUrl() {
        // A null field is printed by String.format as the text "null".
        return String.format("<i n='share' v='3.0'>" +
                        "<tab_id>%s</tab_id>" +
                        "<tab_name>%s</tab_name>" +
                        "<to_user_ids>%s</to_user_ids>" +
                        "<sns_names>%s</sns_names>" +
                        "<additional_remark>%s</additional_remark></i>",
                escapeXml(param.tab_id), escapeXml(param.tab_name), escapeXml(param.to_user_ids),
                escapeXml(param.sns_names), escapeXml(param.additional_remark));
    }

    /**
     * Turns & < > ' and " into entities, so "a<b" is sent as "a&lt;b" and cannot close its element
     * early; null is returned as null.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '\'': out.append("&apos;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public void setParams(ShareParam params) {
        // Only fresh_news survives: "weibo,fresh_news" becomes "fresh_news", and a value without
        // it becomes the empty string. The caller's ShareParam is changed in place.
        if (!TextUtil.isEmpty(params.sns_names) && params.sns_names.contains("fresh_news")) {
            params.sns_names = "fresh_news";
        } else {
            params.sns_names = "";
        }
        param = params;
    }

    @Override
    public AbsHandler<?> getParser() {
        return new DescribeParser();
    }
}
