/*
 * ViewFlipper that rotates banner images from a list and creates each image view only when its
 * entry is first reached. Handler messages drive the rotation, and each entry stays on screen for
 * its interval_time in seconds. The working flag gates rescheduling and is set from visibility
 * changes through onResume and onPause. setData clears the views and any pending tick, and a click
 * opens the current entry's link in WebViewActUtil.
 */
package com.ralvitor.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ralvitor.http.info.BannerInfo;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.logic.BannerLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.WebViewActUtil;
import com.ralvitor.util.YeetouchUtil;

import bradavio.com.etouch.maapin.R;

public class BannerView extends ViewFlipper implements View.OnClickListener
{
	private boolean working;
	private static final int MSG_FLP = 0;
	public BaseListInfo<BannerInfo>	data;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what== MSG_FLP &&data!=null&&!data.isEmpty())
			{
				// The first tick adds the view for entry 0 instead of flipping.
				if(getChildCount()==0)
				{
					URLImageView img=new URLImageView(getContext(),null);
					img.setImageURL(YeetouchUtil.getSizedImg(data.get(0).image_url, ImageManager.BannerSize.getSize()));
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					addView(img);					
				}
				else
				{
					showNext();
				}
				// The delay comes from the entry now shown; interval_time 3 gives 3000 ms.
				if(working)
					handler.sendEmptyMessageDelayed(MSG_FLP,data.get(getDisplayedChild()).interval_time*1000);
			}
		}
	};

	public BannerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hyperspace_in));
		setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hyperspace_out));
		setOnClickListener(this);
	}

	public void setData(BaseListInfo<BannerInfo>	value)
	{
		if(data!=value)
		{
			removeAllViews();
			// Drops the pending tick so the old list's timer cannot flip the new list.
			if(handler.hasMessages(MSG_FLP))handler.removeMessages(MSG_FLP);
			data=value;
			if(working&&data!=null&&!data.isEmpty())handler.sendEmptyMessage(MSG_FLP);
		}
	}

	@Override
	public void showNext()
	{

		// Children are added in list order, so index getChildCount() is the next entry without a
		// view; with 3 entries and 2 children, entry 2 is added. Once every entry has a view,
		// super.showNext wraps to the first.
		if(data.size()>getChildCount()&&data.size()>getDisplayedChild())
		{
			URLImageView img=new URLImageView(getContext(),null);
			img.setImageURL(YeetouchUtil.getSizedImg(data.get(getChildCount()).image_url, ImageManager.BannerSize.getSize()));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(img);
		}
		super.showNext();
	}
	
	public String getCurrentLink()
	{
		// Returns null until the first image view has been added.
		return getChildCount()==0?null:data.get(getDisplayedChild()).link;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE)
		{
			onResume();
			BannerLogic.getInstance().takeCare(this);
		} else
		{
			onPause();
			BannerLogic.getInstance().relese(this);
		}
	}
	@Deprecated
	public void onResume()
	{
		if(!working)
		{
		working=true;
		// The first flip waits 2 seconds; a message still pending from before the pause is reused,
		// not doubled.
		if(data!=null&&!handler.hasMessages(MSG_FLP))handler.sendEmptyMessageDelayed(MSG_FLP, 2000);
		}
	}
	@Deprecated
	public void onPause()
	{
		// Only the flag is cleared, so a pending tick still flips once but does not reschedule.
		working=false;
	}

	@Override
	public void onClick(View v)
	{
		// This view is its own listener, so v is always this BannerView; failures to start the
		// activity are swallowed.
		String con=((BannerView)v).getCurrentLink();
		if(con!=null)
		{
			try
			{
				Intent it=new Intent(getContext(),WebViewActUtil.class);
				it.putExtra(IntentExtras.EXTRA_URL, con);
				getContext().startActivity(it);
			}
			catch (Exception e)
			{
			}
		}
		
	}
	
}
