/*
 * Shows a titled image gallery of the theme items, with a text line that describes the selected
 * item. bindView fills the gallery with one image URL per item, in list order. It then installs a
 * handler that rewrites the info text when an image is selected and forwards clicks as item clicks
 * by position.
 */
package com.ralvitor.maapin.base.theme.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.maapin.base.theme.AbsItemBase;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.widget.ImageGallery2;

import bradavio.com.etouch.maapin.R;

public class Theme1  extends AbsItemBase
{
	@Override
	protected void bindView()
	{
		ImageGallery2 ig = (ImageGallery2) parent.findViewById(R.id.gallery);
		((TextView) parent.findViewById(R.id.cb)).setText(title);
		// Entry i of the URL array comes from item i of mData, so a gallery position in the
		// handler maps straight back to an mData index.
		String[] str = new String[mData.size()];
		for (int i = 0; i < str.length; i++)
			str[i] = mData.get(i).getImageUrl(null);
		
		ig.setBitmapUrls(str);
		
		final ImageGallery2.IEventHandler ieh = new ImageGallery2.IEventHandler() 
        {

			@Override
			public void onImageItemSelected(int position) 
			{
				IThemeData data = mData.get(position);
				// With no price, the second line is the info text; otherwise it is the fixed label
				// followed by the price.
				String s = TextUtils.isEmpty(data.getPrice()) 
							?
							data.getName() + "\n" + data.getInfo()
							:
							data.getName() + "\n一口价：" + data.getPrice();
				
				((TextView) parent.findViewById(R.id.info)).setText(s);
			}

			@Override
			public void onImageItemClicked(int position) 
			{
				performItemClicked(position);
			}
        };
        
        ig.setEventHandler(ieh);
        // Fills the info text for the first image at once, instead of waiting for a selection
        // event.
        ieh.onImageItemSelected(0);
	}

	@Override
	protected View newView()
	{
		return inflater.inflate(R.layout.style_1, null);
	}

}
