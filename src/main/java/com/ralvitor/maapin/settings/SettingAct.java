/*
 * Shows the settings list and routes each tapped row to login or logout, sync, invitations, help,
 * about, feedback, an update check or location setting. onItemClick shifts the row position down
 * by one before switching, so the first row lands on case -1. The update check and the microblog
 * invite share report back by posting MSG_NEW_UPD or MSG_ERR to mHandler. mHandler hides the
 * progress dialog first and then either opens UpdateAct or shows a toast. inviteDialog is built on
 * first use and reused afterwards.
 */
package com.ralvitor.maapin.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.tasks.CheckUpdateTask;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.About;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.SetMyLocAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.settings.adapter.AdapterSettings;
import com.ralvitor.maapin.settings.friends.InviteFriendsMainAct;
import com.ralvitor.maapin.settings.sync.SyncAct;

import bradavio.com.etouch.maapin.R;

/**
 * 设置主界面类
 */
public class SettingAct extends BaseActivity implements
        android.widget.AdapterView.OnItemClickListener
{
    /**
     * Values compared against position - 1 in onItemClick, so each row sits one place above its
     * constant: the row at position 3 reaches PAGE_HELP (2).
     */
    protected static final int PAGE_LOGIN = 0;
    protected static final int PAGE_FRIENDS = 1;
    protected static final int PAGE_HELP = 2;
    protected static final int PAGE_LOGOUT = 3;
    protected static final int PAGE_DEED_BACK = 4;
    protected static final int PAGE_ABOUT = 5;
    protected static final int PAGE_UPDATE = 6;
    protected static final int SET_MY_LOC = 7;
    /**
     * what codes used only with mHandler: MSG_NEW_UPD carries a CheckUpdateHandler, and MSG_ERR
     * carries text for a toast.
     */
    protected static final int MSG_NEW_UPD = 225;
    protected static final int MSG_ERR = 226;

    @Override
    protected void initContext()
    {
        setContentView(R.layout.settings);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new AdapterSettings(this));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        Intent i = new Intent();
        // Subtracting one shifts the top row to -1. Position 0 opens login or logout, position 1
        // (case 0) opens sync, position 2 reaches PAGE_FRIENDS, and so on up to position 8 for
        // SET_MY_LOC; any other position falls to default and does nothing.
        switch (position - 1)
        {
        case -1:// 登录注销
            loginDialog();
            break;
        case 0:// 同步
            // Sync needs a logged-in user; otherwise a toast explains why, and the login screen
            // opens instead of the sync screen.
            if (MPApplication.isLogin())
            {
                startActivity(new Intent(baseContext, SyncAct.class));
            }
            else
            {
                showToast("您还未登陆，请先登陆");
                startActivity(new Intent(baseContext, LoginAct.class));
            }
            break;
        case PAGE_HELP:// 帮助
            i.setClass(baseContext, HelpAct.class);
            baseContext.startActivity(i);
            break;
        case PAGE_ABOUT:
            i.setClass(baseContext, About.class);
            baseContext.startActivity(i);
            break;
        case PAGE_DEED_BACK:
            // FeedBackAct opens only when checkAndToLogin returns false; a true result leaves this
            // screen as it is.
            if (!HttpConfig.checkAndToLogin(this))
            {
                i.setClass(baseContext, FeedBackAct.class);
                baseContext.startActivity(i);
            }
            break;
        case PAGE_UPDATE:
            checkUpdate();
            break;
        case PAGE_LOGOUT:
            logoutDialog();
            break;
        case SET_MY_LOC:
            startActivity(new Intent(this, SetMyLocAct.class));
            break;
        case PAGE_FRIENDS:
            // The chooser dialog is built once and kept in inviteDialog, so later taps reuse the
            // same instance and its listeners.
            if (inviteDialog == null)
            {
                inviteDialog = new AlertDialog.Builder(baseContext).setItems(
                        new String[] { "短信邀请", "邮件邀请", "微博社区邀请" },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface d,
                                    int which)
                            {
                                if (which == 0)
                                {
                                    // Logs the download address under the tag dldUrl before it is
                                    // put into the message text.
                                    info(MPApplication.apkDldUrl);
                                    String smsContent = "麦拼应用很不错，一起来试试吧。下载地址："
                                            + MPApplication.apkDldUrl;

                                    // ACTION_VIEW with the sms_body extra and the mms-sms type
                                    // asks a messaging app to open a draft prefilled with
                                    // smsContent; the chooser lets the user pick which app handles
                                    // it.
                                    Intent it = new Intent(
                                            Intent.ACTION_VIEW);
                                    it.putExtra("sms_body", smsContent);
                                    it.setType("vnd.android-dir/mms-sms");
                                    startActivity(Intent.createChooser(it,
                                            "请选择"));
                                }
                                else if (which == 1)
                                {
                                    startActivity(new Intent(baseContext,
                                            InviteFriendsMainAct.class));
                                }
                                else
                                {
                                    // The third option, like feedback, goes on only when
                                    // checkAndToLogin returns false, and then shows the dialog
                                    // built by SyncLogic.createSyncDialog.
                                    if (!HttpConfig
                                            .checkAndToLogin(SettingAct.this))
                                    {
                                        Dialog dialog = SyncLogic
                                                .createSyncDialog(
                                                        SettingAct.this,
                                                        new IDataCallback<String>() {

                                                            @Override
                                                            public void onGetData(
                                                                    String snss)
                                                            {
                                                                // An empty selection string means nothing is sent; a
                                                                // non-empty one is passed to SyncLogic.sync together
                                                                // with the invite text, a null argument and the
                                                                // application context.
                                                                if (!TextUtils
                                                                        .isEmpty(snss))
                                                                {
                                                                    String cont = "麦拼应用很不错，一起来试试吧。下载地址："
                                                                            + MPApplication.apkDldUrl;
                                                                    SyncLogic
                                                                            .sync(new IDataCallback<String>() {

                                                                                @Override
                                                                                public void onGetData(
                                                                                        String data)
                                                                                {
                                                                                    // Both the result and an error are posted as
                                                                                    // MSG_ERR, so either way mHandler just shows the
                                                                                    // returned text in a toast.
                                                                                    mHandler.sendMessage(mHandler
                                                                                            .obtainMessage(MSG_ERR,
                                                                                                    data));
                                                                                }

                                                                                @Override
                                                                                public void onError(
                                                                                        String reason)
                                                                                {
                                                                                    mHandler.sendMessage(mHandler
                                                                                            .obtainMessage(MSG_ERR,
                                                                                                    reason));
                                                                                }
                                                                            },
                                                                                    snss,
                                                                                    cont,
                                                                                    null,
                                                                                    getApplicationContext());
                                                                }
                                                            }

                                                            // Errors from the selection dialog are ignored, so
                                                            // nothing is shown to the user in that case.
                                                            @Override
                                                            public void onError(
                                                                    String reason)
                                                            {
                                                            }
                                                        });
                                        dialog.show();
                                    }

                                }
                            }
                        }).create();
            }
            inviteDialog.show();
            break;
        default:
            break;
        }
    }

    private Dialog inviteDialog;

    /**
     * 用户注销对话框,或者直接登录
     */
    private void loginDialog()
    {
        // Either check failing counts as logged out: with an empty userId or a null user, the
        // login screen opens directly with no dialog.
        if (TextUtils.isEmpty(appContext.userId)
                || MPApplication.user == null)
        {
            login();
            return;
        }
        // The message reads the name from MPApplication.user, which the check above has shown to
        // be non-null.
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(
                        "您已作为" + MPApplication.user.getName()
                                + " 登陆,确定要注销当前用户吗？")
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            // The confirm button calls logout() and then login(), so the user can
                            // switch accounts in one step.
                            public void onClick(DialogInterface dialog,
                                    int whichButton)
                            {
                                ((MPApplication) getApplication())
                                        .logout();
                                login();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
    }

    /**
     * 用户注销对话框
     */
    private void logoutDialog()
    {
        // Unlike loginDialog, only userId is checked here, because the confirmation text does not
        // read MPApplication.user.
        if (TextUtils.isEmpty(appContext.userId))
        {
            Toast.makeText(this, "您没有登陆", Toast.LENGTH_LONG).show();
            return;
        }
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("用户注销")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("确定要注销当前用户吗？")
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            // Confirming runs the same logout-then-login sequence as loginDialog.
                            public void onClick(DialogInterface dialog,
                                    int whichButton)
                            {
                                ((MPApplication) getApplication())
                                        .logout();
                                login();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();

    }

    /**
     * 登录功能
     */
    private void login()
    {
        // Shared by both dialogs and by the not-logged-in path of loginDialog.
        Intent it = new Intent(this, LoginAct.class);
        startActivity(it);
    }

    /**
     * 检查apk版本更新
     */
    private void checkUpdate()
    {
        // The progress dialog stays up until mHandler receives MSG_NEW_UPD or MSG_ERR, since
        // handleMessage hides it for every message.
        showPsDialog("检查更新……");
        // A typed callback that turns each outcome into a message on mHandler, so the UI work runs
        // on the handler's thread.
        final IDataCallback<CheckUpdateTask.CheckUpdateHandler> callback = new IDataCallback<CheckUpdateTask.CheckUpdateHandler>() {

            @Override
            public void onGetData(CheckUpdateTask.CheckUpdateHandler data)
            {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_NEW_UPD,
                        data));
            }

            @Override
            public void onError(String reason)
            {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_ERR,
                        reason));
            }
        };
        // The cast relies on REQUEST_CHECK_UPDATE producing a CheckUpdateTask; the same factory
        // then sends it with the untyped callback below.
        CheckUpdateTask task = (CheckUpdateTask) HttpTaskFactory.getFactory().createTask(
                HttpTaskFactory.REQUEST_CHECK_UPDATE);
        HttpTaskFactory.getFactory().sendRequest(
                new IHttpCallback() {

                    // Only the first handler is used. A null array, an empty array or a null first
                    // element is routed to onError with a network message, so the typed callback
                    // never receives null.
                    @Override
                    public void onGetData(Object[] handlers)
                    {
                        // 如果有数据
                        if (handlers != null && handlers.length > 0
                                && handlers[0] != null)
                        {
                            callback.onGetData(
                                    (CheckUpdateTask.CheckUpdateHandler) handlers[0]);
                        }
                        else
                        {
                            onError("获取数据失败，请检查网络状态。");
                        }
                    }

                    @Override
                    public void onError(String reason)
                    {
                        callback.onError(reason);
                    }
                }, task);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            // Hiding comes before the switch, so the dialog closes whichever message arrives.
            SettingAct.this.hidePsDialog();
            Intent it;
            switch (msg.what)
            {
            case MSG_NEW_UPD:
                CheckUpdateTask.CheckUpdateHandler handler = (CheckUpdateTask.CheckUpdateHandler) msg.obj;
                // code is read as bit flags: bit 2 forces an update, bit 4 offers an optional one,
                // and forced wins when both are set. For code 6 only the forced branch runs; for
                // code 1 neither bit matches and nothing opens.
                if (handler.code != 0) // 有更新
                {
                    if ((handler.code & 2) != 0) // 必须更新
                    {
                        // Starting an activity from the application context requires
                        // FLAG_ACTIVITY_NEW_TASK, and SINGLE_TOP reuses UpdateAct if it is already
                        // on top instead of stacking another copy. EXTRA_FORCE_UPDATE makes
                        // UpdateAct call YeetouchUtil.exit when the user cancels.
                        it = new Intent(MPApplication.appContext,
                                UpdateAct.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        it.putExtra(IntentExtras.EXTRA_FORCE_UPDATE, true);
                        it.putExtra("dldUrl", handler.dldUrl);
                        it.putExtra("updInfo", handler.desc);
                        MPApplication.appContext.startActivity(it);
                    }
                    else if ((handler.code & 4) != 0) // 可选更新
                    {
                        // Same launch as the forced branch but without EXTRA_FORCE_UPDATE, so
                        // UpdateAct reads it as false and cancelling only closes that screen.
                        it = new Intent(MPApplication.appContext,
                                UpdateAct.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        it.putExtra("dldUrl", handler.dldUrl);
                        it.putExtra("updInfo", handler.desc);
                        MPApplication.appContext.startActivity(it);
                    }
                }
                break;
            case MSG_ERR:
                // msg.obj is the error or result text from either the update check or the sync
                // call.
                showToast((CharSequence) msg.obj);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Writes msg to the info log under the tag dldUrl.
     */
    static void info(String msg)
    {
        Log.i("dldUrl", msg);
    }

}
