/*
 * Inflates style_search_famous and reveals one of three search bar variants chosen by the theme
 * string. "20" shows linear_a, "21" shows linear_b, and any other value shows linear_c with its
 * search icon tinted by the "top_bar" skin colour. In every variant, the search button passes that
 * variant's input_text and its current text to OnSearchListener. The type area calls
 * OnChangeTypeListener with the label TextView so the caller can change it. The two-argument
 * overload builds nothing and returns null.
 */
package com.ralvitor.maapin.base.theme;

import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.base.theme.SearchTheme.OnSearchListener;

import bradavio.com.etouch.maapin.R;

/**
 * 品牌，商家，产品的搜索条样式
 * 
 * 
 *
 */
public class SearchFamousTheme {
	/**
	 * 
	 * @param style
	 * @param onSearchListener 搜索回调
	 */
	public static View getSearchBar(String style,OnSearchListener onSearchListener){
		return null;
	}
	/**
	 * onSearchListener is null-checked on each click, but typeList is called without a check and
	 * so must be non-null. textName sets the initial type label.
	 */
	public static View getSearchBar(String theme,OnSearchListener onSearchListener,OnChangeTypeListener typeList,String textName){
		// Inflated without a parent, so the caller must attach the returned view.
		View v=LayoutInflater.from(MPApplication.appContext).inflate(R.layout.style_search_famous,null);
		
		if("20".equals(theme)){
			// All lookups go through item so that matching ids inside the hidden variants are not
			// picked up instead.
			final View item=v.findViewById(R.id.linear_a);
			item.setVisibility(View.VISIBLE);
			item.findViewById(R.id.search_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onSearchListener!=null){
						EditText edit=(EditText) item.findViewById(R.id.input_text);
						onSearchListener.onSearch(edit,edit.getText().toString());
					}
				}
			});
			item.findViewById(R.id.linear).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					typeList.showType((TextView) item.findViewById(R.id.text));
				}
			});
			((TextView)item.findViewById(R.id.text)).setText(textName);
		}else if("21".equals(theme)){
			final View item=v.findViewById(R.id.linear_b);
			item.setVisibility(View.VISIBLE);
			item.findViewById(R.id.search_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onSearchListener!=null){
						EditText edit=(EditText) item.findViewById(R.id.input_text);
						onSearchListener.onSearch(edit,edit.getText().toString());
					}
				}
			});
			item.findViewById(R.id.linear).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					typeList.showType((TextView) item.findViewById(R.id.text));
				}
			});
			((TextView)item.findViewById(R.id.text)).setText(textName);
		}else{
			
			// Only this variant uses search_btn3, and its icon is multiplied by the top_bar
			// colour, or by the 0xff7db0dd default when no colour matches.
			LightingColorFilter cf=new LightingColorFilter(ThemeManager.getColorByTag("top_bar"), 0x00000000); 
			((ImageView)v.findViewById(R.id.search_btn3)).setColorFilter(cf);
			final View item=v.findViewById(R.id.linear_c);
			item.setVisibility(View.VISIBLE);
			item.findViewById(R.id.search_btn3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onSearchListener!=null){
						EditText edit=(EditText) item.findViewById(R.id.input_text);
						onSearchListener.onSearch(edit,edit.getText().toString());
					}
				}
			});
			item.findViewById(R.id.linear).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					typeList.showType((TextView) item.findViewById(R.id.text));
				}
			});
			((TextView)item.findViewById(R.id.text)).setText(textName);
		}
		
		return v;
		
	}
	/**
	 * Called with the label TextView so the listener can show a choice and write the selected type
	 * back into it.
	 */
	public interface OnChangeTypeListener{
		void showType(TextView t);
	}
	/**
	 * Holds only static members and cannot be instantiated.
	 */
	private SearchFamousTheme(){}
}
