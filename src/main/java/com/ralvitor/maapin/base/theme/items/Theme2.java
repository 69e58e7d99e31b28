/*
 * Displays the items as a horizontal gallery of fixed-width images under a title, with a text line
 * below that describes the selected item. newView inflates the layout, creates the adapter and
 * wires the listeners a single time. bindView only tells the adapter to refresh, so it depends on
 * newView having run first. The adapter reads mData on each call rather than holding its own copy.
 */
package com.ralvitor.maapin.base.theme.items;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.base.theme.AbsItemBase;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.ImageManager;
import com.ralvitor.widget.MyGallery;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class Theme2 extends AbsItemBase
{
	/**
	 * Created in newView and reused by every later bindView.
	 */
	private BaseAdapter adapter;

	@Override
	protected void bindView()
	{
		// Makes the gallery query the count and views from mData again.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected View newView()
	{
		final View v = inflater.inflate(R.layout.style_2, null);
		MyGallery g = (MyGallery) v.findViewById(R.id.gallery);
		((TextView) v.findViewById(R.id.cb)).setText(title);
		adapter = new MyAdapter();
		g.setAdapter(adapter);
		g.setOnItemClickListener(new OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gallery position equals the mData index, because the adapter maps each
                // position to mData.get(position).
                performItemClicked(position);
            }
        });
		g.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
				final IThemeData data = mData.get(position);
				// The name goes on the first line. The second line is the info text when the price
				// is empty, otherwise the fixed label plus the price.
				String s = TextUtils.isEmpty(data.getPrice()) 
							?
							data.getName() + "\n" + data.getInfo()
							:
							data.getName() + "\n一口价：" + data.getPrice();
				
				((TextView) v.findViewById(R.id.info)).setText(s);
			}

			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
        });
		g.setAdapter(adapter);
		return v;
	}
	
	private class MyAdapter extends BaseAdapter
	{
		public int getCount()
		{
			// A null list yields an empty gallery instead of an exception.
			return mData == null ? 0 : mData.size();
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
			// A new image view is built only when the gallery offers none to reuse; in both cases
			// the URL is set again below.
			if(convertView == null)
			{
				convertView = new URLImageView(context, null)
				{
					@Override
					protected void onMeasure(int widthMeasureSpec,
							int heightMeasureSpec)
					{
						// ORing the pixel size with EXACTLY forms a measure spec that fixes the
						// width whatever width the gallery offers, e.g. 240 px at density 2; the
						// height spec passes through unchanged.
						super.onMeasure((int) (120*MPApplication.density)|View.MeasureSpec.EXACTLY, heightMeasureSpec);
					}

					@Override
					protected void onLayout(boolean changed, int l, int t, int r,
							int b)
					{
						super.onLayout(changed, l, t, r, b);
					}
				};
				convertView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.WRAP_CONTENT,
						Gallery.LayoutParams.FILL_PARENT));
				((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);	
			}
			
			IThemeData data = mData.get(position);
			((URLImageView)convertView).setImageURL(data.getImageUrl(ImageManager.ThemeTwoSizes.ALL_SIZE));
			
			return convertView;
		}
	}
}
