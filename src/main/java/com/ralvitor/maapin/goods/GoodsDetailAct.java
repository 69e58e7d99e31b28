/*
 * Shows the full detail of one goods item and the actions a user can take on it. The caller passes
 * a GoodInfo under "good" and a "fromVip" flag, and the activity then fetches the latest detail by
 * that item's id. Every asynchronous callback, whether it reports the detail load, a favorite, a
 * comment or a share, only posts a message to mHandler, which updates the screen or shows a toast.
 * The comment dialog, the image picker result in onActivityResult and the comment submit share
 * filePath and imageCallBack, so a picked image reaches both the preview and the upload.
 */
package com.ralvitor.maapin.goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.params.AddFavParams;
import com.ralvitor.http.params.GoodsRemarkParams;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.fav.MyFavLogic;
import com.ralvitor.logic.goods.GoodLogic;
import com.ralvitor.logic.search.SearchCondistion;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.search.SearchResultAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.search.ShopDetailAct;
import com.ralvitor.maapin.settings.account.LoginAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.ImageUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.BgDrawable;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class GoodsDetailAct extends BaseActivity implements View.OnClickListener {

    /**
     * Used for the detail request only; posting a comment creates its own GoodLogic.
     */
    private GoodLogic logic = new GoodLogic();

    /**
     * The item passed in by the caller; initContext replaces this empty instance with it, and its
     * id drives the detail request and the favorite.
     */
    private GoodInfo extraGoods = new GoodInfo();
    /**
     * 最新的goodInfo可能从服务器拉取
     */
    private GoodInfo goodInfo = new GoodInfo();
    /**
     * When true, the comment, favorite and price buttons are hidden, no shop button is set up, and
     * the share list offers only its first entry.
     */
    private boolean extraFromVip = false;

    /**
     * Path of the image picked for the current comment; cleared each time the dialog opens, set in
     * onActivityResult and read on submit.
     */
    private String filePath;
    /**
     * Set by showCommentDialog so that onActivityResult can update the preview inside the open
     * dialog.
     */
    private ImageCallBack imageCallBack;
    /**
     * Message codes must stay distinct from RESPONSE_OK and RESPONSE_EXCEPTION, which report the
     * detail load.
     */
    protected static final int MSG_ADD_FAV_OK = 3808;
    protected static final int MSG_ADD_FAV_ERR = 3809;
    private static final int MSG_SEND_COMMENT_OK = 3811;
    private static final int MSG_SEND_COMMENT_ERR = 3812;
    private static final int MSG_SHARE_GOODS_OK = 3813;
    private static final int MSG_SHARE_GOODS_ERR = 3814;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch for every message, so the progress indicator from doGetData
            // is hidden on success and on failure alike.
            hidePs();
            switch (msg.what) {
            case RESPONSE_OK: // 详情加载成功
                setData();
                break;
            case RESPONSE_EXCEPTION: // 详情加载失败
            case MSG_ADD_FAV_OK:
            case MSG_ADD_FAV_ERR:
            case MSG_SEND_COMMENT_OK:
            case MSG_SEND_COMMENT_ERR:
            case MSG_SHARE_GOODS_OK:
            case MSG_SHARE_GOODS_ERR:
                // msg.obj holds the server text or the error reason that the posting callback
                // attached, so it must be a CharSequence.
                showToast((CharSequence) msg.obj);
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void initContext() {
        setContentView(R.layout.goods_detail);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // getBoolean gives false when the key is absent, so callers that omit it get the full
            // set of buttons.
            extraFromVip = b.getBoolean("fromVip");
            extraGoods = (GoodInfo) b.getSerializable("good");
            // The "good" extra must hold a GoodInfo; its name serves as the title until setData
            // replaces it with the fetched name.
            setTitle(extraGoods.name);
            initTitleBar();
            if (extraFromVip) {
                findViewById(R.id.btnComm).setVisibility(View.GONE);
                findViewById(R.id.btnFavor).setVisibility(View.GONE);
                findViewById(R.id.btnPrice).setVisibility(View.GONE);
            }
            // Listeners are attached even to buttons hidden above.
            findViewById(R.id.btnComm).setOnClickListener(this);
            findViewById(R.id.btnShare).setOnClickListener(this);
            findViewById(R.id.btnFavor).setOnClickListener(this);
            findViewById(R.id.btnPrice).setOnClickListener(this);
            // Called only after the listeners are in place, so buttons can be pressed before the
            // reply arrives; until then goodInfo is still the empty instance from its initializer.
            doGetData();
        } else {
            // With no extras there is no item to show, so the activity closes and shows a toast.
            finish();
            showToast("访问异常");
        }

    }

    private void initTitleBar() {
        initLeftBtn();
        initRightBtn();
    }

    private void initLeftBtn() {

    }

    private void initRightBtn() {
        // The shop button is set up only outside the VIP flow.
        if (!extraFromVip) {
            ((TextView) findViewById(R.id.btnRight)).setText("商户");
            findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLoading) {
                        Intent intent = new Intent(baseContext, ShopDetailAct.class);
                        // The shop page receives a one-element POI array and index 0, built from
                        // the poi of the fetched detail rather than the passed-in item.
                        PoiInfo[] array = new PoiInfo[] { goodInfo.poi };
                        intent.putExtra(IntentExtras.EXTRA_POI_LIST, array);
                        intent.putExtra("index", 0);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void doGetData() {
        // The progress indicator shown here is hidden by whichever message the callback later
        // posts.
        showPs();
        IDataCallback<GoodInfo> dataCallback = new IDataCallback<GoodInfo>() {
            /**
             * 返回详情信息
             */
            @Override
            public void onGetData(GoodInfo data) {
                // goodInfo is replaced before the message is posted, so setData on the handler
                // reads the new data.
                goodInfo = data;
                mHandler.obtainMessage(RESPONSE_OK).sendToTarget();
            }

            @Override
            public void onError(String reason) {
                // The reason travels as msg.obj and becomes the toast text.
                mHandler.obtainMessage(RESPONSE_EXCEPTION, reason).sendToTarget();
            }

        };
        logic.getGoodDetail(extraGoods.id, dataCallback);
    }

    private void setData() {

        // Called only from the RESPONSE_OK branch, so every view here reflects the fetched detail.
        setTitle(goodInfo.name);
        // 商品图片
        URLImageView goodsImg = (URLImageView) findViewById(R.id.img);
        // TextUtils.isEmpty treats null and "" alike, so the whole image block is hidden in both
        // cases.
        if (TextUtils.isEmpty(goodInfo.img)) {
            findViewById(R.id.lay_goods_img).setVisibility(View.GONE);
        } else {
            // The display URL comes from getSizedImg at the detail size; the share path later
            // looks up a file by this same URL.
            goodsImg.setImageURL(YeetouchUtil.getSizedImg(goodInfo.img, ImageManager.GoodsSize.getDetailSize()));
            findViewById(R.id.lay_goods_img).setVisibility(View.VISIBLE);
        }

        /** 价格 */
        TextView priceView = (TextView) findViewById(R.id.goods_price);
        // For example, a price of 12.5 gives "￥12.5元".
        priceView.setText("￥" + goodInfo.price + "元");

        /** 说明 */
        TextView infoView = (TextView) findViewById(R.id.goods_info);
        infoView.setText(goodInfo.info);

        /** 推荐语 */
        if (!TextUtils.isEmpty(goodInfo.remark.id)) {
            findViewById(R.id.comment_item).setVisibility(View.VISIBLE);
            // 点评标题
            TextView titleView = (TextView) findViewById(R.id.title_comment);
            // The count is appended to the label's current text, so a label reading "点评" with
            // remarkCount 3 becomes "点评3".
            titleView.setText(titleView.getText() + goodInfo.remarkCount);
            // Tapping the title opens the full remark list for this item.
            findViewById(R.id.title_comment).setOnClickListener(this);
            // 用户头像
            URLImageView headImg = (URLImageView) findViewById(R.id.head_img);
            headImg.setImageURL(goodInfo.remark.user.getUserImage());
            // 用户名
            TextView nameView = (TextView) findViewById(R.id.user_name);
            nameView.setText(goodInfo.remark.user.getName());

            // 推荐语
            TextView commView = (TextView) findViewById(R.id.comment_text);
            commView.setText(goodInfo.remark.info);
            // 推荐时间
            TextView timeView = (TextView) findViewById(R.id.comment_time);
            timeView.setText(goodInfo.remark.getCreatedTime());
        } else {
            findViewById(R.id.comment_item).setVisibility(View.GONE);
        }
        TextView repView = (TextView) findViewById(R.id.comment_relay_count);
        // The reply count is set after the if/else, so it is written whether or not the remark
        // block is shown.
        repView.setText("回复" + goodInfo.remark.replyNum);
    }

    @Override
    public void onClick(View v) {
        // A single Intent is shared by the remark list and price branches, each of which sets its
        // own target class.
        Intent i = new Intent();
        switch (v.getId()) {
        case R.id.title_comment:
            i.setClass(GoodsDetailAct.this, GoodsRemarkListAct.class);
            i.putExtra("good", goodInfo);
            startActivity(i);
            break;
        case R.id.btnComm: {
            // Comment, share and favorite all need a login; otherwise the user sees a toast and is
            // sent to LoginAct.
            if (HttpConfig.checkLogin()) {
                GoodsRemarkParams params = new GoodsRemarkParams();
                params.pid = "0";
                // pid is fixed at "0" and gid is taken from the fetched detail before the dialog
                // opens.
                params.gid = goodInfo.id;
                showCommentDialog(params);
            } else {
                showToast("您还未登陆，请先登陆！");
                startActivity(LoginAct.class);
            }
        }
            break;
        case R.id.btnShare: {
            if (HttpConfig.checkLogin()) {
                new AlertDialog.Builder(baseContext).setInverseBackgroundForced(true).setTitle("分享").setIcon(R.drawable.b8)// 分享
                        .setItems(extraFromVip ? new String[] { "微博社区" } : new String[] { "微博社区", "站内信" }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 1 opens ShareAct with the goods table name and id; any
                                // other index opens the sync dialog.
                                if (which == 1) {
                                    Intent it = new Intent(baseContext, ShareAct.class);
                                    ShareParam sp = new ShareParam();
                                    sp.tab_name = AddFavParams.TabName.biz_base_goodses.toString();
                                    sp.tab_id = goodInfo.id;
                                    it.putExtra("share", sp);
                                    startActivity(it);
                                } else {

                                    Dialog syncDialog = SyncLogic.createSyncDialog(baseContext, new IDataCallback<String>() {

                                        @Override
                                        public void onGetData(String sns) {
                                            // The sync dialog hands back the chosen sns string,
                                            // and an empty result shares nothing.
                                            if (!TextUtils.isEmpty(sns)) {
                                                IDataCallback<String> callback = new IDataCallback<String>() {

                                                    @Override
                                                    public void onGetData(String data) {
                                                        mHandler.obtainMessage(MSG_SHARE_GOODS_OK, data).sendToTarget();
                                                    }

                                                    @Override
                                                    public void onError(String reason) {
                                                        mHandler.obtainMessage(MSG_SHARE_GOODS_ERR, reason).sendToTarget();

                                                    }
                                                };
                                                // The shared text is the goods info; the image path
                                                // is looked up by the same sized URL that setData
                                                // displays.
                                                SyncLogic.sync(callback, sns, goodInfo.info, ImageManager.getInstance().getFilePathByURL(YeetouchUtil.getSizedImg(goodInfo.img, ImageManager.GoodsSize.getDetailSize())), getApplication());
                                            }
                                        }

                                        @Override
                                        public void onError(String reason) {
                                            // Errors from the sync dialog itself use the same
                                            // share error message as the share call.
                                            mHandler.obtainMessage(MSG_SHARE_GOODS_ERR, reason).sendToTarget();
                                        }
                                    });
                                    syncDialog.show();
                                }
                            }
                        }).show();
            } else {
                showToast("您还未登陆，请先登陆！");
                startActivity(LoginAct.class);
            }
        }
            break;
        case R.id.btnPrice:
            // Opens a search for the goods name with isPrice set, so the results compare prices
            // for this item.
            i.setClass(GoodsDetailAct.this, SearchResultAct.class);
            SearchCondistion condistions = new SearchCondistion();
            condistions.keywords = goodInfo.name;
            condistions.isPrice = true;
            i.putExtra("conditions", condistions);
            startActivity(i);
            break;
        case R.id.btnFavor:
            if (HttpConfig.checkLogin()) {
                IDataCallback<String> dataCallback = new IDataCallback<String>() {
                    @Override
                    public void onGetData(String data) {
                        mHandler.obtainMessage(MSG_ADD_FAV_OK, data).sendToTarget();
                    }

                    @Override
                    public void onError(String reason) {
                        mHandler.obtainMessage(MSG_ADD_FAV_ERR, reason).sendToTarget();
                    }
                };

                AddFavParams favParams = new AddFavParams();
                favParams.tabName = AddFavParams.TabName.biz_base_goodses.toString();
                // The favorite uses the id from the passed-in item, while share and comment use
                // the fetched goodInfo.id.
                favParams.tabId = extraGoods.id;
                new MyFavLogic().addToMyFav(favParams, dataCallback);
            } else {
                showToast("您还未登陆，请先登陆！");
                startActivity(LoginAct.class);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 商品评论弹窗
     */
    private void showCommentDialog(GoodsRemarkParams params) {
        // A null params opens nothing.
        if (params != null) {
            // Cleared so that an image picked for an earlier comment is not sent with this one.
            filePath = null;
            final GoodsRemarkParams mParams = params;
            LayoutInflater inflater = LayoutInflater.from(baseContext);
            final View commentView = inflater.inflate(R.layout.goods_comment_new, null);
            // The layout's own title bar is hidden because the dialog provides the title.
            commentView.findViewById(R.id.titleBar).setVisibility(View.GONE);
            commentView.findViewById(R.id.main).setBackgroundDrawable(new BgDrawable(this));

            LinearLayout syncLayout = (LinearLayout) commentView.findViewById(R.id.cb_sync);
            // addSyncViews fills syncLayout with sync options that write into syncBean, which is
            // read on submit.
            final SyncLogic.SyncBean syncBean = new SyncLogic.SyncBean();
            SyncLogic.addSyncViews(this, syncLayout, syncBean);

            final AlertDialog commentDialog = new AlertDialog.Builder(baseContext).setTitle("商品点评").setView(commentView).setInverseBackgroundForced(false).create();

            final ImageView imageView = (ImageView) commentView.findViewById(R.id.input_img);
            // Replaced each time the dialog opens, so a picked image goes only to the most recent
            // dialog's preview.
            imageCallBack = new ImageCallBack() {

                @Override
                public void onResult(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            };

            commentView.findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1 starts the picker; onActivityResult does not check the
                    // request code.
                    ImageUtil.intentToGetImg(GoodsDetailAct.this, 1);
                }
            });

            commentView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView editView = (TextView) commentView.findViewById(R.id.input_text);
                    String str = editView.getText().toString();
                    // Empty text and text shorter than 10 characters are rejected with an inline
                    // error, so 9 characters fail and 10 pass.
                    if (TextUtils.isEmpty(str)) {
                        editView.setError("您还没输入内容!");
                    } else if (str.length() < 10) {
                        editView.setError("至少输入10个字符!");
                    } else {
                        // sns comes from whatever options the user ticked in the sync views.
                        mParams.sns = null == syncBean ? "" : syncBean.getSns();
                        mParams.info = str;
                        IDataCallback<String> dataCallback = new IDataCallback<String>() {

                            @Override
                            public void onGetData(String data) {
                                mHandler.obtainMessage(MSG_SEND_COMMENT_OK, data).sendToTarget();
                            }

                            @Override
                            public void onError(String reason) {
                                mHandler.obtainMessage(MSG_SEND_COMMENT_ERR, reason).sendToTarget();
                            }
                        };
                        // filePath may be null, in which case the remark is sent without an image.
                        new GoodLogic().remarkGoods(mParams, dataCallback, filePath);

                        // 同步
                        SyncLogic.sync(null, syncBean, str, filePath, getApplication());
                        // The dialog closes right after both requests start; the comment result
                        // arrives later as a toast.
                        commentDialog.dismiss();
                    }
                }
            });
            commentDialog.show();
        }
    }

    /**
     * Lets onActivityResult push the decoded bitmap into the dialog's preview without holding the
     * view itself.
     */
    private interface ImageCallBack {

        public void onResult(Bitmap bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no data leaves filePath and the preview unchanged.
        if (resultCode == RESULT_OK && null != data) {
            // The content URI from the picker is resolved to a file path, which the comment upload
            // and the sync call both use.
            filePath = ImageUtil.getImagePath(this, data.getData());
            Bitmap bm = ImageUtil.getBitmap(filePath, 60);
            if (null == bm) {
                // If the bitmap cannot be decoded, filePath is cleared so the comment is sent
                // without an image, and the preview is cleared with it.
                filePath = null;
            }
            if (null != imageCallBack) {
                imageCallBack.onResult(bm);
            }
        }
    }
}
