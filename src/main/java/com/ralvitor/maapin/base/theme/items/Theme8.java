/*
 * Shows a titled horizontal gallery of item images, where tapping an image reports an item click
 * by its position. newView does all the setup: it inflates the layout, sets the title and attaches
 * the adapter. bindView does nothing and relies on the adapter reading mData whenever the gallery
 * asks for views.
 */
package com.ralvitor.maapin.base.theme.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralvitor.maapin.base.theme.AbsItemBase;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.ImageManager;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class Theme8 extends AbsItemBase
{
	private MyAdapter adapter;

	@Override
	protected void bindView()
	{
		
	}

	@Override
	protected View newView()
	{
		View v = inflater.inflate(R.layout.t2_list_a, null);
		
		((TextView) v.findViewById(R.id.item_text)).setText(title);
		Gallery g = (Gallery) v.findViewById(R.id.gallery);
		g.setOnItemClickListener(new OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
                performItemClicked(position);
            }
        });
		adapter = new MyAdapter();
		g.setAdapter(adapter);
		return v;
	}
	
	private class MyAdapter extends BaseAdapter
	{
		public int getCount()
		{
			// A null list gives an empty gallery instead of an exception.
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
			// Reuses a recycled view when one is given. The image URL is set on every call, so a
			// reused view does not keep the previous item's image.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.t2_listitem_a, parent,false);
			}
			
			IThemeData data = mData.get(position);
			((URLImageView)convertView.findViewById(R.id.item_img)).setImageURL(data.getImageUrl(ImageManager.ThemeTwoSizes.ALL_SIZE));
			
			return convertView;
		}
	}
}
