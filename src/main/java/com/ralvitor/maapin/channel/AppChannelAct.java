/*
 * Shows the contents of one channel in a layout chosen by content.style. Style "3" is a two-column
 * grid, "6" is a list, and "9" or any other value is a three-column grid. The inherited loader
 * fills the data, and a single adapter renders it for every style. In grid styles a trailing
 * "more" cell is counted while the server reports more data; the list style instead uses a footer
 * that onDataChanged adds or removes. Tapping the extra position loads the next page, and tapping
 * an item opens a screen chosen by its biz_type.
 */
package com.ralvitor.maapin.channel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.ChannelContent;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;
import com.ralvitor.maapin.personal.PersonalMainAct;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

/** 栏目显示 */
public class AppChannelAct extends AbsChannelContent implements OnItemClickListener {

    /**
     * A MyAdapter for whichever view the style made visible. It reads getData() directly, so
     * notifying it is enough after each page.
     */
    private BaseAdapter adapter;
    /**
     * The list footer for style 6. It stays null until the data first reports more pages.
     */
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_link);
        ((TextView) findViewById(R.id.title)).setText(content.name);
        findViewById(R.id.top_bar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
        // Only one of the two views is shown. Styles 3, 9 and the default share the grid theme_1
        // and differ only in column count, while style 6 uses the list theme_2.
        if ("3".equals(content.style)) {
            GridView grid = (GridView) findViewById(R.id.theme_1);
            grid.setNumColumns(2);
            grid.setVisibility(View.VISIBLE);
            adapter = new MyAdapter();
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(this);
        } else if ("6".equals(content.style)) {
            ListView lv = (ListView) findViewById(R.id.theme_2);
            lv.setVisibility(View.VISIBLE);
            lv.setDividerHeight(0);
            lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(this);
        } else if ("9".equals(content.style)) {
            GridView grid = (GridView) findViewById(R.id.theme_1);
            grid.setNumColumns(3);
            grid.setVisibility(View.VISIBLE);
            adapter = new MyAdapter();
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(this);
        } else {
            GridView grid = (GridView) findViewById(R.id.theme_1);
            grid.setNumColumns(3);
            grid.setVisibility(View.VISIBLE);
            adapter = new MyAdapter();
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(this);
        }
    }

    @Override
    protected void onDataChanged() {
        // 刷新footer view
        if ("6".equals(content.style)) {
            // The footer is added once, the first time more data exists. The adapter is set again
            // after addFooterView so the ListView wraps it together with the footer. Once hasMore
            // turns false the footer is removed.
            if (footView == null && getData().hasMore) {
                footView = ViewUtil.getFooterView(this);
                ListView lv = (ListView) findViewById(R.id.theme_2);
                lv.addFooterView(footView);
                lv.setAdapter(adapter);
            } else if (footView != null && !getData().hasMore) {
                ((ListView) findViewById(R.id.theme_2)).removeFooterView(footView);
            }
        }
        // 刷新数据
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // The progress spinner is shown while more is loading and hidden on every success or
        // failure.
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    protected void onGetDataFailed() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    /**
     * One adapter for all styles. A position at or past the data size stands for the "more" cell,
     * which is rendered with a null item.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter() {
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            int size = getData().size();
            // Only grid styles count an extra cell. For example, 10 items with hasMore give 11 in
            // style 3 but 10 in style 6, where the footer plays that role.
            boolean hasMore = !"6".equals(content.style) && getData().hasMore;
            return size + (hasMore ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelContent cc = null;
            // Left null for the extra "more" position.
            if (position < getData().size()) {
                cc = getData().get(position);
            }
            // Style is fixed for the life of the screen, so a recycled view always has the layout
            // its style needs.
            if (convertView == null) {
                if ("3".equals(content.style))
                    convertView = inflater.inflate(R.layout.channel_grid_item, parent, false);
                else if ("6".equals(content.style)) {
                    convertView = inflater.inflate(R.layout.link_item1, parent, false);
                    convertView.findViewById(R.id.next).setVisibility(View.INVISIBLE);
                } else if ("9".equals(content.style)) {
                    convertView = inflater.inflate(R.layout.link_item3, parent, false);
                    convertView.findViewById(R.id.next).setVisibility(View.INVISIBLE);
                } else
                    convertView = inflater.inflate(R.layout.channel_grid_small, parent, false);
            }
            // Styles 6 and 9 fill name and distance. Style 6 also loads a 57x57 image; its count
            // never exceeds the data size, so cc is set there.
            if ("6".equals(content.style) || "9".equals(content.style)) {
                if ("6".equals(content.style)) {
                    URLImageView iv = (URLImageView) convertView.findViewById(R.id.image);
                    iv.setImageURL(YeetouchUtil.getSizedImg(cc.image_url, "57_57"));
                }
                // A null item is style 9's "more" cell.
                ((TextView) convertView.findViewById(R.id.name)).setText(cc == null ? "查看更多" : cc.name);
                // The item is stored as the view's tag.
                TextView tv = ((TextView) convertView.findViewById(R.id.show_map));
                tv.setText(cc == null ? "" : getDistance(cc.distance));
                tv.setTag(cc);
            } else if ("3".equals(content.style) || "12".equals(content.style)) {
                if (cc == null) {
                    ((TextView) convertView.findViewById(R.id.ad_text)).setText("查看更多");
                    URLImageView iv = (URLImageView) convertView.findViewById(R.id.ad_img);
                    iv.setImageURL(null);
                    iv.setImageResource(R.drawable.add_rss);
                } else {
                    URLImageView iv = (URLImageView) convertView.findViewById(R.id.ad_img);
                    // Within this branch the size string always resolves to "114_114".
                    iv.setImageURL(YeetouchUtil.getSizedImg(cc.image_url,
                            (("3".equals(content.style) || "12".equals(content.style)) ? "114_114"
                                    : "57_57")));
                    ((TextView) convertView.findViewById(R.id.ad_text)).setText(cc.name);
                }
            }
            return convertView;
        }
    }

    /**
     * Converts a distance in metres to a short Chinese label, and returns "" when the text cannot
     * be parsed. For example, "523.7" gives "523米", "1000" gives "1.0公里", "12345" gives "12.3公里"
     * (trimmed to four characters), "345678" gives "345公里" (the point is at index 3 or more, so
     * whole kilometres), and "2500000" gives "2千多公里".
     */
    private String getDistance(String distanceStr) {
        float i = -1;
        try {
            i = Float.parseFloat(distanceStr);
        } catch (Exception e) {
            return "";
        }
        String str = "";
        if (i >= 0 && i < 1000) {
            return (int) i + "米";
        }
        if (i > 1000000) {
            return (int) (i / 1000 / 1000) + "千多公里";
        }
        str = i / 1000 + "";
        if (str.indexOf(".") >= 3)
            return (int) (i / 1000) + "公里";
        else
            return str.substring(0, Math.min(4, str.length())) + "公里";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra grid cell or the list footer sits at index size, so tapping it loads the next
        // page.
        if (position >= getData().size()) {
            getMoreData();
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
        } else {
            ChannelContent cc = getData().get(position);
            Intent it = null;
            // biz_type "1" opens a building and "2" a store, both passing poi_id as "poi_id". "3"
            // opens a personal page and anything else the launcher, both passing poi_id under
            // "bids".
            if ("1".equals(cc.biz_type)) {
                it = new Intent(this, LaunchFamousBuildingAct.class);
                it.putExtra("poi_id", cc.poi_id);
            } else if ("2".equals(cc.biz_type)) {
                it = new Intent(this, LaunchFamousStoreAct.class);
                it.putExtra("poi_id", cc.poi_id);
            } else if ("3".equals(cc.biz_type)) {
                it = new Intent(this, PersonalMainAct.class);
                it.putExtra("bids", cc.poi_id);
            } else {
                it = new Intent(this, MaapinLauncherNew.class);
                it.putExtra("bids", cc.poi_id);
            }
            startActivity(it);
        }
    }
}
