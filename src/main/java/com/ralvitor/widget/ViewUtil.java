package com.ralvitor.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 视图工具: small views built in code — the "查看更多" footer of paged lists and list dividers.
 */
public final class ViewUtil {

	private ViewUtil() {
	}

	/**
	 * 列表底部的"查看更多": a centred TextView for ListView.addFooterView; tapping it is a tap on
	 * the list's last position.
	 */
	public static TextView getFooterView(Context context) {
		TextView tv = new TextView(context);
		float d = context.getResources().getDisplayMetrics().density;
		int p = (int) (12 * d);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		tv.setPadding(p, p, p, p);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setTextColor(Color.DKGRAY);
		tv.setText("查看更多");
		return tv;
	}

	/**
	 * 分割线: a full-width view showing the drawable (stretched across), for a LinearLayout.
	 */
	public static View getDivider(Context context, int drawableRes) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(drawableRes);
		return iv;
	}
}
