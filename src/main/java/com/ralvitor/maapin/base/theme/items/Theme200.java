/*
 * Shows a full-width banner gallery of item images, with a row of position dots that follows the
 * selection. newView sizes the gallery from the screen width, sets the dot count from the list
 * size at that moment, and wires the adapter. bindView does nothing, so the layout and dot count
 * stay as newView left them. The class itself handles clicks and forwards them as item clicks by
 * position.
 */
package com.ralvitor.maapin.base.theme.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.base.theme.AbsItemBase;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.ImageManager;
import com.ralvitor.widget.PointsView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class Theme200 extends AbsItemBase implements OnItemClickListener
{
	private BaseAdapter adapter;

	@Override
	protected void bindView()
	{
		
	}

	@Override
	protected View newView()
	{
		View v = inflater.inflate(R.layout.style_200, null);
		int w = context.getResources().getDisplayMetrics().widthPixels;
		// Keeps a 480:178 aspect ratio. Multiplying before dividing leaves the integer rounding to
		// the last step, e.g. a 1080 px wide screen gives 1080*178/480 = 400 px.
		int h = w * 178/480;
		Gallery g = (Gallery) v.findViewById(R.id.gallery);
		g.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		
		final PointsView pv = (PointsView) v.findViewById(R.id.points);
		// The number of dots is taken once, here.
		pv.setCount(mData.size());
		g.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Moves the highlighted dot to the selected gallery position.
				pv.setIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		adapter = new MyAdapter();
		g.setAdapter(adapter);
		g.setOnItemClickListener(this);
		return v;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		performItemClicked(position);
		
	}
	private class MyAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return mData.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				// Filling the parent in both directions, together with FIT_XY, stretches each
				// image over the whole banner.
				convertView = new URLImageView(MPApplication.appContext, null);
				convertView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.FILL_PARENT,
						Gallery.LayoutParams.FILL_PARENT));
				((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);	
			}
			
			((URLImageView)convertView).setImageURL(mData.get(position).getImageUrl(ImageManager.ThemeOneSizes.PROM_SIZE));
			
			return convertView;
		}
	}
}
