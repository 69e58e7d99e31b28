/*
 * Renders the items as a vertical list under a red title with an arrow icon; each row shows a
 * thumbnail, the name and a price or info line. newView returns an empty padded vertical
 * container. bindView clears it and rebuilds the title and all rows from mData, so repeated binds
 * do not stack duplicates. Each row carries its mData index as a tag for the shared click
 * listener.
 */
package com.ralvitor.maapin.base.theme.items;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.base.theme.AbsItemBase;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class Theme6  extends AbsItemBase
{
	private OnClickListener click = new OnClickListener()
	{
		public void onClick(View v)
		{
			performItemClicked((Integer) v.getTag());
		}
	};
	
	@Override
	protected void bindView()
	{
		// 8 dp in pixels, e.g. 12 px at density 1.5.
		final int p = (int) (8*MPApplication.density);
		((ViewGroup)parent).removeAllViews();
		TextView tv = new TextView(MPApplication.appContext);
		tv.setTextColor(Color.RED);
		tv.setTextSize(16);
		tv.setCompoundDrawablePadding((int) (4 * MPApplication.density));
		tv.setPadding(0, p, p, p);
		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t2_arrow, 0, 0, 0);
		tv.setText(title);
		((ViewGroup)parent).addView(tv);
		int i = 0;
		for(IThemeData g : mData)
		{
			View v = inflater.inflate(R.layout.t2_listitem_b,(ViewGroup)parent,false);
			((URLImageView)v.findViewById(R.id.image)).setImageURL(g.getImageUrl("60_60"));
			((TextView)v.findViewById(R.id.name)).setText(g.getName());
			// A price takes precedence and gets a currency sign. With neither price nor info, the
			// line is hidden; otherwise it shows the info text.
			if(!TextUtils.isEmpty(g.getPrice()))
			{
				((TextView)v.findViewById(R.id.price)).setText("￥"+g.getPrice());
			}
			else if(TextUtils.isEmpty(g.getInfo()))
			{
				v.findViewById(R.id.price).setVisibility(View.GONE);
			}
			else
			{
				((TextView)v.findViewById(R.id.price)).setText(g.getInfo());
			}
			// i counts rows in mData order, so each tag equals that item's index.
			v.setTag(i++);
			v.setOnClickListener(click);
			((ViewGroup)parent).addView(v);
		}
		
		
	}

	@Override
	protected View newView()
	{
		LinearLayout linear = new LinearLayout(context);
		int p = (int) (10 * MPApplication.density);
		linear.setPadding(p, 0, p, 0);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(params);
		linear.setOrientation(LinearLayout.VERTICAL);
		return linear;
	}
}
