/*
 * Base screen that takes a channel from the launching intent, loads its contents from the server
 * page by page, and hands the growing list to subclasses. getMoreData sends at most one request at
 * a time, guarded by the requesting flag. The callback only posts message 0 (data) or 1 (error
 * reason) to the handler. The handler appends the page to the shared list, calls onDataChanged or
 * onGetDataFailed, and then clears the flag. Subclasses read the accumulated list through getData
 * and never replace it.
 */
package com.ralvitor.maapin.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.ChannelContent;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.weibo.tencent.util.TextUtil;

/** 栏目显示，操作页面基类 */
public abstract class AbsChannelContent extends BaseActivity {
    protected ChannelInfo content;
    private BaseListInfo<ChannelContent> mData;
    /**
     * True from the moment a request is sent until the handler has processed its reply, so
     * repeated calls to getMoreData do not fetch the same page twice.
     */
    private boolean requesting;

    /** 初始化内容，数据等 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (ChannelInfo) getIntent().getSerializableExtra(IntentExtras.EXTRA_CHANNEL);
        // Any later style check in a subclass can rely on a non-empty value, because an empty
        // style falls back to "6".
        if (TextUtil.isEmpty(content.style)) {
            content.style = "6";
        }
        mData = new BaseListInfo<ChannelContent>();
        getMoreData();
    }

    /** 从服务器请求数据 */
    protected void getMoreData() {
        if (!requesting) {
            requesting = true;
            HttpTaskFactory factory = HttpTaskFactory.getFactory();
            IHttpTask task = factory.createTask(HttpTaskFactory.REQUEST_GET_CHANNEL_CONTENTS);
            // The offset is the number of items already held. For example, with 20 items loaded
            // the params are {id, "20"}, so the next page follows the current data.
            task.setParams(new String[] { content.id, mData.size() + "" });
            factory.sendRequest(new SingleTaskHttp(callback), task);
        }
    }

    /**
     * Both branches only post messages, so the list and the views are changed in handleMessage on
     * the thread that created the handler, not on the thread that delivers the reply.
     */
    private IDataCallback<BaseListInfo<ChannelContent>> callback = new IDataCallback<BaseListInfo<ChannelContent>>() {

        @Override
        public void onGetData(BaseListInfo<ChannelContent> data) {
            handler.sendMessage(handler.obtainMessage(0, data));
        }

        @Override
        public void onError(String reason) {
            handler.sendMessage(handler.obtainMessage(1, reason));
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Pages are appended, never replaced, so the list keeps every item loaded so far.
                mData.addAll((BaseListInfo<ChannelContent>) msg.obj);
                onDataChanged();
                // The flag is cleared after the subclass hook runs, so a getMoreData call made
                // from inside onDataChanged is ignored.
                requesting = false;
            } else {
                Toast.makeText(getApplicationContext(), "" + msg.obj, Toast.LENGTH_SHORT).show();
                onGetDataFailed();
                requesting = false;
            }
        }
    };

    /** 子类实现：获取数据失败 */
    protected abstract void onGetDataFailed();

    /** 子类实现：数据发生改变 */
    protected abstract void onDataChanged();

    /** 获取数据 */
    protected BaseListInfo<ChannelContent> getData() {
        return mData;
    }

    @Override
    public void onBackPressed() {
        // When this screen is embedded in a parent activity, back is passed to the parent instead
        // of closing only the child.
        if (getParent() == null)
            super.onBackPressed();
        else {
            getParent().onBackPressed();
        }
    }
}
