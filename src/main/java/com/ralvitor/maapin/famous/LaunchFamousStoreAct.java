/*
 * Shows a store's home screen and, when started without a "poi_id" extra, also serves as the app's
 * opening screen. In that opening mode it plays a start animation while it fetches the store
 * detail. The animation is an asset HTML page fed a JSON image list through a WebView bridge, or a
 * fading bitmap. It then saves the server's animation images and audio to external storage for
 * later launches, and records that choice in two SharedPreferences files. With a "poi_id" it shows
 * a loading layout and fetches that store's detail instead. Network callbacks and the page's
 * JavaScript bridge post to mHandler, and initViews builds the page only once the detail, the
 * in-flight flag and, in opening mode, the animation flag allow it; taps then route through
 * onMenuClicked, onItemClicked and onClick.
 */
package com.ralvitor.maapin.famous;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpCallback;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.ProductionInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.info.SkinNew;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.http.tasks.CheckUpdateTask;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.LogoManager;
import com.ralvitor.logic.PushLogic;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.gp.GroupLogic;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.About;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.MapinGroundAct;
import com.ralvitor.maapin.base.MaapinLauncherNew;
import com.ralvitor.maapin.base.SetMyLocAct;
import com.ralvitor.maapin.base.theme.IItemTheme;
import com.ralvitor.maapin.base.theme.IMainViewListener;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.maapin.base.theme.MenuTheme;
import com.ralvitor.maapin.base.theme.SearchFamousTheme;
import com.ralvitor.maapin.base.theme.SearchTheme;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.bulletin.BulletinDetailAct;
import com.ralvitor.maapin.channel.ChannelAct;
import com.ralvitor.maapin.groups.Gp;
import com.ralvitor.maapin.groups.GroupsMain;
import com.ralvitor.maapin.insure.InsuranceMainAct;
import com.ralvitor.maapin.message.PushMessageAct;
import com.ralvitor.maapin.my.MyMapingAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.search.ShopMapAct;
import com.ralvitor.maapin.settings.FeedBackAct;
import com.ralvitor.maapin.settings.UpdateAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.maapin.settings.friends.InviteFriendsMainAct;
import com.ralvitor.maapin.settings.sync.SyncAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.WebViewActUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.BannerView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: LaunchFamousStoreAct.java </br>
 * <p>
 * Description: </br> 名店启动界面
 *
 */
public class LaunchFamousStoreAct extends BaseActivity implements IDataCallback<ClientDetailInfo>, View.OnClickListener,
        IMainViewListener,
        MenuTheme.OnMenuItemClicked,
        IItemTheme.ItemClieck {

    /**
     * True when the last ACTION_DOWN landed inside the gallery's visible rectangle;
     * dispatchTouchEvent treats a following move as holding the gallery only when this is set.
     */
    private boolean downInProm;

    /**
     * Reused by each touch event to receive the gallery's global visible bounds, so no Rect is
     * allocated per event.
     */
    private Rect r = new Rect();

    /**
     * Label for the merchant search scope; initStr replaces it with the theme text for "biz_base"
     * and restores this default when that text is empty.
     */
    private String biz_base_str = "商户";

    /**
     * Label for the product search scope, filled by initStr from the theme tag "production", with
     * this default when that text is empty.
     */
    private String productions_str = "产品";

    /**
     * Set once the opening animation is done, or skipped because a detail was cached. It is set by
     * the page callback startFirst or by the end of the fade. In opening mode initViews waits for
     * it.
     */
    private boolean animeEnd;

    private String base_path = "";

    private ClientDetailInfo.AnimationBaseMp3 baseMp3 = null;

    /**
     * Created in onCreate. onPause releases and nulls it only while it is playing, and onDestroy
     * releases it otherwise, so every user here checks it for null first.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Delayed task that starts the prepared player in step with the animation. It clears itself
     * when run, and onPause and onDestroy remove it from the queue. onResume posts it again with
     * no delay, so an interrupted wait still starts the sound.
     */
    private Runnable pendingStart;

    /**
     * Folder for downloaded animation images. It is assigned only in opening mode when external
     * storage is mounted, which is also the only case in which onCreate later calls exists() on
     * it.
     */
    private File file;

    /**
     * JSON array of image entries that the web page reads as "strJson". The value "ERROR" means
     * the bundled list could not be read, and onCreate then skips the web view.
     */
    private String strJson = "";

    /**
     * Folder handed to the web page as "sd_path", so the page can load downloaded images from it.
     */
    private String sd_path = ImageManager.IMAGE_FINAL_FOLDER;

    /**
     * Preferences file "famous_anim_image"; its "favourite_image_json" key holds either the server
     * image list or the marker "noAnimation". When neither has been saved, reads return the
     * default "null". It is assigned only in opening mode without a cached detail, the same path
     * that builds the web view which reads it.
     */
    private SharedPreferences shared = null;

    private LogoManager lm;

    /**
     * Rebuilt on each more-menu tap that finds it not showing, so the login item matches the
     * current session.
     */
    private AlertDialog moreDialog;
    /**
     * Opening-mode more-menu items; each index matches a case of moreLis, and onMoreMenuCliecked
     * overwrites item 0 with the log-out or log-in text before each build.
     */
    private String[] more = {
            "注销",
            "个人设置 ",
            "推送消息",
            "用户邀请",
            "用户反馈",
            "设置我的位置",
            "检查更新",
            "关于"
    };
    /**
     * Store-mode more-menu items: index 0 shares, 1 adds the store to favourites and 2 subscribes
     * to it, as moreLis handles them.
     */
    private String[] more2 = {
            "转发",
            "收藏",
            "订阅"
    };

    /**
     * Handles the more-menu choice. It tells the two item arrays apart with the same empty-tempId
     * test that onMoreMenuCliecked uses to pick the array, so "which" indexes the array that was
     * actually shown.
     */
    private DialogInterface.OnClickListener moreLis = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (TextUtils.isEmpty(tempId)) {
                switch (which) {
                    case 0:
                        // Item 0 logs out when a session exists, after which the login button text
                        // reverts; without a session it opens the login screen.
                        if (MPApplication.isLogin()) {
                            MPApplication.appContext.logout();
                            ((TextView) findViewById(R.id.btn_login)).setText("登陆");
                        } else {
                            startActivity(new Intent(LaunchFamousStoreAct.this, LoginAct.class));
                        }
                        break;
                    case 1:
                        // Personal settings need a session, so without one the user gets a toast
                        // and the login screen instead.
                        if (MPApplication.isLogin()) {
                            startActivity(new Intent(baseContext, SyncAct.class));
                        } else {
                            showToast("您还未登陆，请先登陆");
                            startActivity(new Intent(baseContext, LoginAct.class));
                        }
                        break;
                    case 2:
                        startActivity(new Intent(LaunchFamousStoreAct.this, PushMessageAct.class));
                        break;
                    case 3:
                        // The invitation proceeds only when HttpConfig.checkAndToLogin returns
                        // false. The choice dialog is built once and reused afterwards.
                        if (!HttpConfig.checkAndToLogin(LaunchFamousStoreAct.this)) {
                            if (inviteDialog == null) {
                                inviteDialog = new AlertDialog.Builder(LaunchFamousStoreAct.this)
                                        .setItems(new String[]{
                                                        "短信邀请",
                                                        "邮件邀请",
                                                        "微博社区邀请"
                                                },
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (which == 0) {
                                                            // The SMS invitation text joins the store name and
                                                            // its download URL, both read from detail, which is
                                                            // set once the built layout can open this menu.
                                                            String text = detail.name + "应用很不错，一起来试试吧。" +
                                                                    "下载地址：" + detail.download_url;
                                                            Intent it = new Intent(Intent.ACTION_VIEW);
                                                            it.putExtra("sms_body", text);
                                                            it.setType("vnd.android-dir/mms-sms");
                                                            startActivity(Intent.createChooser(it, "请选择"));
                                                        } else if (which == 1) {
                                                            Intent i = new Intent(LaunchFamousStoreAct.this, InviteFriendsMainAct.class);
                                                            startActivity(i);
                                                        } else {
                                                            // The SNS option first asks which network to use; a
                                                            // non-empty answer posts the invitation text. Both
                                                            // the success and the failure text reach the user as
                                                            // handler message 3, a toast.
                                                            Dialog syncDialog = SyncLogic.createSyncDialog(
                                                                    LaunchFamousStoreAct.this,
                                                                    new IDataCallback<String>() {

                                                                        @Override
                                                                        public void onGetData(String sns) {
                                                                            if (!TextUtils.isEmpty(sns)) {
                                                                                SyncLogic.sync(new IDataCallback<String>() {

                                                                                    @Override
                                                                                    public void onError(
                                                                                            String reason) {
                                                                                        // Posting through mHandler moves the toast onto the
                                                                                        // main thread, since this class does not fix which
                                                                                        // thread the sync callback runs on.
                                                                                        mHandler.sendMessage(mHandler
                                                                                                .obtainMessage(3,
                                                                                                        reason));
                                                                                    }

                                                                                    @Override
                                                                                    public void onGetData(String data) {
                                                                                        mHandler.sendMessage(mHandler
                                                                                                .obtainMessage(3, data));
                                                                                    }
                                                                                },
                                                                                        sns,
                                                                                        detail.name
                                                                                                + "应用很不错，一起来试试吧。下载地址："
                                                                                                + detail.download_url,
                                                                                        null,
                                                                                        getApplication());
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onError(String reason) {

                                                                        }
                                                                    });
                                                            syncDialog.show();
                                                        }
                                                    }
                                                }).create();

                            }
                            inviteDialog.show();
                        }
                        break;
                    case 4:
                        if (!HttpConfig.checkAndToLogin(LaunchFamousStoreAct.this)) {
                            startActivity(new Intent(LaunchFamousStoreAct.this, FeedBackAct.class));
                        }
                        break;
                    case 5:
                        startActivity(new Intent(LaunchFamousStoreAct.this, SetMyLocAct.class));
                        break;
                    case 6:
                        checkUpdate();
                        break;
                    case 7:
                        Intent it = new Intent(LaunchFamousStoreAct.this, About.class);
                        startActivity(it);
                        break;
                }

            } else {
                switch (which) {
                    case 0:
                        if (!HttpConfig.checkAndToLogin(LaunchFamousStoreAct.this)) {
                            // The share-method dialog, offering an in-app message or SNS, is built
                            // once and reuses shareLis.
                            if (share == null) {
                                share = new AlertDialog.Builder(LaunchFamousStoreAct.this)
                                        .setInverseBackgroundForced(true).setTitle("分享")
                                        .setIcon(R.drawable.b8)
                                        .setItems(new String[]{"站内信", "微博社区"}, shareLis).create();
                            }
                            share.show();

                        }
                        break;
                    case 1:
                        if (!HttpConfig.checkAndToLogin(LaunchFamousStoreAct.this)) {
                            // Adds the store given by tempId to favourites; the server's reply or
                            // failure text is shown as a toast through message 3.
                            logic.addFavoitePoi(tempId, new IDataCallback<String>() {

                                @Override
                                public void onGetData(String data) {
                                    mHandler.sendMessage(mHandler.obtainMessage(3, data));
                                }

                                @Override
                                public void onError(String reason) {
                                    mHandler.sendMessage(mHandler.obtainMessage(3, reason));

                                }
                            });
                        }
                        break;
                    case 2:
                        if (!HttpConfig.checkAndToLogin(LaunchFamousStoreAct.this)) {
                            // Subscribes to the store given by tempId and reports the result the
                            // same way as favourites.
                            logic.addSubscribe(tempId, new IDataCallback<String>() {

                                @Override
                                public void onGetData(String data) {
                                    mHandler.sendMessage(mHandler.obtainMessage(3, data));

                                }

                                @Override
                                public void onError(String reason) {
                                    mHandler.sendMessage(mHandler.obtainMessage(3, reason));

                                }
                            });
                        }
                        break;
                }
            }

        }
    };


    /**
     * Exit confirmation, built on the first back press in opening mode and reused afterwards.
     */
    private Dialog exitDialog;

    /**
     * Store-information panel, created by the first onShopTitleClicked and refilled from detail on
     * each later call.
     */
    private Dialog shopDesc;

    private Gallery foc;

    private Point upPoint;

    private Dialog share;

    /**
     * Index 0 opens the in-app share screen with a ShareParam naming table "pois" and row tempId.
     * Any other index runs the same SNS flow as the invitation and posts the download-link text.
     */
    private DialogInterface.OnClickListener shareLis = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                Intent it = new Intent(LaunchFamousStoreAct.this, ShareAct.class);
                ShareParam sp = new ShareParam();
                sp.tab_name = "pois";
                sp.tab_id = tempId;
                it.putExtra("share", sp);
                startActivity(it);
            } else {
                Dialog syncDialog = SyncLogic.createSyncDialog(LaunchFamousStoreAct.this, new IDataCallback<String>() {

                    @Override
                    public void onGetData(String sns) {
                        if (!TextUtils.isEmpty(sns)) {
                            SyncLogic.sync(new IDataCallback<String>() {

                                @Override
                                public void onError(String reason) {
                                    mHandler.sendMessage(mHandler.obtainMessage(3, reason));
                                }

                                @Override
                                public void onGetData(String data) {
                                    mHandler.sendMessage(mHandler.obtainMessage(3, data));
                                }
                            },
                                    sns,
                                    detail.name + "应用很不错，一起来试试吧。下载地址：" + detail.download_url,
                                    null,
                                    getApplication());
                        }
                    }

                    @Override
                    public void onError(String reason) {

                    }
                });
                syncDialog.show();
            }
        }
    };

    /**
     * Main-thread message handler. what 0 carries a new detail, 1 an error text, 2 is the gallery
     * auto-advance tick, 3 a toast text and 11 the end of the page animation. It is created while
     * the activity is built on the main thread, so it runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 0) {
                // The new detail replaces any earlier one. The animation data is then compared
                // with the bundled assets, so the next launch can show the server's version.
                detail = (ClientDetailInfo) msg.obj;
                //如果名店的动画为空，则不下载，或清除动画数据
                SharedPreferences share = getSharedPreferences("famous_anim_image", 0);
                // An empty animation_json stores the marker "noAnimation", which makes the next
                // onCreate show the bundled animation. Otherwise the server's image list is saved
                // for the next onCreate to merge.
                if (detail.animation_json == null || detail.animation_json.equals("")) {
                    share.edit().putString("favourite_image_json", "noAnimation").commit();
                } else {
                    share.edit().putString("favourite_image_json", detail.animation_image_json).commit();
                    // One URL slot per server image, filled in list order.
                    String[] imageUrls = new String[detail.anim_new.animation_images.length];
                    List<ImageInfo> downloadImages = new ArrayList<ImageInfo>();
                    for (int i = 0; i < detail.anim_new.animation_images.length; i++) {
                        ImageInfo info1 = new ImageInfo();
                        info1.name = detail.anim_new.animation_images[i].name;
                        info1.time = detail.anim_new.animation_images[i].duration;
                        downloadImages.add(info1);
                    }
                    try {
                        // Merging the bundled and server lists gives one entry per server image.
                        // For example, bundled [a, b] and server [a, c] yields [a from assets, c
                        // from server], so URLs are built for a and c. If the bundled list is
                        // unreadable, parsing "ERROR" throws, and the catch builds the URLs
                        // straight from the server list.
                        List<ImageInfo> finalList = compareList(getImageInfos(getStringFromAssets("maapin_animation_json", "image_json")), downloadImages);
                        if (finalList != null && finalList.size() > 0) {
                            for (int i = 0; i < finalList.size(); i++) {
                                imageUrls[i] = HttpConfig.getFullUrl("/" + detail.anim_new.base_path + "/images" + "/" + finalList.get(i).name);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        for (int i = 0; i < detail.anim_new.animation_images.length; i++) {
                            imageUrls[i] = HttpConfig.getFullUrl("/" + detail.anim_new.base_path + "/images/" + detail.anim_new.animation_images[i].name);
                        }
                    }
                    //判断sd卡是否存在
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        //下载本地还没有的图片
                        if (imageUrls != null && imageUrls.length > 0) {
                            // Only server images missing from the final folder are queued, and
                            // only when their names still resolve inside that folder. Existing
                            // files are not fetched again. ImageManager receives the new and
                            // current folders, and the finish callback does nothing.
                            List<String> finalUrls = new ArrayList<String>();
                            File file = new File(ImageManager.IMAGE_FINAL_FOLDER);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            for (int i = 0; i < imageUrls.length; i++) {
                                File iFile = new File(ImageManager.IMAGE_FINAL_FOLDER + detail.anim_new.animation_images[i].name);
                                if (!iFile.exists() && isInsideFolder(ImageManager.IMAGE_FINAL_FOLDER, detail.anim_new.animation_images[i].name)) {
                                    finalUrls.add(imageUrls[i]);
                                }
                            }
                            ImageManager.getInstance().downloadImagesOrAudio(new ImageManager.DownloadCallback() {
                                @Override
                                public void onFinish() {
                                }
                            }, finalUrls.toArray(new String[finalUrls.size()]), ImageManager.IMAGE_NEW_FOLDER, ImageManager.IMAGE_CURRENT_FOLDER);
                        }
                    }
                }
                // With no server audio, "famous_anim_audio" is cleared, which later makes
                // onPageFinished choose bundled audio. Otherwise the server audio description is
                // saved under "audio_json".
                SharedPreferences audio_shared = getSharedPreferences("famous_anim_audio", 0);
                if (detail.animation_audio_json == null || detail.animation_audio_json.equals("")) {
                    audio_shared.edit().clear().commit();
                } else {
                    audio_shared.edit().putString("audio_json", detail.animation_audio_json).commit();
                    // Without a bundled audio description, the server track is fetched when it is
                    // missing from the final audio folder. With one, it is fetched only when its
                    // name differs from the bundled track's name.
                    if (getStringFromAssets("maapin_animation_json", "audio_json").equals("ERROR")) {
                        File file = new File(ImageManager.AUDIO_FINAL_FOLDER);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        File audioFile = new File(ImageManager.AUDIO_FINAL_FOLDER + detail.anim_new.mp3_new.audio_name);
                        if (!audioFile.exists() && isInsideFolder(ImageManager.AUDIO_FINAL_FOLDER, detail.anim_new.mp3_new.audio_name)) {
                            ImageManager.getInstance().downloadImagesOrAudio(new ImageManager.DownloadCallback() {
                                @Override
                                public void onFinish() {
                                }
                            }, new String[]{HttpConfig.getFullUrl("/" + detail.anim_new.base_path + "/audio/" + detail.anim_new.mp3_new.audio_name)}, ImageManager.AUDIO_NEW_FOLDER, ImageManager.AUDIO_CURRENT_FOLDER);
                        }
                    } else {
                        if (!compareAudio(getAudioFromJSon(getStringFromAssets("maapin_animation_json", "audio_json")).name, detail.anim_new.mp3_new.audio_name)) {
                            File file = new File(ImageManager.AUDIO_FINAL_FOLDER);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            File audioFile = new File(ImageManager.AUDIO_FINAL_FOLDER + detail.anim_new.mp3_new.audio_name);
                            if (!audioFile.exists() && isInsideFolder(ImageManager.AUDIO_FINAL_FOLDER, detail.anim_new.mp3_new.audio_name)) {
                                ImageManager.getInstance().downloadImagesOrAudio(new ImageManager.DownloadCallback() {
                                    @Override
                                    public void onFinish() {
                                    }
                                }, new String[]{HttpConfig.getFullUrl("/" + detail.anim_new.base_path + "/audio/" + detail.anim_new.mp3_new.audio_name)}, ImageManager.AUDIO_NEW_FOLDER, ImageManager.AUDIO_CURRENT_FOLDER);
                            }
                        }

                    }
                }
                // getting is cleared before initViews because initViews refuses to build while a
                // request is marked in flight.
                getting = false;
                initViews();
            } else if (msg.what == 1) {
                // An error interrupts the user only when no detail exists yet. Confirming exits
                // the whole app in opening mode, or just closes this screen in store mode.
                getting = false;
                if (detail == null) {// onError
                    Dialog errorDialog = new AlertDialog.Builder(LaunchFamousStoreAct.this)
                            .setTitle("出错啦").setMessage(msg.obj + "")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (TextUtils.isEmpty(tempId)) {
                                        YeetouchUtil.exit(LaunchFamousStoreAct.this);
                                    } else {
                                        finish();
                                    }

                                }
                            }).create();
                    // show() is guarded because the window may already be gone when the error
                    // arrives, which raises BadTokenException.
                    try {
                        errorDialog.show();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 2) {
                // While not held, the gallery moves one item forward and wraps, and the tick
                // repeats after 5 s. For example, with 3 items at position 2 the next is (2 + 1) %
                // 3 = 0. While held, it only checks again after 20 s.
                if (!holded) {
                    if (foc != null && foc.getAdapter() != null) {
                        int remain = foc.getAdapter().getCount();
                        if (remain > 0) {

                            int i = foc.getSelectedItemPosition();

                            foc.setSelection((i + 1) % foc.getAdapter().getCount(), true);
                        }
                    }

                    mHandler.sendEmptyMessageDelayed(2, 5000);
                } else {
                    mHandler.sendEmptyMessageDelayed(2, 20000);
                }
            } else if (msg.what == 3) {
                Toast.makeText(getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 11) {
                initViews();
            }
        }

    };

    /**
     * An empty or missing "poi_id" selects opening mode. There, a detail already cached in
     * MPApplication skips the animation and builds the page at once. Otherwise the animation
     * source is chosen from preferences and assets, and the detail request starts while it plays.
     * A non-empty id shows the loading layout and requests that store.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logic = new SearchLogic();
        mediaPlayer = new MediaPlayer();
        // A missing extra becomes "", so every later TextUtils.isEmpty(tempId) test selects
        // opening mode.
        tempId = getIntent().getStringExtra("poi_id");
        if (tempId == null) {
            tempId = "";
        }
        if (TextUtils.isEmpty(tempId)) {
            isBoutiqueClient = true;
            if (MPApplication.clientDetail == null) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    file = new File(sd_path);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                }
                lm = new LogoManager();
                shared = getSharedPreferences("famous_anim_image", 0);
                // The default "null" means no detail has been saved yet, and the bundled animation
                // is used; "noAnimation" also uses the bundled list. Otherwise, with no bundled
                // list every saved image is marked remote, and with one the two lists are merged
                // by backJsonString.
                if (!shared.getString("favourite_image_json", "null").equals("null")) {
                    try {
                        if (shared.getString("favourite_image_json", "null").equals("noAnimation")) {
                            showAssets();
                        } else {
                            if (getStringFromAssets("maapin_animation_json", "image_json").equals("ERROR")) {
                                strJson = getFinalJsonString(compareList(null, getImageInfos(shared.getString("favourite_image_json", "null"))));
                            } else {
                                strJson = backJsonString(getStringFromAssets("maapin_animation_json", "image_json"), shared.getString("favourite_image_json", "null"));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Even after a merge, strJson is replaced with the bundled list when the card
                    // is unmounted or the image folder is missing or empty, since no downloaded
                    // files can be read then.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (!file.exists()) {
                            showAssets();
                        } else {
                            if (file.listFiles().length == 0) {
                                showAssets();
                            }
                        }
                    } else {
                        showAssets();
                    }
                } else {
                    showAssets();
                }
                // When strJson is "ERROR", showAssets has already shown the fading bitmap, so no
                // web view is created.
                if (!strJson.equals("ERROR")) {
                    initWebView();
                }
                // The detail request runs while the animation plays; its answer reaches initViews
                // through message 0.
                getDetail();
            } else {
                animeEnd = true;
                detail = MPApplication.clientDetail;
                initViews();
            }
        } else {
            setContentView(R.layout.mapin_loading);
            isBoutiqueClient = false;
            getDetailMaapin();
        }

    }

    private WebView webView;

    /**
     * Loads the bundled image list into strJson. When that list cannot be read, the bitmap from
     * lm.getBitmapForShow() becomes the content view and fades in instead.
     */
    private void showAssets() {
        strJson = getStringFromAssets("maapin_animation_json", "image_json");
        if (strJson.equals("ERROR")) {
            showImageAnime(lm.getBitmapForShow());
        }
    }

    /**
     * Returns the bundled audio description, or "ERROR" when the asset cannot be read.
     */
    private String showAudio() {
        return getStringFromAssets("maapin_animation_json", "audio_json");
    }

    /**
     * Makes a WebView the content view and loads the bundled animation page. The page reads
     * strJson and sd_path and calls begin.startFirst() when it finishes; the page-finished
     * callback then chooses the audio and schedules it.
     */
    private void initWebView() {
        webView = new WebView(this);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        setContentView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links are loaded in this same view rather than handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //当图片加载完毕之后再搞声音
                SharedPreferences audio_shared = getSharedPreferences("famous_anim_audio", 0);
                // The default "NULL" means no server audio is stored, so the bundled track plays.
                // It is timed against the saved server image list when one exists, or else against
                // the bundled image list; "noAnimation" also uses the bundled list.
                if (audio_shared.getString("audio_json", "NULL").equals("NULL")) {
                    if (!showAudio().equals("ERROR")) {
                        if (!shared.getString("favourite_image_json", "null").equals("null")) {
                            if (shared.getString("favourite_image_json", "null").equals("noAnimation")) {
                                if (!getStringFromAssets("maapin_animation_json", "image_json").equals("ERROR")) {
                                    playAssetsMusic(getStringFromAssets("maapin_animation_json", "image_json"));
                                }
                            } else {
                                playAssetsMusic(shared.getString("favourite_image_json", "null"));
                            }
                        } else {
                            if (!getStringFromAssets("maapin_animation_json", "image_json").equals("ERROR")) {
                                playAssetsMusic(getStringFromAssets("maapin_animation_json", "image_json"));
                            }
                        }
                    }
                } else {
                    // Server audio is stored. With no bundled audio, the downloaded track plays
                    // when the card is mounted and an image list is saved. With bundled audio of
                    // the same name, the bundled copy plays. With a different name, the downloaded
                    // track plays, or the bundled one when the card is not mounted.
                    if (getStringFromAssets("maapin_animation_json", "audio_json").equals("ERROR")) {
                        if (!shared.getString("favourite_image_json", "null").equals("null")) {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                playAudioFromRemote(getAudioFromJSon(audio_shared.getString("audio_json", "NULL")).name, getAudioFromJSon(audio_shared.getString("audio_json", "NULL")).started_at, shared.getString("favourite_image_json", "null"));
                            } else {
                                playAssetsMusic(shared.getString("favourite_image_json", "null"));
                            }
                        } else if (!getStringFromAssets("maapin_animation_json", "image_json").equals("ERROR")) {
                            playAssetsMusic(getStringFromAssets("maapin_animation_json", "image_json"));
                        }
                    } else {
                        if (compareAudio(getAudioFromJSon(showAudio()).name, getAudioFromJSon(audio_shared.getString("audio_json", "NULL")).name)) {
                            if (!shared.getString("favourite_image_json", "null").equals("null")) {
                                playAssetsMusic(shared.getString("favourite_image_json", "null"));
                            } else {
                                if (!getStringFromAssets("maapin_animation_json", "image_json").equals("ERROR")) {
                                    playAssetsMusic(getStringFromAssets("maapin_animation_json", "image_json"));
                                }
                            }
                        } else {
                            if (!shared.getString("favourite_image_json", "null").equals("null")) {
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    playAudioFromRemote(getAudioFromJSon(audio_shared.getString("audio_json", "NULL")).name, getAudioFromJSon(audio_shared.getString("audio_json", "NULL")).started_at, shared.getString("favourite_image_json", "null"));
                                } else {
                                    playAssetsMusic(shared.getString("favourite_image_json", "null"));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });
        WebSettings web = webView.getSettings();
        web.setJavaScriptEnabled(true);
        // The page script uses these names to read the image list and the image folder.
        webView.addJavascriptInterface(strJson, "strJson");
        webView.addJavascriptInterface(sd_path, "sd_path");
        webView.addJavascriptInterface(new Object() {

            // Called by the page script when the animation ends. The bridge thread only sets the
            // flag and sends message 11, leaving the view work to the main thread.
            public void startFirst() {
                animeEnd = true;
                mHandler.sendEmptyMessage(11);
            }
        }, "begin");
        webView.requestFocus();
        webView.loadUrl("file:///android_asset/imageHtml.html");
    }

    /**
     * Restarts the gallery tick unless one is already queued, and reposts a sound start that
     * onPause removed. It also refreshes the login label and republishes the current detail as
     * MPApplication.clientTemp.
     */
    @Override
    protected void onResume() {
        super.onResume();
        holded = false;
        if (!mHandler.hasMessages(2)) {
            mHandler.sendEmptyMessageDelayed(2, 5000);
        }
        // For example, leaving during the delay removes pendingStart, and onPause keeps the player
        // because it is not playing yet. Here the task is posted without delay, so the sound
        // starts at once.
        if (pendingStart != null && mediaPlayer != null) {
            mHandler.post(pendingStart);
        }
        TextView v = (TextView) findViewById(R.id.btn_login);
        if (v != null) {
            v.setText(MPApplication.isLogin() ? "我" : "登陆");
        }
        if (MPApplication.clientDetail != null) {
            if (TextUtils.isEmpty(tempId)) {
                MPApplication.clientTemp = MPApplication.clientDetail;
            } else {
                MPApplication.clientTemp = detail;
            }
        }
        initStr();
    }

    /**
     * Reloads the two search labels from the theme, so a theme change shows on resume; empty theme
     * text keeps the built-in default.
     */
    private void initStr() {
        biz_base_str = ThemeManager.getTextByTag("biz_base");
        productions_str = ThemeManager.getTextByTag("production");
        if (TextUtils.isEmpty(biz_base_str)) {
            biz_base_str = "商户";
        }
        if (TextUtils.isEmpty(productions_str)) {
            productions_str = "产品";
        }
    }

    private ColorFilter cf;

    /**
     * Builds the store page; message 0, message 11, the fade end and a cached detail all call it.
     * It does nothing until the detail has arrived and no request is in flight, and in opening
     * mode the animation must also have ended. The last of these events therefore builds the page.
     */
    private void initViews() {
        if ((TextUtils.isEmpty(tempId) ? animeEnd && !getting && detail != null : !getting && detail != null)) {
            setContentView(R.layout.famous_shop);
            if (TextUtils.isEmpty(tempId)) {
                // In opening mode the detail is cached globally, which lets a later onCreate skip
                // the animation, and the push period is taken from the server.
                MPApplication.clientDetail = detail;
                PushLogic.setPushTime(detail.push_period);
            }
            MPApplication.clientTemp = detail;
            initStr();
            // The login and territory buttons and their dividers appear only in opening mode.
            if (TextUtils.isEmpty(tempId)) {
                findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_ground).setVisibility(View.VISIBLE);
                findViewById(R.id.line1).setVisibility(View.VISIBLE);
                findViewById(R.id.line2).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_login).setVisibility(View.GONE);
                findViewById(R.id.btn_ground).setVisibility(View.GONE);
                findViewById(R.id.line1).setVisibility(View.GONE);
                findViewById(R.id.line2).setVisibility(View.GONE);
            }
            setListener();
            TextView v = (TextView) findViewById(R.id.btn_login);
            v.setText(MPApplication.isLogin() ? "我" : "登陆");

            inflater = LayoutInflater.from(baseContext);
            ((TextView) findViewById(R.id.titleBar)).setText(detail.name);
            findViewById(R.id.topbar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));

            // Position "2" puts the menu in a hidden panel that btn_show_menus toggles, and hides
            // the other menu area and the content. Any other value renders the menu into
            // menu_linear1.
            if ("2".equals(detail.skinNew.sns.position)) {
                findViewById(R.id.btn_show_menus).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                View view = findViewById(R.id.menu_linear2).findViewById(R.id.menus);
                                if (view.getVisibility() == View.VISIBLE) {
                                    view.setVisibility(View.GONE);
                                } else {
                                    view.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                findViewById(R.id.menu_1).setVisibility(View.GONE);
                findViewById(R.id.content).setVisibility(View.GONE);
                View menuLayer = findViewById(R.id.menu_linear2);
                MenuTheme.getMenuView(detail.skinNew, this, (ViewGroup) menuLayer.findViewById(R.id.menus));
            } else {
                findViewById(R.id.menu_linear2).setVisibility(View.GONE);
                MenuTheme.getMenuView(detail.skinNew, this, (ViewGroup) findViewById(R.id.menu_linear1));
            }
            // Each server function becomes one view, added to b_area in server order. "search"
            // yields a search bar, and other names use the theme item for their style. Unknown
            // styles are skipped, and unmatched names add nothing.
            SkinNew.functions[] fs = detail.skinNew.functions;
            ViewGroup vg = (ViewGroup) findViewById(R.id.b_area);
            for (SkinNew.functions f : fs) {
                View v1a = null;
                if ("search".equals(f.function.name)) {
                    v1a = SearchFamousTheme
                            .getSearchBar(f.function.style,
                                    new SearchTheme.OnSearchListener() {

                                        @Override
                                        public void onSearch(
                                                EditText edit, String key) {
                                            // A blank or whitespace-only key shows an error on the
                                            // field instead of searching.
                                            if (TextUtils
                                                    .isEmpty(key) || key.trim().length() == 0) {
                                                edit.setError("请输入关键字。");
                                            } else {
                                                onSearchCliecked(
                                                        key, edit);
                                            }
                                        }
                                    },
                                    new SearchFamousTheme.OnChangeTypeListener() {

                                        @Override
                                        public void showType(
                                                final TextView text) {

                                            // The scope picker is built once, with the labels
                                            // current at that time. Choice 0 selects merchant
                                            // search, and the chosen label goes into the bar's
                                            // text.
                                            if (searchChange == null) {

                                                final String[] str = {
                                                        biz_base_str,
                                                        productions_str
                                                };
                                                searchChange = new AlertDialog.Builder(
                                                        LaunchFamousStoreAct.this)
                                                        .setItems(
                                                                str,
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        searchBiz = which == 0;
                                                                        text.setText(str[which]);
                                                                    }
                                                                })
                                                        .create();
                                            }
                                            searchChange
                                                    .show();
                                        }
                                    }, biz_base_str);
                } else {
                    IItemTheme t = ThemeManager.getItem(f.function.style);
                    if (t == null) {
                        continue;
                    } else {
                        //数据源
                        if ("promotion".equals(f.function.name)) {
                            v1a = t.getView(
                                    "推荐" + detail.skinNew.tags.promotion,
                                    detail.recommended_promotions);
                        } else if ("bulletin".equals(f.function.name)) {
                            v1a = t.getView(
                                    "最新" + detail.skinNew.tags.bulletin,
                                    detail.recommended_bulletions);
                        } else if ("focus_pic".equals(f.function.name)) {
                            v1a = t.getView("最新焦点",
                                    detail.focuses);
                        } else if ("biz_base".equals(f.function.name)) {
                            v1a = t.getView(
                                    "推荐" + detail.skinNew.tags.biz_base,
                                    detail.recommended_children);
                        } else if ("production".equals(f.function.name)) {
                            v1a = t.getView(
                                    "推荐" + detail.skinNew.tags.production,
                                    detail.recommended_goodses);
                        } else if ("channel".equals(f.function.name)) {
                            v1a = t.getView(
                                    "推荐" + detail.skinNew.tags.channel,
                                    detail.channels);
                        }
                        // The activity receives item taps from each theme item and dispatches them
                        // in onItemClicked.
                        t.setOnItemClieck(this);
                    }
                }
                if (v1a != null) {
                    vg.addView(v1a);
                }
            }
        }
    }


    private void setListener() {
        findViewById(R.id.btn_ground).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.titleBar).setOnClickListener(this);
        findViewById(R.id.linId).setOnClickListener(this);
    }

    /**
     * True while a detail request is outstanding; it blocks duplicate requests and keeps initViews
     * from building.
     */
    private boolean getting;

    /**
     * True while the user drags inside the gallery or while the screen is paused; the tick then
     * waits 20 s instead of 5 s.
     */
    private boolean holded;

    private Dialog searchChange, inviteDialog;

    private SearchLogic logic;

    /**
     * Starts the opening-mode detail request unless one is outstanding; the result comes back
     * through this activity's onGetData or onError.
     */
    private void getDetail() {
        if (getting) {
        } else {
            getting = true;
            IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_FAMOUS_STORE_DETAIL);
            t.setParams(tempId);
            HttpTaskFactory.getFactory().sendRequestOfSpecialPL(new SingleTaskHttp<ClientDetailInfo>(this),
                    null, t);
        }
    }

    /**
     * The same request for store mode, with tempId as the parameter, sent through the factory's
     * other send method.
     */
    private void getDetailMaapin() {
        if (getting) {
        } else {
            getting = true;
            IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_FAMOUS_STORE_DETAIL);
            t.setParams(tempId);
            HttpTaskFactory.getFactory().sendRequestOfSpecialPLMaapin(new SingleTaskHttp<ClientDetailInfo>(this),
                    null, t);
        }
    }


    /**
     * Each event clears holded. A down inside the gallery arms the check, and a later move still
     * inside sets holded and pushes a queued tick out to 20 s. Every event still goes on to the
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        holded = false;
        if (foc != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                foc.getGlobalVisibleRect(r);
                downInProm = r.contains((int) ev.getX(), (int) ev.getY());
            } else if (downInProm && ev.getAction() == MotionEvent.ACTION_MOVE) {
                foc.getGlobalVisibleRect(r);
                if (r.contains((int) ev.getX(), (int) ev.getY())) {
                    holded = true;
                    if (mHandler.hasMessages(2)) {
                        mHandler.removeMessages(2);
                        mHandler.sendEmptyMessageDelayed(2, 20000);
                    }
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                upPoint = new Point((int) ev.getX(), (int) ev.getY());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops the tick and the pending sound start. The player is released only while playing; one
     * that is prepared but still waiting is kept for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        holded = true;
        if (mHandler.hasMessages(2)) mHandler.removeMessages(2);
        if (pendingStart != null) mHandler.removeCallbacks(pendingStart);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Removes any pending start before releasing, so the task cannot reach a released player.
     */
    @Override
    protected void onDestroy() {
        if (pendingStart != null) mHandler.removeCallbacks(pendingStart);
        pendingStart = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * name is the focus's action_name. A "link" focus opens its action_name in a web screen. Other
     * focuses open the detail screen whose name matches, passing the focus's tab_id. An empty or
     * unknown name does nothing.
     */
    public void onFocusDetail(String name, int position) {
        if (!TextUtils.isEmpty(name)) {
            if (detail.focuses.get(position).action_type.equals("link")) {
                //跳url
                Intent it = new Intent(this, WebViewActUtil.class);
                it.putExtra(IntentExtras.EXTRA_URL, detail.focuses.get(position).action_name);
                startActivity(it);
            } else {
                if (name.equals("get_promotion_detail")) {
                    //点击名店焦点,get_prom
                    Intent i = new Intent(this, FamousPromDetailTwoAct.class);
                    PromInfo p = new PromInfo();
                    p.id = detail.focuses.get(position).tab_id;
                    i.putExtra("prom", p);
                    startActivity(i);
                } else if (name.equals("get_production_detail")) {
                    //获取产品详情，名店焦点，get_production
                    Intent i = new Intent(this, FamousStoreProductDetailRequest.class);
                    i.putExtra("productId", detail.focuses.get(position).tab_id);
                    startActivity(i);
                } else if (name.equals("get_client_detail")) {
                    //获取商户详情，名店焦点，get_client
                    Intent it = new Intent(this, MaapinLauncherNew.class);
                    it.putExtra("bids", detail.focuses.get(position).tab_id);
                    // Store mode passes its own id as the parent store; opening mode uses the
                    // cached detail's poi_id.
                    if (!TextUtils.isEmpty(tempId)) {
                        it.putExtra(IntentExtras.EXTRA_FAMOUS_ID, tempId);
                    } else {
                        it.putExtra(IntentExtras.EXTRA_FAMOUS_ID, MPApplication.clientDetail.poi_id);
                    }
                    startActivity(it);
                } else if (name.equals("get_goods_detail")) {

                    //获取产品详情，名店焦点，get_goods
                    ProductionInfo p = new ProductionInfo();
                    p.id = detail.focuses.get(position).tab_id;
                    p.image_url = detail.focuses.get(position).image_url;
                    Intent it = new Intent(this,
                            FamousStoreProductDetail.class);
                    it.putExtra("productInfo", p);
                    it.putExtra(IntentExtras.EXTRA_ISSTORE, true);
                    startActivity(it);
                } else if (name.equals("get_bulletin_detail")) {
                    //获取资讯详情，名店焦点，get_bulletin
                    Intent i = new Intent(this, BulletinDetailAct.class);
                    BulletinInfo info = new BulletinInfo();
                    info.id = detail.focuses.get(position).tab_id;
                    i.putExtra("good", info);
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Sent to the main thread as message 1, which shows the error dialog only when no detail
     * exists yet.
     */
    @Override
    public void onError(String reason) {
        mHandler.sendMessage(mHandler.obtainMessage(1, reason));
    }

    @Override
    public void onGetData(ClientDetailInfo data) {
        // The detail goes to the main thread as message 0; the startup image is checked here.
        mHandler.sendMessage(mHandler.obtainMessage(0, data));
        String url = data.startup_image_url;
        if (lm != null && !TextUtils.isEmpty(url)) {
            // Only the last path segment is compared with the saved name, so ".../pics/start2.jpg"
            // becomes "start2.jpg", and a URL without "/" is used whole. The sized image is saved
            // only when that name changed, and only in opening mode, where lm exists.
            int i = url.lastIndexOf("/");
            if (i != -1)
                url = url.substring(i + 1);
            if (!url.equals(lm.getSavedName())) {
                lm.saveBitmap(data.startup_image_url,
                        YeetouchUtil.getSizedImg(url,
                                ImageManager.StartPageSize.getSize()));
            }
        }
    }
    /**
     * Shows a progress dialog and asks the server for an update. A missing or empty handler array
     * becomes an error text. Both results go through updateHandler, which hides the dialog first.
     */
    private void checkUpdate() {
        showPsDialog("检查更新……");
        IDataCallback<CheckUpdateTask.CheckUpdateHandler> callback = new IDataCallback<CheckUpdateTask.CheckUpdateHandler>() {
            @Override
            public void onGetData(CheckUpdateTask.CheckUpdateHandler data) {
                updateHandler.sendMessage(updateHandler.obtainMessage(1,
                        data));
            }

            @Override
            public void onError(String reason) {
                updateHandler.sendMessage(updateHandler.obtainMessage(2,
                        reason));
            }
        };
        CheckUpdateTask task = (CheckUpdateTask) HttpTaskFactory.getFactory()
                .createTask(HttpTaskFactory.REQUEST_CHECK_UPDATE);
        HttpTaskFactory.getFactory().sendRequest(new IHttpCallback() {
            @Override
            public void onGetData(Object[] taskHandlers) {
                if (taskHandlers == null
                        || taskHandlers.length < 1
                        || taskHandlers[0] == null) {
                    onError("获取数据失败，请检查网络状态。");
                } else
                    callback.onGetData((CheckUpdateTask.CheckUpdateHandler) taskHandlers[0]);
            }

            @Override
            public void onError(String reason) {
                callback.onError(reason);
            }
        }, task);
    }
    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            hidePsDialog();
            switch (msg.what) {
                case 1:
                    final CheckUpdateTask.CheckUpdateHandler handler = (CheckUpdateTask.CheckUpdateHandler) msg.obj;
                    // code 0: 无更新; 位 2: 强制更新; 位 4: 普通更新
                    if (handler.code != 0) {
                        // The forced bit is tested first, so a code with both bits, such as 6,
                        // opens the forced screen. A non-zero code with neither bit, such as 1,
                        // opens nothing.
                        if ((handler.code & 2) != 0) {
                            // Starting an activity from the application context needs
                            // FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP avoids launching a second update
                            // screen when one is already on top.
                            Intent it = new Intent(MPApplication.appContext,
                                    UpdateAct.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            it.putExtra(IntentExtras.EXTRA_FORCE_UPDATE, true);
                            it.putExtra("dldUrl", handler.dldUrl);
                            it.putExtra("updInfo", handler.desc);
                            MPApplication.appContext.startActivity(it);
                        } else if ((handler.code & 4) != 0) {
                            Intent it = new Intent(MPApplication.appContext,
                                    UpdateAct.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            it.putExtra("dldUrl", handler.dldUrl);
                            it.putExtra("updInfo", handler.desc);
                            MPApplication.appContext.startActivity(it);
                        }
                    }
                    break;
                case 2:
                    showToast((CharSequence) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Dispatches taps on the page's own buttons and on the rows of the store-information panel by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Scope picker for the input_text search field: choice 0 selects merchants, and the
            // chosen label goes into the text view with id text.
            case R.id.linear:
                if (searchChange == null) {
                    final String[] str = {
                            "商户",
                            "产品"
                    };
                    searchChange = new AlertDialog.Builder(this)
                            .setItems(str, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    searchBiz = which == 0;
                                    ((TextView) findViewById(R.id.text))
                                            .setText(str[which]);
                                }

                            }).create();
                }
                searchChange.show();
                break;
            case R.id.btn_login:
                if (!MPApplication.isLogin()) {
                    startActivity(new Intent(this, LoginAct.class));
                } else {
                    startActivity(new Intent(this, MyMapingAct.class));
                }

                break;
            case R.id.linId:
                onShopTitleClicked();
                break;
            case R.id.titleBar:
                onShopTitleClicked();
                break;
            case R.id.btn_ground:
                // 地盘
                Intent it = new Intent(this, MapinGroundAct.class);
                startActivity(it);
                break;
            // The search term is trimmed, and an empty one sets an error on the field. The store
            // id is detail.poi_id in opening mode and tempId in store mode.
            case R.id.search_btn:
                String str = ((EditText) findViewById(R.id.input_text))
                        .getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    ((TextView) findViewById(R.id.input_text)).setError("请输入搜索关键字。");
                    return;
                }
                if (searchBiz) {
                    Intent i = new Intent(this,
                            FamousBizsSearchListAct.class);
                    i.putExtra(IntentExtras.EXTRA_ISSTORE, true);
                    if (TextUtils.isEmpty(tempId)) {
                        i.putExtra("poiId", detail.poi_id);
                    } else {
                        i.putExtra("poiId", tempId);
                    }
                    i.putExtra("input", str);
                    startActivity(i);
                } else {
                    Intent i = new Intent(this,
                            FamousProductSearchListAct.class);
                    i.putExtra(IntentExtras.EXTRA_ISSTORE, true);
                    if (TextUtils.isEmpty(tempId)) {
                        i.putExtra("poiId", detail.poi_id);
                    } else {
                        i.putExtra("poiId", tempId);
                    }
                    i.putExtra("input", str);
                    startActivity(i);
                }
                break;
            case R.id.shop_tel:
                // Dials the store number, or shows a toast when no app can dial; the panel is
                // dismissed in both cases.
                str = detail.view_more.phone;
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(this, "没有此店电话!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Intent it1 = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + str));
                        startActivity(it1);
                    } catch (Exception e) {
                        Toast.makeText(this, "您的设备不支持电话功能。", Toast.LENGTH_SHORT).show();
                    }
                }
                shopDesc.dismiss();
                break;
            case R.id.shop_loc:
                toTraffic();
                shopDesc.dismiss();
                break;
            // Asks for confirmation, then opens download_url in a viewer, or shows a toast when
            // the detail has no URL. The panel hides this row in opening mode.
            case R.id.download_id:
                new AlertDialog.Builder(this)
                        .setTitle("下载提示")
                        .setMessage(
                                "您确定要下载 " + detail.name + " 的客户端吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        if (TextUtils
                                                .isEmpty(detail.download_url)) {
                                            Toast
                                                    .makeText(
                                                            getApplicationContext(),
                                                            "暂时没有获取到下载地址。",
                                                            Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            Intent it = new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse(detail.download_url));
                                            startActivity(it);
                                        }
                                    }
                                }).setNegativeButton("取消", null).show();
                break;
        }
    }

    /**
     * True selects merchant search and false product search; both scope pickers set it, and both
     * search entry points read it.
     */
    private boolean searchBiz = true;

    /**
     * Group helper that groupHandler uses to join the store's group.
     */
    final GroupLogic groupLogic = new GroupLogic();

    /**
     * Runs the group steps on the main thread unless mProgressCanceled is set. 224 carries
     * membership: a member goes straight to 225, anyone else gets a join prompt that sends 226.
     * 226 joins and reports 225 or an error, 225 opens the group screen, and anything else shows
     * msg.obj as a toast.
     */
    final Handler groupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            hidePsDialog();
            if (!mProgressCanceled) {
                if (msg.what == 224) {
                    // 已加入群组时直接进入，否则询问是否加入
                    Boolean bool = (Boolean) msg.obj;
                    if (bool) {
                        sendMessage(obtainMessage(225));
                    } else {
                        new AlertDialog.Builder(baseContext).setInverseBackgroundForced(true)
                                .setTitle("加入群组")
                                .setMessage("是否加入该群组")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Message message = obtainMessage(226);
                                        sendMessage(message);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                } else if (msg.what == 226) {
                    IDataCallback<String> dataCallback2 = new IDataCallback<String>() {

                        @Override
                        public void onGetData(String data) {
                            Message message = obtainMessage(225);
                            sendMessage(message);
                        }

                        @Override
                        public void onError(String reason) {
                            Message message = obtainMessage(0, reason);
                            sendMessage(message);
                        }
                    };
                    showPsDialog("请求服务器中……");
                    groupLogic.JoinGroup(detail.poi_id, dataCallback2);
                } else if (msg.what == 225) {
                    Intent intent = new Intent(baseContext, GroupsMain.class);
                    intent.putExtra("poiId", detail.poi_id);
                    startActivity(intent);
                } else {
                    showToast((CharSequence) msg.obj);
                }
            }
        }
    };

    /**
     * Fills the information panel from detail.view_more. The dialog is created once, and flag
     * marks that first call so the click listeners are attached only once. Each empty section is
     * hidden along with its divider. Business hours are hidden only when both the workday and
     * holiday times are "-".
     */
    private void onShopTitleClicked() {
        if (detail == null) {
            Toast.makeText(getApplicationContext(), "没有获取到商家信息。", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean flag = false;
        if (shopDesc == null) {
            shopDesc = new Dialog(this, R.style.my_panel);
            shopDesc.setContentView(R.layout.famous_dec);

            Window w = shopDesc.getWindow();

            w.setGravity(Gravity.TOP);

            shopDesc.setCanceledOnTouchOutside(true);
            flag = true;
        }
        // The download row applies only when another store is being viewed.
        if (TextUtils.isEmpty(tempId)) {
            shopDesc.findViewById(R.id.download_id)
                    .setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(detail.view_more.info)) {
            shopDesc.findViewById(R.id.desc).setVisibility(View.GONE);
            shopDesc.findViewById(R.id.line1).setVisibility(View.GONE);
        } else {
            shopDesc.findViewById(R.id.desc).setVisibility(View.VISIBLE);
            shopDesc.findViewById(R.id.line1)
                    .setVisibility(View.VISIBLE);

            ((TextView) shopDesc.findViewById(R.id.desc)).setText("商家介绍："
                    + detail.view_more.info);
        }

        if (TextUtils.isEmpty(detail.view_more.phone)) {
            shopDesc.findViewById(R.id.shop_tel).setVisibility(View.GONE);
            shopDesc.findViewById(R.id.line2).setVisibility(View.GONE);
        } else {
            shopDesc.findViewById(R.id.shop_tel).setVisibility(View.VISIBLE);
            shopDesc.findViewById(R.id.line2)
                    .setVisibility(View.VISIBLE);

            ((TextView) shopDesc.findViewById(R.id.shop_tel)).setText("电话："
                    + detail.view_more.phone);
        }
        if (TextUtils.isEmpty(detail.view_more.addr)) {
            shopDesc.findViewById(R.id.shop_loc)
                    .setVisibility(View.GONE);
            shopDesc.findViewById(R.id.line3).setVisibility(View.GONE);
        } else {
            shopDesc.findViewById(R.id.shop_loc).setVisibility(
                    View.VISIBLE);
            shopDesc.findViewById(R.id.line3)
                    .setVisibility(View.VISIBLE);

            ((TextView) shopDesc.findViewById(R.id.shop_loc)).setText("地址："
                    + detail.view_more.addr);
        }
        // 周边公交
        if (TextUtils.isEmpty(detail.view_more.traffic_around)) {
            shopDesc.findViewById(R.id.traffic_ways).setVisibility(View.GONE);
            shopDesc.findViewById(R.id.line4).setVisibility(View.GONE);
        } else {
            shopDesc.findViewById(R.id.traffic_ways).setVisibility(
                    View.VISIBLE);
            shopDesc.findViewById(R.id.line4)
                    .setVisibility(View.VISIBLE);

            ((TextView) shopDesc.findViewById(R.id.traffic_ways))
                    .setText("周边公交：" + detail.view_more.traffic_around);
        }

        if ("-".equals(detail.view_more.workday_biz_time)
                && "-".equals(detail.view_more.holiday_biz_time)) {

            shopDesc.findViewById(R.id.shoptime).setVisibility(View.GONE);
            shopDesc.findViewById(R.id.time).setVisibility(View.GONE);
            shopDesc.findViewById(R.id.line5).setVisibility(View.GONE);

        } else {
            shopDesc.findViewById(R.id.shoptime).setVisibility(View.VISIBLE);
            shopDesc.findViewById(R.id.time).setVisibility(View.VISIBLE);
            shopDesc.findViewById(R.id.line5)
                    .setVisibility(View.VISIBLE);

            ((TextView) shopDesc.findViewById(R.id.time))
                    .setText(detail.view_more.getBizTime());
        }

        // 设置监听器.
        if (flag) {
            shopDesc.findViewById(R.id.shop_tel)
                    .setOnClickListener(this);
            shopDesc.findViewById(R.id.shop_loc).setOnClickListener(this);
            shopDesc.findViewById(R.id.download_id).setOnClickListener(this);
        }

        shopDesc.show();
    }

    /**
     * A latitude of 0 is treated as no position fix: the user is told, and a map of the store
     * opens instead. Otherwise a route screen opens with the store as target. Both take their
     * coordinates from strToE6.
     */
    private void toTraffic() {
        if (detail == null) {
            Toast.makeText(getApplicationContext(), "没有获取到商家信息。", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (GPSConstInfo.getLatitudeE6() == 0) {

            Toast.makeText(getApplicationContext(), "无法获取您的位置。",
                    Toast.LENGTH_SHORT).show();
            Intent it = new Intent(getApplicationContext(),
                    ShopMapAct.class);

            ShopDetailBean p = new ShopDetailBean();
            p.addr = detail.view_more.addr;
            p.name = detail.name;
            p.lat = strToE6(detail.poi_lat);
            p.lng = strToE6(detail.poi_lon);
            it.putExtra("shop", p);

            startActivity(it);
        } else {
            Intent it = new Intent(getApplicationContext(),
                    TrafficMainAct.class);
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            TrafficExtra e = new TrafficExtra();
            e.addr = detail.view_more.addr;
            e.name = detail.name;
            e.targetLat = strToE6(detail.poi_lat);
            e.targetLon = strToE6(detail.poi_lon);
            it.putExtra(IntentExtras.EXTRA_TRAFFIC, e);
            startActivity(it);
        }
    }

    /**
     * In opening mode, back asks before exiting the whole app; in store mode it closes only this
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(tempId)) {
            if (exitDialog == null) {
                exitDialog = new AlertDialog.Builder(
                        LaunchFamousStoreAct.this).setTitle("提示")
                        .setMessage("您要退出程序吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                YeetouchUtil
                                        .exit(LaunchFamousStoreAct.this);
                            }
                        }).setNegativeButton("取消", null)
                        .create();
            }
            exitDialog.show();
        } else {
            finish();
        }

    }

    /**
     * 展示Bitmap,带出现动画.
     *
     * @param bm
     */
    private void showImageAnime(Bitmap bm) {
        // Makes the image the content view and fades it in over 3000 ms. The end of the fade
        // counts as the animation end and tries to build the page.
        ImageView iv = new ImageView(this);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        iv.setImageBitmap(bm);

        setContentView(iv);
        AlphaAnimation a = new AlphaAnimation(0, 1);
        a.setDuration(3000);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animeEnd = true;
                initViews();
            }
        });
        iv.startAnimation(a);
    }

    /**
     * True in opening mode; goGroup uses it to choose between the two group entry calls.
     */
    private boolean isBoutiqueClient = false;



    /**
     * Gallery adapter over detail's recommended goods when goods is true, or its promotions
     * otherwise. Each row shows the item's image at the theme size, and recycled rows are reused.
     * A null list counts as empty.
     */
    class MyAdapter extends BaseAdapter {

        private final boolean goods;

        public MyAdapter(boolean b) {
            goods = b;
        }

        @Override
        public int getCount() {
            if (goods) {
                return detail.recommended_goodses == null ? 0 : detail.recommended_goodses
                        .size();
            } else {
                return detail.promotions == null ? 0 : detail.promotions
                        .size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the data item.
            return position;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.t2_listitem_a, parent, false);
            }
            String url;
            if (goods) {
                url = detail.recommended_goodses.get(position).img;
            } else {
                url = detail.promotions.get(position).img;
            }
            ((URLImageView) convertView.findViewById(R.id.item_img)).setImageURL(
                    YeetouchUtil.getSizedImg(url, ImageManager.ThemeTwoSizes.ALL_SIZE));
            return convertView;
        }

    }

    /**
     * Converts a decimal-degree string to millionths of a degree with a truncating cast, so "39.5"
     * gives 39500000. Empty or unparsable text gives 0.
     */
    private int strToE6(String degrees) {
        int i = 0;
        if (!TextUtils.isEmpty(degrees)) {
            try {
                i = (int) (Double.parseDouble(degrees) * 1e6);
            } catch (Exception e) {
            }
        }
        return i;
    }

    /**
     * Set by initViews; MyAdapter inflates its rows with it.
     */
    protected LayoutInflater inflater;

    /**
     * Current store detail; it is null until the first result arrives or a cached copy is taken.
     */
    private ClientDetailInfo detail;
    /**
     * Id from the "poi_id" extra: empty means opening mode, and non-empty means another store is
     * shown.
     */
    private String tempId = "";

    /**
     * Calls Gp.group1 in opening mode and Gp.group2 otherwise, both with the store's poi_id.
     */
    private void goGroup() {
        if (isBoutiqueClient) {
            Gp.group1(this, detail.poi_id);
        } else {
            Gp.group2(this, detail.poi_id);
        }
    }

    @Override
    public void onBannerCliecked(BannerView v) {

    }

    @Override
    public void onGoodsMenuCliecked(View v) {

    }

    @Override
    public void onMainMenuCliecked(View v) {

    }

    @Override
    public void onGroupMenuCliecked(View v) {

    }

    /**
     * Ignores the tap while the dialog is showing. Otherwise it rebuilds the dialog with the
     * opening-mode or store-mode list, chosen by tempId.
     */
    @Override
    public void onMoreMenuCliecked(View v) {
        if (moreDialog == null || !moreDialog.isShowing()) {
            more[0] = MPApplication.isLogin() ? "注销" : "登陆";
            moreDialog = new AlertDialog.Builder(this).setItems(
                    TextUtils.isEmpty(tempId) ? more : more2
                    , moreLis).create();
            moreDialog.show();
        }
    }

    /**
     * Opens merchant or product search within the current store, depending on searchBiz. It uses
     * detail.poi_id in opening mode and tempId in store mode.
     */
    @Override
    public void onSearchCliecked(String keyWord, View v) {
        if (searchBiz) {
            Intent i = new Intent(this, FamousBizsSearchListAct.class);
            if (TextUtils.isEmpty(tempId)) {
                i.putExtra("poiId", detail.poi_id);
            } else {
                i.putExtra("poiId", tempId);
            }
            i.putExtra(IntentExtras.EXTRA_ISSTORE, true);
            i.putExtra("input", keyWord);
            startActivity(i);
        } else {
            Intent i = new Intent(this,
                    FamousProductSearchListAct.class);
            i.putExtra(IntentExtras.EXTRA_ISSTORE, true);
            if (TextUtils.isEmpty(tempId)) {
                i.putExtra("poiId", detail.poi_id);
            } else {
                i.putExtra("poiId", tempId);
            }
            i.putExtra("input", keyWord);
            startActivity(i);
        }
    }

    /**
     * Copies the recommended goods entry at index into a ProductionInfo for the product screen;
     * without a detail nothing happens.
     */
    @Override
    public void onGoodsClicked(int index) {
        if (detail != null) {
            GoodInfo g = detail.recommended_goodses.get(index);
            ProductionInfo p = new ProductionInfo();
            p.id = g.id;
            p.name = g.name;
            p.info = g.info;
            p.price = g.price;
            p.unit = g.unit;
            p.image_url = g.img;
            Intent it = new Intent(this,
                    FamousStoreProductDetail.class);
            it.putExtra("productInfo", p);
            it.putExtra(IntentExtras.EXTRA_ISSTORE, true);
            startActivity(it);
        }

    }

    /**
     * Passes the recommended promotion at index directly to the promotion screen.
     */
    @Override
    public void onPromClicked(int index) {
        if (detail != null) {
            Intent i = new Intent(this, FamousPromDetailTwoAct.class);
            i.putExtra("prom", detail.recommended_promotions
                    .get(index));
            startActivity(i);
        }
    }

    @Override
    public void onGroundClicked(View v) {
        Intent it = new Intent(this, MapinGroundAct.class);
        startActivity(it);
    }

    /**
     * Unlike the login button in onClick, which opens the personal page, this logs out when a
     * session exists. It then refreshes the label in opening mode.
     */
    @Override
    public void onLoginClicked(View v) {
        if (!MPApplication.isLogin()) {
            startActivity(new Intent(this, LoginAct.class));
        } else {
            MPApplication.appContext.logout();
            if (TextUtils.isEmpty(tempId)) {
                TextView v1 = (TextView) findViewById(R.id.btn_login);
                v1.setText(MPApplication.isLogin() ? "我" : "登陆");

            }
        }

    }

    /**
     * Sends only the bulletin id; the detail screen works from that id.
     */
    public void onBulletinDetail(int index) {

        Intent i = new Intent(baseContext, BulletinDetailAct.class);
        BulletinInfo info = new BulletinInfo();
        info.id = detail.recommended_bulletions.get(index).id;
        i.putExtra("good", info);
        startActivity(i);
    }

    @Override
    public void onRemarkCliecked(View v) {
    }

    @Override
    public void onCheckinCliecked(View v) {
    }

    /**
     * @param dirName  资源文件夹名
     * @param fileName 文件名
     * @return
     */
    private String getStringFromAssets(String dirName, String fileName) {
        // Reads a whole asset as UTF-8 text. Any failure, including a missing file, returns the
        // string "ERROR", which callers test for. The buffer is sized by available() and filled by
        // a single read.
        InputStream inputStream = null;
        String res = null;
        try {
            inputStream = getResources().getAssets().open(dirName + "/" + fileName);
            int fileLength = inputStream.available();
            byte[] buffer = new byte[fileLength];
            inputStream.read(buffer);
            // "\r" becomes "\n", so "a\r\nb" turns into "a\n\nb".
            res = EncodingUtils.getString(buffer, "UTF-8");
            //注意，此处正式手机上必须加上这一句,不然获取整的json串的时候始终为一行
            res = res.replaceAll("\r", "\n");
        } catch (Exception e) {
            e.printStackTrace();
            res = "ERROR";
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    /**
     * 比较两个音频文件名是否相同
     *
     * @param name1
     * @param name2
     * @return
     */
    private static boolean isInsideFolder(String folder, String name) {
        // Returns true only when name, resolved against folder, lands strictly below it after
        // canonical resolution. With folder "/x/img", "a.png" gives "/x/img/a.png" and passes,
        // while "../b.png" gives "/x/b.png" and fails. A name resolving to the folder itself fails
        // because a separator is appended. Null or empty names and an IOException give false.
        if (name == null || name.length() == 0) {
            return false;
        }
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Plain equality of two track names; name1 must not be null.
     */
    private boolean compareAudio(String name1, String name2) {
        if (name1.equals(name2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 私有的音频类
     */
    private class AudioInfo {
        /**
         * Audio description from the server or the assets: the track's file name, and the index of
         * the image at which it starts, stored as text.
         */
        String name;
        String started_at;
    }

    /**
     * 从JSon中分解出AudioInfo类
     *
     * @param str
     * @return
     */
    private AudioInfo getAudioFromJSon(String str) {

        // Missing keys become empty strings, and text that is not a JSON object, such as "ERROR",
        // returns null.
        AudioInfo info;
        try {
            info = new AudioInfo();
            JSONObject json = new JSONObject(str);
            info.name = json.optString("name");
            info.started_at = json.optString("started_at");
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * 播放已下载到本地的音频.
     *
     * @param name
     * @param started_at
     * @param imageJson
     */
    private void playAudioFromRemote(String name, String started_at, String imageJson) {
        // Plays the downloaded track from the final audio folder. The delay sums the durations of
        // images 0 through started_at, so times "500", "700", "900" with started_at "1" give 1200
        // ms. A name that leaves the folder stops here, and any parse or player failure is logged
        // with no sound.
        try {
            long min = 0;
            List<ImageInfo> images = getImageInfos(imageJson);
            for (int i = 0; i < images.size(); i++) {
                if (i <= Long.parseLong(started_at)) {
                    min += Long.parseLong(images.get(i).time);
                }
            }
            if (!isInsideFolder(ImageManager.AUDIO_FINAL_FOLDER, name)) {
                return;
            }
            mediaPlayer.setDataSource(ImageManager.AUDIO_FINAL_FOLDER + "/" + name);
            mediaPlayer.prepare();
            pendingStart = new Runnable() {
                @Override
                public void run() {
                    pendingStart = null;
                    if (mediaPlayer != null) mediaPlayer.start();
                }
            };
            mHandler.postDelayed(pendingStart, min);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放assets下面的音频
     */
    private void playAssetsMusic(String imageJson) {
        // Same timing as playAudioFromRemote, but the track is read from the bundled audio asset
        // folder through a file descriptor, closed right after setDataSource. If the bundled
        // description cannot be read, the code ends in the catch without sound.
        AudioInfo ad = getAudioFromJSon(showAudio());
        try {
            long min = 0;
            List<ImageInfo> images = getImageInfos(imageJson);
            for (int i = 0; i < images.size(); i++) {
                if (i <= Long.parseLong(ad.started_at)) {
                    min += Long.parseLong(images.get(i).time);
                }
            }
            AssetFileDescriptor afd = getAssets().openFd("maapin_animation_audio/" + ad.name);
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mediaPlayer.prepare();
            pendingStart = new Runnable() {
                @Override
                public void run() {
                    pendingStart = null;
                    if (mediaPlayer != null) mediaPlayer.start();
                }
            };
            mHandler.postDelayed(pendingStart, min);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One animation frame: its file name, its duration text (summed as milliseconds for the audio
     * delay), and the remote marker that compareList sets.
     */
    private class ImageInfo {
        String name;
        String time;
        //是否是由远程接着的 remote:1 本地:0
        String remote;
    }

    /**
     * 通过List得到String的JSON
     *
     * @param final_list
     * @return
     */
    private String getFinalJsonString(List<ImageInfo> final_list) {
        // Writes the list as a JSON array with three string fields, so one entry a/500/1 gives
        // [{"name":"a","time":"500","remote":"1"}]. Values are inserted unescaped, so they must
        // not contain quotes. A null remote is written as "null".
        StringBuffer buff = new StringBuffer("[");
        for (int i = 0; i < final_list.size(); i++) {
            buff.append("{")
                    .append("\"name\":\"" + final_list.get(i).name + "\",")
                    .append("\"time\":\"" + final_list.get(i).time + "\",")
                    .append("\"remote\":\"" + final_list.get(i).remote + "\"}");
            if (i < final_list.size() - 1) {
                buff.append(",");
            }
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * 1.把assets和上次获得data json解析，拼接成所需要的images_json
     *
     * @param assetsString 来自assets string
     * @param sharedString 来自share的string
     * @return
     * @throws JSONException
     */
    private String backJsonString(String assetsString, String sharedString) throws JSONException {
        // Parses both lists, merges them with compareList, and returns the merged list as JSON for
        // the page.
        List<ImageInfo> assets_images = getImageInfos(assetsString);
        List<ImageInfo> shared_images = getImageInfos(sharedString);
        List<ImageInfo> final_images = compareList(assets_images, shared_images);
        //把得到的List转化成String
        return getFinalJsonString(final_images);
    }

    /**
     * 2.解析JSON字符串得到图片信息列表
     *
     * @param json_String
     * @return
     * @throws JSONException
     */
    private List<ImageInfo> getImageInfos(String json_String) throws JSONException {
        // Parses a JSON array of objects with "name" and "time"; remote stays null. Non-array text
        // such as "ERROR", or a missing key, throws JSONException.
        List<ImageInfo> images = new ArrayList<ImageInfo>();
        JSONArray jsArray = new JSONArray(json_String);
        for (int i = 0; i < jsArray.length(); i++) {
            ImageInfo imageInfo = new ImageInfo();
            JSONObject obj = (JSONObject) jsArray.get(i);
            imageInfo.name = obj.getString("name");
            imageInfo.time = obj.getString("time");
            images.add(imageInfo);
        }
        return images;
    }

    /**
     * @param assetsList
     * @param sharedList
     * @return
     */
    private List<ImageInfo> compareList(List<ImageInfo> assetsList, List<ImageInfo> sharedList) {
        // Builds the list the page shows. With no bundled list, or one whose length differs from a
        // non-empty server list, the result is the server list marked remote "1". Equal non-empty
        // lengths compare by index: a matching name keeps the bundled entry marked "0", and a
        // different one takes the server entry marked "1". An empty server list returns the
        // bundled list unchanged. The marks are set on the passed entries themselves.
        List<ImageInfo> finalList = new ArrayList<ImageInfo>();
        //assets的为空
        if (assetsList == null || assetsList.size() == 0) {
            for (int i = 0; i < sharedList.size(); i++) {
                sharedList.get(i).remote = "1";
                finalList.add(sharedList.get(i));
            }
        } else if (assetsList.size() != sharedList.size() && sharedList.size() > 0) {
            for (int i = 0; i < sharedList.size(); i++) {
                sharedList.get(i).remote = "1";
                finalList.add(sharedList.get(i));
            }
        } else if (assetsList.size() == sharedList.size() && sharedList.size() > 0) {
            for (int i = 0; i < assetsList.size(); i++) {
                if (assetsList.get(i).name.equals(sharedList.get(i).name)) {
                    assetsList.get(i).remote = "0";
                    finalList.add(assetsList.get(i));
                } else {
                    sharedList.get(i).remote = "1";
                    finalList.add(sharedList.get(i));
                }
            }
        } else {
            finalList = assetsList;
        }
        return finalList;
    }

    /**
     * Opens the insurance screen with detail.id rather than poi_id.
     */
    @Override
    public void onInsureClicked() {
        Intent it = new Intent(this, InsuranceMainAct.class);
        it.putExtra("bids", detail.id);
        this.startActivity(it);
    }

    /**
     * Maps a menu type to its screen and passes the store's poi_id. The bulletin list uses tempId
     * in store mode or the cached detail's poi_id in opening mode, and opens only when a detail
     * exists.
     */
    @Override
    public void onMenuClicked(View v, MenuTheme.MenuType type) {
        if (type != null) {
            switch (type) {
                case TYPE_BULLETIN://资讯
                    if (detail != null) {
                        Intent it = new Intent(this, FamousBulletinsListSkinAct.class);
                        if (!TextUtils.isEmpty(tempId)) {
                            it.putExtra("bids", tempId);
                        } else {
                            it.putExtra("bids", MPApplication.clientDetail.poi_id);
                        }
                        startActivity(it);
                    }
                    break;
                case TYPE_PROM://优惠
                    Intent i = new Intent(this, FamousPromotionsListAct.class);
                    i.putExtra("bids", detail.poi_id);
                    startActivity(i);
                    break;
                case TYPE_MORE://多功能按钮
                    onMoreMenuCliecked(v);
                    break;
                case TYPE_PRODUCTION://产品
                    Intent i3 = new Intent(this, FamousProductSearchListAct.class);
                    i3.putExtra("poiId", detail.poi_id);
                    i3.putExtra(IntentExtras.EXTRA_ISSTORE, true);
                    startActivity(i3);
                    break;
                case TYPE_CHANNEL://频道
                    Intent it = new Intent(this, ChannelAct.class);
                    it.putExtra("poiId", detail.poi_id);
                    this.startActivity(it);
                    break;
                case TYPE_GROUP://群组
                    goGroup();
                    break;
                case TYPE_SHOPES://商户
                    Intent i2 = new Intent(this, FamousBizsSearchListAct.class);
                    i2.putExtra("isStore", true);
                    i2.putExtra("poiId", detail.poi_id);
                    startActivity(i2);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onShopDetailClicked() {
    }

    @Override
    public void onShopImageClicked() {
        onShopTitleClicked();
    }

    @Override
    public void onUserImageClicked() {
    }

    /**
     * Routes a theme item tap by the data's type, with position indexing the matching list in
     * detail. A channel opens the class chosen for its channel_type. A child merchant opens with
     * its id and the current store as parent.
     */
    @Override
    public void onItemClicked(int position, IThemeData data) {
        if (data.getType() != null) {
            switch (data.getType()) {
                case TYPE_GOODS:
                    onGoodsClicked(position);
                    break;
                case TYPE_PROM:
                    onPromClicked(position);
                    break;
                case TYPE_BULLETIN_DETAIL:
                    onBulletinDetail(position);
                    break;
                case TYPE_FOCUS_DETAIL:
                    onFocusDetail(detail.focuses.get(position).action_name, position);
                    break;
                case TYPE_CHANNEL:
                    Intent it = new Intent(this, YeetouchUtil.getClazz(
                            ((ChannelInfo) data).channel_type));
                    it.putExtra(IntentExtras.EXTRA_CHANNEL, (ChannelInfo) data);
                    startActivity(it);
                    break;
                case TYPE_CHILDREN:
                    //商户详情
                    Intent it1 = new Intent(this, MaapinLauncherNew.class);
                    it1.putExtra("bids", detail.recommended_children.get(position).id);
                    if (!TextUtils.isEmpty(tempId)) {
                        it1.putExtra(IntentExtras.EXTRA_FAMOUS_ID, tempId);
                    } else {
                        it1.putExtra(IntentExtras.EXTRA_FAMOUS_ID, MPApplication.clientDetail.poi_id);
                    }
                    startActivity(it1);
                    break;
                default:
                    break;
            }
        }
    }

}
