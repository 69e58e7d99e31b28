/*
 * Shows one group message as a fixed list header, pages its replies below it, and lets a logged-in
 * user reply to or share the message. The message arrives as a serialized extra from the message
 * list, and its id, parentId, keys both the reply fetch and any new reply. The activity is itself
 * the callback for reply pages: onGetData and onError update or roll back mParam.page and post to
 * mHandler, which changes the list on the main thread. A sent reply is appended locally rather
 * than refetched, counted in mAdded, and that count is returned as diff when back is pressed.
 */
package com.ralvitor.maapin.groups.guest;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.info.GpMsgInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.params.GetGpMsgParam;
import com.ralvitor.http.params.LeaveGpMsgParam;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.logic.gp.ResultInfo;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.groups.BaseGpAct;
import com.ralvitor.maapin.groups.Gp;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

public class GuestGpRmsgAct extends BaseGpAct implements AdapterView.OnItemClickListener, IDataCallback<BaseListInfo<FreshNewsInfo>> {
    private LocalAdapter mAdapter;
    private ListView mListView;
    private TextView footerView;
    /**
     * Holds the replies shown below the header, both fetched and locally appended; the adapter
     * reads it directly.
     */
    private BaseListInfo<FreshNewsInfo> dataList = new BaseListInfo<FreshNewsInfo>();
    /**
     * Only its page state matters for fetching: page.start is passed to getGpMsgReplies and
     * hasNext decides the footer.
     */
    private GetGpMsgParam mParam = new GetGpMsgParam();
    private GroupLogic logic = new GroupLogic();
    /**
     * Id of the message being shown. It is used both to fetch the message's replies and as the pid
     * of a new reply.
     */
    private String parentId;
    private LayoutInflater mInflater;
    private GpMsgInfo extraGpMsg;

    @Override
    protected void initContext() {
        setContentView(R.layout.gp_msg_reply);
        setTitle(ThemeManager.getTextByTag("group") + "留言回复列表");
        findViewById(R.id.layMsg).setVisibility(View.GONE);
        mInflater = LayoutInflater.from(baseContext);
        // The header is built from the message extra rather than fetched, so it is filled in
        // before any reply loads.
        View head = mInflater.inflate(R.layout.gp_msg_reply_header, null);
        head.findViewById(R.id.btnShare).setVisibility(View.GONE);
        if (!Gp.MaapinState) {
            if (!Gp.MaapinState) {
                findViewById(R.id.titleImg).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.titleImg).setVisibility(View.GONE);
            }
        }
        Gp.setTopBarColor(findViewById(R.id.titleBar));
        mListView = (ListView) findViewById(R.id.list);
        footerView = ViewUtil.getFooterView(this);
        footerView.setVisibility(View.GONE);
        mListView.addFooterView(footerView);
        mListView.setOnItemClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The id comes from the separate "id" extra, not from the serialized message.
            parentId = getIntent().getStringExtra("id");
            extraGpMsg = (GpMsgInfo) extras.getSerializable(IntentExtras.EXTRA_GP_MSG);
        }
        mParam.poiId = poiId;
        // When the message has no image URL, nothing is set on the header avatar.
        if (!TextUtils.isEmpty(extraGpMsg.user.getUserImage())) {
            URLImageView headImg = (URLImageView) head.findViewById(R.id.icon);
            headImg.setImageURL(extraGpMsg.user.getUserImage());
        }
        TextView nameView = (TextView) head.findViewById(R.id.name);
        nameView.setText(extraGpMsg.user.getName());
        TextView infoView = (TextView) head.findViewById(R.id.info);
        infoView.setText(extraGpMsg.info);
        URLImageView img = (URLImageView) head.findViewById(R.id.img);
        // The header loads the attached picture itself and hides the view when there is none.
        if (!TextUtils.isEmpty(extraGpMsg.img)) {
            img.setImageURL(extraGpMsg.img);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
        TextView timeView = (TextView) head.findViewById(R.id.createAt);
        timeView.setText(extraGpMsg.createdAt);
        TextView relplyView = (TextView) head.findViewById(R.id.replyNum);
        // The reply count is filled in but kept hidden.
        relplyView.setVisibility(View.GONE);
        relplyView.setText("回复" + extraGpMsg.replyNum);
        // Added as non-selectable and before the adapter is set. It takes list position 0, so each
        // reply sits one position after its dataList index.
        mListView.addHeaderView(head, null, false);
        mAdapter = new LocalAdapter();
        mListView.setAdapter(mAdapter);
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the user is sent to LoginAct and no share dialog opens.
                if (!HttpConfig.checkLogin()) {
                    showToast("您还未登陆，请先登陆！");
                    startActivity(LoginAct.class);
                } else {
                    new AlertDialog.Builder(baseContext)
                            .setInverseBackgroundForced(true)
                            .setTitle("分享")
                            .setIcon(R.drawable.b8)
                            .setItems(new String[]{"微博社区", "站内信"},
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Item 1, the second entry, opens ShareAct with a
                                            // ShareParam naming the message by table name and id.
                                            // Item 0 goes through the sync dialog instead.
                                            if (which == 1) {
                                                Intent it = new Intent(baseContext, ShareAct.class);
                                                ShareParam sp = new ShareParam();
                                                sp.tab_name = AddFavParams.TabName.user_fresh_newses.toString();
                                                sp.tab_id = extraGpMsg.id;
                                                it.putExtra("share", sp);
                                                startActivity(it);
                                            } else {
                                                // The sync dialog reports the chosen target as a
                                                // string. An empty string means nothing is sent, and
                                                // errors from the dialog are ignored.
                                                SyncLogic.createSyncDialog(baseContext, new IDataCallback<String>() {
                                                    @Override
                                                    public void onError(String reason) {
                                                    }

                                                    @Override
                                                    public void onGetData(String sns) {
                                                        if (!TextUtils.isEmpty(sns)) {
                                                            // Sends the message text and the local file path
                                                            // ImageManager gives for the message's image URL.
                                                            // Both the result and any error reach the user only
                                                            // as a toast via MSG_TOAST.
                                                            SyncLogic.sync(new IDataCallback<String>() {
                                                                @Override
                                                                public void onError(String reason) {
                                                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST, reason));
                                                                }

                                                                @Override
                                                                public void onGetData(String data) {
                                                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_TOAST, data));
                                                                }
                                                            }, sns, extraGpMsg.info, ImageManager.getInstance().getFilePathByURL(extraGpMsg.img), getApplication());
                                                        }
                                                    }
                                                }).show();
                                            }
                                        }
                                    }).show();
                }
            }
        });
        // Requests the first page of replies once the header and adapter are in place.
        getMsgReplies(parentId);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.putExtra("diff", mAdded);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Holds the most recent reply sent. On success the handler appends the reply that succeeded,
     * carried in the message, instead of refetching.
     */
    private FreshNewsInfo tempInfo = new FreshNewsInfo();

    private void reply() {
        // A new object is made for each send, with the user's name, image and a fixed "just now"
        // time filled in locally.
        tempInfo = new FreshNewsInfo();
        tempInfo.user_name = MPApplication.user.getName();
        tempInfo.user_image_url = MPApplication.user.image;
        tempInfo.created_at = "刚刚";
        TextView edittext = (TextView) findViewById(R.id.msg_box);
        String strMsg = edittext.getText().toString().trim();
        // An empty message sends nothing and gives no feedback. Whitespace-only text is trimmed
        // first, so it counts as empty.
        if (!TextUtils.isEmpty(strMsg)) {
            LeaveGpMsgParam param = new LeaveGpMsgParam();
            param.pid = parentId;
            param.poiId = poiId;
            param.info = strMsg.trim();
            tempInfo.info = strMsg.trim();
            // Captured per request, so if a second reply starts before the first returns, each
            // success appends its own text rather than the latest tempInfo.
            final FreshNewsInfo sent = tempInfo;
            IDataCallback<ResultInfo> callBack = new IDataCallback<ResultInfo>() {
                @Override
                public void onGetData(ResultInfo data) {
                    // Counted in the callback before posting, so mAdded counts only replies the
                    // server accepted.
                    mAdded++;
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_LEAVE_MSG_OK, new Object[]{data, sent}));
                }

                @Override
                public void onError(String reason) {
                    // A failed send takes the general error path, which only shows a toast and
                    // keeps the typed text in the box.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR, reason));
                }
            };
            logic.leaveMsg(param, callBack, null);
        }
    }

    protected static final int MSG_RES_OK = 225;
    protected static final int MSG_RES_ERR = 226;
    public static final int MSG_LEAVE_MSG_OK = 227;
    public static final int MSG_TOAST = 228;
    /**
     * Bound to the main thread, so the paging callbacks, the reply callbacks and the share results
     * all update views through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // hidePs runs for every message, including the share toasts.
            hidePs();
            switch (msg.what) {
                case MSG_LEAVE_MSG_OK:
                    // obj is {ResultInfo, sent reply}. The reply is appended at the end, the
                    // server's desc is shown as a toast, and the input box is cleared.
                    Object[] res = (Object[]) msg.obj;
                    dataList.add((FreshNewsInfo) res[1]);
                    mAdapter.notifyDataSetChanged();
                    showToast(((ResultInfo) res[0]).desc);
                    ((TextView) findViewById(R.id.msg_box)).setText("");
                    break;

                case MSG_RES_OK:
                    if (dataList == null) {
                        dataList = new BaseListInfo<FreshNewsInfo>();
                    }
                    // Same pattern as the message list: the first page installs a new adapter, and
                    // later pages notify the existing one.
                    if (dataList.size() == 0 || mAdapter == null) {

                        dataList.addAll((BaseListInfo<FreshNewsInfo>) msg.obj);
                        mAdapter = new LocalAdapter();
                        mListView.setAdapter(mAdapter);
                    } else {

                        dataList.addAll((BaseListInfo<FreshNewsInfo>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                    // A short page removes the footer for good. For example, pageSize 10 with 4
                    // replies returned ends paging.
                    if (footerView != null && !mParam.page.hasNext) {
                        mListView.removeFooterView(footerView);
                    } else {
                        if (footerView != null) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MSG_TOAST:
                case MSG_RES_ERR:
                    // An error leaves the footer as it was.
                    showToast((CharSequence) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onError(String reason) {
        // Rolls back the offset moved by the footer click, but never below zero. Start 20 with
        // pageSize 10 returns to 10, while a failed first page at start 0 stays at 0.
        if (mParam.page.start >= mParam.page.pageSize) {
            mParam.page.start -= mParam.page.pageSize;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_ERR, reason));
    }

    @Override
    public void onGetData(BaseListInfo<FreshNewsInfo> data) {
        // A full page keeps the footer, and any shorter page, including an empty one, ends paging.
        // The flag is set before posting, so the handler reads the new value.
        if (data.size() == mParam.page.pageSize) {
            mParam.page.hasNext = true;
        } else {
            mParam.page.hasNext = false;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_RES_OK, data));
    }

    /**
     * Replies the server accepted during this visit; sent back as diff.
     */
    private int mAdded = 0;

    private void getMsgReplies(String id) {
        showPs();
        // Only the current offset and the message id are sent. Results come back through this
        // activity's onGetData or onError.
        logic.getGpMsgReplies(mParam.page.start, id, this);

    }

    /**
     * Same adapter shape as the message list, reading dataList directly.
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

            // Recycled rows get every field set again, including a null avatar, so no previous
            // reply's values remain.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gp_reply_item, parent, false);
            }
            FreshNewsInfo info = dataList.get(position);

            URLImageView headImg = (URLImageView) convertView.findViewById(R.id.icon);
            if (!TextUtils.isEmpty(info.user_image_url)) {
                headImg.setImageURL(info.user_image_url);
            } else {
                headImg.setImageURL(null);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.user_name);
            nameView.setText(info.user_name);
            TextView infoView = (TextView) convertView.findViewById(R.id.comment_text);
            infoView.setText(info.info);
            TextView timeView = (TextView) convertView.findViewById(R.id.comment_time);
            timeView.setText(info.created_at);
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the header takes position 0, so a click past the replies is the footer
        if (position >= dataList.size() + 1) {
            if (isLoading)
                return;
            // The offset moves before fetching, and onError moves it back if that page fails.
            mParam.page.start += mParam.page.pageSize;
            getMsgReplies(parentId);
        }

    }

}
