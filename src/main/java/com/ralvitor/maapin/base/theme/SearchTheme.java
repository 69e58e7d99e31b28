/*
 * Inflates style_search and shows one of two search bar variants: linear_a for theme "20", and
 * linear_b for any other value, including null. The visible variant's search button reads its own
 * input_text and hands the EditText and its text to OnSearchListener. With a null listener, the
 * button does nothing.
 */
package com.ralvitor.maapin.base.theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.ralvitor.application.MPApplication;

import bradavio.com.etouch.maapin.R;

/**
 * 搜索框的样式
 * 
 * 
 *
 */
public class SearchTheme {

	/**
	 * @param theme
	 * @param lis 搜索回调
	 */
	public static View getSearchBar(String theme,OnSearchListener lis){
		// Inflated without a parent, so the caller must add the returned view to a layout.
		View v=LayoutInflater.from(MPApplication.appContext).inflate(R.layout.style_search, null);
		if("20".equals(theme)){
			// The lookup is scoped to item so the search button and input of the hidden variant
			// are never wired.
			final View item=v.findViewById(R.id.linear_a);
			item.setVisibility(View.VISIBLE);
			item.findViewById(R.id.search_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lis!=null){
						EditText edit=(EditText) item.findViewById(R.id.input_text);
						lis.onSearch(edit,edit.getText().toString());
					}
				}
			});
		}else{
			final View item=v.findViewById(R.id.linear_b);
			item.setVisibility(View.VISIBLE);
			item.findViewById(R.id.search_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lis!=null){
						EditText edit=(EditText) item.findViewById(R.id.input_text);
						lis.onSearch(edit,edit.getText().toString());
					}
				}
			});
		}
		
		return v;
	}
	
	public interface OnSearchListener{
		void onSearch(EditText view, String searchTxt);
	}
	
	/**
	 * Holds only static members and cannot be instantiated.
	 */
	private SearchTheme(){}
}
