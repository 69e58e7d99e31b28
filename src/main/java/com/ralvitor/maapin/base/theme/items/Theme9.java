/*
 * Builds a rounded card that lists item names, one per line, under a red title, with divider lines
 * between entries. newView returns an empty padded frame with a top margin. bindView clears the
 * frame, then adds a background image sized to the frame's inner area and a vertical list holding
 * the title, a divider and the names. Each name carries its mData index as a tag for the shared
 * click listener.
 */
package com.ralvitor.maapin.base.theme.items;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.maapin.base.theme.AbsItemBase;
import com.ralvitor.maapin.base.theme.IThemeData;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

public class Theme9  extends AbsItemBase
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
		((ViewGroup)parent).removeAllViews();
		int p = (int) (8*MPApplication.density);
		
		// Sizes itself to the parent's measured size minus its padding, so the rounded background
		// covers the same area as the content list drawn over it in the same frame.
		ImageView iv = new ImageView(parent.getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
			{
				View v = (View) getParent();
				int x = v.getMeasuredWidth() - v.getPaddingLeft() - v.getPaddingRight();
				int y = v.getMeasuredHeight() - v.getPaddingTop() - v.getPaddingBottom();
				// ORing with EXACTLY turns each pixel size into an exact measure spec and ignores
				// the specs the frame passes in.
				super.onMeasure(x|View.MeasureSpec.EXACTLY, y | View.MeasureSpec.EXACTLY);
			}
        };
        iv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        iv.setBackgroundResource(R.drawable.t2_round_bg);
        ((ViewGroup)parent).addView(iv);
        
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(params);
		((ViewGroup)parent).addView(linear);
		
		TextView tv = new TextView(MPApplication.appContext);
		tv.setTextColor(Color.RED);
		tv.setTextSize(16);
		tv.setText(title);
		tv.setPadding(p, p, p, p);
		linear.addView(tv);
		View v = ViewUtil.getDivider(linear.getContext(), R.drawable.black_line);
		// Uses a third of the padding on each side, e.g. 4 px when p is 12 at density 1.5.
		v.setPadding(p/3, 0, p/3, 0);
		linear.addView(v);
		int i = 0;
		for (IThemeData  pi : mData)
		{
			String s = pi.getName();
			TextView item = new TextView(linear.getContext());
			item.setText(s);
			item.setTextColor(linear.getContext().getResources().getColor(R.color.content_black));
			item.setLines(1);
			item.setCompoundDrawablePadding((int) (6 * MPApplication.density));
			item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t2_point, 0, 0, 0);
			
			linear.addView(item);
			item.setPadding(p, p, p, p);
			// i is incremented here, so after the last item it equals the list size. The check
			// below therefore adds dividers only between names, e.g. three items get two.
			item.setTag(i++);
			item.setOnClickListener(click);
			if(i != mData.size())
			{
				v = ViewUtil.getDivider(linear.getContext(), R.drawable.black_line);
				v.setPadding(p/3, 0, p/3, 0);
				linear.addView(v);
			}
		}
		
		
	}

	@Override
	protected View newView()
	{
		// 10 dp in pixels, used for the side padding and for the gap above the card.
		int p = (int) (10 * MPApplication.density);
		FrameLayout fl = new FrameLayout(MPApplication.appContext);
		LayoutParams fp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		fl.setPadding(p, 0, p, 0);
		fp.topMargin = p;
		fl.setLayoutParams(fp);
		return fl;
	}
}
