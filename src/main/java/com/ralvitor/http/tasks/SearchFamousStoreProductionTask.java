/*
 * Builds the XML request for searching a store's products and turns the XML reply into a list of
 * ProductionInfo. setParams must be called before getSubUrl, with an array of at least five
 * strings: start offset, poi id, key words, sort order and category id, in that order. Each value
 * is escaped and placed into a request that always asks for ten items. getParser returns a new
 * MyHandler on each call, which fills one ProductionInfo per production element and adds it to the
 * inherited list.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ProductionInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 搜索名店商品任务 v_3_0 */
public class SearchFamousStoreProductionTask implements IHttpTask<String[]> {
    private String[] parms;

    @Override
    public String getLabel() {
        return "famous_store_search_productions_v_3_0";
    }

    @Override
    public String getSubUrl() {
        // A null element stays null through escapeXml, and String.format prints it as the text
        // "null". An array shorter than five throws ArrayIndexOutOfBoundsException.
        return String.format(
                "<i n='famous_store_search_productions' v='3.0' start='%s' num='10'>" +
                        "<poi_id>%s</poi_id>" +
                        "<key_words>%s</key_words>" +
                        "<sort_by>%s</sort_by>" +
                        "<cate_id>%s</cate_id> </i>",
                escapeXml(parms[0]), escapeXml(parms[1]), escapeXml(parms[2]),
                escapeXml(parms[3]), escapeXml(parms[4]));
    }

    /**
     * Replaces the five XML special characters so a value cannot end its element or the
     * single-quoted start attribute early. For example, "A&B" becomes "A&amp;B". Null passes
     * through unchanged.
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
    public void setParams(String[] params) {
        parms = params;
    }

    @Override
    public AbsHandler<?> getParser() {
        return new MyHandler();
    }

    /**
     * sb collects all character data since the last end tag of any element and is cleared at every
     * end tag. At a leaf's end tag it therefore holds that leaf's text plus any whitespace before
     * its start tag, and trim removes that whitespace.
     */
    public static class MyHandler extends AbsListHandler<ProductionInfo> {
        private StringBuilder sb = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // A fresh object on each production start keeps fields from the previous product from
            // carrying over; the previous object is already in the list.
            if ("production".equals(localName)) {
                info = new ProductionInfo();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // One text node can arrive in several chunks, so each chunk is appended rather than
            // assigned.
            sb.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            // Child tags are matched by localName only, and the tag named info fills the info
            // field of the current product.
            if ("production".equals(localName)) {
                list.add(info);
            } else if ("id".equals(localName)) {
                info.id = sb.toString().trim();
            } else if ("name".equals(localName)) {
                info.name = sb.toString().trim();
            } else if ("price".equals(localName)) {
                info.price = sb.toString().trim();
            } else if ("unit".equals(localName)) {
                info.unit = sb.toString().trim();
            } else if ("info".equals(localName)) {
                info.info = sb.toString().trim();
            } else if ("is_recommended".equals(localName)) {
                info.is_recommended = sb.toString().trim();
            } else if ("lasted_edit_time".equals(localName)) {
                info.lasted_edit_time = sb.toString().trim();
            } else if ("image_url".equals(localName)) {
                info.image_url = sb.toString().trim();
            } else if ("biz_base_name".equals(localName)) {
                info.biz_base_name = sb.toString().trim();
            }
            // Cleared after every end tag, matched or not, so text from an unmatched element does
            // not leak into the next field.
            sb.setLength(0);
        }
    }
}
