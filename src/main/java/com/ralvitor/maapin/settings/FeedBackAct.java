/*
 * Collects a feedback message typed by the user and submits it, together with the logged-in user's
 * email, through AbsLogic using the REQUEST_USER_FEEDBACK code. The submit button checks the input
 * and calls feedBack, which shows a progress dialog. The request callback turns success or failure
 * into a Message for mHandler. mHandler hides the dialog and shows the result, closing the screen
 * only on success.
 */
package com.ralvitor.maapin.settings;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.parsers.UserFeedbackHandler;
import com.ralvitor.logic.AbsLogic;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.widget.BgDrawable;

import bradavio.com.etouch.maapin.R;

/**
 * 意见反馈类
 */
public class FeedBackAct extends BaseActivity {

    @Override
    protected void initContext()
    {
        setContentView(R.layout.feedback);
        findViewById(R.id.container).setBackgroundDrawable(
                new BgDrawable(baseContext));
        final EditText editMsg = (EditText) findViewById(R.id.editMsg);
        findViewById(R.id.btnSub).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Trimming first means input made only of spaces counts as empty and gets the
                // error prompt instead of being sent.
                String msg = editMsg.getText().toString().trim();
                if (!TextUtils.isEmpty(msg) && msg.length() > 0)
                {
                    feedBack(msg);
                }
                else
                {
                    editMsg.setError("请输入反馈信息");
                    editMsg.requestFocus();// 获得焦点
                }
            }
        });
    }

    /**
     * 意见反馈
     * 
     * @param msg
     */
    private void feedBack(String msg)
    {
        showPsDialog("正在反馈信息，请稍侯……");
        // The argument array carries the message, then MPApplication.user.eamil, in that order;
        // constructing the AbsLogic is the only call made, and no reference to it is kept.
        new AbsLogic(new String[] { msg,
                MPApplication.user.eamil },
                new IDataCallback<AbsTaskHandler>()
                {

                    @Override
                    public void onGetData(AbsTaskHandler data)
                    {
                        // The cast assumes the REQUEST_USER_FEEDBACK task delivers a
                        // UserFeedbackHandler; its desc text becomes the toast shown on success.
                        UserFeedbackHandler feedBackHandler = (UserFeedbackHandler) data;
                        Message msg = Message.obtain();
                        msg.what = RESPONSE_OK;
                        msg.obj = feedBackHandler.desc;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(String reason)
                    {
                        Message msg = Message.obtain();
                        msg.what = RESPONSE_EXCEPTION;
                        msg.obj = reason;
                        mHandler.sendMessage(msg);
                    }
                }, HttpTaskFactory.REQUEST_USER_FEEDBACK);
    }

    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity; both
     * callbacks go through it so the dialog and toast calls run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            hidePsDialog();
            switch (msg.what)
            {
            case RESPONSE_OK:
                Toast.makeText(baseContext, (String) msg.obj,
                        Toast.LENGTH_LONG).show();
                finish();
                break;
            // On failure the screen stays open with the typed text, so the user can send it again.
            case RESPONSE_EXCEPTION:
                Toast.makeText(baseContext, (String) msg.obj,
                        Toast.LENGTH_LONG).show();
                break;
            }
        };
    };
}
