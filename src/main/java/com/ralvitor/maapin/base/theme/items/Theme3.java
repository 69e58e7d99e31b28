/*
 * Lays out the items in a grid of two per row below a title; each cell shows an image and, when
 * textEnable is set, the item name. newView cuts the inflated style layout down to a vertical
 * container that holds only the title. bindView then appends row layouts to it. Each cell carries
 * its mData index as a tag, so one shared listener can report clicks by position.
 */
package com.ralvitor.maapin.base.theme.items;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitor.maapin.base.theme.AbsItemBase;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.ImageManager;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class Theme3 extends AbsItemBase
{
	
	/**
	 * When false, the name view of every cell is hidden instead of filled.
	 */
	protected boolean textEnable = true;
	
	@Override
	protected void bindView()
	{
		LinearLayout child = new LinearLayout(context);
		child.setWeightSum(2);
		((ViewGroup)parent).addView(child);
		final OnClickListener c = new OnClickListener()
        {
			public void onClick(View v)
			{
				performItemClicked((Integer) v.getTag());
			}
        };
        
        
		// A new row starts whenever the current one already holds two cells, so five items give
		// rows of 2, 2 and 1. The first row is added before the loop even when mData is empty.
		for (int i = 0; i < mData.size(); i++)
		{
			if (child.getChildCount() >= 2)
			{
				child = new LinearLayout(context);
				child.setWeightSum(2);
				((ViewGroup)parent).addView(child);
			}
            
			IThemeData iData = mData.get(i);
			LinearLayout item = (LinearLayout) inflater.inflate(R.layout.t1_goods_grid,child,false);
			item.setGravity(Gravity.LEFT);
			// Zero width with weight 1, against a weight sum of 2, makes each cell exactly half
			// the row, so a lone last cell stays half width.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
			p.weight = 1;
			item.setLayoutParams(p);
			
			((URLImageView) item.getChildAt(0)).setImageURL(iData.getImageUrl(ImageManager.ThemeTwoSizes.ALL_SIZE));
			if(!textEnable)
			{
				item.getChildAt(1).setVisibility(View.GONE);
			}
			else
			{
				((TextView) item.getChildAt(1)).setText(iData.getName());
			}
			item.setTag(i);
			item.setOnClickListener(c);
			child.addView(item);
        }
	}

	@Override
	protected View newView()
	{
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.style_1, null);
		((TextView) v.findViewById(R.id.cb)).setText(title);
		// Index 2 is removed before index 1, so the second removal still targets the original
		// second child.
		v.removeViewAt(2);
		v.removeViewAt(1);
		v.setOrientation(LinearLayout.VERTICAL);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return v;
	}
}
