/*
 * Shows each route passed in the "route_list" extra as an inflated item with a title, start, end
 * and a step list. Tapping an item's content sends its index back as "route_index" with RESULT_OK
 * on the launching intent and closes the screen. Tapping a title shows or hides that item's
 * content and swaps its arrow icon. The "traffic_mode" extra picks the step icons: a drive icon
 * for driving, and for bus mode a walk or bus icon chosen per step.
 */
package com.ralvitor.maapin.traffic;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitor.logic.map.MapLogic;
import com.ralvitor.maapin.base.BaseActivity;

import bradavio.com.etouch.maapin.R;

public class TrafficDetailAct extends BaseActivity implements
		View.OnClickListener {
	private TrafficDetailInfo[] mInfos;
	private ViewGroup content;
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_detial);
		content = (ViewGroup) findViewById(R.id.traffic_ways);

		mode = getIntent().getIntExtra("traffic_mode", 0);
		// The extra must be an Object array whose elements are TrafficDetailInfo; every element is
		// cast in the loop below.
		Object[] objs = (Object[]) getIntent()
				.getSerializableExtra("route_list");

		int length = objs.length;
		
		TextView tv=(TextView)findViewById(R.id.overview);
		// The header shows the route count; for 3 routes it reads "共找到3条路线".
		tv.setText(String.format("共找到%d条路线", Integer.valueOf(length)));
		
		mInfos = new TrafficDetailInfo[length];
		LayoutInflater inflater = LayoutInflater.from(this);

		View itemContent, itemStep;
		TextView title;
		for (int i = 0; i < length; i++) {
			TrafficDetailInfo info = (TrafficDetailInfo) objs[i];
			mInfos[i] = info;
			ViewGroup item = (ViewGroup) inflater.inflate(
					R.layout.traffic_detail_item, null);
			itemContent = item.findViewById(R.id.tric_content); // 内容布局
			// The tag holds the route index that onClick puts into the result.
			itemContent.setTag(Integer.valueOf(i));
			title = (TextView) item.findViewById(R.id.tric_title); // 二级标题
			title.setText(info.describe);
			// 填充详情布局
			itemStep = item.findViewById(R.id.tric_steps);
			initSteps((ViewGroup) itemStep, info);
			((TextView) itemContent.findViewById(R.id.start)).setText(info.start);
			((TextView) itemContent.findViewById(R.id.end)).setText(info.end);

			itemContent.setOnClickListener(this);
			// findViewById on the title matches the title's own id and returns the title itself,
			// so this listener is set on the title.
			title.findViewById(R.id.tric_title).setOnClickListener(this);
			content.addView(item);
		}
		// Dropping the route list keeps it out of the intent that onClick hands back to the
		// caller.
		getIntent().removeExtra("route_list");
	}

	/**
	 * 初始化详细说明
	 * 
	 * @param v
	 * @param info
	 *            路线数据
	 */
	private void initSteps(ViewGroup v, TrafficDetailInfo info) {
		// Left at 0 for modes that are neither driving nor bus, which leaves the steps without an
		// icon.
		int dRes = 0;
		if (MapLogic.TrafficMode.isDriving(mode)) {
			dRes = R.drawable.tric_drive;
		}
		String s;

		float scale = getResources().getDisplayMetrics().density;
		// Steps are read from index 1, so steps[0] is never shown and a route with one step gets
		// an empty list.
		for (int j = 1; j < info.steps.length; j++) {
			s = info.steps[j];
			if (MapLogic.TrafficMode.isBus(mode)) {
				// In bus mode each step gets its own icon: a step text starting with "步行" gets the
				// walk icon, any other step the bus icon.
				if (s.startsWith("步行")) {
					dRes = R.drawable.tric_walk;
				} else {
					dRes = R.drawable.tric_bus;
				}
			}
			TextView t = new TextView(new ContextThemeWrapper(this,
					R.style.traffic_item), null, 0);
			t.setTextSize(14);
			t.setGravity(Gravity.CENTER_VERTICAL);
			t.setTextColor(getResources().getColor(R.color.content_black));
			// Padding is scaled by screen density; at density 2.0 this gives 30 px left, 16 px top
			// and 10 px between icon and text.
			t.setPadding((int) (15 * scale), (int) (8 * scale), 0, 0);
			t.setCompoundDrawablePadding((int) (5 * scale));
			t.setText(s);
			t.setCompoundDrawablesWithIntrinsicBounds(dRes, 0, 0, 0);
			v.addView(t);

		}

	}

	@Override
	protected void onDestroy() {
		mInfos = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tric_content) {
			getIntent().putExtra("route_index", (Integer) v.getTag());
			setResult(RESULT_OK, getIntent());
			finish();
		} else if (v.getId() == R.id.tric_title) {
			// The title and the content are siblings in the item layout, so the content is found
			// through the title's parent.
			ViewGroup content = (ViewGroup) v.getParent();
			View tvC = content.findViewById(R.id.tric_content);
			// A visible block is collapsed and gets tric_c; a hidden one is shown again and gets
			// tric_e.
			if (tvC.getVisibility() == View.VISIBLE) {
				tvC.setVisibility(View.GONE);
				((TextView) v).setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.tric_c, 0, 0, 0);
			} else {
				tvC.setVisibility(View.VISIBLE);
				((TextView) v).setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.tric_e, 0, 0, 0);
			}
		}
	}
}
