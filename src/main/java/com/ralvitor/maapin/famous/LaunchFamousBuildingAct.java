/*
 * Shows a venue's home screen in one of two modes, chosen by whether the "poi_id" extra is empty.
 * In the empty (boutique) mode it plays a startup animation while the venue detail is fetched: an
 * HTML page in a WebView fed an image list as JSON, or a fading bitmap when no bundled image JSON
 * exists. In the other mode it shows a loading layout and fetches only. Network callbacks post to
 * mHandler, which stores the detail, saves the animation and audio JSON to SharedPreferences,
 * queues missing downloads and calls initViews. initViews builds the themed page only once detail
 * is set, no request is pending and, in boutique mode, the animation has ended. Audio starts after
 * the page loads, delayed by summed image durations, through the pendingStart runnable that the
 * lifecycle methods cancel and repost.
 */
package com.ralvitor.maapin.famous;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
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
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.info.SkinNew;
import com.ralvitor.http.params.ShareParam;
import com.ralvitor.http.parsers.FamousAnimationJsonParser;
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
import com.ralvitor.maapin.goods.GoodsDetailTwoAct;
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
 * Implements IDataCallback so the detail request reports back here, and View.OnClickListener for
 * the title bar, login, ground and shop-dialog rows. The theme interfaces deliver menu and
 * list-item taps, which are routed to the handlers further down.
 */
public class LaunchFamousBuildingAct extends BaseActivity implements IDataCallback<ClientDetailInfo>,
		View.OnClickListener, IMainViewListener, MenuTheme.OnMenuItemClicked, IItemTheme.ItemClieck {

	/**
	 * Created in onCreate and prepared by playAudioFromRemote or playAssetsMusic. It is released
	 * and set to null in onDestroy, and in onPause when it is playing, so every user checks for
	 * null first.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Delayed runnable that starts playback. It nulls itself when it runs. onPause removes it from
	 * the handler but keeps the reference, so onResume can post it again.
	 */
	private Runnable pendingStart;
	private WebView webView;

	/**
	 * Copy of the "poi_id" extra, with null turned into "". Empty means boutique mode, and many
	 * branches below test TextUtils.isEmpty(tempId) to choose behaviour.
	 */
	private String tempId = "";
	protected LayoutInflater inflater;
	/**
	 * Fallback labels for the two search targets; initStr replaces them with theme text when the
	 * theme provides any.
	 */
	private String biz_base_str = "商户";
	private String goods_str = "商品";
	/**
	 * Built lazily on the first type-switch tap and then reused, so its item labels are the ones
	 * current at that moment.
	 */
	private Dialog searchChange;

	/**
	 * Filled only by initImagesJson, together with base_path and baseMp3.
	 */
	private List<ClientDetailInfo.AnimationImage> images = null;
	private String base_path = "";
	private ClientDetailInfo.AnimationBaseMp3 baseMp3 = null;
	/**
	 * Image JSON handed to the HTML page under the name "strJson". It holds "ERROR" when the
	 * bundled asset is missing, and stays "" if building it throws.
	 */
	private String strJson = "";
	/**
	 * Folder of downloaded animation images. It is also exposed to the page as "sd_path" so
	 * scripts can build local image paths.
	 */
	private String sd_path = ImageManager.IMAGE_FINAL_FOLDER;

	/**
	 * "famous_anim_image" preferences. The key favourite_image_json reads "null" when never saved,
	 * "noAnimation" when the server sent no animation, or otherwise a JSON array of images.
	 */
	private SharedPreferences shared = null;
	/**
	 * Assigned only when external storage is mounted; later reads sit behind the same mounted
	 * check.
	 */
	private File file;

	/**
	 * Created only in boutique mode on a first launch. onGetData and showAssets depend on it, and
	 * onGetData skips the startup-image save when it is null.
	 */
	private LogoManager lm;

	private SearchLogic logic;

	/**
	 * Chooses between Gp.group1 and Gp.group2 in goGroup.
	 */
	private boolean isBoutiqueClient;
	/**
	 * When true, initViews shows prev/next buttons that finish with result codes -1 and -2 so the
	 * caller can step through search results.
	 */
	private boolean fromSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mediaPlayer = new MediaPlayer();

		// A missing extra gives null here, which is normalised to "" just below.
		tempId = getIntent().getStringExtra("poi_id");
		logic = new SearchLogic();

		fromSearch = getIntent().getBooleanExtra(IntentExtras.EXTRA_FROM_SEARCH, false);
		if (tempId == null) {
			tempId = "";
		}
		// Boutique mode: on a first launch it plays the animation and fetches; when
		// MPApplication.clientDetail is already cached it skips both.
		if (TextUtils.isEmpty(tempId)) {
			isBoutiqueClient = true;
			if (MPApplication.clientDetail == null) {

				// Makes sure the download folder exists before the saved-image checks below look
				// at its contents.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					file = new File(sd_path);
					if (!file.exists()) {
						file.mkdir();
					}
				}

				lm = new LogoManager();
				shared = getSharedPreferences("famous_anim_image", 0);
				// Only a previously saved server response can change the animation; with nothing
				// saved, the bundled assets are used as they are.
				if (!shared.getString("favourite_image_json", "null").equals("null")) {

					try {
						// The last response had no animation, so only the bundled images and audio
						// apply.
						if (shared.getString("favourite_image_json", "null")
								.equals("noAnimation")) {
							showAssets();
						} else {
							// With no bundled image JSON, every saved image is marked remote
							// (compareList with a null asset list). Otherwise bundled and saved
							// lists are merged per index by name.
							if (getStringFromAssets("maapin_animation_json", "image_json").equals("ERROR")) {
								strJson = getFinalJsonString(compareList(null, getImageInfos(shared.getString(
										"favourite_image_json", "null"))));
							} else {
								strJson = backJsonString(
										getStringFromAssets("maapin_animation_json", "image_json"),
										shared.getString("favourite_image_json", "null"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Even after a merge, a missing or empty download folder means remote images
					// cannot be shown, so strJson falls back to the bundled list.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						if (!file.exists()) {
							showAssets();
						} else if (file.listFiles().length == 0) {
							showAssets();
						}
					} else {
						showAssets();
					}

				} else {
					showAssets();
				}
				// "ERROR" means showAssets already started the bitmap fade, which ends in
				// initViews, so the HTML page is skipped.
				if (!strJson.equals("ERROR")) {
					initWebView();
				}

				// The fetch runs alongside the animation; the gate in initViews waits for
				// whichever finishes last.
				getDetail();
			} else {
				// Cached detail from an earlier launch: the animation counts as done, so initViews
				// builds the page at once.
				animeEnd = true;
				detail = MPApplication.clientDetail;
				initViews();
			}
		} else {
			// Non-boutique mode: a loading layout stays until handler message 0 or 1 arrives.
			setContentView(R.layout.mapin_loading);
			isBoutiqueClient = false;
			getDetailMaapin();
		}

	}

	/**
	 * Precondition: lm must already be set, because a missing bundled image JSON falls through to
	 * the logo bitmap fade.
	 */
	private void showAssets() {
		strJson = getStringFromAssets("maapin_animation_json", "image_json");
		if (strJson.equals("ERROR")) {
			showImageAnime(lm.getBitmapForShow());
		}

	}

	private String showAudio() {
		return getStringFromAssets("maapin_animation_json", "audio_json");
	}

	/**
	 * The WebView replaces the whole content view. The page reads the image list and folder
	 * through the two string interfaces and calls begin.startFirst when its animation ends.
	 */
	private void initWebView() {
		webView = new WebView(this);
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示

		webView.setVerticalScrollBarEnabled(false); // 垂直不显示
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

				// Keeps every navigation inside this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Audio is chosen only after the page loads. "famous_anim_audio" audio_json reads
				// "NULL" when no server audio is saved, and then bundled audio is used, timed
				// against the saved image list or the bundled one.
				SharedPreferences audio_shared = getSharedPreferences("famous_anim_audio", 0);
				if (audio_shared.getString("audio_json", "NULL").equals("NULL")) {
					if (!showAudio().equals("ERROR")) {
						if (!shared.getString("favourite_image_json", "null").equals("null")) {

							if (shared.getString("favourite_image_json", "null").equals(
									"noAnimation")) {
								if (!getStringFromAssets("maapin_animation_json", "image_json").equals(
										"ERROR")) {
									playAssetsMusic(getStringFromAssets("maapin_animation_json",
											"image_json"));
								}
							} else {
								playAssetsMusic(shared.getString("favourite_image_json",
										"null"));
							}

						} else {
							if (!getStringFromAssets("maapin_animation_json", "image_json").equals(
									"ERROR")) {
								playAssetsMusic(getStringFromAssets("maapin_animation_json",
										"image_json"));
							}
						}
					}
				} else {
					// Both bundled and server audio exist. A different name means the downloaded
					// server file should play from external storage, or the bundled audio when
					// storage is not mounted.
					if (!getStringFromAssets("maapin_animation_json", "audio_json").equals("ERROR")) {
						if (!compareAudio(getAudioFromJSon(showAudio()).name,
								getAudioFromJSon(audio_shared.getString("audio_json", "NULL")).name)) {
							if (!shared.getString("favourite_image_json", "null")
									.equals("null")) {
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									playAudioFromRemote(getAudioFromJSon(audio_shared.getString(
											"audio_json", "NULL")).name, getAudioFromJSon(
											audio_shared.getString("audio_json", "NULL")).started_at,
											shared.getString("favourite_image_json", "null"));
								} else {
									playAssetsMusic(shared.getString("favourite_image_json",
											"null"));
								}

							}
						} else {
							// Same name as the bundled audio, so the bundled file plays and
							// nothing is read from storage.
							if (!shared.getString("favourite_image_json", "null").equals(
									"null")) {
								playAssetsMusic(shared.getString("favourite_image_json",
										"null"));
							} else {
								if (!getStringFromAssets("maapin_animation_json", "image_json")
										.equals("ERROR")) {
									playAssetsMusic(getStringFromAssets("maapin_animation_json",
											"image_json"));
								}
							}

						}
					} else {
						// No bundled audio JSON, so only the downloaded server file can play, and
						// only when saved image JSON and mounted storage exist.
						if (!shared.getString("favourite_image_json", "null").equals("null")) {
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								playAudioFromRemote(getAudioFromJSon(audio_shared.getString(
										"audio_json", "NULL")).name, getAudioFromJSon(
										audio_shared.getString("audio_json", "NULL")).started_at,
										shared.getString("favourite_image_json", "null"));
							} else {
								playAssetsMusic(shared.getString("favourite_image_json", "null"));
							}
						} else {
							if (!getStringFromAssets("maapin_animation_json", "image_json").equals(
									"ERROR")) {
								playAssetsMusic(getStringFromAssets("maapin_animation_json",
										"image_json"));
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
		// JavaScript must be on for the page to read the interfaces and call startFirst.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(strJson, "strJson");
		webView.addJavascriptInterface(sd_path, "sd_path");
		// startFirst runs on the WebView's bridge thread, not the UI thread, so it only sets the
		// flag and posts message 11; the handler calls initViews on the main thread.
		webView.addJavascriptInterface(new Object() {
			public void startFirst() {
				animeEnd = true;
				mHandler.sendEmptyMessage(11);
			}
		}, "begin");
		webView.requestFocus();

		// Loaded after the interfaces are registered so the page's scripts can see them from the
		// start.
		webView.loadUrl("file:///android_asset/imageHtml.html");
	}

	/**
	 * Runs on every onResume as well as in initViews, so theme text changes are picked up. An
	 * empty theme value restores the default label.
	 */
	private void initStr() {
		biz_base_str = ThemeManager.getTextByTag("biz_base");
		goods_str = ThemeManager.getTextByTag("goods");

		if (TextUtils.isEmpty(biz_base_str)) {
			biz_base_str = "商户";
		}
		if (TextUtils.isEmpty(goods_str)) {
			goods_str = "商品";
		}
	}

	/**
	 * Called from message 0, message 11, the fade's end, onCreate with cached detail, and possibly
	 * more than once. The gate lets only the last of animation end and fetch completion build the
	 * page. For example, if the fade ends first, getting is still true and nothing happens;
	 * message 0 then clears getting and the page is built.
	 */
	private void initViews() {

		boolean condition = (TextUtils.isEmpty(tempId) ? (animeEnd && !getting && null != detail) : (!getting && null != detail));
		if (condition) {
			setContentView(R.layout.famous_building);
			// The two buttons return -1 (previous) or -2 (next) to the search screen that started
			// this activity.
			if (fromSearch) {
				View v = findViewById(R.id.prev);
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(-1);
						finish();
					}
				});
				v = findViewById(R.id.next);
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(-2);
						finish();
					}
				});
			}

			// Only boutique mode caches the detail app-wide, which is what lets later launches
			// skip the animation, and sets the push interval.
			if (TextUtils.isEmpty(tempId)) {
				MPApplication.clientDetail = detail;
				PushLogic.setPushTime(detail.push_period);
			}
			MPApplication.clientTemp = detail;
			initStr();

			// Login and ground entries, with their dividers, exist only on the boutique home page.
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
			// Shows "me" when logged in and "login" otherwise; onResume refreshes it the same way.
			v.setText(MPApplication.isLogin() ? "我" : "登陆");

			inflater = LayoutInflater.from(baseContext);
			((TextView) findViewById(R.id.titleBar)).setText(detail.name);
			findViewById(R.id.topbar).setBackgroundColor(
					ThemeManager.getColorByTag("top_bar"));

			// Position "2" puts the menu into a collapsible panel toggled by btn_show_menus and
			// hides the inline menu and content. Any other value fills menu_linear1 and hides the
			// panel.
			if ("2".equals(detail.skinNew.sns.position)) {
				findViewById(R.id.btn_show_menus).setOnClickListener(new View.OnClickListener() {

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
				MenuTheme.getMenuView(detail.skinNew, this,
						(ViewGroup) menuLayer.findViewById(R.id.menus));
			} else {
				findViewById(R.id.menu_linear2).setVisibility(View.GONE);
				MenuTheme.getMenuView(detail.skinNew, this,
						(ViewGroup) findViewById(R.id.menu_linear1));
			}

			// Content blocks are added to b_area in the order of the skin's functions array.
			// "search" gets a search bar; every other entry needs a theme item for its style, and
			// entries without one are skipped.
			SkinNew.functions[] fs = detail.skinNew.functions;
			ViewGroup vg = (ViewGroup) findViewById(R.id.b_area);
			for (SkinNew.functions f : fs) {
				View v1 = null;
				if ("search".equals(f.function.name)) {
					v1 = SearchFamousTheme.getSearchBar(f.function.style,
							new SearchTheme.OnSearchListener() {
								@Override
								public void onSearch(EditText edit, String key) {
									// A blank or whitespace-only key shows an inline error instead
									// of searching.
									if (TextUtils.isEmpty(key)
											|| key.trim().length() == 0) {
										edit.setError("请输入关键字。");
									} else {
										onSearchCliecked(key, edit);
									}
								}
							}, new SearchFamousTheme.OnChangeTypeListener() {

								@Override
								public void showType(final TextView text) {
									if (searchChange == null) {
										final String[] str = new String[]{biz_base_str, goods_str};

										searchChange = new AlertDialog.Builder(
												LaunchFamousBuildingAct.this)
												.setItems(
														str,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Index 0 is the merchant label, so searchBiz
																// becomes true; any other choice searches goods.
																searchBiz = which == 0;
																text.setText(str[which]);
															}
														}).create();
									}

									searchChange.show();
								}
							}, biz_base_str);
				} else {
					// A null theme item means the style is unknown, and that function produces no
					// view.
					IItemTheme t = ThemeManager.getItem(f.function.style);
					if (t == null) {
						continue;
					}

					if ("promotion".equals(f.function.name)) {
						v1 = t.getView("推荐" + detail.skinNew.tags.promotion,
								detail.recommended_promotions);
					} else if ("goods".equals(f.function.name)) {
						v1 = t.getView("推荐" + detail.skinNew.tags.goods,
								detail.recommended_goodses);
					} else if ("bulletin".equals(f.function.name)) {
						v1 = t.getView("最新" + detail.skinNew.tags.bulletin,
								detail.recommended_bulletions);
					} else if ("focus_pic".equals(f.function.name)) {
						v1 = t.getView("最新焦点", detail.focuses);
					} else if ("biz_base".equals(f.function.name)) {
						v1 = t.getView("推荐" + detail.skinNew.tags.biz_base,
								detail.recommended_children);
					} else if ("channel".equals(f.function.name)) {
						v1 = t.getView("推荐" + detail.skinNew.tags.channel,
								detail.channels);
					}
					// The listener is set even when the name matched none of the branches and no
					// view was made.
					t.setOnItemClieck(this);

				}
				if (v1 != null) {
					vg.addView(v1);
				}
			}
		}
	}

	/**
	 * All four ids are dispatched by the activity's onClick.
	 */
	private void setListener() {
		findViewById(R.id.btn_ground).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.titleBar).setOnClickListener(this);
		findViewById(R.id.linId).setOnClickListener(this);

	}

	/**
	 * Set by handler message 0 or taken from MPApplication.clientDetail. Many click handlers read
	 * it without a null check and rely on the page existing only after it is set.
	 */
	private ClientDetailInfo detail;
	/**
	 * True while a detail request is in flight. It stops a second request and holds back
	 * initViews, and is cleared by handler messages 0 and 1.
	 */
	private boolean getting;

	/**
	 * Both fetch methods build the same task with tempId as parameter and differ only in the
	 * factory send method. Results come back through onGetData or onError via SingleTaskHttp.
	 */
	private void getDetail() {
		if (!getting) {
			getting = true;
			IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_FAMOUS_BUILDING_DETAIL);
			t.setParams(tempId);
			HttpTaskFactory.getFactory().sendRequestOfSpecialPL(
					new SingleTaskHttp<ClientDetailInfo>(this), null, t);
		}
	}

	private void getDetailMaapin() {
		if (!getting) {
			getting = true;
			IHttpTask t = HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_FAMOUS_BUILDING_DETAIL);
			t.setParams(tempId);
			HttpTaskFactory.getFactory().sendRequestOfSpecialPLMaapin(
					new SingleTaskHttp<ClientDetailInfo>(this), null, t);
		}
	}

	/**
	 * Restarts the banner rotation in 5 s unless a tick is already queued. A start cancelled in
	 * onPause is posted again with no delay. A player released while playing is null here, and its
	 * runnable had already run and cleared itself.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		holded = false;
		if (!mHandler.hasMessages(2)) {
			mHandler.sendEmptyMessageDelayed(2, 5000);
		}
		if (pendingStart != null && mediaPlayer != null) {
			mHandler.post(pendingStart);
		}
		// Points clientTemp back at this screen's detail, since other screens may have replaced
		// it.
		if (null != MPApplication.clientDetail) {
			if (TextUtils.isEmpty(tempId)) {
				MPApplication.clientTemp = MPApplication.clientDetail;
			} else {
				MPApplication.clientTemp = detail;
			}
		}

		// Null while the loading or animation layout is still showing.
		TextView v = (TextView) findViewById(R.id.btn_login);
		if (null != v) {
			v.setText(MPApplication.isLogin() ? "我" : "登陆");
		}
		initStr();
	}

	private AlertDialog moreDialog;

	/**
	 * Indices must match the boutique switch in moreLis. Item 0 is rewritten to logout or login
	 * before each showing.
	 */
	private String[] more = {"注销", "个人设置 ", "推送消息", "用户邀请", "用户反馈", "路线查询", "设置我的位置", "检查更新", "关于"};
	/**
	 * Menu for the non-boutique mode; indices match the second switch in moreLis.
	 */
	private String[] more2 = {"路线查询", "转发", "收藏", "订阅"};

	/**
	 * Uses the same tempId test that onMoreMenuCliecked used to pick the array, so each index
	 * lands on the item the user saw.
	 */
	private DialogInterface.OnClickListener moreLis = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (TextUtils.isEmpty(tempId)) {
				switch (which) {
					case 0:// 注销(登录)
						// The first item toggles: logging out updates the button label at once,
						// while logging in opens LoginAct.
						if (MPApplication.isLogin()) {
							MPApplication.appContext.logout();
							((TextView) findViewById(R.id.btn_login))
									.setText("登陆");
						} else {
							startActivity(new Intent(
									LaunchFamousBuildingAct.this, LoginAct.class));
						}
						break;

					case 1:// 同步
						if (MPApplication.isLogin()) {
							startActivity(new Intent(baseContext, SyncAct.class));
						} else {
							showToast("您还未登陆，请先登陆");
							startActivity(new Intent(baseContext, LoginAct.class));
						}
						break;
					case 2:// 推送消息
						startActivity(new Intent(LaunchFamousBuildingAct.this,
								PushMessageAct.class));
						break;
					case 3:// 用户邀请
						// Each guarded action runs only when HttpConfig.checkAndToLogin returns
						// false.
						if (!HttpConfig.checkAndToLogin(LaunchFamousBuildingAct.this)) {
							// Built once and reused; the SMS text reads detail at tap time, so it
							// stays current.
							if (null == inviteDialog) {
								inviteDialog = new AlertDialog.Builder(
										LaunchFamousBuildingAct.this)
										.setItems(
												new String[]{"短信邀请", "邮件邀请",
														"微博社区邀请"},
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (which == 0) {
															String text = detail.name
																	+ "应用很不错，一起来试试吧。下载地址："
																	+ detail.download_url;
															Intent it = new Intent(
																	Intent.ACTION_VIEW);
															it.putExtra(
																	"sms_body",
																	text);
															it.setType("vnd.android-dir/mms-sms");
															startActivity(Intent.createChooser(it, "请选择"));
														} else if (which == 1) {
															startActivity(new Intent(LaunchFamousBuildingAct.this,
																	InviteFriendsMainAct.class));
														} else {
															// After the user picks an SNS account, the same
															// invitation text is posted, and the outcome or
															// error is toasted through handler message 3 on the
															// main thread.
															SyncLogic.createSyncDialog(
																	LaunchFamousBuildingAct.this,
																	new IDataCallback<String>() {

																		@Override
																		public void onGetData(
																				final String sns) {
																			if (!TextUtils
																					.isEmpty(sns)) {
																				SyncLogic
																						.sync(new IDataCallback<String>() {

																									@Override
																									public void onError(
																											String reason) {
																										mHandler.sendMessage(mHandler
																												.obtainMessage(
																														3,
																														reason));
																									}

																									@Override
																									public void onGetData(
																											String data) {
																										mHandler.sendMessage(mHandler
																												.obtainMessage(
																														3,
																														data));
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
																		public void onError(
																				String reason) {

																		}
																	}).show();
														}
													}
												}).create();
							}
							inviteDialog.show();
						}
						break;
					case 4:// 用户反馈

						if (!HttpConfig
								.checkAndToLogin(LaunchFamousBuildingAct.this)) {
							startActivity(new Intent(LaunchFamousBuildingAct.this,
									FeedBackAct.class));
						}

						break;
					case 5:// 路线查询
						toTraffic();
						break;
					case 6:// 设置我的位置
						startActivity(new Intent(LaunchFamousBuildingAct.this,
								SetMyLocAct.class));
						break;
					case 7:// 检查更新
						checkUpdate();
						break;
					case 8:
						Intent it = new Intent(LaunchFamousBuildingAct.this,
								About.class);
						startActivity(it);
						break;

					default:
						break;
				}
			} else {
				switch (which) {
					case 0:// 路线查询
						// Same logic as toTraffic. A latitude of 0 is treated as no location fix,
						// so the shop is shown on a map instead of planning a route.
						if (null == detail) {
							Toast.makeText(getApplicationContext(), "没有获取到商家信息。",
									Toast.LENGTH_SHORT).show();
						} else if (GPSConstInfo.getLatitudeE6() == 0) {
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
						break;
					case 1: // 转发
						if (!HttpConfig
								.checkAndToLogin(LaunchFamousBuildingAct.this)) {
							// Cached share dialog; shareLis handles its two items.
							if (null == share) {
								share = new AlertDialog.Builder(
										LaunchFamousBuildingAct.this)
										.setInverseBackgroundForced(true)
										.setTitle("分享").setIcon(R.drawable.b8)
										.setItems(new String[]{"站内信", "微博社区"},
												shareLis).create();
							}
							share.show();
						}
						break;
					case 2:// 收藏
						if (!HttpConfig
								.checkAndToLogin(LaunchFamousBuildingAct.this)) {
							// Results from the favourite and subscribe calls are posted as message
							// 3 so the toast runs on the main thread.
							logic.addFavoitePoi(tempId, new IDataCallback<String>() {
								@Override
								public void onError(String reason) {
									mHandler.sendMessage(mHandler.obtainMessage(3,
											reason));
								}

								@Override
								public void onGetData(String data) {
									mHandler.sendMessage(mHandler.obtainMessage(3,
											data));
								}
							});
						}
						break;
					case 3:// 订阅
						if (!HttpConfig
								.checkAndToLogin(LaunchFamousBuildingAct.this)) {
							logic.addSubscribe(tempId, new IDataCallback<String>() {
								@Override
								public void onError(String reason) {
									mHandler.sendMessage(mHandler.obtainMessage(3,
											reason));
								}

								@Override
								public void onGetData(String data) {
									mHandler.sendMessage(mHandler.obtainMessage(3,
											data));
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

	private Dialog share;
	private Dialog shopDesc;
	private Dialog exitDialog;
	private Dialog inviteDialog;

	/**
	 * Item 0 opens the in-app share screen with table "pois" and id tempId. Any other item posts
	 * the invitation text to an SNS account picked in the sync dialog.
	 */
	private DialogInterface.OnClickListener shareLis = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) { // 站内信
				Intent it = new Intent(LaunchFamousBuildingAct.this,
						ShareAct.class);
				ShareParam sp = new ShareParam();
				sp.tab_name = "pois";
				sp.tab_id = tempId;
				it.putExtra("share", sp);
				startActivity(it);
			} else {
				SyncLogic.createSyncDialog(LaunchFamousBuildingAct.this,
						new IDataCallback<String>() {

							@Override
							public void onGetData(final String sns) {
								if (!TextUtils.isEmpty(sns)) {
									SyncLogic
											.sync(new IDataCallback<String>() {

														@Override
														public void onError(
																String reason) {
															mHandler.sendMessage(mHandler
																	.obtainMessage(
																			3,
																			reason));
														}

														@Override
														public void onGetData(
																String data) {
															mHandler.sendMessage(mHandler
																	.obtainMessage(
																			3,
																			data));
														}
													},
													sns,
													detail.name
															+ "应用很不错，一起来试试吧。下载地址："
															+ detail.download_url,
													null, getApplication());
								}
							}

							@Override
							public void onError(String reason) {

							}
						}).show();
			}
		}
	};
	/** 加入至集团 */
	final GroupLogic groupLogic = new GroupLogic();
	/**
	 * Group flow messages: 224 carries a Boolean membership answer. true goes straight to 225,
	 * which opens GroupsMain; false asks first and sends 226 on confirm. 226 joins and then sends
	 * 225 on success or 0 with the reason on failure. Everything is ignored once the progress
	 * dialog was cancelled.
	 */
	final Handler groupHandler = new Handler() {
		public void handleMessage(Message msg) {

			hidePsDialog();
			if (!mProgressCanceled) {
				if (msg.what == 224) {
					Boolean bool = (Boolean) msg.obj;
					if (bool) {
						Message message = obtainMessage(225);
						sendMessage(message);
					} else {
						new AlertDialog.Builder(baseContext).setInverseBackgroundForced(true)
								.setTitle("加入群组").setMessage("是否加入该群组")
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
					// Every other what value, including 0 from a failed join, is shown as a toast
					// of msg.obj.
					showToast((CharSequence) msg.obj);
				}
			}
		}
	};

	/**
	 * Marks the screen held so any late banner tick backs off, removes the queued tick and the
	 * delayed audio start, and releases the player only when it is playing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		holded = true;
		if (mHandler.hasMessages(2)) {
			mHandler.removeMessages(2);
		}
		if (pendingStart != null) {
			mHandler.removeCallbacks(pendingStart);
		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Removes and drops the pending start before releasing, so no runnable can touch the released
	 * player.
	 */
	@Override
	protected void onDestroy() {
		if (pendingStart != null) {
			mHandler.removeCallbacks(pendingStart);
			pendingStart = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * True while paused or while a finger drags inside the banner. It makes tick 2 wait 20 s
	 * instead of 5 s, and dispatchTouchEvent clears it on each event.
	 */
	private boolean holded;
	/**
	 * Main-thread dispatcher: 0 detail arrived, 1 request failed, 2 banner tick, 3 toast text, 11
	 * HTML animation finished.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				detail = (ClientDetailInfo) msg.obj;
				SharedPreferences share = getSharedPreferences("famous_anim_image", 0);
				// A non-empty animation_json means the server has an animation. Its image JSON is
				// saved so the next launch can merge it in onCreate.
				if (detail.animation_json != null && !detail.animation_json.equals("")) {

					share.edit().putString("favourite_image_json", detail.animation_image_json)
							.commit();

					String[] imageUrls = new String[detail.anim_new.animation_images.length];
					List<ImageInfo> downloadImages = new ArrayList<ImageInfo>();
					for (int i = 0; i < detail.anim_new.animation_images.length; i++) {
						ImageInfo info = new ImageInfo();
						info.name = detail.anim_new.animation_images[i].name;
						info.time = detail.anim_new.animation_images[i].duration;
						downloadImages.add(info);
					}
					try {
						// Merges bundled and server lists by position. For example, with three
						// bundled and three server images where only the second name differs, the
						// result is bundled 0, server 1, bundled 2. URLs are then built as
						// base_path/images/name.
						List<ImageInfo> finalList = compareList(
								getImageInfos(getStringFromAssets("maapin_animation_json", "image_json")),
								downloadImages);
						if (finalList != null && finalList.size() > 0) {
							for (int i = 0; i < finalList.size(); i++) {
								imageUrls[i] = HttpConfig.getFullUrl("/" + detail.anim_new.base_path
										+ "/images" + "/" + finalList.get(i).name);
							}
						}
					} catch (Exception e) {
						// If the bundled list can't be parsed, URLs come straight from the
						// server's image names.
						e.printStackTrace();
						for (int i = 0; i < detail.anim_new.animation_images.length; i++) {
							imageUrls[i] = HttpConfig.getFullUrl("/" + detail.anim_new.base_path + "/images"
									+ "/" + detail.anim_new.animation_images[i].name);
						}
					}
					// Only images not yet in the final folder are queued, checked by the server's
					// name at the same index as each URL.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						if (imageUrls != null && !(imageUrls.length <= 0)) {
							List<String> finalUrls = new ArrayList<String>();
							File file = new File(ImageManager.IMAGE_FINAL_FOLDER);
							if (!file.exists()) {
								file.mkdir();
							}
							for (int i = 0; i < imageUrls.length; i++) {

								File iFile = new File(ImageManager.IMAGE_FINAL_FOLDER
										+ detail.anim_new.animation_images[i].name);
								if (!iFile.exists()) {
									finalUrls.add(imageUrls[i]);
								}
							}
							ImageManager.getInstance().downloadImagesOrAudio(new ImageManager.DownloadCallback() {

								@Override
								public void onFinish() {

								}
							}, finalUrls.toArray(new String[finalUrls.size()]),
									ImageManager.IMAGE_NEW_FOLDER, ImageManager.IMAGE_CURRENT_FOLDER);
						}
					}

				} else {
					// Marks the absence so the next launch uses bundled images and skips merging.
					share.edit().putString("favourite_image_json", "noAnimation").commit();
				}

				SharedPreferences audio_shared = getSharedPreferences("famous_anim_audio", 0);
				// Server audio is saved, then downloaded only when its name differs from the
				// bundled audio (or no bundled audio exists) and the file is not already in the
				// final audio folder.
				if (detail.animation_audio_json != null && !detail.animation_audio_json.equals("")) {
					audio_shared.edit().putString("audio_json", detail.animation_audio_json)
							.commit();
					if (!getStringFromAssets("maapin_animation_json", "audio_json").equals("ERROR")) {
						if (!compareAudio(
								getAudioFromJSon(showAudio()).name,
								detail.anim_new.mp3_new.audio_name)) {
							// 将远程音频存为本地音频
							File file = new File(ImageManager.AUDIO_FINAL_FOLDER);
							if (!file.exists()) {
								file.mkdir();
							}
							if (!new File(ImageManager.AUDIO_FINAL_FOLDER
									+ detail.anim_new.mp3_new.audio_name).exists()) {

								ImageManager.getInstance().downloadImagesOrAudio(new ImageManager.DownloadCallback() {

									@Override
									public void onFinish() {
									}
								}, new String[]{HttpConfig.getFullUrl("/" + detail.anim_new.base_path
												+ "/audio/" + detail.anim_new.mp3_new.audio_name)},
										ImageManager.AUDIO_NEW_FOLDER, ImageManager.AUDIO_CURRENT_FOLDER);

							}
						}
					} else {
						File file = new File(ImageManager.AUDIO_FINAL_FOLDER);
						if (!file.exists()) {
							file.mkdir();
						}
						if (!new File(ImageManager.AUDIO_FINAL_FOLDER
								+ detail.anim_new.mp3_new.audio_name).exists()) {

							ImageManager.getInstance().downloadImagesOrAudio(new ImageManager.DownloadCallback() {

								@Override
								public void onFinish() {
								}
							}, new String[]{HttpConfig.getFullUrl("/" + detail.anim_new.base_path
											+ "/audio/" + detail.anim_new.mp3_new.audio_name)},
									ImageManager.AUDIO_NEW_FOLDER, ImageManager.AUDIO_CURRENT_FOLDER);
						}
					}
				} else {
					// Clearing makes audio_json read "NULL" next launch, so bundled audio is used.
					audio_shared.edit().clear().commit();
				}
				// Must be cleared before initViews, whose gate requires it to be false.
				getting = false;

				initViews();
			} else if (msg.what == 1) {
				// The error dialog appears only when there is no detail yet. Confirming exits the
				// app in boutique mode and finishes just this screen otherwise.
				getting = false;
				if (null == detail) {
					Dialog dialog = new AlertDialog.Builder(
							LaunchFamousBuildingAct.this).setTitle("出错啦")
							.setMessage(msg.obj + "")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (TextUtils.isEmpty(tempId)) {
										YeetouchUtil
												.exit(LaunchFamousBuildingAct.this);
									} else {
										finish();
									}
								}
							}).create();
					// Showing can fail with a bad token once the activity's window is gone.
					try {
						dialog.show();
					} catch (WindowManager.BadTokenException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 2) {
				// Advances the banner one item and wraps at the end; for example, with four items
				// and item 3 selected, the next is 0.
				if (!holded) {
					if (foc != null && foc.getAdapter() != null
							&& foc.getAdapter().getCount() > 0) {
						int i = foc.getSelectedItemPosition();
						foc.setSelection(
								(i + 1) % foc.getAdapter().getCount(), true);
					}
					// Each tick schedules the next one, so the loop runs until onPause removes
					// message 2.
					mHandler.sendEmptyMessageDelayed(2, 5000);
				} else {
					mHandler.sendEmptyMessageDelayed(2, 20000);
				}

			} else if (msg.what == 3) {
				Toast.makeText(getApplicationContext(), msg.obj + "",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 11) {// html动画结束
				initViews();
			}
		}
	};

	/**
	 * Without a location fix (latitude E6 of 0) it opens the shop map with the shop's coordinates;
	 * otherwise it opens route planning with the shop as target. Coordinates go through strToE6.
	 */
	private void toTraffic() {
		if (null == detail) {
			Toast.makeText(getApplicationContext(), "没有获取到商家信息。",
					Toast.LENGTH_SHORT).show();
		} else if (GPSConstInfo.getLatitudeE6() == 0) {
			Toast.makeText(getApplicationContext(), "无法获取您的位置。",
					Toast.LENGTH_SHORT).show();
			Intent it = new Intent(getApplicationContext(), ShopMapAct.class);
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
	 * Picks the group entry according to the mode set in onCreate.
	 */
	private void goGroup() {
		if (isBoutiqueClient) {
			Gp.group1(this, detail.poi_id);
		} else {
			Gp.group2(this, detail.poi_id);
		}
	}

	/**
	 * Reused for each touch event instead of allocating a new Rect.
	 */
	Rect rect = new Rect();

	private boolean downInProm;

	/**
	 * Every event first clears holded. A drag that began inside the banner and is still inside
	 * sets holded and pushes the next tick out to 20 s, so the banner does not move under the
	 * finger.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		holded = false;
		if (foc != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				foc.getGlobalVisibleRect(rect);
				downInProm = rect.contains((int) ev.getX(), (int) ev.getY());
			} else if (downInProm && ev.getAction() == MotionEvent.ACTION_MOVE) {
				foc.getGlobalVisibleRect(rect);
				holded = rect.contains((int) ev.getX(), (int) ev.getY());
				if (holded && mHandler.hasMessages(2)) {
					mHandler.removeMessages(2);
					mHandler.sendEmptyMessageDelayed(2, 20000);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				upPoint = new Point((int) ev.getX(), (int) ev.getY());
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * May arrive off the main thread, so the reason is posted as message 1.
	 */
	@Override
	public void onError(String reason) {
		mHandler.sendMessage(mHandler.obtainMessage(1, reason));
	}

	private Point upPoint;

	/**
	 * Hands the detail to the main thread first. When lm exists, it saves the startup image if its
	 * file name, the part after the last "/", differs from the saved one: "x/y/a.png" becomes
	 * "a.png".
	 */
	@Override
	public void onGetData(ClientDetailInfo data) {
		mHandler.sendMessage(mHandler.obtainMessage(0, data));

		String url = data.startup_image_url;

		if (lm != null && !TextUtils.isEmpty(url)) {
			int i = url.lastIndexOf("/");
			if (i != -1) {
				url = url.substring(i + 1);
			}
			if (!url.equals(lm.getSavedName())) {
				lm.saveBitmap(
						data.startup_image_url,
						YeetouchUtil.getSizedImg(url,
								ImageManager.StartPageSize.getSize()));
			}
		}

	}

	/**
	 * Does nothing for an empty name. A focus of action type "link" opens its action_name as a URL
	 * whatever the name is. Otherwise the name picks the detail screen and the focus tab_id is
	 * passed as its id; unknown names do nothing.
	 */
	public void onFocusDetail(final String name, final int position) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		if (detail.focuses.get(position).action_type.equals("link")) {
			Intent it = new Intent(this, WebViewActUtil.class);
			it.putExtra(IntentExtras.EXTRA_URL,
					detail.focuses.get(position).action_name);
			startActivity(it);
		} else if (name.equals("get_promotion_detail")) {// 角标中的促销
			Intent i = new Intent(this, FamousPromDetailTwoAct.class);
			PromInfo p = new PromInfo();
			p.id = detail.focuses.get(position).tab_id;
			i.putExtra("prom", p);
			startActivity(i);
		} else if (name.equals("get_production_detail")) {
			// 角标中的商品
			Intent i = new Intent(
					this,
					FamousStoreProductDetailRequest.class);
			i.putExtra("productId", detail.focuses.get(position).tab_id);
			startActivity(i);
		} else if (name.equals("get_client_detail")) {
			// 角标中的商户
			Intent it = new Intent(this, MaapinLauncherNew.class);
			it.putExtra("bids",
					detail.focuses.get(position).tab_id);
			// The parent venue id comes from tempId in the non-boutique mode and from the cached
			// app-wide detail otherwise.
			if (!TextUtils.isEmpty(tempId)) {
				it.putExtra(IntentExtras.EXTRA_FAMOUS_ID, tempId);
			} else {
				it.putExtra(IntentExtras.EXTRA_FAMOUS_ID,
						MPApplication.clientDetail.poi_id);
			}
			startActivity(it);

		} else if (name.equals("get_goods_detail")) {
			GoodInfo goodInfo = new GoodInfo();
			goodInfo.id = detail.focuses.get(position).tab_id;
			Intent it = new Intent(baseContext, GoodsDetailTwoAct.class);
			it.putExtra(IntentExtras.EXTRA_FROM_BUILDING, true);
			it.putExtra("good", goodInfo);
			startActivity(it);
		} else if (name.equals("get_bulletin_detail")) {// 角标中的公告
			Intent i = new Intent(this, BulletinDetailAct.class);
			BulletinInfo info = new BulletinInfo();
			info.id = detail.focuses.get(position).tab_id;
			i.putExtra("good", info);
			startActivity(i);
		}
	}

	/**
	 * Hides the progress dialog for both outcomes. The forced bit wins: code 6 takes the forced
	 * branch, code 4 the optional one, and code 1 starts nothing.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hidePsDialog();
			switch (msg.what) {
				case 1:
					CheckUpdateTask.CheckUpdateHandler handler = (CheckUpdateTask.CheckUpdateHandler) msg.obj;
					if (handler.code != 0) {
						// bit 2: forced update, bit 4: optional update
						if ((handler.code & 2) != 0) {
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
			}
		}
	};

	/**
	 * The progress dialog shown here is hidden in updateHandler. A null or empty result array is
	 * turned into the network error message.
	 */
	private void checkUpdate() {
		showPsDialog("检查更新……");
		final IDataCallback<CheckUpdateTask.CheckUpdateHandler> callback = new IDataCallback<CheckUpdateTask.CheckUpdateHandler>() {
			@Override
			public void onGetData(CheckUpdateTask.CheckUpdateHandler handler) {
				updateHandler.sendMessage(updateHandler
						.obtainMessage(1, handler));
			}

			@Override
			public void onError(String reason) {
				updateHandler.sendMessage(updateHandler
						.obtainMessage(2, reason));
			}
		};
		CheckUpdateTask task = (CheckUpdateTask) HttpTaskFactory.getFactory()
				.createTask(HttpTaskFactory.REQUEST_CHECK_UPDATE);
		HttpTaskFactory.getFactory().sendRequest(new IHttpCallback() {

			@Override
			public void onGetData(Object[] taskHandlers) {
				if ((taskHandlers != null) && taskHandlers.length > 0
						&& taskHandlers[0] != null) {
					callback.onGetData((CheckUpdateTask.CheckUpdateHandler) taskHandlers[0]);
				} else {
					onError("获取数据失败，请检查网络状态。");
				}
			}

			@Override
			public void onError(String reason) {
				callback.onError(reason);
			}
		}, task);
	}

	/**
	 * The dialog is built once, while its rows are refreshed on each showing. An empty field hides
	 * its row and divider; hours are hidden only when both workday and holiday times are "-".
	 */
	private void onShopTitleClicked() {
		if (null == detail) {
			Toast.makeText(getApplicationContext(), "没有获取到商家信息。",
					Toast.LENGTH_SHORT).show();
		} else {
			if (null == shopDesc) {
				shopDesc = new Dialog(this, R.style.my_panel);
				shopDesc.setContentView(R.layout.famous_dec);
				shopDesc.getWindow().setGravity(Gravity.TOP);
				shopDesc.setCanceledOnTouchOutside(true);
			}

			if (TextUtils.isEmpty(tempId)) {
				// tempId never changes within this activity, so the hidden download row never
				// needs to be shown again.
				shopDesc.findViewById(R.id.download_id).setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(detail.view_more.info)) {
				shopDesc.findViewById(R.id.desc).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line1).setVisibility(View.GONE);
			} else {
				shopDesc.findViewById(R.id.desc).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line1).setVisibility(View.VISIBLE);
				((TextView) shopDesc.findViewById(R.id.desc))
						.setText("商家介绍：" + detail.view_more.info);
			}

			if (TextUtils.isEmpty(detail.view_more.phone)) {
				shopDesc.findViewById(R.id.shop_tel).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line2).setVisibility(View.GONE);
			} else {
				shopDesc.findViewById(R.id.shop_tel).setVisibility(
						View.VISIBLE);
				shopDesc.findViewById(R.id.line2).setVisibility(View.VISIBLE);
				((TextView) shopDesc.findViewById(R.id.shop_tel))
						.setText("电话：" + detail.view_more.phone);
			}

			if (TextUtils.isEmpty(detail.view_more.addr)) {
				shopDesc.findViewById(R.id.shop_loc)
						.setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line3).setVisibility(
						View.GONE);

			} else {
				shopDesc.findViewById(R.id.shop_loc).setVisibility(
						View.VISIBLE);
				shopDesc.findViewById(R.id.line3).setVisibility(
						View.VISIBLE);
				((TextView) shopDesc.findViewById(R.id.shop_loc))
						.setText("地址："
								+ detail.view_more.addr);
			}

			if (TextUtils.isEmpty(detail.view_more.traffic_around)) {
				shopDesc.findViewById(R.id.traffic_ways).setVisibility(
						View.GONE);
				shopDesc.findViewById(R.id.line4).setVisibility(
						View.GONE);

			} else {
				shopDesc.findViewById(R.id.traffic_ways).setVisibility(
						View.VISIBLE);
				shopDesc.findViewById(R.id.line4).setVisibility(
						View.VISIBLE);
				((TextView) shopDesc.findViewById(R.id.traffic_ways))
						.setText("周边公交："
								+ detail.view_more.traffic_around);
			}

			if ("-".equals(detail.view_more.workday_biz_time) && "-".equals(detail.view_more.holiday_biz_time)) {
				shopDesc.findViewById(R.id.shoptime).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.time).setVisibility(View.GONE);
				shopDesc.findViewById(R.id.line5)
						.setVisibility(View.GONE);
			} else {
				shopDesc.findViewById(R.id.shoptime).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.time).setVisibility(View.VISIBLE);
				shopDesc.findViewById(R.id.line5).setVisibility(View.VISIBLE);

				((TextView) shopDesc.findViewById(R.id.time)).setText(detail.view_more.getBizTime());
			}

			// Row taps go to the activity's onClick, which reads detail and dismisses this dialog.
			shopDesc.findViewById(R.id.shop_tel).setOnClickListener(this);
			shopDesc.findViewById(R.id.shop_loc).setOnClickListener(this);
			shopDesc.findViewById(R.id.download_id)
					.setOnClickListener(this);
			shopDesc.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleBar: {
				onShopTitleClicked();
				break;
			}
			case R.id.btn_login: {
				if (!MPApplication.isLogin()) {
					startActivity(new Intent(LaunchFamousBuildingAct.this,
							LoginAct.class));
				} else {
					startActivity(new Intent(LaunchFamousBuildingAct.this,
							MyMapingAct.class));
				}
				break;
			}
			case R.id.linId: {
				onShopTitleClicked();

				break;
			}
			case R.id.btn_ground: {
				Intent it = new Intent(LaunchFamousBuildingAct.this,
						MapinGroundAct.class);
				startActivity(it);
				break;
			}
			case R.id.shop_tel: {
				String str = detail.view_more.phone;
				if (TextUtils.isEmpty(str)) {
					Toast.makeText(this, "没有此店电话!",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// ACTION_DIAL only opens the dialer with the number filled in; a device
						// with no dialer throws, and that is caught and toasted.
						Intent it = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + str));
						startActivity(it);
					} catch (Exception e1) {
						Toast.makeText(this, "您的设备不支持电话功能。",
								Toast.LENGTH_SHORT).show();
					}
				}
				shopDesc.dismiss();

				break;
			}
			case R.id.shop_loc: {
				toTraffic();
				shopDesc.dismiss();
				break;
			}
			// Asks before opening the download URL in a viewer, and toasts instead when the URL is
			// empty.
			case R.id.download_id: {
				new AlertDialog.Builder(this).setTitle("下载提示")// 提示框标题
						.setMessage("您确定要下载 " + detail.name + " 的客户端吗？")// 提示框内容
						.setPositiveButton("确定",// 提示框的两个按钮
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										if (TextUtils
												.isEmpty(detail.download_url)) {
											Toast.makeText(
													getApplicationContext(),
													"暂时没有获取到下载地址。",
													Toast.LENGTH_SHORT).show();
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
	}

	/**
	 * Boutique mode is the app's home, so back asks whether to exit the whole app; the other mode
	 * just finishes.
	 */
	@Override
	public void onBackPressed() {

		if (TextUtils.isEmpty(tempId)) {
			if (null == exitDialog) {
				exitDialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("您要退出程序吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										YeetouchUtil.exit(LaunchFamousBuildingAct.this);
									}
								}).setNegativeButton("取消", null).create();
			}
			exitDialog.show();
		} else {
			finish();
		}
	}

	/**
	 * Fades the bitmap in over 3 s. The end only marks the animation done, and initViews still
	 * waits for the detail.
	 */
	private void showImageAnime(Bitmap bm) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(bm);
		setContentView(iv);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(3000);
		alpha.setAnimationListener(new Animation.AnimationListener() {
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
		iv.startAnimation(alpha);
	}

	/**
	 * Set by the fade end, by the page's startFirst, or directly when cached detail exists;
	 * initViews requires it in boutique mode.
	 */
	private boolean animeEnd;
	private Gallery foc;
	/**
	 * true searches merchants and false searches goods; it changes only through the type dialog.
	 */
	private boolean searchBiz = true;

	@Override
	public void onBannerCliecked(BannerView v) {
	}

	@Override
	public void onCheckinCliecked(View v) {
	}

	/**
	 * Degrees to micro-degrees, truncated by the int cast: "1.5" gives 1500000. Empty or
	 * unparsable input gives 0, the same value toTraffic treats as no location.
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
	 * Bulletins need a non-null detail; the other entries read detail.poi_id directly.
	 */
	@Override
	public void onMenuClicked(View v, MenuTheme.MenuType type) {
		if (null != type) {
			switch (type) {
				case TYPE_BULLETIN:
					if (null != detail) {
						Intent it = new Intent(this, FamousBulletinsListSkinAct.class);
						if (!TextUtils.isEmpty(tempId)) {
							it.putExtra("bids", tempId);
						} else {
							it.putExtra("bids", MPApplication.clientDetail.poi_id);
						}
						startActivity(it);
					}
					break;
				case TYPE_PROM: {
					Intent i = new Intent(this, FamousPromListSkinAct.class);
					i.putExtra("bids", detail.poi_id);
					startActivity(i);
					break;
				}
				case TYPE_SHOPES: {
					Intent i = new Intent(this, FamousBizsSearchListAct.class);
					i.putExtra("poiId", detail.poi_id);
					i.putExtra(IntentExtras.EXTRA_ISSTORE, false);
					startActivity(i);
					break;
				}
				case TYPE_GOODS: {
					Intent i = new Intent(this, FamousProductSearchListAct.class);
					i.putExtra(IntentExtras.EXTRA_ISSTORE, false);
					i.putExtra("poiId", detail.poi_id);
					startActivity(i);
					break;
				}
				case TYPE_GROUP:
					goGroup();
					break;
				case TYPE_MORE:
					onMoreMenuCliecked(v);
					break;
				case TYPE_CHANNEL: {
					Intent it = new Intent(this, ChannelAct.class);
					it.putExtra("poiId", detail.poi_id);
					startActivity(it);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Position indexes recommended_goodses, the list given to the goods theme item in initViews.
	 */
	@Override
	public void onGoodsClicked(int postion) {
		if (null != detail) {
			Intent it = new Intent(baseContext, GoodsDetailTwoAct.class);
			it.putExtra("good",
					detail.recommended_goodses.get(postion));
			startActivity(it);
		}
	}

	@Override
	public void onGoodsMenuCliecked(View v) {
	}

	@Override
	public void onGroundClicked(View v) {
		Intent it = new Intent(this, MapinGroundAct.class);
		startActivity(it);
	}

	@Override
	public void onGroupMenuCliecked(View v) {
	}

	@Override
	public void onInsureClicked() {
		Intent it = new Intent(this, InsuranceMainAct.class);
		it.putExtra("bids", detail.id);
		startActivity(it);
	}

	/**
	 * Unlike the login button, a logged-in tap here logs out; the label is refreshed only in
	 * boutique mode, where the button is visible.
	 */
	@Override
	public void onLoginClicked(View v) {
		if (!MPApplication.isLogin()) {
			startActivity(new Intent(this, LoginAct.class));
		} else {
			MPApplication.appContext.logout();
			if (TextUtils.isEmpty(tempId)) {
				TextView v2 = (TextView) findViewById(R.id.btn_login);
				v2.setText(MPApplication.isLogin() ? "我" : "登陆");
			}
		}
	}

	@Override
	public void onMainMenuCliecked(View v) {
	}

	/**
	 * Rebuilt each time so item 0 matches the current login state, and skipped while one is
	 * showing so dialogs don't stack.
	 */
	@Override
	public void onMoreMenuCliecked(View v) {
		if (null == moreDialog || !moreDialog.isShowing()) {
			more[0] = MPApplication.isLogin() ? "注销" : "登陆";
			moreDialog = new AlertDialog.Builder(this).setItems(
					TextUtils.isEmpty(tempId) ? more : more2, moreLis)
					.create();
			moreDialog.show();
		}
	}

	@Override
	public void onPromClicked(int postion) {
		if (null != detail) {
			Intent i = new Intent(this, FamousPromDetailTwoAct.class);
			i.putExtra("prom", detail.recommended_promotions.get(postion));
			startActivity(i);
		}
	}

	@Override
	public void onRemarkCliecked(View v) {
	}

	/**
	 * The scope id is the fetched detail's poi_id in boutique mode and tempId otherwise, with
	 * searchBiz choosing merchant or goods search.
	 */
	@Override
	public void onSearchCliecked(String keyWord, final View v) {
		if (searchBiz) {// 商户
			Intent i = new Intent(this, FamousBizsSearchListAct.class);
			if (TextUtils.isEmpty(tempId)) {
				i.putExtra("poiId",detail.poi_id);
			} else {
				i.putExtra("poiId", tempId);
			}
			i.putExtra(IntentExtras.EXTRA_ISSTORE,false);
			i.putExtra("input", keyWord);
			startActivity(i);
		} else {// 商品
			Intent i = new Intent(this, FamousProductSearchListAct.class);
			i.putExtra(IntentExtras.EXTRA_ISSTORE, false);
			if (TextUtils.isEmpty(tempId)) {
				i.putExtra("poiId", detail.poi_id);
			} else {
				i.putExtra("poiId", tempId);
			}
			i.putExtra("input", keyWord);
			startActivity(i);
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
		if (!MPApplication.isLogin()) {
			startActivity(new Intent(this, LoginAct.class));
		} else {
			startActivity(new Intent(this, MyMapingAct.class));
		}
	}

	/**
	 * Dispatches by the item's type. A focus item passes its own action_name as the name for
	 * onFocusDetail, and a channel item opens the class that YeetouchUtil.getClazz maps from its
	 * channel_type.
	 */
	@Override
	public void onItemClicked(final int position, IThemeData data) {
		if (null != data.getType()) {
			switch (data.getType()) {
				case TYPE_GOODS:// 商品
					onGoodsClicked(position);
					break;
				case TYPE_PROM:
					onPromClicked(position);
					break;
				case TYPE_BULLETIN_DETAIL:// 公告详情
					onBulletinDetail(position);
					break;
				case TYPE_FOCUS_DETAIL:
					onFocusDetail(detail.focuses.get(position).action_name,
							position);
					break;
				case TYPE_CHILDREN:// 子级
					Intent it = new Intent(this, MaapinLauncherNew.class);
					it.putExtra("bids",
							detail.recommended_children.get(position).id);
					if (!TextUtils.isEmpty(tempId)) {
						it.putExtra(IntentExtras.EXTRA_FAMOUS_ID, tempId);
					} else {
						it.putExtra(IntentExtras.EXTRA_FAMOUS_ID,
								MPApplication.clientDetail.poi_id);
					}
					startActivity(it);
					break;
				case TYPE_CHANNEL:
					Intent it2 = new Intent(
							this,
							YeetouchUtil
									.getClazz(((ChannelInfo) data).channel_type));
					it2.putExtra(IntentExtras.EXTRA_CHANNEL, (ChannelInfo) data);
					startActivity(it2);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Passes only the bulletin id, under the extra key "good".
	 */
	public void onBulletinDetail(final int postion) {

		Intent i = new Intent(baseContext, BulletinDetailAct.class);
		BulletinInfo info = new BulletinInfo();
		info.id = detail.recommended_bulletions.get(postion).id;
		i.putExtra("good", info);
		startActivity(i);
	}

	@Deprecated
	private void initImagesJson(String jsonString) {
		// Parses the animation JSON into images, base_path and baseMp3; a parse error is printed
		// and leaves the fields unchanged.
		FamousAnimationJsonParser famousAnimationJsonParser = new FamousAnimationJsonParser(
				jsonString);
		try {
			famousAnimationJsonParser.getAnimationJson();
			images = famousAnimationJsonParser.getImages();
			base_path = famousAnimationJsonParser.getBasePath();
			baseMp3 = famousAnimationJsonParser.getMp3Info();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 到指定文件夹下取得需要的字符串
	 */
	private String getStringFromAssets(String folder_path, String txt_name) {
		// Reads the whole asset in one read into a UTF-8 string and turns each carriage return
		// into a newline. Any failure returns "ERROR", which every caller compares against.
		String res = "";
		InputStream inputStream = null;
		try {
			inputStream = getResources().getAssets().open(
					folder_path + "/" + txt_name);
			int fileLength = inputStream.available();
			byte[] buffer = new byte[fileLength];
			inputStream.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			res = res.replaceAll("\r", "\n");
		} catch (Exception e) {
			e.printStackTrace();
			res = "ERROR";
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * Plain equality of the bundled and server audio names; callers play bundled audio when they
	 * match.
	 */
	private boolean compareAudio(String assets_name, String remote_name) {
		if (assets_name.equals(remote_name)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Name and start index taken from an audio JSON object.
	 */
	private class AudioInfo {
		String name;
		String started_at;
	}

	/**
	 * Missing keys become "" through optString; JSON that won't parse returns null.
	 */
	private AudioInfo getAudioFromJSon(String jsonString) {
		AudioInfo res = null;
		try {
			res = new AudioInfo();
			JSONObject jsonObject = new JSONObject(jsonString);

			res.name = jsonObject.optString("name");
			res.started_at = jsonObject.optString("started_at");
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}

	/**
	 * The delay sums the durations of images 0 through started_at inclusive. With times 1000, 2000
	 * and 1500 ms and started_at "1", playback starts after 3000 ms. Any failure is printed and
	 * the audio is simply skipped.
	 */
	private void playAudioFromRemote(String name, String started_at,
			String imageJson) {
		long delay = 0;
		try {
			List<ImageInfo> images = getImageInfos(imageJson);
			for (int i = 0; i < images.size(); i++) {
				if (i <= Long.parseLong(started_at)) {
					delay = delay + Long.parseLong(images.get(i).time);
				}
			}

			mediaPlayer
					.setDataSource(ImageManager.AUDIO_FINAL_FOLDER + "/" + name);

			mediaPlayer.prepare();
			// Nulling itself tells onResume the start already happened and must not be posted
			// again.
			pendingStart = new Runnable() {

				@Override
				public void run() {
					pendingStart = null;
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
				}

			};
			mHandler.postDelayed(pendingStart, delay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same timing rule as playAudioFromRemote, but the name and start index come from the bundled
	 * audio JSON and the file from the "maapin_animation_audio" assets folder.
	 */
	private void playAssetsMusic(String imageJson) {
		AudioInfo ad = getAudioFromJSon(showAudio());
		long delay = 0;
		try {
			List<ImageInfo> images = getImageInfos(imageJson);
			for (int i = 0; i < images.size(); i++) {
				if (i <= Long.parseLong(ad.started_at)) {
					delay = delay + Long.parseLong(images.get(i).time);
				}
			}

			AssetFileDescriptor afd = getAssets().openFd(
					"maapin_animation_audio" + "/" + ad.name);

			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} finally {
				// The descriptor can close once setDataSource has taken it; the player keeps its
				// own reference.
				afd.close();
			}

			mediaPlayer.prepare();
			pendingStart = new Runnable() {

				@Override
				public void run() {
					pendingStart = null;
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
				}

			};
			mHandler.postDelayed(pendingStart, delay);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One animation frame. name and time are kept as the JSON strings, and remote is "1" for a
	 * server image or "0" for a bundled one; getImageInfos leaves remote null.
	 */
	private class ImageInfo {
		String name;
		String time;
		String remote;
	}

	/*
	 * 将比较好的list转换为json格式字符串
	 */
	private String getFinalJsonString(List<ImageInfo> final_list) {
		// Builds the JSON the page reads, field by field. One entry gives
		// [{"name":"a.png","time":"1000","remote":"0"}], and an empty list gives "[]".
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
	 * Parses both strings, merges them with compareList and serialises the result for the page.
	 */
	private String backJsonString(String assets_string, String shared_string)
			throws JSONException {
		List<ImageInfo> assets_images = getImageInfos(assets_string);
		List<ImageInfo> shared_images = getImageInfos(shared_string);
		List<ImageInfo> final_images = compareList(assets_images, shared_images);
		return getFinalJsonString(final_images);
	}

	/**
	 * Each element must be an object with "name" and "time"; a missing key or malformed JSON
	 * throws JSONException to the caller.
	 */
	private List<ImageInfo> getImageInfos(String json_String)
			throws JSONException {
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

	/*
	 * 比较两个list
	 */
	private List<ImageInfo> compareList(List<ImageInfo> assetsList,
			List<ImageInfo> sharedList) {
		// Sets remote on the objects it is given. A null or empty bundled list marks every server
		// item remote. Different sizes with server items also take the whole server list. Equal
		// sizes compare by index, keeping a bundled item when names match. Otherwise, with no
		// server items, the bundled list is returned unchanged.
		List<ImageInfo> finalList = new ArrayList<ImageInfo>();
		if ((assetsList != null && !(assetsList.size() == 0))) {
			if ((!(assetsList.size() == sharedList.size()) && sharedList.size() > 0)) {
				for (int i = 0; i < sharedList.size(); i++) {
					sharedList.get(i).remote = "1";
					finalList.add(sharedList.get(i));
				}
			} else if (assetsList.size() == sharedList.size()
					&& sharedList.size() > 0) {
				for (int i = 0; i < assetsList.size(); i++) {
					// For example, bundled a, b and server a, c gives a with remote "0" followed
					// by c with remote "1".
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
		} else {
			for (int i = 0; i < sharedList.size(); i++) {
				sharedList.get(i).remote = "1";
				finalList.add(sharedList.get(i));
			}
		}
		return finalList;
	}
}
