/*
 * Shows a titled gallery of item images, with a two-line description of the selected item below
 * it. newView inflates the layout, hides the goods info block, and installs the adapter and
 * listeners. bindView only refreshes the adapter, so newView must run first. The selection
 * listener picks the description by item type: goods, promotions, bulletins, child items and
 * channels each fill the name and description views differently, and the time view is hidden in
 * every case.
 */
package com.ralvitor.maapin.base.theme.items;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.maapin.base.theme.AbsItemBase;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.TimeStringUtil;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class Theme7 extends AbsItemBase
{
	/**
	 * Created in newView; bindView needs it to be set already.
	 */
	private MyAdapter adapter;

	@Override
	protected void bindView()
	{
		adapter.notifyDataSetChanged();

	}

	@Override
	protected View newView()
	{

		View v = inflater.inflate(R.layout.t2_list_b, null);
		((TextView) v.findViewById(R.id.cb)).setText(title);
		Gallery g = (Gallery) v.findViewById(R.id.goods_gallery);
		v.findViewById(R.id.goods_info).setVisibility(View.GONE);
		adapter = new MyAdapter();
		g.setAdapter(adapter);
		g.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				performItemClicked(position);
			}
		});
		g.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			// The first parameter is named av so that parent inside this listener still refers to
			// the inherited view, where the name, description and time views are looked up.
			public void onItemSelected(AdapterView<?> av, View view,
					int position, long id)
			{
				IThemeData d = mData.get(position);
				parent.findViewById(R.id.time).setVisibility(View.GONE);
				parent.findViewById(R.id.prom_desc).setVisibility(View.VISIBLE);
				// Goods show the name in sky blue and the price, with a currency sign, in red. An
				// item whose type matches no branch only gets the time view hidden and the
				// description shown, so the previous selection's text stays in place.
				if (IThemeData.ItemType.TYPE_GOODS == d.getType())
				{
					((TextView) parent.findViewById(R.id.prom_name))
							.setText(d.getName());
					((TextView) parent.findViewById(R.id.prom_name))
							.setTextColor(context.getResources().getColor(
									R.color.sky_blue));
					((TextView) parent.findViewById(R.id.prom_desc))
							.setText("￥" + d.getPrice());
					((TextView) parent.findViewById(R.id.prom_desc))
							.setTextColor(Color.RED);
				}
				else if (IThemeData.ItemType.TYPE_PROM == d.getType())
				{
					// A TYPE_PROM item must be a PromInfo for this cast. The description takes the
					// first ten characters of startTime and thru_date, so each must be at least
					// that long or substring throws.
					PromInfo p = (PromInfo) d;

					((TextView) parent.findViewById(R.id.prom_name))
							.setText(p.name);
					((TextView) parent.findViewById(R.id.prom_desc))
							.setText(String
									.format("有效期：%s 至 %s", p.startTime
											.substring(0, 10), p.thru_date
											.substring(0, 10)));
				}
				else if (IThemeData.ItemType.TYPE_BULLETIN_DETAIL == d.getType())
				{
					// A TYPE_BULLETIN_DETAIL item must be a BulletinInfo. Its description is
					// created_at passed through the time formatter.
					BulletinInfo p = (BulletinInfo) d;

					((TextView) parent.findViewById(R.id.prom_name))
							.setText(p.name);
					((TextView) parent.findViewById(R.id.prom_desc))
							.setText(TimeStringUtil.getTimeString(p.created_at));
				}
				else if (IThemeData.ItemType.TYPE_CHILDREN == d.getType())
				{
					((TextView) parent.findViewById(R.id.prom_name))
							.setText(d.getName());
					((TextView) parent.findViewById(R.id.prom_name))
							.setTextColor(context.getResources().getColor(
									R.color.sky_blue));
					((TextView) parent.findViewById(R.id.prom_desc)).setText(d
							.getInfo());
				}
				else if (IThemeData.ItemType.TYPE_CHANNEL == d.getType())
				{
					((TextView) parent.findViewById(R.id.prom_name))
							.setText(d.getName());
					((TextView) parent.findViewById(R.id.prom_name))
							.setTextColor(context.getResources().getColor(
									R.color.sky_blue));
					// prom_desc is shown again at the top of this listener, but the sky_blue
					// name color is not reset by the other branches.
					parent.findViewById(R.id.prom_desc)
							.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		return v;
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
			if (convertView == null)
			{
				// Inflated against the gallery so the row's layout params apply, but not attached;
				// the adapter returns it instead.
				convertView = inflater.inflate(R.layout.t2_listitem_a, parent,
						false);
			}

			((URLImageView) convertView.findViewById(R.id.item_img))
					.setImageURL(mData.get(position).getImageUrl(
							ImageManager.ThemeTwoSizes.ALL_SIZE));

			return convertView;
		}
	}
}
