/*
 * Lists the messages left on the group for one poiId, a page at a time, and opens a reply screen
 * for a tapped message. initContext wires the list, adapter and footer, then getMsgList requests
 * the first page. The callback decides whether another page may follow and hands the rows to
 * mHandler, which appends them on the main thread and shows or removes the footer. Tapping the
 * footer advances param.page.start and fetches again. The reply screen is started with the row
 * position as its request code, and its result adjusts that row's reply count.
 */
package com.ralvitor.maapin.groups.guest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.GpMsgInfo;
import com.ralvitor.http.params.GetGpMsgParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.groups.BaseGpAct;
import com.ralvitor.maapin.groups.Gp;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;
import java.util.Collection;

public class GuestGpMsgAct extends BaseGpAct implements AdapterView.OnItemClickListener {
    private LocalAdapter mAdapter;
    private ListView mListView;
    private TextView footerView;
    /**
     * Grows page by page: each loaded page is appended, never replaced, and the adapter reads it
     * directly.
     */
    private ArrayList<GpMsgInfo> dataList = new ArrayList<GpMsgInfo>();
    /**
     * Carries poiId and the paging state (start, pageSize, hasNext) that the request, the
     * callback, the handler and the footer click all share.
     */
    private GetGpMsgParam param = new GetGpMsgParam();
    private GroupLogic logic = new GroupLogic();
    private int intDiff;

    @Override
    protected void initContext() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            poiId = extras.getString("poiId");
            // The flag is kept in a static field of Gp rather than on this activity. When there
            // are no extras it keeps whatever value it already had.
            Gp.MaapinState = extras.getBoolean("fromMaapin", false);
        }
        setContentView(R.layout.guest_gp_msg_list);
        setTitle(ThemeManager.getTextByTag("group") + "留言列表");
        Gp.TopBarColor = ThemeManager.getColorByTag("top_bar");
        if (!Gp.MaapinState) {

            if (!Gp.MaapinState) {
                findViewById(R.id.titleImg).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.titleImg).setVisibility(View.GONE);
            }

        }
        Gp.setTopBarColor(findViewById(R.id.titleBar));
        Gp.setTopBarColor(findViewById(R.id.titleBar));
        mListView = (ListView) findViewById(R.id.list);
        // The footer starts hidden and appears only once a page has arrived, so no footer shows
        // before there is data.
        footerView = ViewUtil.getFooterView(this);
        footerView.setVisibility(View.GONE);
        // The footer sits at position dataList.size(), which onItemClick relies on to tell it
        // apart from a message.
        mListView.addFooterView(footerView);
        mListView.setOnItemClickListener(this);
        mAdapter = new LocalAdapter();
        mListView.setAdapter(mAdapter);
        param.poiId = poiId;
        // Requests the first page as soon as the views exist.
        getMsgList();
    }

    protected static final int MSG_RES_OK = 225;
    protected static final int MSG_RES_ERR = 226;
    /**
     * Created on the main thread together with the activity, so handleMessage runs there and can
     * touch views even if the data callbacks arrive on another thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            hidePs();
            switch (msg.what) {
                case MSG_RES_OK:
                    if (dataList == null) {
                        dataList = new ArrayList<GpMsgInfo>();
                    }
                    // On the first page, or with no adapter, a fresh adapter is installed. Later
                    // pages only notify the existing adapter.
                    if (dataList.size() == 0 || mAdapter == null) {
                        dataList.addAll((Collection<GpMsgInfo>) msg.obj);
                        mAdapter = new LocalAdapter();
                        mListView.setAdapter(mAdapter);
                    } else {
                        dataList.addAll((Collection<GpMsgInfo>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                    // With pageSize 10, a page of 10 sets hasNext and leaves the footer visible
                    // for another click. A page of 7 clears hasNext and the footer is removed for
                    // good, since nothing adds it back.
                    if (footerView != null && !param.page.hasNext) {
                        mListView.removeFooterView(footerView);
                    } else {
                        if (footerView != null) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MSG_RES_ERR:
                    showToast((CharSequence) msg.obj);
                    // Only a failure after rows exist keeps the footer. An error on the first page
                    // hides it, leaving an empty list.
                    if (dataList != null && dataList.size() > 0) {
                        // A failed next page: step the offset back so the footer can retry it.
                        param.page.start -= param.page.pageSize;
                        if (footerView != null) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                    } else if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void getMsgList() {
        showPs();
        IDataCallback<ArrayList<GpMsgInfo>> dataCallback = new IDataCallback<ArrayList<GpMsgInfo>>() {
            @Override
            public void onGetData(ArrayList<GpMsgInfo> data) {
                // A full page means more may follow, and any shorter page, including an empty one,
                // ends paging. The flag is set before the message is posted, so the handler sees
                // the new value.
                if (data.size() == param.page.pageSize) {
                    param.page.hasNext = true;
                } else {
                    param.page.hasNext = false;
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_OK, data));
            }

            @Override
            public void onError(String reason) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR, reason));
            }
        };
        logic.getMsgs(param, dataCallback);
    }

    /**
     * Reads the activity's dataList directly, so appending to that list and notifying is enough to
     * show new rows.
     */
    private class LocalAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public LocalAdapter() {
            mInflater = LayoutInflater.from(baseContext);
        }

        @Override
        public int getCount() {
            return (dataList == null) ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so every field is set on each call, including clearing the avatar
            // with null. This keeps a previous message's values from showing.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gp_latest_item, parent, false);
            }
            GpMsgInfo info = dataList.get(position);
            URLImageView headImg = (URLImageView) convertView.findViewById(R.id.icon);
            if (!TextUtils.isEmpty(info.user.getUserImage())) {
                headImg.setImageURL(info.user.getUserImage());
            } else {
                headImg.setImageURL(null);
            }
            // Only marks that the message has a picture; the picture itself is not loaded in the
            // row.
            convertView.findViewById(R.id.img).setVisibility(TextUtils.isEmpty(info.img) ? View.GONE : View.VISIBLE);
            TextView nameView = (TextView) convertView.findViewById(R.id.user_name);
            nameView.setText(info.user.getName());
            TextView infoView = (TextView) convertView.findViewById(R.id.comment_text);
            infoView.setText(info.info);
            TextView timeView = (TextView) convertView.findViewById(R.id.comment_time);
            timeView.setText(info.createdAt);
            TextView ReplyView = (TextView) convertView.findViewById(R.id.comment_relay_count);
            ReplyView.setText("回复" + info.replyNum);
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // a click past the messages is the footer: load the next page
        if (position >= dataList.size()) {
            // Returns while isLoading is set, so a click does not move start again before the
            // pending page is handled.
            if (isLoading)
                return;
            // The offset moves before the request, and mHandler's error branch moves it back if
            // that page fails. For example, start 0 with pageSize 10 becomes 10.
            param.page.start += param.page.pageSize;
            getMsgList();
        } else {
            // Passes the message id and the whole message, which the reply screen shows as its
            // header.
            Intent intent = new Intent(baseContext, GuestGpRmsgAct.class);
            intent.putExtra("poiId", poiId);
            intent.putExtra("id", dataList.get(position).id);
            intent.putExtra(IntentExtras.EXTRA_GP_MSG, dataList.get(position));
            // The row position is used as the request code, so onActivityResult can find the row
            // again.
            startActivityForResult(intent, position);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply screen's back handler returns RESULT_OK, with diff holding how many replies
        // were sent there.
        if (resultCode == RESULT_OK) {
            GpMsgInfo info = dataList.get(requestCode);
            int intDiff = data.getIntExtra("diff", 0);
            // replyNum is text, so it is parsed, summed and stored back as a string: "3" with a
            // diff of 2 becomes "5".
            info.replyNum = "" + (Integer.parseInt(dataList.get(requestCode).replyNum) + intDiff);
            // Redraws the visible rows so the new count appears without a reload.
            mListView.invalidateViews();
        }
    }
}
