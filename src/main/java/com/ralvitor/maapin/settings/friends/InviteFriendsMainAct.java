/*
 * Lists invitation channels and, when one is tapped, opens a dialog built from the login layout to
 * collect an email address (plus a password for every row after the first), then sends an
 * invitation through UsrLogic. inviteFriends shows a progress dialog and passes the request to
 * logic.invite, whose callback posts the outcome as a Message to mHandler. The handler hides the
 * progress dialog and toasts the returned text. The adapter's labels and UserInviteParams.CHANNELS
 * are both indexed by the tapped position, so their row order has to match.
 */
package com.ralvitor.maapin.settings.friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.params.UserInviteParams;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.usr.UsrLogic;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.settings.friends.adapter.InviteFriendAdapter;
import com.ralvitor.util.YeetouchUtil;

import bradavio.com.etouch.maapin.R;

public class InviteFriendsMainAct extends BaseActivity {

    /**
     * Codes that tell mHandler which callback fired; both cases end in the same toast of msg.obj.
     */
    private static final int MSG_INVITE_FRIENDS_SUCCESS = 0xd00001;
    private static final int MSG_INVITE_FRIENDS_FAILURE = 0xd00002;
    /**
     * One UsrLogic instance serves every invitation sent from this screen.
     */
    private UsrLogic logic = new UsrLogic();
    /**
     * Assigned in initContext before the click listener is set, so the listener can always use it
     * to inflate dialog views.
     */
    private LayoutInflater mInflater;

    @Override
    protected void initContext() {
        setContentView(R.layout.invite_friends);

        mInflater = LayoutInflater.from(baseContext);

        // Declared final so the anonymous listener can read its labels for the dialog title.
        final InviteFriendAdapter mAdapter = new InviteFriendAdapter(this);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                /* 為对话框创建视图来自界面布局文件含该控件的xml */
                final View loginView = mInflater
                        .inflate(R.layout.dialog_login, null);
                // A new view is inflated on every tap, so each dialog starts with empty fields and
                // its own field references.
                final TextView nameView = (TextView) loginView
                        .findViewById(R.id.uname);
                nameView.setHint("邮箱帐号");
                final TextView passView = (TextView) loginView
                        .findViewById(R.id.pass);

                // Row 0 needs only an email, so its password field is hidden and never read; every
                // other position reads and requires a password as well.
                switch (position) {
                    case 0:
                        passView.setVisibility(View.GONE);
                        new AlertDialog.Builder(baseContext)
                                .setTitle(mAdapter.getLabels()[position])
                                .setView(loginView)
                                .setPositiveButton("发送邀请",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                UserInviteParams params = new UserInviteParams();
                                                String strMail = nameView
                                                        .getText().toString();
                                                // Empty or non-email input only shows a toast and
                                                // sends nothing; the positive button has already
                                                // closed the dialog, so the user must tap the row
                                                // again to retry.
                                                if (TextUtils
                                                        .isEmpty(strMail)
                                                        || !YeetouchUtil
                                                                .isEmail(strMail
                                                                        .trim())) {
                                                    showToast("请输入正确的邮箱帐号");
                                                } else {
                                                    params.email = strMail
                                                            .trim();
                                                    // Row 0 always uses CHANNELS[0][1]; the other rows
                                                    // use CHANNELS[position][1] below, e.g. tapping row
                                                    // 2 reads CHANNELS[2][1].
                                                    params.channel = UserInviteParams.CHANNELS[0][1];
                                                    inviteFriends(params);
                                                }
                                            }
                                        }).show();
                        break;

                    default:
                        new AlertDialog.Builder(baseContext)
                                .setTitle(mAdapter.getLabels()[position])
                                .setView(loginView)
                                .setPositiveButton("发送邀请",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                UserInviteParams params = new UserInviteParams();
                                                String strMail = nameView
                                                        .getText().toString();
                                                if (TextUtils
                                                        .isEmpty(strMail)
                                                        || !YeetouchUtil
                                                                .isEmail(strMail
                                                                        .trim())) {
                                                    showToast("请输入正确的邮箱帐号");
                                                    // Returning here keeps an invalid email from
                                                    // reaching the password check or the request.
                                                    return;
                                                }
                                                params.email = strMail.trim();
                                                String strPass = passView
                                                        .getText().toString();
                                                // Only emptiness is tested before trimming, so a
                                                // password of only spaces passes and is sent trimmed
                                                // to an empty string.
                                                if (TextUtils
                                                        .isEmpty(strPass)) {
                                                    showToast("请输入正确的登陆密码");
                                                } else {
                                                    params.password = strPass
                                                            .trim();
                                                    // position indexes CHANNELS directly, so every list
                                                    // row needs a matching CHANNELS entry.
                                                    params.channel = UserInviteParams.CHANNELS[position][1];
                                                    inviteFriends(params);
                                                }
                                            }
                                        }).show();
                        break;
                }
            }
        });
    }

    /**
     * Shows the progress dialog before the request; mHandler hides it whichever callback fires.
     */
    private void inviteFriends(UserInviteParams params) {
        showPsDialog("发送邀请中，请稍侯……");
        IDataCallback<String> dataCallback = new IDataCallback<String>() {

            @Override
            public void onGetData(String data) {
                // Results go through mHandler so the dialog and toast are handled on the thread
                // that created the handler, not the callback's thread.
                Message msg = Message.obtain();
                msg.what = MSG_INVITE_FRIENDS_SUCCESS;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(String reason) {
                Message msg = Message.obtain();
                msg.what = MSG_INVITE_FRIENDS_FAILURE;
                msg.obj = reason;
                mHandler.sendMessage(msg);
            }
        };
        logic.invite(params, dataCallback);
    }

    /**
     * Built when the activity's fields initialize, so messages are handled on that thread; it
     * hides the progress dialog first for every message code, including unknown ones.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            hidePsDialog();
            switch (msg.what) {
                case MSG_INVITE_FRIENDS_SUCCESS:
                    showToast((String) msg.obj);
                    break;

                case MSG_INVITE_FRIENDS_FAILURE:
                    showToast((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };
}
