package com.ralvitor.maapin.base.theme;

import android.view.View;

import java.util.List;

/**
 * 主题中的一个区块 (one block of a themed client page, chosen by style through
 * ThemeManager.getItem): builds its view from a title and the data, and reports taps on items.
 */
public interface IItemTheme {

	/**
	 * The block's view showing title and data.
	 */
	View getView(String title, List<? extends IThemeData> data);

	void setOnItemClieck(ItemClieck lis);

	/** 区块中的条目被点击 */
	interface ItemClieck {
		void onItemClicked(int position, IThemeData data);
	}
}
