/*
 * Builds menu buttons and adds them to a given parent, either from a skin description or from
 * fixed key lists. Each builder maps a key string to a MenuType through getType and skips keys it
 * does not recognise. It stores the MenuType as the clickable view's tag and sends every click
 * through one shared listener to OnMenuItemClicked with that tag. MenuType holds each key with two
 * drawable ids: one for a plain TextView style and one for an inflated menu_item layout. It finds
 * its display label by reflecting on a public field of the skin's tags object named after the key.
 */
package com.ralvitor.maapin.base.theme;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.SkinNew;

import bradavio.com.etouch.maapin.R;

/**
 * @Description 生成菜单按钮
 */
public class MenuTheme{

	/**
	 * The layout is chosen by sk.sns.position. The value "2" builds fixed-width TextViews using
	 * imgId; any other value inflates menu_item rows tinted with the "menu" colour and using
	 * imgId2. sk, sk.sns, sk.menu_bar and its menus must all be non-null.
	 */
	public static void getMenuView(SkinNew sk,OnMenuItemClicked lis,ViewGroup parent){
		
		//防止需要重复set
		OnClickListener clickListener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast relies on the tag the builder set on the same view that carries this
				// listener: the TextView itself, or child 0 of an inflated row.
				lis.onMenuClicked(v, (MenuType)v.getTag());
			}
		};
		if("2".equals(sk.sns.position)){
			for(SkinNew.menus m:sk.menu_bar.menus){
				
				// A menu name with no matching MenuType gives null, and no view is added for it.
				MenuType t=MenuTheme.getType(m.menu.name);
				if(t!=null){
					TextView tv=new TextView(parent.getContext());
					// 80 density-independent units converted to pixels; at density 2.0 this gives
					// 160 px.
					tv.setWidth((int) (80*MPApplication.density));
					// The label is null when sk.tags is null or lacks a String field named after
					// the type key.
					tv.setText(t.getNameForShow(sk.tags));
					tv.setCompoundDrawablesWithIntrinsicBounds(0, t.imgId, 0, 0);
					tv.setTextColor(MPApplication.appContext.getResources().getColor(R.color.content_black));
					tv.setTextSize(13);
					tv.setGravity(Gravity.CENTER);
					tv.setTag(t);
					tv.setBackgroundResource(R.drawable.menu_sytle2bg);
					tv.setOnClickListener(clickListener);
					parent.addView(tv);
				}
			}
		}else{
			// The inflater is created once, outside the loop, and reused for every row.
			LayoutInflater inflater=LayoutInflater.from(parent.getContext());
			for(SkinNew.menus m:sk.menu_bar.menus){
				MenuType t=MenuTheme.getType(m.menu.name);
				if(t!=null){
					// LightingColorFilter multiplies each icon pixel by the "menu" skin colour and
					// adds nothing. If no skin colour matches, getColorByTag falls back to
					// 0xff7db0dd.
					ColorFilter cf=new LightingColorFilter(ThemeManager.getColorByTag("menu"), 0x00000000); 
					// Inflating with attachToRoot false takes layout params from parent but leaves
					// attaching to addView below, so each row is added exactly once.
					ViewGroup v=(ViewGroup) inflater.inflate(R.layout.menu_item, parent, false);
					((ImageView)v.getChildAt(0)).setColorFilter(cf);
					// Only the icon child is clickable and tagged; child 1 shows the label with
					// imgId2 drawn above it.
					v.getChildAt(0).setOnClickListener(clickListener);
					v.getChildAt(0).setTag(t);
					((TextView)v.getChildAt(1)).setText(t.getNameForShow(sk.tags));
					
					((TextView)v.getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, t.imgId2, 0, 0);
					parent.addView(v);
				}
			}
		}
	}
	/**
	 * 品牌
	 */
	public static void getFamousBuMenuView(OnMenuItemClicked lis,ViewGroup parent){
		//防止需要重复set
		OnClickListener clickListener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				lis.onMenuClicked(v, (MenuType)v.getTag());
			}
		};
		 
		LayoutInflater inflater=LayoutInflater.from(parent.getContext());
		// keys and names are parallel arrays, so names[i] labels keys[i] and both must keep the
		// same length and order. Unlike getMenuView, the labels here are fixed and not read from
		// the skin.
		String[] keys=new String[]{"bulletin","promotion","biz_base","goods","group","production","more"};
		final String[] names= new String[]{
				"公告","优惠","商家","商品","群组","产品","更多"
		};
		
		for(int i=0;i<keys.length;i++){
			// Every key listed here maps to a MenuType in getType; a key added without a matching
			// enum entry would be silently skipped.
			MenuType t=MenuTheme.getType(keys[i]);
			if(t!=null){
				ColorFilter cf=new LightingColorFilter(ThemeManager.getColorByTag("menu"), 0x00000000); 
				ViewGroup v=(ViewGroup) inflater.inflate(R.layout.menu_item, parent, false);
				((ImageView)v.getChildAt(0)).setColorFilter(cf);
				v.getChildAt(0).setOnClickListener(clickListener);
				v.getChildAt(0).setTag(t);
				((TextView)v.getChildAt(1)).setText(names[i]);
				
				((TextView)v.getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, t.imgId2, 0, 0);
				parent.addView(v);
			}
		}
	}
	/**
	 * 商家
	 */
	public static void getFamousStoMenuView(OnMenuItemClicked lis,ViewGroup parent){
		
		//防止需要重复set
		OnClickListener clickListener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				lis.onMenuClicked(v, (MenuType)v.getTag());
			}
		};
		 
		LayoutInflater inflater=LayoutInflater.from(parent.getContext());
		// Produces the same seven entries as getFamousBuMenuView, with identical keys, labels and
		// styling.
		String[] keys=new String[]{"bulletin","promotion","biz_base","goods","group","production","more"};
		final String[] names= new String[]{
				"公告","优惠","商家","商品","群组","产品","更多"
		};
		
		for(int i=0;i<keys.length;i++){
			MenuType t=MenuTheme.getType(keys[i]);
			if(t!=null){
				ColorFilter cf=new LightingColorFilter(ThemeManager.getColorByTag("menu"), 0x00000000); 
				ViewGroup v=(ViewGroup) inflater.inflate(R.layout.menu_item, parent, false);
				((ImageView)v.getChildAt(0)).setColorFilter(cf);
				v.getChildAt(0).setOnClickListener(clickListener);
				v.getChildAt(0).setTag(t);
				((TextView)v.getChildAt(1)).setText(names[i]);
				
				((TextView)v.getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, t.imgId2, 0, 0);
				parent.addView(v);
			}
		}
	}
	
	
	
	
	/**
	 * Compares name against each MenuType key in a fixed chain and returns the first match, or
	 * null. A null name matches nothing because equals is called on the key. A new MenuType must
	 * be added to this chain to be found. For example, "biz_base" returns TYPE_SHOPES.
	 */
	public static MenuType getType(String name){
		return MenuType.TYPE_BULLETIN.type.equals(name)?MenuType.TYPE_BULLETIN:
			MenuType.TYPE_COLUMN.type.equals(name)?MenuType.TYPE_COLUMN:
				MenuType.TYPE_GOODS.type.equals(name)?MenuType.TYPE_GOODS:
					MenuType.TYPE_GROUP.type.equals(name)?MenuType.TYPE_GROUP:
						MenuType.TYPE_INSURE.type.equals(name)?MenuType.TYPE_INSURE:
							MenuType.TYPE_MORE.type.equals(name)?MenuType.TYPE_MORE:
								MenuType.TYPE_PROM.type.equals(name)?MenuType.TYPE_PROM:
									MenuType.TYPE_SHOPES.type.equals(name)?MenuType.TYPE_SHOPES:
										MenuType.TYPE_CHANNEL.type.equals(name)?MenuType.TYPE_CHANNEL:
										MenuType.TYPE_PRODUCTION.type.equals(name)?MenuType.TYPE_PRODUCTION:null;
	}
	
	/**
	 * Receives the clicked view and the MenuType read from its tag.
	 */
	public interface OnMenuItemClicked{
		void onMenuClicked(View view,MenuType m);
	}
	
	public static enum MenuType{
		
		TYPE_BULLETIN("bulletin",R.drawable.menu_gg2,R.drawable.menu_gg),
		TYPE_PROM("promotion",R.drawable.menu_yh2,R.drawable.menu_yh1),
		TYPE_GOODS("goods",R.drawable.t1_goods,R.drawable.t2_menu_goods),
		TYPE_GROUP("group",R.drawable.t1_group,R.drawable.t2_menu_group),
		TYPE_MORE("more",R.drawable.t1_more,R.drawable.t2_menu_more),
		TYPE_INSURE("insure",R.drawable.t1_menu_bx,R.drawable.t2_menu_bx),
		TYPE_COLUMN("column",R.drawable.t1_group,R.drawable.t1_prom_menu),
		TYPE_SHOPES("biz_base",R.drawable.t1_menu_shop,R.drawable.t1_menu_shop),
		TYPE_PRODUCTION("production",R.drawable.t2_menu_goods,R.drawable.t2_menu_goods),
		TYPE_CHANNEL("channel",R.drawable.t1_menu_channel,R.drawable.t2_menu_channel)
		;
		/**
		 * Drawable placed above the text in the position "2" TextView style.
		 */
		private int imgId;
		/**
		 * Drawable placed above the label in the inflated menu_item style.
		 */
		private int imgId2;
		/**
		 * Key matched by getType and used as the field name looked up in the skin's tags object.
		 */
		private String type;
		private MenuType(String type,int imgId,int imgId2){ this.type=type;this.imgId = imgId; this.imgId2 = imgId2; }
		
		/**
		 * Reads the public field of tag whose name equals type, for example field "goods" for
		 * TYPE_GOODS. A null tag gives null. Any reflection failure, such as a missing field or a
		 * non-String value, is logged and also gives null.
		 */
		public String getNameForShow(SkinNew.tags tag){
			try {
				return tag==null?null:(String) tag.getClass().getField(type).get(tag);
			} catch (Exception e) {
				Log.e("abc", "Got problem in menu theme!");
				return null;
			}
		}
	}
}
