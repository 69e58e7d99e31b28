/*
 * Downloads an APK from the address passed in the dldUrl extra to a maapin folder on external
 * storage, shows progress, and then starts the package installer. initContext reads the extras and
 * wires the buttons. The update button starts downloadThread, which runs DownloadRunnable and
 * through it download. download reports progress, completion and errors to handler by message
 * code. The fields downloaded, fileSize and cancel are shared between the download thread and the
 * main thread, and after a network error the dialog builds a fresh thread because a Java Thread
 * can be started only once.
 */
package com.ralvitor.maapin.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.util.YeetouchUtil;

import bradavio.com.etouch.maapin.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateAct extends BaseActivity {

    private static final String LOG_TAG = "AppUpdate";

    private static final int MSG_REPORT = 1;
    private static final int MSG_CHECK = 2;
    private static final int MSG_NETWORK_ERROR = 3;
    private static final int MSG_COMPLETE = 4;

    /**
     * Dialog ids for showDialog, resolved in onCreateDialog.
     */
    private static final int NO_SD_DLG = 2008;
    private static final int NETWORK_ERROR_DLG = 2009;
    private Activity mAct;
    private ProgressBar updps;
    /**
     * Bytes written so far; the progress message reads it when it is handled, so it is reset to 0
     * before a retry.
     */
    private long downloaded = 0;
    /**
     * Taken from the Content-Length header when present; otherwise it keeps its earlier value.
     */
    private long fileSize;

    private String filePath;

    private String pkgName;
    ActivityManager am;

    /**
     * True when SettingAct launched this screen for a required update; in that case cancelling, or
     * a missing SD card, also calls YeetouchUtil.exit.
     */
    private boolean forceUpdate;

    private String url;
    private Button okBtn, cancelBtn;
    private Thread downloadThread;

    /**
     * Set by the cancel button and polled by the read loop in download, which stops after the
     * current chunk; DownloadRunnable then deletes the partial file.
     */
    private boolean cancel;

    private NotificationManager mNM;
    private DefaultHttpClient mHttpClient;
    private HttpGet mHttpGet;

    @Override
    protected void initContext()
    {
        setContentView(R.layout.app_update);
        mAct = this;
        forceUpdate = getIntent().getBooleanExtra(
                IntentExtras.EXTRA_FORCE_UPDATE, false);
        // Without mounted external storage there is nowhere to save the file, so only the
        // NO_SD_DLG dialog is shown and nothing else is set up.
        if (!checkSdard())
        {
            showDialog(NO_SD_DLG);
        }
        else
        {
            Intent intent = getIntent();
            String updInfo = intent.getStringExtra("updInfo");
            url = intent.getStringExtra("dldUrl");
            mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cancels the notification whose id arrives in the moodId extra; getInt gives 0 when
            // that key is absent.
            mNM.cancel(getIntent().getExtras().getInt("moodId"));
            okBtn = (Button) findViewById(R.id.btnUpdate);
            cancelBtn = (Button) findViewById(R.id.btnCancel);
            updps = (ProgressBar) findViewById(R.id.updps);
            updps.setVisibility(View.VISIBLE);
            updps.setMax(100);
            TextView infoView = (TextView) findViewById(R.id.msgText);
            infoView.setText(updInfo);
            // With no address the buttons get no listeners, so the screen only shows the text and
            // the toast.
            if (TextUtils.isEmpty(url))
            {
                Toast.makeText(this, "url is empty", Toast.LENGTH_LONG)
                        .show();
            }
            else
            {
                am = (ActivityManager) this
                        .getSystemService(ACTIVITY_SERVICE);
                mHttpClient = new DefaultHttpClient();
                downloadThread = new Thread(new DownloadRunnable());
                // Priority 4 is one below Thread.NORM_PRIORITY (5), so the download yields
                // slightly to the UI thread.
                downloadThread.setPriority(4);
                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v)
                    {
                        // interrupt() alone does not stop a blocking stream read, so the cancel
                        // flag is what the read loop actually checks.
                        if (downloadThread.isAlive())
                        {
                            downloadThread.interrupt();
                            cancel = true;
                        }

                        if (forceUpdate)
                        {
                            YeetouchUtil.exit(mAct);
                        }
                        finish();
                    }
                });
                okBtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v)
                    {
                        // Disabling the button right after start() matters, because calling
                        // start() twice on the same Thread throws IllegalThreadStateException.
                        downloadThread.start();
                        okBtn.setEnabled(false);
                    }
                });
            }
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            try {
                switch (msg.what)
                {
                case MSG_REPORT: {
                    // Example: 51200 of 204800 bytes gives 51200 * 100 / 204800 = 25, so the bar
                    // reaches 25 of its max of 100.
                    updps.setProgress((int) (downloaded * 100 / fileSize));
                    Log.d(LOG_TAG, "downloaded.." + downloaded + "  "
                            + fileSize);
                    Log.d(LOG_TAG,
                            "pecent"
                                    + (int) (downloaded * 100 / fileSize));
                    break;
                }
                case MSG_NETWORK_ERROR: {
                    Log.d(LOG_TAG, "process msg ");
                    showDialog(NETWORK_ERROR_DLG);
                    break;
                }
                case MSG_COMPLETE: {
                    okBtn.setEnabled(true);
                    break;
                }
                default:
                    break;
                }
                // Any exception from these updates is caught and discarded, so it never reaches
                // the looper.
                super.handleMessage(msg);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Left empty so the back key does nothing; the user must leave through the cancel button or a
     * dialog.
     */
    @Override
    public void onBackPressed()
    {

    }

    /**
     * Runs on the download thread after a successful download that was not cancelled, and filePath
     * is the field set by download. The restartPackage call runs only when pkgName has been set.
     */
    private void installApp()
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        startActivity(i);
        if (am != null && pkgName != null)
        {
            am.restartPackage(pkgName);
        }
        finish();
    }

    private class DownloadRunnable implements Runnable {


        public void run()
        {
            try {
                String filePath = download(url);
                if (filePath != null)
                {
                    // A cancel during or after the read loop still returns the path, so the
                    // partial file is deleted here instead of installed.
                    if (cancel)
                    {
                        File file = new File(filePath);
                        file.delete();
                    }
                    else
                    {
                        installApp();
                    }

                }
            } catch (IOException e) {
                // An IOException from the request or the stream is reported the same way as a
                // non-200 status.
                Message msg = handler.obtainMessage(MSG_NETWORK_ERROR);
                handler.sendMessage(msg);
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }

    private String download(String url) throws IOException
    {

        mHttpGet = new HttpGet(url);
        // Only status 200 counts as success; any other code posts MSG_NETWORK_ERROR and returns
        // null, after which run does nothing more.
        HttpResponse response = mHttpClient.execute(mHttpGet);
        if (response.getStatusLine().getStatusCode() == 200)
        {
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            Header[] clHeaders = response.getHeaders("Content-Length");
            if (clHeaders.length > 0)
            {
                Header header = clHeaders[0];
                fileSize = Long.parseLong(header.getValue());
            }
            BufferedInputStream bis = new BufferedInputStream(is);
            File file = new File(
                    Environment.getExternalStorageDirectory() + "/maapin");
            if (!file.exists())
            {
                file.mkdir();
            }
            // The saved file is named after the last path segment of the address, e.g. a/b/app.apk
            // becomes app.apk in the maapin folder.
            String filename = url.substring(url.lastIndexOf("/") + 1);
            filePath = file.getPath() + "/" + filename;
            Log.d(LOG_TAG, "save path.." + filePath);
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                byte[] bytes = new byte[1024];
                int len = bis.read(bytes);
                // Each 1024-byte chunk queues a MSG_REPORT 200 ms later; the messages carry no
                // data, so the bar shows whatever downloaded holds when each one is handled.
                while (len > 0 && !cancel)
                {
                    fos.write(bytes, 0, len);
                    downloaded += len;
                    len = bis.read(bytes);
                    Message msg = handler.obtainMessage(MSG_REPORT);
                    handler.sendMessageDelayed(msg, 200);
                }

                fos.flush();
            } finally {
                // Closing in finally releases the file and the streams even when a read or write
                // throws.
                fos.close();
                bis.close();
                is.close();
            }
            // MSG_COMPLETE is sent whether the loop ended at the end of the stream or because of
            // cancel, and it re-enables the update button.
            Message msg = handler.obtainMessage(MSG_COMPLETE);
            handler.sendMessage(msg);
            return filePath;
        }
        else
        {
            Message msg = handler.obtainMessage(MSG_NETWORK_ERROR);
            handler.sendMessage(msg);
            return null;
        }
    }

    private boolean checkSdard()
    {
        // Returns true only for MEDIA_MOUNTED; read-only or absent storage returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog sddialog;
        switch (id)
        {
        case NO_SD_DLG:
            sddialog = new AlertDialog.Builder(mAct)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("未找到SD卡,无法升级")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                        int whichButton)
                                {
                                    if (forceUpdate)
                                    {
                                        YeetouchUtil.exit(baseContext);
                                    }
                                    finish();
                                }

                            }).create();
            break;
        case NETWORK_ERROR_DLG:
            sddialog = new AlertDialog.Builder(mAct)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("网络出现异常")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                        int whichButton)
                                {
                                    // A new Thread is built because the finished one cannot be
                                    // restarted. downloaded is reset so progress starts from zero,
                                    // and the re-enabled button starts the new thread.
                                    okBtn.setEnabled(true);
                                    downloaded = 0;
                                    downloadThread = new Thread(
                                            new DownloadRunnable());
                                    downloadThread
                                            .setPriority(4);
                                }
                            }).create();
            break;
        default:
            sddialog = super.onCreateDialog(id);
            break;
        }
        return sddialog;

    }

}
