/*
 * ListView that tries to draw its divider anti-aliased. setDivider is overridden to record each
 * divider, and the constructor either turns on anti-aliasing for a recorded BitmapDrawable or
 * installs xu_line through YeetouchUtil.getAntiAliasDrawable.
 */
package com.ralvitor.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralvitor.util.YeetouchUtil;

import bradavio.com.etouch.maapin.R;

public class AntiAliasListView extends ListView
{
private Drawable dividerDrawable;

	public AntiAliasListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if(dividerDrawable!=null&&dividerDrawable.getClass()==BitmapDrawable.class)
		{
			((BitmapDrawable)dividerDrawable).setAntiAlias(true);
		}
		else
		{
			this.setDivider(YeetouchUtil.getAntiAliasDrawable(R.drawable.xu_line));
		}
	}
	@Override
	public void setDivider(Drawable divider)
	{
		// Recorded so the constructor can inspect the current divider.
		this.dividerDrawable=divider;
		super.setDivider(divider);
	}

}
