/*
 * Shows a merchant's home screen in one of two modes: when the "bids" extra carries a shop id it
 * renders that shop, otherwise it acts as the app's own launcher with a splash image and account
 * controls. The client detail is fetched over HTTP, delivered back through mHandler, and rendered
 * by initViews, whose guards let the splash animation and the network reply arrive in either
 * order. The layout is built from the detail's skin description: menus, a search bar and themed
 * item lists. Clicks on menus, items, dialogs and focus pictures are dispatched to handlers that
 * start other screens with data taken from the loaded detail.
 */
package com.ralvitor.maapin.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;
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
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.info.SkinNew;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.http.tasks.CheckUpdateTask;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.LogoManager;
import com.ralvitor.logic.PushLogic;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.theme.IItemTheme;
import com.ralvitor.maapin.base.theme.IMainViewListener;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.maapin.base.theme.MenuTheme;
import com.ralvitor.maapin.base.theme.SearchTheme;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.maapin.bulletin.BulletinDetailAct;
import com.ralvitor.maapin.bulletin.BulletinsListSkinAct;
import com.ralvitor.maapin.channel.ChannelAct;
import com.ralvitor.maapin.famous.FamousPromDetailTwoAct;
import com.ralvitor.maapin.famous.FamousStoreProductDetailRequest;
import com.ralvitor.maapin.goods.GoodsDetailTwoAct;
import com.ralvitor.maapin.goods.GoodsListSkinAct;
import com.ralvitor.maapin.groups.Gp;
import com.ralvitor.maapin.insure.InsuranceMainAct;
import com.ralvitor.maapin.message.PushMessageAct;
import com.ralvitor.maapin.my.CheckinListAct;
import com.ralvitor.maapin.my.MyMapingAct;
import com.ralvitor.maapin.promotion.PromDetailTwoAct;
import com.ralvitor.maapin.promotion.PromotionsListSkinAct;
import com.ralvitor.maapin.search.ShareAct;
import com.ralvitor.maapin.search.ShopCommentAct;
import com.ralvitor.maapin.search.ShopDetailAct;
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

public class CopyOfMaapinLauncherNew extends BaseActivity implements IDataCallback<ClientDetailInfo>, View.OnClickListener, IMainViewListener, MenuTheme.OnMenuItemClicked, IItemTheme.ItemClieck{
	
	/**
	 * Shop id from the "bids" extra; null or empty selects launcher mode, and most handlers branch
	 * on this.
	 */
	private String poiId = "";
	/**
	 * Sent with poiId in shop-mode requests; onCreate turns a missing extra into "" so it is never
	 * null.
	 */
	private String famousId = "";
	/**
	 * Last client detail delivered by the request; stays null until the first successful reply.
	 */
	private ClientDetailInfo detail;
	private SearchLogic logic;
	private AlertDialog moreDialog;
	/**
	 * Set once the splash fade has finished, or straight away when no splash is shown; initViews
	 * waits for it.
	 */
	private boolean animeEnd;
	/**
	 * Only created on the splash path, so onGetData refreshes the cached startup image only in
	 * that case.
	 */
	private LogoManager lm;
	private Dialog exitDialog;
	private Dialog shopDesc;
	/**
	 * True while a detail request is in flight; getDetail skips new requests and initViews waits
	 * until it is cleared.
	 */
	private boolean getting;

	private String extPoiId;
	private Dialog share;
	
	/**
	 * Moves callback results onto the thread that owns the handler: what 0 carries a new detail,
	 * what 1 an error text, what 2 a message to toast.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			if(msg.what==0)
			{
				// getting must be cleared before initViews runs, otherwise its guard would return
				// without building anything.
				detail = (ClientDetailInfo)msg.obj;
				getting = false;
				initViews();
			}else if(msg.what==1)
			{
				getting = false;
				// The error dialog appears only when nothing has loaded yet; a failed refresh
				// keeps the current screen and says nothing.
				if(detail==null)
				{
					Dialog d = new AlertDialog.Builder(CopyOfMaapinLauncherNew.this).setTitle("出错啦").setMessage(""+msg.obj).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming the dialog closes the whole app in launcher mode, but
							// closes only this screen in shop mode.
							if(TextUtils.isEmpty(poiId))
							{
								YeetouchUtil.exit(CopyOfMaapinLauncherNew.this);								
							}else
							{
								finish();
							}
						}
					}).create();
					// Showing a dialog after the activity's window has gone throws
					// BadTokenException, which is caught and logged here.
					try{
						d.show();
					}catch(WindowManager.BadTokenException t)
					{
						t.printStackTrace();
					}
				}
			}else if(msg.what==2)
			{
				Toast.makeText(getApplicationContext(), ""+msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Three start paths: shop mode shows a loading layout and fetches at once; launcher mode
		// with no cached detail plays the splash while fetching in parallel; launcher mode with a
		// cached detail builds the screen immediately.
		poiId = getIntent().getStringExtra("bids");
		famousId = getIntent().getStringExtra(IntentExtras.EXTRA_FAMOUS_ID);
		if(TextUtils.isEmpty(famousId))
		{
			famousId = "";
		}
		logic = new SearchLogic();
		if(!TextUtils.isEmpty(poiId))
		{
			this.setContentView(R.layout.mapin_loading);
			// No splash in shop mode, so the animation gate is opened up front.
			animeEnd = true;
			getDetail();
		}else
		{
			if(MPApplication.clientDetail==null)
			{
				lm = new LogoManager();
				this.showImageAnime(lm.getBitmapForShow());
				getDetail();
			}else
			{
				animeEnd = true;
				detail = MPApplication.clientDetail;
				initViews();
			}
		}
	}
	
	/**
	 * Set by the first full build of initViews; later calls only refresh the counters.
	 */
	private boolean inited;
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on return from other screens, such as login or commenting.
		if(TextUtils.isEmpty(poiId))
		{
			// Launcher-mode header changes apply only after the layout exists, since the views
			// they touch come from it.
			if(inited)
			{
				if(MPApplication.isLogin())
				{
					findViewById(R.id.btn_login).setVisibility(View.GONE);
					findViewById(R.id.my_icon).setVisibility(View.VISIBLE);
					URLImageView v = (URLImageView)((ViewGroup)findViewById(R.id.my_icon)).getChildAt(0);
					v.setImageURL(MPApplication.user.getUserImage());
				}
				MPApplication.clientTemp = detail;
				// Another screen sets this flag after a check-in or comment; the detail is fetched
				// again so the counts are current, and the flag is then cleared.
				if(MPApplication.checkOrRemarked)
				{
					getDetail();
					MPApplication.checkOrRemarked = false;
				}
			}		
		}else
		{
			if(MPApplication.checkOrRemarked)
			{
				getDetail();
				MPApplication.checkOrRemarked = false;
			}
		}
	}
	
	private void getDetail()
	{
		// At most one request at a time; a second call while one is pending is ignored, not
		// queued.
		if(!getting)
		{
			getting = true;
			if(TextUtils.isEmpty(poiId))
			{
				// Launcher mode asks for the app's own client with empty id parameters and goes
				// through the special sender; shop mode passes the shop and famous ids.
				IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_CLIENT_DETAIL);
				t.setParams(new String[]{"",""});
				HttpTaskFactory.getFactory().sendRequestOfSpecialPL(new SingleTaskHttp<ClientDetailInfo>(this), null, t);
			}else
			{
				IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_CLIENT_DETAIL);
				t.setParams(new String[]{poiId,famousId});
				HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp(this), t);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(R.id.show_map==v.getId())//交通
		{
			onTrafficClicked();
		}else if(R.id.download==v.getId())//下载
		{
			// Asks for confirmation, then opens the client's download URL in whatever app handles
			// ACTION_VIEW; an empty URL only shows a toast.
			new AlertDialog.Builder(this).setTitle("下载提示").setMessage("您确定要下载 "+detail.name+" 的客户端吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(TextUtils.isEmpty(detail.download_url))
					{
						Toast.makeText(getApplicationContext(), "暂时没有获取到下载地址。", Toast.LENGTH_SHORT).show();
					}else
					{
						Intent it = new Intent(Intent.ACTION_VIEW , Uri.parse(detail.download_url));
						startActivity(it);
					}
				}
			}).setNegativeButton("取消", null).show();
		}else if(R.id.shop_loc==v.getId())//地址
		{
			onTrafficClicked();
			// The address and phone rows live in the shopDesc dialog, so the dialog is closed
			// after acting on them.
			shopDesc.dismiss();
		}else if(R.id.shop_tel==v.getId())//电话
		{
			String str = detail.view_more.phone;
			if(TextUtils.isEmpty(str))
			{
				Toast.makeText(this, "没有此店电话!", Toast.LENGTH_SHORT).show();
			}else
			{
				// ACTION_DIAL fails on devices with no dialer; the exception becomes a toast
				// instead of a crash.
				try
				{
					Intent it = new Intent(Intent.ACTION_DIAL , Uri.parse("tel:" + str));
					startActivity(it);
				}catch(Exception e)
				{
					Toast.makeText(this, "您的设备不支持电话功能。", Toast.LENGTH_SHORT).show();
				}							
			}
			shopDesc.dismiss();
		}else if(R.id.btn_login==v.getId())//登录
		{
			onLoginClicked(v);
		}else if(R.id.my_icon==v.getId())//我
		{
			onUserImageClicked();
		}else if(R.id.btn_ground==v.getId())//广场
		{
			onGroundClicked(v);
		}else if(R.id.btn_remark==v.getId())//点评
		{
			onRemarkCliecked(v);
		}else if(R.id.shop_tj==v.getId())
		{
			onShopDetailClicked();
		}else if(R.id.menu_remark==v.getId())//点评
		{
			onRemarkCliecked(v);
		}else if(R.id.menu_logo==v.getId())//logo
		{
			onShopImageClicked();
		}
	}
	
	/**
	 * Builds a PoiInfo from the loaded detail for screens that expect one; isSpecial is set only
	 * in launcher mode. Reads detail.view_more, so it needs a loaded detail.
	 */
	private PoiInfo getPoiFromDetail()
	{
		PoiInfo poi = new PoiInfo();
		poi.name = detail.name;
		poi.addr = detail.view_more.addr;
		poi.poi_lat = detail.poi_lat;
		poi.poi_lon = detail.poi_lon;
		poi.id = detail.id;
		poi.image_url = detail.image_url;
		if(TextUtils.isEmpty(poiId))
		{
			poi.isSpecial = true;
		}
		poi.kpi1_name = detail.kpi1_name;
		poi.kpi2_name = detail.kpi2_name;
		poi.kpi3_name = detail.kpi3_name;
		return poi;
	}
	
	@Override
	public void onError(String reason) {
		// Callbacks may arrive off the UI thread, so the error is handed to mHandler rather than
		// shown here.
		mHandler.sendMessage(mHandler.obtainMessage(1, reason));
	}

	@Override
	public void onGetData(ClientDetailInfo data) {
		// The detail goes to the handler first; the startup-image check below works on the raw
		// reply.
		mHandler.sendMessage(mHandler.obtainMessage(0, data));
		String url = data.startup_image_url;
		if(lm!=null && !TextUtils.isEmpty(url))
		{
			// Compares by file name only, e.g. "img/start.png" becomes "start.png"; the image is
			// downloaded again only when that differs from the name LogoManager has saved.
			int i = url.lastIndexOf("/");
			if(i!=-1)
			{
				url = url.substring(i+1);
			}
			String str = lm.getSavedName();
			if(!url.equals(str))
			{
				lm.saveBitmap(data.startup_image_url, YeetouchUtil.getSizedImg(url, ImageManager.StartPageSize.getSize()));
			}
		}
	}
	
	private void initView2()
	{
		// Uses the same readiness checks as initViews and also returns once the screen is built,
		// then installs the metro_main layout.
		if(!animeEnd || getting || detail==null || inited) return;
		setContentView(R.layout.metro_main);
	}
	
	private void initViews()
	{
		// Called from both the handler and the splash end; it builds only when both have happened,
		// e.g. data at 1 s and splash end at 3 s builds at 3 s, while data at 5 s builds at 5 s.
		if(!animeEnd || getting || detail==null) return;
		if(!inited)
		{
			setContentView(R.layout.mapin_main);			
		}
		// The application-wide detail and the push interval are set only by the first successful
		// load; clientTemp follows every load.
		if(MPApplication.clientDetail==null)
		{
			MPApplication.clientDetail = detail;
			PushLogic.setPushTime(detail.push_period);
		}
		MPApplication.clientTemp = detail;
		// On refresh only the counters change; rc exists in one layout variant, and menu_tj holds
		// the visit count in the other.
		if(inited)
		{
			TextView tv = (TextView)findViewById(R.id.rc);
			if(tv!=null)
			{
				tv.setText(detail.remark_num);	
				((TextView)findViewById(R.id.vc)).setText("访问量\n"+detail.visit_counts);
			}else
			{
				((TextView)findViewById(R.id.menu_tj)).setText("访问量\n"+detail.visit_counts);
			}
			return;
		}
		inited = true;
		if(!TextUtils.isEmpty(poiId))
		{
		}
		((TextView)findViewById(R.id.title)).setText(detail.name);
		findViewById(R.id.top_bar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		// Account controls (login, avatar, ground) exist only in launcher mode and are hidden for
		// shop pages.
		if(TextUtils.isEmpty(poiId))
		{
			findViewById(R.id.btn_login).setOnClickListener(this);
			findViewById(R.id.my_icon).setOnClickListener(this);
			findViewById(R.id.btn_ground).setOnClickListener(this);
			if(MPApplication.isLogin())
			{
				ViewGroup vg = (ViewGroup)findViewById(R.id.my_icon);
				vg.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_login).setVisibility(View.GONE);
				URLImageView v = (URLImageView)vg.getChildAt(0);
				v.setImageURL(MPApplication.user.getUserImage());
			}else
			{
				findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
				findViewById(R.id.my_icon).setVisibility(View.GONE);
			}
		}else
		{
			findViewById(R.id.btn_login).setVisibility(View.GONE);
			findViewById(R.id.my_icon).setVisibility(View.GONE);
			findViewById(R.id.btn_ground).setVisibility(View.GONE);
		}
		// A skin with sns.position "2" uses the side menu: a button toggles the menu list, the
		// default menu and content areas are hidden, and the logo and comment button are wired
		// inside the menu layer.
		if("2".equals(detail.skinNew.sns.position))
		{
			findViewById(R.id.btn_show_menus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = findViewById(R.id.menu_linear2).findViewById(R.id.menus);
					if(view.getVisibility()==View.VISIBLE)
					{
						view.setVisibility(View.GONE);
					}else
					{
						view.setVisibility(View.VISIBLE);
					}
				}
			});
			findViewById(R.id.menu_1).setVisibility(View.GONE);
			findViewById(R.id.content).setVisibility(View.GONE);
			View menuLayer = findViewById(R.id.menu_linear2);
			MenuTheme.getMenuView(detail.skinNew, this, (ViewGroup)menuLayer.findViewById(R.id.menus));
			URLImageView iv = (URLImageView)menuLayer.findViewById(R.id.menu_logo);
			iv.setImageURL(YeetouchUtil.getSizedImg(detail.logo_image_url, ImageManager.LOGOSize.getSize()));
			iv.setOnClickListener(this);
			TextView tj = (TextView)findViewById(R.id.menu_tj);
			tj.setText("访问量\n"+detail.visit_counts);
			menuLayer.findViewById(R.id.menu_remark).setOnClickListener(this);
		}else
		{
			// The tip overlay appears only while the marker file "tip" in the app files directory
			// is missing; the file is created before showing it, so later launches skip it. If
			// creating the file fails, the error is ignored and the tip shows again next time.
			File f = new File(getFilesDir()+"/tip");
			if(!f.exists())
			{
				try {
					f.getParentFile().mkdirs();
					f.createNewFile();
				} catch (Exception e) {}
				View tipView = findViewById(R.id.tip_linear);
				tipView.setVisibility(View.VISIBLE);
				tipView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
					}
				});
			}
			URLImageView logo = (URLImageView)findViewById(R.id.shop_logo);
			logo.setImageURL(YeetouchUtil.getSizedImg(detail.logo_image_url, ImageManager.LOGOSize.getSize()));
			logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onShopImageClicked();
				}
			});
			// CycleInterpolator(4) drives alpha along a sine over the 2000 ms, so the logo blinks
			// four times, about 500 ms per cycle, and ends fully opaque because sin(8π) is 0.
			AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
			a.setDuration(2000);
			CycleInterpolator i = new CycleInterpolator(4.0f);
			a.setInterpolator(i);
			logo.startAnimation(a);
			findViewById(R.id.btn_remark).setOnClickListener(this);//点评
			((TextView)findViewById(R.id.vc)).setText("访问量\n"+detail.visit_counts);//访问量
			findViewById(R.id.menu_linear2).setVisibility(View.GONE);//把二级菜单隐藏
			((TextView)findViewById(R.id.rc)).setText(detail.remark_num);//点评
			((TextView)findViewById(R.id.shop_tj)).setText(detail.banner);
			findViewById(R.id.shop_tj).setOnClickListener(this);
			findViewById(R.id.show_map).setOnClickListener(this);
			MenuTheme.getMenuView(detail.skinNew, this, (ViewGroup)findViewById(R.id.menu_linear1));
		}
		// The skin's function list sets which blocks appear in b_area and in what order; entries
		// whose style has no theme, or whose name matches none of the branches, add nothing.
		SkinNew.functions[] fs = detail.skinNew.functions;
		ViewGroup vg = (ViewGroup)findViewById(R.id.b_area);
		for(SkinNew.functions f:fs)
		{
			View v = null;
			if("search".equals(f.function.name))
			{
				v = SearchTheme.getSearchBar(f.function.style, new com.ralvitor.maapin.base.theme.SearchTheme.OnSearchListener() {
					@Override
					public void onSearch(EditText edit, String key) {
						// Blank or all-whitespace input, e.g. "   ", puts an error on the field
						// instead of searching.
						if(TextUtils.isEmpty(key) || key.trim().length()==0)
						{
							edit.setError("请输入关键字。");
						}else
						{
							onSearchCliecked(key, edit);
						}
					}
				});				
			}else
			{
				IItemTheme t = ThemeManager.getItem(f.function.style);
				if(t==null) continue;
				if("promotion".equals(f.function.name))
				{
					// Section titles join a fixed prefix to the skin's tag label; focus pictures
					// use a fixed title.
					v = t.getView("推荐"+detail.skinNew.tags.promotion, detail.promotions);
				}else if("goods".equals(f.function.name))
				{
					v = t.getView("推荐"+detail.skinNew.tags.goods, detail.recommended_goodses);
				}else if("bulletin".equals(f.function.name))
				{
					v = t.getView("最新"+detail.skinNew.tags.bulletin, detail.recommended_bulletions);
				}else if("focus_pic".equals(f.function.name))
				{
					v = t.getView("最新焦点", detail.focuses);
				}else if("channel".equals(f.function.name))
				{
					v = t.getView("推荐"+detail.skinNew.tags.channel, detail.channels);
				}
				// The listener is set even when no view was produced; item clicks come back to
				// onItemClicked.
				t.setOnItemClieck(this);				
			}
			if(v!=null)
			{
				vg.addView(v);				
			}
		}
	}
	
	/**
	 * Shows the cached startup bitmap full screen and fades it in over 3000 ms; the end of the
	 * fade opens the gate that initViews waits for.
	 */
	private void showImageAnime(Bitmap bm)
	{
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(bm);
		setContentView(iv);
		AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
		a.setDuration(3000);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}
			@Override
			public void onAnimationRepeat(Animation a) {
			}
			@Override
			public void onAnimationEnd(Animation a) {
				animeEnd = true;
				// Builds now only if the detail already arrived; otherwise the handler builds it
				// on arrival.
				initViews();
			}
		});
		iv.startAnimation(a);
	}

	@Override
	public void onBackPressed() {
		// Launcher mode asks before exiting the app; shop mode just closes this screen.
		if(TextUtils.isEmpty(poiId) && "0".equals("0"))
		{
			// The exit dialog is built once and reused.
			if(exitDialog==null)
			{
				exitDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您要退出程序吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						YeetouchUtil.exit(CopyOfMaapinLauncherNew.this);
					}
				}).setNegativeButton("取消", null).create();
			}
			exitDialog.show();
		}else
		{
			this.finish();
		}
	}
	
	@Override
	public void onBannerCliecked(BannerView v) {}

	@Override
	public void onCheckinCliecked(View v) {
		Intent it = new Intent(this, CheckinListAct.class);
		it.putExtra(IntentExtras.EXTRA_POI, getPoiFromDetail());
		startActivity(it);
	}
	
	@Override
	public void onGoodsMenuCliecked(View view) {
		// In launcher mode the list is keyed by the application-wide client id, in shop mode by
		// the shop id.
		if(detail!=null)
		{
			Intent it = new Intent(this, GoodsListSkinAct.class);
			if(!TextUtils.isEmpty(poiId))
			{
				it.putExtra("bids", poiId);
			}else
			{
				it.putExtra("bids", MPApplication.clientDetail.id);
			}
			startActivity(it);
		}
	}
	
	public void onPromotionsMenuCliecked() {
		if(detail!=null)
		{
			Intent it = new Intent(this, PromotionsListSkinAct.class);
			if(!TextUtils.isEmpty(poiId))
			{
				it.putExtra("bids", poiId);
			}else
			{
				it.putExtra("bids", MPApplication.clientDetail.id);
			}
			startActivity(it);
		}
	}
	
	public void onBulletinsMenuCliecked() {
		if(detail!=null)
		{
			Intent it = new Intent(this, BulletinsListSkinAct.class);
			if(!TextUtils.isEmpty(poiId))
			{
				it.putExtra("bids", poiId);
			}else
			{
				it.putExtra("bids", MPApplication.clientDetail.id);
			}
			startActivity(it);
		}
	}
	
	@Override
	public void onGroundClicked(View v) {
		Intent it = new Intent(this, MapinGroundAct.class);
		startActivity(it);
	}

	@Override
	public void onGroupMenuCliecked(View v) {
		// The launcher client id is read first and then replaced by poiId in shop mode, which also
		// picks the group2 entry rather than group1.
		extPoiId = MPApplication.clientDetail.id;
		if(!TextUtils.isEmpty(poiId))
		{
			extPoiId = poiId;
			Gp.group2(this, extPoiId);
		}else
		{
			Gp.group1(this, extPoiId);
		}
	}	

	@Override
	public void onLoginClicked(View v) {
		if(!MPApplication.isLogin())
		{
			startActivity(new Intent(this, LoginAct.class));				
		}else
		{
			MPApplication.appContext.logout();
			if(TextUtils.isEmpty(poiId))
			{
				findViewById(R.id.my_icon).setVisibility(View.GONE);	
				findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
			}				
		}
	}

	@Override
	public void onMainMenuCliecked(View v) {}
	
	private void onTrafficClicked()
	{
		// A GPS latitude of exactly 0 is treated as having no fix: the user gets a static shop map
		// instead of route planning.
		if(detail==null)
		{
			Toast.makeText(getApplicationContext(), "没有获取到商家信息。", Toast.LENGTH_SHORT).show();
		}else if(GPSConstInfo.getLatitudeE6()==0)
		{
			Toast.makeText(getApplicationContext(), "无法获取您的位置。", Toast.LENGTH_SHORT).show();
			Intent it = new Intent(getApplicationContext(), ShopMapAct.class);
			ShopDetailBean p = new ShopDetailBean();
			p.addr = detail.view_more.addr;
			p.name = detail.name;
			p.lat = strToE6(detail.poi_lat);
			p.lng = strToE6(detail.poi_lon);
			it.putExtra("shop", p);
			startActivity(it);
		}else
		{
			Intent it = new Intent(getApplicationContext(), TrafficMainAct.class);
			// SINGLE_TOP reuses an existing route screen on top of the stack instead of stacking
			// another.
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
	 * Turns a decimal degree string into microdegrees, e.g. "39.9" becomes 39900000; the cast
	 * drops any fraction. Null, empty or unparsable text gives 0, and magnitudes beyond int range
	 * saturate at the int limits.
	 */
	private int strToE6(String poiLat)
	{
		int i = 0;
		if(!TextUtils.isEmpty(poiLat))
		{
			try
			{
				i = (int)(Double.parseDouble(poiLat)*1e6);
			}catch(Exception e){}
		}
		return i;
	}

	/**
	 * Launcher menu labels; the order must match the case numbers in moreLis, and entry 0 is
	 * rewritten each time the menu opens.
	 */
	private String[] more = new String[]{"注销","个人设置","推送消息","用户邀请","用户反馈","路线查询","设置我的位置","检查更新","关于"};
	
	/**
	 * Shop-mode menu labels, matching the second switch in moreLis.
	 */
	private String[] more2 = new String[]{
			"路线查询","转发","收藏","订阅"
			};
	
	@Override
	public void onMoreMenuCliecked(View v) {
		// A new dialog is built each time, unless one is already showing, so the first entry
		// reflects the current login state.
		if (moreDialog == null || !moreDialog.isShowing()) {
			more[0] = MPApplication.isLogin() ? "注销" : "登陆";

			moreDialog = new AlertDialog.Builder(this)
					.setItems(TextUtils.isEmpty(poiId) ? more : more2, moreLis)
					.create();
			moreDialog.show();
		}
	}
	
	/**
	 * Handles the share dialog: item 0 opens in-app sharing for this shop, and any other item lets
	 * the user pick a social network and posts an invite text to it.
	 */
	private DialogInterface.OnClickListener shareLis = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which==0)
			{
				Intent it = new Intent(CopyOfMaapinLauncherNew.this , ShareAct.class);
				ShareParam sp = new ShareParam();
				sp.tab_name = "pois";
				sp.tab_id = poiId;
				it.putExtra("share", sp);
				startActivity(it);
			}else
			{
				SyncLogic.createSyncDialog(CopyOfMaapinLauncherNew.this, new IDataCallback<String>() {
					@Override
					public void onGetData(final String sns) {
						// An empty selection means the user chose no network, so nothing is sent.
						if(!TextUtils.isEmpty(sns))
						{
							SyncLogic.sync(new IDataCallback<String>() {
								@Override
								public void onError(String reason) {
									// Results of the post come back as toasts through mHandler
									// with what 2.
									mHandler.sendMessage(mHandler.obtainMessage(2, reason));
								}
								@Override
								public void onGetData(String data) {
									mHandler.sendMessage(mHandler.obtainMessage(2, data));
								}
							}, sns,detail.name+"应用很不错，一起来试试吧。下载地址："+detail.download_url, null, getApplication());
						}
					}
					@Override
					public void onError(String reason) {
					}
				}).show();
			}
		}
	};
	
	private Dialog inviteDialog;
	
	/**
	 * Handles the More menu; the chosen index means different things in launcher and shop mode,
	 * following more and more2.
	 */
	private DialogInterface.OnClickListener moreLis = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(TextUtils.isEmpty(poiId))
			{
				switch (which) {
				case 0:
					onLoginClicked(null);
					break;
				case 1://个人设置
					if(!MPApplication.isLogin())
					{
						showToast("您还未登陆，请先登陆");
						startActivity(new Intent(CopyOfMaapinLauncherNew.this, LoginAct.class));
					}else
					{
						startActivity(new Intent(CopyOfMaapinLauncherNew.this, SyncAct.class));
					}					
					break;
				case 2:
					startActivity(new Intent(CopyOfMaapinLauncherNew.this, PushMessageAct.class));
					break;
				case 3://用户邀请
					// checkAndToLogin handles the not-logged-in case itself; the action goes ahead
					// only when it returns false.
					if(!HttpConfig.checkAndToLogin(CopyOfMaapinLauncherNew.this))
					{
						// The invite chooser is built once and reused.
						if(inviteDialog==null)
						{
							inviteDialog = new AlertDialog.Builder(CopyOfMaapinLauncherNew.this).setItems(new String[]{
									"短信邀请","邮件邀请","微博社区邀请"
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if(which==0)
											{
												String text = detail.name+"应用很不错，一起来试试吧。下载地址："+detail.download_url;
												// Opens the SMS composer through a chooser, with the
												// invite text and download URL prefilled in
												// "sms_body".
												Intent it = new Intent(Intent.ACTION_VIEW);     
												it.putExtra("sms_body", text);     
												it.setType("vnd.android-dir/mms-sms"); 
												startActivity(Intent.createChooser(it, "请选择"));
											}else if(which==1)
											{
												startActivity(new Intent(CopyOfMaapinLauncherNew.this, InviteFriendsMainAct.class));
											}else
											{
												SyncLogic.createSyncDialog(CopyOfMaapinLauncherNew.this, new IDataCallback<String>() {
													@Override
													public void onGetData(final String sns) {
														if(!TextUtils.isEmpty(sns))
														{
															SyncLogic.sync(new IDataCallback<String>() {
																@Override
																public void onError(String reason) {
																	mHandler.sendMessage(mHandler.obtainMessage(2, reason));
																}
																@Override
																public void onGetData(String data) {
																	mHandler.sendMessage(mHandler.obtainMessage(2, data));
																}
															}, sns,detail.name+"应用很不错，一起来试试吧。下载地址："+detail.download_url, null, getApplication());
														}
													}
													@Override
													public void onError(String reason) {
													}
												}).show();
											}
										}
									}).create();
						}
						inviteDialog.show();
					}
					break;
				case 4:
					if(!HttpConfig.checkAndToLogin(CopyOfMaapinLauncherNew.this))
					{
						startActivity(new Intent(CopyOfMaapinLauncherNew.this, FeedBackAct.class));
					}
					break;
				case 5:
					onTrafficClicked();
					break;
				case 6:
					startActivity(new Intent(CopyOfMaapinLauncherNew.this, SetMyLocAct.class));
					break;
				case 7:
					checkUpdate();
					break;
				case 8:
					startActivity(new Intent(CopyOfMaapinLauncherNew.this, About.class));
					break;
				default:
					break;
				}
			}else
			{
				switch(which)
				{
				case 0://路线查询
					// Same branching as onTrafficClicked: no detail shows a toast, no GPS fix
					// opens the static map, otherwise route planning.
					if(detail==null)
					{
						Toast.makeText(getApplicationContext(), "没有获取到商家信息。", Toast.LENGTH_SHORT).show();
					}else if(GPSConstInfo.getLatitudeE6()==0)
					{
						Toast.makeText(getApplicationContext(), "无法获取您的位置。", Toast.LENGTH_SHORT).show();
						Intent it1 = new Intent(getApplicationContext(), ShopMapAct.class);
						ShopDetailBean p = new ShopDetailBean();
						p.addr = detail.view_more.addr;
						p.name = detail.name;
						p.lat = strToE6(detail.poi_lat);
						p.lng = strToE6(detail.poi_lon);
						it1.putExtra("shop", p);
						startActivity(it1);
					}else
					{
						Intent it1 = new Intent(getApplicationContext(), TrafficMainAct.class);
						it1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						TrafficExtra e = new TrafficExtra();
						e.addr = detail.view_more.addr;
						e.name = detail.name;
						e.targetLat = strToE6(detail.poi_lat);
						e.targetLon = strToE6(detail.poi_lon);
						it1.putExtra(IntentExtras.EXTRA_TRAFFIC, e);
						startActivity(it1);
					}
					break;
				case 1://转发
					if(!HttpConfig.checkAndToLogin(CopyOfMaapinLauncherNew.this))
					{
						// The share dialog is built once and its items go to shareLis.
						if(share==null)
						{
							share = new AlertDialog.Builder(CopyOfMaapinLauncherNew.this).setInverseBackgroundForced(true).setTitle("分享").setIcon(R.drawable.b8).setItems(new String[]{
									"站内信","微博社区"
									}, shareLis).create();
						}
						share.show();
					}
					break;
				case 2://收藏
					if(!HttpConfig.checkAndToLogin(CopyOfMaapinLauncherNew.this))
					{
						// Favorite and subscribe results, success or failure, are shown as toasts
						// via mHandler.
						logic.addFavoitePoi(poiId, new IDataCallback<String>() {
							public void onError(String reason) {
								mHandler.sendMessage(mHandler.obtainMessage(2, reason));
							}
							public void onGetData(String data) {
								mHandler.sendMessage(mHandler.obtainMessage(2, data));
							}
						});						
					}
					break;
				case 3://订阅
					if(!HttpConfig.checkAndToLogin(CopyOfMaapinLauncherNew.this))
					{
						logic.addSubscribe(poiId, new IDataCallback<String>() {
							public void onError(String reason) {
								mHandler.sendMessage(mHandler.obtainMessage(2, reason));
							}
							public void onGetData(String data) {
								mHandler.sendMessage(mHandler.obtainMessage(2, data));
							}
						});
					}
					break;
				default:
					break;
				}
				
			}
		}
	};

	@Override
	public void onRemarkCliecked(View v) {
		Intent it = new Intent(this, ShopCommentAct.class);
		it.putExtra(IntentExtras.EXTRA_POI, getPoiFromDetail());
		// Tells the comment screen it was opened from this merchant page.
		it.putExtra("fromVip", true);
		startActivity(it);
	}

	@Override
	public void onSearchCliecked(String keyWord, View v) {
		if(detail!=null)
		{
			Intent it  = new Intent(this,LaunchSearchClientComplexAct.class);
			it.putExtra("bids", detail.id);
			it.putExtra(IntentExtras.EXTRA_PROM_NAME, detail.skinNew.tags.promotion);
			it.putExtra(IntentExtras.EXTRA_GOODS_NAME, detail.skinNew.tags.goods);
			it.putExtra("kw", keyWord);
			startActivity(it);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onUserImageClicked() {
		Intent it = new Intent(this, MyMapingAct.class);
		startActivity(it);
	}
	
	private void checkUpdate() {
		// A progress dialog stays up until updateHandler gets either outcome.
		showPsDialog("检查更新……");
		IDataCallback<CheckUpdateTask.CheckUpdateHandler> callback = new IDataCallback<CheckUpdateTask.CheckUpdateHandler>() {
			
			@Override
			public void onGetData(CheckUpdateTask.CheckUpdateHandler data) {
				updateHandler.sendMessage(updateHandler.obtainMessage(1, data));
			}
			
			@Override
			public void onError(String reason) {
				updateHandler.sendMessage(updateHandler.obtainMessage(2, reason));
			}
		};
		CheckUpdateTask task = (CheckUpdateTask) HttpTaskFactory.getFactory()
				.createTask(HttpTaskFactory.REQUEST_CHECK_UPDATE);
		HttpTaskFactory.getFactory().sendRequest(new IHttpCallback() {
			@Override
			public void onGetData(Object[] taskHandlers) {
				// A null or empty result array, or a null first element, is turned into a network
				// error message.
				if (taskHandlers == null || taskHandlers.length == 0
						|| taskHandlers[0] == null) {
					this.onError("获取数据失败，请检查网络状态。");
					return;
				}
				callback.onGetData((CheckUpdateTask.CheckUpdateHandler) taskHandlers[0]);
			}

			@Override
			public void onError(String reason) {
				callback.onError(reason);
			}

		}, task);
	}
	
	/**
	 * Hides the progress dialog, then acts on the result: what 1 carries the update info, what 2
	 * an error to toast.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hidePsDialog();
			switch (msg.what) {
			case 1:
				CheckUpdateTask.CheckUpdateHandler hander = (CheckUpdateTask.CheckUpdateHandler) msg.obj;
				// code 0 means nothing to do. The 0x2 bit opens UpdateAct with the force flag;
				// otherwise the 0x4 bit opens it without. With both bits set, e.g. code 6, the 0x2
				// branch wins.
				if (hander.code != 0) {
					if ((hander.code & 0x2) != 0) {
						Intent it = new Intent(MPApplication.appContext,
								UpdateAct.class);
						// Starting an activity from the application context rather than an
						// activity requires FLAG_ACTIVITY_NEW_TASK.
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra(IntentExtras.EXTRA_FORCE_UPDATE, true);
						it.putExtra("dldUrl", hander.dldUrl);
						it.putExtra("updInfo", hander.desc);
						MPApplication.appContext.startActivity(it);
					} else if ((hander.code & 0x4) != 0) {
						Intent it = new Intent(MPApplication.appContext,
								UpdateAct.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra("dldUrl", hander.dldUrl);
						it.putExtra("updInfo", hander.desc);
						MPApplication.appContext.startActivity(it);
					}
				}
				break;
			case 2:
				showToast((CharSequence) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onShopDetailClicked() {
		// The banner dialog and its text are created once; later calls reuse that text. Width is
		// 280 dp in pixels, e.g. 560 px at density 2.0.
		if(banner==null)
		{
			banner = new Dialog(this, R.style.my_panel);
			TextView tv = new TextView(this);
			tv.setWidth((int)(280*MPApplication.density));
			tv.setText(detail.banner);
			tv.setTextColor(0xff000000);
			banner.setContentView(tv);
			tv.setBackgroundResource(R.drawable.dialog_box);
			banner.setCanceledOnTouchOutside(true);
		}
		banner.show();
	}
	
	private Dialog banner;

	@Override
	public void onInsureClicked() {
		Intent it = new Intent(this, InsuranceMainAct.class);
		it.putExtra("bids", detail.id);
		startActivity(it);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMenuClicked(View v, MenuTheme.MenuType type) {
		if(type!=null)
		{
			switch(type)
			{
				case TYPE_BULLETIN:
					onBulletinsMenuCliecked();
					break;
				case TYPE_GOODS:
					onGoodsMenuCliecked(v);
					break;
				case TYPE_GROUP:
					onGroupMenuCliecked(v);
					break;
				case TYPE_INSURE:
					onInsureClicked();
					break;
				case TYPE_MORE:
					onMoreMenuCliecked(v);
					break;
				case TYPE_PROM:
					onPromotionsMenuCliecked();
					break;
				case TYPE_CHANNEL:
					Intent it = new Intent(this ,ChannelAct.class);
					it.putExtra("poiId", detail.id);
					startActivity(it);
					break;
			}
		}		
	}

	@Override
	public void onItemClicked(int position,IThemeData data) {
		if(data.getType()!=null)
		{
			switch(data.getType())
			{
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
					// The target screen class is looked up from the channel's channel_type.
					Intent it = new Intent(this, YeetouchUtil.getClazz(((ChannelInfo)data).channel_type));
					it.putExtra(IntentExtras.EXTRA_CHANNEL, (ChannelInfo)data);
					startActivity(it);
					break;
			}
		}
	}
	
	@Override
	public void onGoodsClicked(int postion){
		if(detail!=null)
		{
			Intent it = new Intent(baseContext, GoodsDetailTwoAct.class);
			it.putExtra("good", detail.recommended_goodses.get(postion));
			startActivity(it);
		}
	}
	
	@Override
	public void onPromClicked(int postion){
		if(detail!=null)
		{
			Intent i;
			i = new Intent(baseContext, PromDetailTwoAct.class);
			i.putExtra("prom", detail.promotions.get(postion));
			startActivity(i);
		}
	}
	
	public void onBulletinDetail(int postion){
		Intent i;
		
			i = new Intent(baseContext, BulletinDetailAct.class);
			// Only the bulletin id is passed; the detail screen is given just that id.
			BulletinInfo info = new BulletinInfo();	
			info.id = detail.recommended_bulletions.get(postion).id;
			i.putExtra("good", info);
			startActivity(i);
		
	}
	
	public void onFocusDetail(String name,int position){
		// An empty action name does nothing. action_type "link" is checked before any name and
		// opens action_name as a URL; otherwise the name picks the detail screen and tab_id is the
		// record id. Names matching no branch do nothing.
		if(!TextUtils.isEmpty(name))
		{
		  if(detail.focuses.get(position).action_type.equals("link")){
			 Intent it = new Intent(this , WebViewActUtil.class);
				it.putExtra(IntentExtras.EXTRA_URL, detail.focuses.get(position).action_name);
				startActivity(it);			
		  }else if (name.equals("get_promotion_detail")) {
				
				Intent i;
		
					i = new Intent(this, FamousPromDetailTwoAct.class);
					i.putExtra(IntentExtras.EXTRA_IS_FAMOUS, false);
					PromInfo p = new PromInfo();
					p.id = detail.focuses.get(position).tab_id;					
					i.putExtra("prom", p);
					startActivity(i);
					
			}else if (name.equals("get_production_detail")) {
				
				Intent i;
		
					i = new Intent(this, FamousStoreProductDetailRequest.class);
					i.putExtra("productId", detail.focuses.get(position).tab_id);
					startActivity(i);
					
			}else if (name.equals("get_my_poi_detail")) {
				Intent it ;
				
				 	it = new Intent(this, ShopDetailAct.class);
					// The shop detail screen takes a list and an index, so a one-element list with
					// index 0 is passed.
					PoiInfo p = new PoiInfo();
					p.name = "";
					p.id =  detail.focuses.get(position).tab_id;
					
					PoiInfo[] list = new PoiInfo[] { p };

					it.putExtra(IntentExtras.EXTRA_POI_LIST, list);
					it.putExtra("index", 0);
					startActivity(it);

				
			}else if(name.equals("get_goods_detail")){
				GoodInfo  goodInfo= new GoodInfo();
				goodInfo.id = detail.focuses.get(position).tab_id;
				
				 	Intent it = new Intent(baseContext, GoodsDetailTwoAct.class);
				 		it.putExtra(IntentExtras.EXTRA_FROM_BUILDING, true);
					it.putExtra("good", goodInfo);
					startActivity(it);
					
				
			}else if (name.equals("get_bulletin_detail")) {
				
				Intent i;
				
					i = new Intent(this, BulletinDetailAct.class);
					BulletinInfo info = new BulletinInfo();
					info.id = detail.focuses.get(position).tab_id;
					
				
					
					i.putExtra("good", info);
					startActivity(i);
					
			}
		}
		
	}

	@Override
	public void onShopImageClicked() {
		// The description dialog is inflated once, but each opening refills it from the current
		// detail, so refreshed data shows.
		if(detail==null)
		{
			Toast.makeText(getApplicationContext(), "没有获取到商家信息。", Toast.LENGTH_SHORT).show();
		}else
		{
			if(shopDesc==null)
			{
				shopDesc = new Dialog(this, R.style.my_panel);
				shopDesc.setContentView(R.layout.shop_dec);
				shopDesc.getWindow().setGravity(Gravity.TOP);
				shopDesc.setCanceledOnTouchOutside(true);
			}
			// Each row and its separator line are hidden together when the field is empty, so no
			// stray dividers remain.
			if(TextUtils.isEmpty(detail.view_more.info))
			{
				shopDesc.findViewById(R.id.desc).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line1).setVisibility(View.GONE);
			}else
			{
				shopDesc.findViewById(R.id.desc).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line1).setVisibility(View.VISIBLE);
				((TextView)shopDesc.findViewById(R.id.desc)).setText("商家介绍："+detail.view_more.info);
			}
			if(TextUtils.isEmpty(detail.view_more.phone))
			{
				shopDesc.findViewById(R.id.shop_tel).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line2).setVisibility(View.GONE);
			}else
			{
				shopDesc.findViewById(R.id.shop_tel).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line2).setVisibility(View.VISIBLE);
				((TextView)shopDesc.findViewById(R.id.shop_tel)).setText("电话："+detail.view_more.phone);
			}
			if(TextUtils.isEmpty(detail.view_more.addr))
			{
				shopDesc.findViewById(R.id.shop_loc).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line3).setVisibility(View.GONE);
			}else
			{
				shopDesc.findViewById(R.id.shop_loc).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line3).setVisibility(View.VISIBLE);
				((TextView)shopDesc.findViewById(R.id.shop_loc)).setText("地址："+detail.view_more.addr);
			}
			if(TextUtils.isEmpty(detail.view_more.traffic_around))
			{
				shopDesc.findViewById(R.id.traffic_ways).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line4).setVisibility(View.GONE);
			}else
			{
				shopDesc.findViewById(R.id.traffic_ways).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line4).setVisibility(View.VISIBLE);
				((TextView)shopDesc.findViewById(R.id.traffic_ways)).setText("周边公交："+detail.view_more.traffic_around);
			}
			// Business hours are hidden only when both the workday and holiday times are "-".
			if("-".equals(detail.view_more.workday_biz_time) && "-".equals(detail.view_more.holiday_biz_time))
			{
				shopDesc.findViewById(R.id.shoptime).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.time).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line5).setVisibility(View.GONE);
			}else
			{
				shopDesc.findViewById(R.id.shoptime).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.time).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line5).setVisibility(View.VISIBLE);
				((TextView)shopDesc.findViewById(R.id.time)).setText(detail.view_more.getBizTime());
			}
			// Phone, address and download clicks go to onClick, which closes the dialog after
			// handling the phone and address rows.
			shopDesc.findViewById(R.id.shop_tel).setOnClickListener(this);
			shopDesc.findViewById(R.id.shop_loc).setOnClickListener(this);
			shopDesc.findViewById(R.id.download).setOnClickListener(this);
			shopDesc.show();
		}
	}
}
