/*
 * Lists the channels of the place given by the "poiId" extra, loading all of them or only those
 * under a tag picked from a dialog. Replies reach the handler, which replaces the list, shows the
 * tag button when the reply carries tags, and renders according to the "channel" page style. Style
 * "3" shows a horizontal strip of buttons and embeds the chosen channel's activity inside this
 * screen through the local activity manager. Style "2" shows a grid, and any other style a list;
 * both start the chosen channel's activity on its own. In those two styles a single returned
 * channel makes this screen finish and open that channel directly.
 */
package com.ralvitor.maapin.channel;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.MyHScrollView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/** 频道 */
public class ChannelAct extends ActivityGroup implements IDataCallback<BaseListInfo<ChannelInfo>>,
        OnItemClickListener {

    /**
     * Built on the first tap of the tag button and then reused, so tags from later replies do not
     * change it.
     */
    private Dialog tagDialog;// 标签对话框
    /**
     * Null when no poiId was given, since nothing is loaded then; showTags checks for that.
     */
    private BaseListInfo<ChannelInfo> list;
    private LayoutInflater inflater;
    /**
     * Read once in onCreate, and used both to pick the view and to decide whether channels are
     * embedded or started.
     */
    private String theme;// 样式
    private String tempPoiId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.channel_main);
        // 标题设置
        if (MPApplication.clientTemp != null)
            ((TextView) findViewById(R.id.title)).setText(MPApplication.clientTemp.skinNew.tags.channel);
        tempPoiId = getIntent().getStringExtra("poiId");
        // With no poiId only a toast is shown, and no request or view setup happens.
        if (TextUtils.isEmpty(tempPoiId)) {
            Toast.makeText(getApplicationContext(), "没有内容。", Toast.LENGTH_SHORT).show();
        } else {
            inflater = LayoutInflater.from(getApplicationContext());
            findViewById(R.id.top_bar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
            // 标签
            findViewById(R.id.tag).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showTags();
                }
            });

            list = new BaseListInfo<ChannelInfo>();
            theme = ThemeManager.getPages("channel").get("style");
            // Style 3 shows the button strip (main_layer) and the area that hosts embedded
            // channels (content).
            if ("3".equals(theme)) {
                findViewById(R.id.main_layer).setVisibility(View.VISIBLE);
                findViewById(R.id.content).setVisibility(View.VISIBLE);
            } else if ("2".equals(theme)) {
                findViewById(R.id.theme_2).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.theme_3).setVisibility(View.VISIBLE);
            }

            // The first load is unfiltered.
            getData(null);
        }
    }

    /** 显示标签 */
    private void showTags() {
        // The "tags" extra is a comma-separated string. For example, "a,b" becomes ["全部", "a",
        // "b"], where index 0 means no filter.
        if (tagDialog == null && list != null) {
            String tags = (String) list.getExtraData("tags");
            if (!TextUtils.isEmpty(tags)) {
                String ta[] = tags.split(",");
                String tArray[] = new String[ta.length + 1];// 包含全部
                tArray[0] = "全部";
                System.arraycopy(ta, 0, tArray, 1, ta.length);
                tagDialog = new Dialog(this, R.style.my_panel);
                tagDialog.setContentView(R.layout.tags_dialog);
                WindowManager.LayoutParams params = tagDialog.getWindow().getAttributes();
                params.gravity = Gravity.TOP;
                // Places the dialog at the top of the window, offset by the top bar's height less
                // 10 pixels, so it opens just below the bar.
                params.y = findViewById(R.id.top_bar).getHeight() - 10;
                ListView lv = (ListView) tagDialog.findViewById(R.id.list);
                lv.setCacheColorHint(Color.TRANSPARENT);
                final DialogAdapter adapter = new DialogAdapter(tArray);
                lv.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The selection is kept in the adapter, so reopening the dialog still
                        // marks the last choice.
                        adapter.selection = position;
                        adapter.notifyDataSetChanged();
                        tagDialog.dismiss();
                        // Choosing "全部" at position 0 passes null, which reloads all channels
                        // instead of a tag-filtered list.
                        getData(position == 0 ? null : adapter.tags[position]);
                    }
                });
                lv.setAdapter(adapter);
            }
        }
        if (tagDialog != null) {
            tagDialog.show();
        }
    }

    /** @param tag 没有标签，传null */
    private void getData(String tag) {
        // Shown for every load, and hidden by the handler on each reply path.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        if (tag == null) {
            // Without a tag the request takes only the poiId; with a tag it takes poiId and tag.
            IHttpTask task = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_CHANNELS);
            task.setParams(tempPoiId);
            HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp(this), task);
        } else {
            IHttpTask task = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_CHANNELS_BY_TAG);
            task.setParams(new String[] { tempPoiId, tag });
            HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp(this), task);
        }
    }

    /**
     * Message 0 carries a channel list and message 1 an error text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // Each reply replaces the list. Its extras are copied too, so the tags string
                // stays available to showTags.
                list.clear();
                list.addAll((BaseListInfo<ChannelInfo>) msg.obj);
                list.copyExtra((BaseListInfo<ChannelInfo>) msg.obj);// 标签下一步处理
                String tags = (String) list.getExtraData("tags");
                findViewById(R.id.tag).setVisibility(TextUtils.isEmpty(tags) ? View.GONE : View.VISIBLE);
                // An empty reply returns early, which skips rendering and the single-channel
                // shortcut.
                if (list.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "没有内容。", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    return;
                }
                if ("3".equals(theme)) {
                    MyHScrollView scrollView = (MyHScrollView) findViewById(R.id.theme_1);
                    scrollView.setArrow(findViewById(R.id.arrLeft), findViewById(R.id.arrRight));
                    ViewGroup vg = (ViewGroup) scrollView.getChildAt(0);
                    vg.removeAllViews();
                    // Each button's tag holds its index, which itemClick turns back into a list
                    // position.
                    for (int i = 0; i < list.size(); i++) {
                        Button tv = new Button(ChannelAct.this);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(14);
                        tv.setTextColor(getResources().getColorStateList(R.color.black_white));
                        tv.setTag(i);
                        tv.setLines(1);
                        tv.setBackgroundResource(R.drawable.hot_item);
                        tv.setText(list.get(i).name);
                        tv.setOnClickListener(itemClick);
                        vg.addView(tv);
                    }
                    // Clicking the first button right away embeds the first channel, so the
                    // content area is never blank after a load.
                    vg.getChildAt(0).performClick();
                } else if ("2".equals(theme)) {
                    GridView grid = (GridView) findViewById(R.id.theme_2);
                    grid.setOnItemClickListener(ChannelAct.this);
                    grid.setAdapter(new GridAdpter());
                } else {
                    ListView lv = (ListView) findViewById(R.id.theme_3);
                    lv.setOnItemClickListener(ChannelAct.this);
                    lv.setAdapter(new ListAdapter());
                }
            } else {
                Toast.makeText(getApplicationContext(), "" + msg.obj, Toast.LENGTH_SHORT).show();
            }
            // With exactly one channel in styles 2 and other non-3 styles, the views are hidden
            // and this screen finishes. onItemClick still runs afterwards and starts that
            // channel's activity, because finish does not end this method. In style 3 the single
            // channel is already embedded by the click above.
            if (msg.what == 0 && list.size() == 1) {
                if (!"3".equals(theme)) {
                    findViewById(R.id.theme_2).setVisibility(View.GONE);
                    findViewById(R.id.theme_3).setVisibility(View.GONE);
                    finish();
                    onItemClick(null, null, 0, 0);
                }
            }
            findViewById(R.id.progress).setVisibility(View.GONE);
        };
    };
    /**
     * Shared by every strip button, and delegates to onItemClick with null parent and view.
     */
    private OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClick(null, null, (Integer) v.getTag(), 0);
        }
    };

    /**
     * Both callbacks only post to the handler, so list and view changes happen in handleMessage.
     */
    @Override
    public void onError(String reason) {
        mHandler.sendMessage(mHandler.obtainMessage(1, reason));
    }

    @Override
    public void onGetData(BaseListInfo<ChannelInfo> data) {
        mHandler.sendMessage(mHandler.obtainMessage(0, data));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Callers from the strip and the single-channel shortcut pass null for parent and view, so
        // only position is used.
        ChannelInfo info = list.get(position);
        if ("3".equals(theme)) {
            ViewGroup vg = (ViewGroup) findViewById(R.id.content);
            vg.removeAllViews();
            // Before embedding a new channel, the previously embedded activity, registered under
            // the string of id, is destroyed. For example, the first tap starts "1", and the
            // second destroys "1" and starts "2".
            if (id != 0)
                getLocalActivityManager().destroyActivity(id + "", true);
            // A channel_type that maps to no class does nothing. In style 3 the content area is
            // still cleared first.
            Class<?> clazz = YeetouchUtil.getClazz(info.channel_type);
            if (clazz != null) {
                Intent it = new Intent(ChannelAct.this, clazz);
                it.putExtra(IntentExtras.EXTRA_CHANNEL, info);
                Window window = getLocalActivityManager().startActivity((++id) + "", it);
                View decorView = window.getDecorView();
                // The embedded page hides its own title bar, either top_bar or, when that is
                // absent, layTitle, so only this screen's bar shows.
                View top = decorView.findViewById(R.id.top_bar);
                if (top != null)
                    top.setVisibility(View.GONE);
                else
                    decorView.findViewById(R.id.layTitle).setVisibility(View.GONE);
                View shade = decorView.findViewById(R.id.shade);// 隐藏子页面遮罩
                if (shade != null) {
                    shade.setVisibility(View.GONE);
                }
                // The child's whole window view is placed inside the content area and fills it.
                vg.addView(decorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        } else {
            // Styles other than 3 open the channel as a separate screen with the same extra.
            Class<?> clazz = YeetouchUtil.getClazz(info.channel_type);
            if (clazz != null) {
                Intent it = new Intent(ChannelAct.this, clazz);
                it.putExtra(IntentExtras.EXTRA_CHANNEL, info);
                startActivity(it);
            }
        }
    }

    /**
     * A list row of a 60x60 image and a name. getItem returns the position rather than the
     * channel.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.channel_listitem, parent, false);
            }
            ChannelInfo i = list.get(position);
            URLImageView iv = (URLImageView) convertView.findViewById(R.id.image);
            iv.setImageURL(YeetouchUtil.getSizedImg(i.image_url, "60_60"));
            ((TextView) convertView.findViewById(R.id.name)).setText(i.name);
            return convertView;
        }
    }

    /**
     * A grid cell of a 120x120 image and a name, using the same small grid layout as the content
     * screen.
     */
    private class GridAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.channel_grid_small, parent, false);
            }
            ChannelInfo i = list.get(position);
            URLImageView iv = (URLImageView) convertView.findViewById(R.id.ad_img);
            iv.setImageURL(YeetouchUtil.getSizedImg(i.image_url, "120_120"));
            ((TextView) convertView.findViewById(R.id.ad_text)).setText(i.name);
            return convertView;
        }
    }

    /**
     * Rows of tag names. selection starts at 0, so "全部" is marked until another tag is chosen.
     */
    private class DialogAdapter extends BaseAdapter {
        String[] tags;
        private LayoutInflater inflater;
        int selection;// 当前选项

        private DialogAdapter(String[] tgs) {
            this.tags = tgs;
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tags.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tag_item, parent, false);
            }
            // The row layout is read by child index: the second child holds the text, and the
            // third is the marker shown only on the selected row.
            TextView tv = (TextView) ((ViewGroup) convertView).getChildAt(1);
            tv.setText(tags[position]);
            ((ViewGroup) convertView).getChildAt(2).setVisibility(selection == position ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * Counter for embedded activity ids. 0 means none has been started yet, so there is nothing to
     * destroy.
     */
    private int id = 0;
}
