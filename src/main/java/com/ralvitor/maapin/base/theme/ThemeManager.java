/*
 * Gives static access to skin data held by MPApplication: colour parsing and lookup by tag, page
 * styles, label text by reflection, and item renderers loaded by class name. It also keeps a theme
 * XML file on disk. saveTempSkin writes content to a temp file in the image cache, and
 * checkAndSaveTheme moves that file into the app's private theme directory when the skin name is
 * known. getLastSkin parses the saved file with GetClientDetailTask's SAX handler, or the bundled
 * asset when no saved file exists. saveTempSkin must run before checkAndSaveTheme for new content
 * to be kept.
 */
package com.ralvitor.maapin.base.theme;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.ClientDetailInfo;
import com.ralvitor.http.info.SkinNew;
import com.ralvitor.http.tasks.GetClientDetailTask;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 将xml文件解析的结果缓存到文件, 并提供访问
 * 
 */
public class ThemeManager {
	/**
	 * "1", "2" and "3" are the only skin names for which checkAndSaveTheme saves the temp file.
	 */
	public static final String SKINNAME1 = "1";
	public static final String SKINNAME2 = "2";
	public static final String SKINNAME3 = "3";
	
	private ThemeManager(){}

	/**
	 * 解析颜色
	 */
	public static int getColor(String c) {
		// Falls back to 0xff7db0dd when c is empty or cannot be parsed. It drops the first
		// character, parses the rest as hex and forces full alpha, so "#336699" gives 0xff336699.
		// An 8-digit value above 7fffffff overflows parseInt and gives the default.
		int result =0xff7db0dd;
		if(!TextUtils.isEmpty(c)) {
			try {
				result = Integer.parseInt(c.trim().substring(1), 16) | 0xff000000;
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	/**
	 * 解析颜色
	 */
	public static int getColor(ClientDetailInfo.BgColor c) {
		return getColor(c==null?null:c.color);
	}

	private static void saveSkin() {
		// Deleting first lets renameTo take the name. If no temp file exists, the saved file is
		// already gone, so getLastSkin then reads the bundled asset.
		File f = new File("/data/data/" + MPApplication.appContext.getPackageName() + "/theme/themeXML");
		f.getParentFile().mkdirs();
		if(f.exists()) {
			f.delete();
		}
		File temp = new File(ImageManager.CACHE_PATH + "themeXML" + "_temp");
		if(temp.exists()) {
			temp.renameTo(f);
		}
	}
	
	private static ClientDetailInfo.Skin getLastSkin() {
		File f = new File("/data/data/" + MPApplication.appContext.getPackageName() + "/theme/themeXML");
		// The handler collects the parsed result; it is read after the stream is closed.
		GetClientDetailTask.MyHandler handler = new GetClientDetailTask.MyHandler();
		InputStream stream=null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(handler);
			if(f.exists()){
				stream=new FileInputStream(f);
			}else{
				stream=MPApplication.appContext.getAssets().open("themeXML");
				Log.d("abc", ".... from assent");
			}
			xr.parse(new InputSource(stream));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(stream!=null){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Parse errors are only printed, so the returned skin reflects whatever state the handler
		// reached.
		return handler.getParseredData().skin;
		
	}

	@Deprecated
	public static ClientDetailInfo.Skin checkAndSaveTheme(ClientDetailInfo.Skin skin) {
		ClientDetailInfo.Skin temp = skin;
		// Skins that are null, unnamed or unknown are replaced by the last saved skin. A known
		// name promotes the temp file to the saved file and returns the given skin unchanged.
		if(skin == null || TextUtils.isEmpty(skin.name)) {//加载上次保存的Skin
			skin = getLastSkin();
		}else if(SKINNAME1.equals(skin.name) || SKINNAME2.equals(skin.name) || SKINNAME3.equals(skin.name)) {//已知的皮肤
			saveSkin();
		}else {//未知的皮肤
			skin = getLastSkin();
		}
		// The passed skin's startup and logo URLs always overwrite those of the result, even when
		// it came from disk.
		if(skin != null && temp != null) {
			skin.startup_image_url = temp.startup_image_url;
			skin.logo_image_url = temp.logo_image_url;
		}
		return skin;
	}
	
	@Deprecated
	public static void saveTempSkin(String content) {
		File temp = new File(ImageManager.CACHE_PATH + "themeXML" + "_temp");
		if(temp.exists()) {
			temp.delete();
		}
		FileOutputStream fos = null;
		try {
			temp.createNewFile();
			fos = new FileOutputStream(temp);
			fos.write(content.getBytes("UTF8"));
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 通过标记拿到颜色
	 */
	public static int getColorByTag(String tag){//bg_colors
		// Finds the skin's bg_colors entry whose color field equals tag and parses that entry's
		// name field as the colour. It returns 0xff7db0dd when there is no skin, no list, no
		// match, or an unparsable value.
		int color=0xff7db0dd;
		
		if(!TextUtils.isEmpty(tag) && MPApplication.getSkinNew()!=null
				&& MPApplication.getSkinNew().bg_colors!=null){
			
			for(SkinNew.bg_colors c:MPApplication.getSkinNew().bg_colors){
				if(tag.equals(c.color)){
					color=getColor(c.name);
					break;
				}
			}
		}
		
		return color;
	}
	
	/**
	 * 数组转map
	 */
	public static HashMap<String,HashMap<String,String>> getMaps(Object[] o,String key){
		return YeetouchUtil.arrayToMap(o, key);
	}
	/**
	 * 获取页面样式
	 */
	public static HashMap<String,String> getPages(String key){
		HashMap<String, String> m=null;
		// Needs a loaded skin with a pages array. The loop does not stop at a match, so with
		// duplicate names the last one wins. The map holds only "style", and null means no page
		// matched.
		for(int i=0;i<MPApplication.getSkinNew().pages.length;i++){
			SkinNew.pages ps = MPApplication.getSkinNew().pages[i];
			if(key.equals(ps.page.name)){
				m=new HashMap<String, String>();
				m.put("style", ps.page.style);
			}
		} 
		return m;
	}
	
	/**
	 * 通过样式获取单个数据的实现类
	 */
	public static IItemTheme getItem(String theme){
		IItemTheme i=null;
		try{
			// The class name is built from theme, so "20" loads Theme20 in the items package; it
			// needs an accessible no-argument constructor. Any failure, including a class that is
			// not an IItemTheme, is logged and gives null.
			Class<?> c=Class.forName("com.ralvitor.maapin.base.theme.items.Theme"+theme);
			i=(IItemTheme) c.newInstance();
		}catch (Exception e) {
			Log.e("abc", e.toString());
		}
		return i;
	};
	/**
	 * 通过tag获取配置资源包中对应的字段
	 */
	public static String getTextByTag(String tag){
		// Reads the public String field named tag from the skin's tags object. It returns "" when
		// no skin is loaded, tags is null, or the field is missing or not a String.
		String s="";
		SkinNew ks=MPApplication.getSkinNew();
		if(ks!=null){
			try {
				s=(String) ks.tags.getClass().getField(tag).get(ks.tags);
			} catch (Exception e) {
			}
		}
		return s;
	}
	
	public interface IThemeIniter{
		/**初始化主题视图*/
		View initTheme(ClientDetailInfo info);
		/**登录状态改变*/
		void onLoginStateChanged();
		/**返回主场*/
		void returnToMain();
		/**刷新*/
		void update(ClientDetailInfo info);
	}
}
