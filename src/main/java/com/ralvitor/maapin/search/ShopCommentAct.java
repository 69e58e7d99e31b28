/*
 * Shows the paged remarks for the shop passed in the intent, either in the plain layout or, when
 * "fromVip" is set, in a themed one. getData asks SearchLogic for the next page, using the current
 * count as offset. The callback posts DATA_OK or DATA_ERROR to mHandler, which creates or extends
 * mData and the adapter and updates the footer, progress bar and empty view. Tapping a remark
 * opens CommentReplyAct with the row position as request code, and the returned reply count is
 * written back into that row. The new-remark button opens NewCommentAct with request code 10000,
 * and the returned remark is put at the top of the list.
 */
package com.ralvitor.maapin.search;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.info.PoiRemarkInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.search.SearchLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.TimeStringUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.StarGradeView;
import com.ralvitor.widget.URLImageView;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

/**
 * 店铺的点评列表
 */
public class ShopCommentAct extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Message code for a failed fetch; msg.obj carries the reason text.
	 */
	private static final int DATA_ERROR = 2;
	/**
	 * Message code for a fetched page; msg.obj carries the BaseListInfo.
	 */
	private static final int DATA_OK = 1;
	private LayoutInflater inflater;
	private ListView listView; 
	private SearchLogic logic; 
	private BaseAdapter mAdapter;
	private TextView footerView;
	/**
	 * From the "fromVip" extra; selects the themed layout and rows and is passed on to the opened
	 * activities.
	 */
	private boolean vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater = LayoutInflater.from(this);
		logic = new SearchLogic();

		// The poi extra is required: its name, id, special flag and kpi names are used throughout.
		poi = (PoiInfo) getIntent().getSerializableExtra(IntentExtras.EXTRA_POI);
		vip = getIntent().getBooleanExtra("fromVip", false);
		// The themed branch sets checkin_list_2 and binds new_checkin; the plain branch sets
		// shop_comment, the shop title and new_remark. Both hang the same newRemark listener.
		if(vip){
			initSpecialTheme();
		}else{
			setContentView(R.layout.shop_comment);
			((TextView) findViewById(R.id.title)).setText(poi.name);
			findViewById(R.id.new_remark).setOnClickListener(newRemark);			
		}
		// Looked up after either layout is set, as both supply the list id.
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		
		// getData shows the pb view, so it has to run after setContentView.
		getData();
	}
	
	/**
	 * Colours the top and bottom bars with the theme's "top_bar" colour, and gives the list a
	 * transparent selector and no dividers.
	 */
	private void initSpecialTheme() {
		int topColor = ThemeManager.getColorByTag("top_bar");
		setContentView(R.layout.checkin_list_2);
		listView = (ListView) findViewById(R.id.list);
		((TextView)findViewById(R.id.title)).setText("点评签到列表");
		findViewById(R.id.sp_bottom).setBackgroundColor(topColor);
		listView.setSelector(new ColorDrawable(0));
		listView.setDividerHeight(0);
		
		View top = findViewById(R.id.top_bar);
		top.setBackgroundColor(topColor);

		findViewById(R.id.new_checkin).setOnClickListener(newRemark);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (DATA_OK == msg.what) {
				// The first page becomes mData itself and adds the footer only if more exist;
				// later pages are appended, and the footer goes once hasMore turns false.
				if (mAdapter == null) {
					mData = (BaseListInfo<PoiRemarkInfo>) msg.obj;
					if (mData.hasMore) {
						footerView = ViewUtil
								.getFooterView(getApplicationContext());
						listView.addFooterView(footerView);
					}	
						mAdapter = new CommentAdapter();
						listView.setAdapter(mAdapter);

					
				} else {
					mData.addAll((BaseListInfo<PoiRemarkInfo>) msg.obj); 
					if (footerView != null && !mData.hasMore) {
						listView.removeFooterView(footerView);
						footerView = null;
					}
					mAdapter.notifyDataSetChanged();
				}
				requesting = false;

			} else if (DATA_ERROR == msg.what) {
				requesting = false;
				Toast.makeText(getApplicationContext(), "" + msg.obj,
						Toast.LENGTH_SHORT).show();
			}

			// The progress bar is hidden whenever no fetch is pending, after both success and
			// error.
			if(!requesting)
				findViewById(R.id.pb).setVisibility(View.GONE);
			
			// The empty view shows when no page has arrived or the list holds nothing.
			if (null == mData || mData.isEmpty()) {
				findViewById(R.id.empty).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.empty).setVisibility(View.GONE);
			}
		}

	};

	private PoiInfo poi;
	private BaseListInfo<PoiRemarkInfo> mData;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to mData.size() is the footer row just after the last remark, so it
		// loads more.
		if (null == mData || position == mData.size()) {
			getData();
		}else{       
			Intent it = new Intent(this, CommentReplyAct.class); 
			PoiRemarkInfo info = mData.get(position);
			// The remark is given the shop's id, name and special flag before it goes to the reply
			// screen.
			info.poi_id = poi.id;
			info.poi_name = poi.name;
			info.isSpecial = poi.isSpecial;
			it.putExtra("remark", info);
			it.putExtra("fromVip", vip);
			// Using the position as request code lets onActivityResult find the row to update.
			startActivityForResult(it,position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// 10000 is the code used by newRemark; the new remark is put at index 0 of mData.list,
			// and is not stored when no page has loaded yet.
			if(requestCode == 10000){
				if (mData != null)
					mData.list.add(0, (PoiRemarkInfo) data.getSerializableExtra("remark"));
				listView.invalidateViews();
			}else{
			    // Any other code is a row position from onItemClick; the returned "count" becomes
			    // that remark's reply count.
			    mData.get(requestCode).reply_counts = data.getStringExtra("count");	
			    listView.invalidateViews(); 
			}
		}
	}

	private class CommentAdapter extends BaseAdapter {

		/**
		 * Needs mData to be set; the adapter is only created after mHandler assigns it.
		 */
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Themed rows use their own layout and binding in getThemeView.
			if(vip){
				return getThemeView(position, convertView, parent);
			}
			
			if (null == convertView) { 
				convertView = inflater.inflate(R.layout.comment_item, parent,
						false);
			}

			PoiRemarkInfo info = mData.get(position);
			((TextView) convertView.findViewById(R.id.comment_text))
					.setText(info.info);
			((TextView) convertView.findViewById(R.id.comment_time))
					.setText(TimeStringUtil.getTimeString(info.created_at));
			((TextView) convertView.findViewById(R.id.comment_relay_count))
					.setText( "回复  "+info.reply_counts);
			((TextView) convertView.findViewById(R.id.comment_usern))
					.setText(info.user_name);
			((URLImageView) convertView.findViewById(R.id.head_ico))
					.setImageURL(YeetouchUtil.getSizedImg(info.user_image_url,
							ImageManager.UserIconSize.getSize()));

			// The star bar shows only for a grade above zero; levelToGrage yields 0 for missing or
			// low levels.
			int mark = levelToGrage(info.kpi_level);
			if (mark > 0) {
				convertView.findViewById(R.id.comment_grade)
						.setVisibility(View.VISIBLE);
				((StarGradeView) convertView.findViewById(R.id.comment_grade))
						.setGrade(mark);
			}else{
				convertView.findViewById(R.id.comment_grade)
						.setVisibility(View.GONE);
			}
			
			// The image marker shows only when the remark carries an image url.
			convertView.findViewById(R.id.img)
					.setVisibility(TextUtils.isEmpty(info.image_url) ? View.GONE: View.VISIBLE);
		

			return convertView;
		}

		private View getThemeView(int position, View convertView,ViewGroup parent) {
			PoiRemarkInfo info = mData.get(position);
			
			if(null == convertView){
				convertView = inflater.inflate(R.layout.checkin_item2, parent,false);
			}
			
			TextView nameText = (TextView) convertView.findViewById(R.id.name);
			((URLImageView)convertView.findViewById(R.id.img)).setImageURL(YeetouchUtil.getSizedImg(info.user_image_url, ImageManager.UserIconSize.getSize()));
			// The name line reads "user@shop".
			nameText.setText(info.user_name +"@"+ poi.name);
			
			((TextView)convertView.findViewById(R.id.relay_count)).setText(TextUtils.isEmpty(info.reply_counts)?"0":info.reply_counts);
			((TextView)convertView.findViewById(R.id.time)).setText(TimeStringUtil.getTimeString(info.created_at));
			// A small icon on the right of the name marks remarks that carry an image; setting
			// zeros clears it on recycled views.
			if(TextUtils.isEmpty(info.image_url))
				((TextView)convertView.findViewById(R.id.name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			else
				((TextView)convertView.findViewById(R.id.name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_icon, 0);
			((TextView)convertView.findViewById(R.id.text)).setText(info.info);
			
			return convertView;
		}

		/**
		 * Divides the level by 10 with integer division: "45" gives 4 and "8" gives 0, which hides
		 * the stars. Empty or non-numeric input also gives 0.
		 */
		private int levelToGrage(String kpiLevel) {
			int mark = 0;
			if (!TextUtils.isEmpty(kpiLevel)) {
				try {
					mark = Integer.parseInt(kpiLevel) / 10;
				} catch (Exception e) { 
				}
			}
			return mark;
		}
	}

	/**
	 * Forwards each SearchLogic result to mHandler, which updates the list and views.
	 */
	private IDataCallback<BaseListInfo<PoiRemarkInfo>> callback  =new IDataCallback<BaseListInfo<PoiRemarkInfo>>() {

		@Override
		public void onGetData(BaseListInfo<PoiRemarkInfo> data) {
			mHandler.sendMessage(mHandler.obtainMessage(DATA_OK, data));
		}

		@Override
		public void onError(String reason) {
			mHandler.sendMessage(mHandler.obtainMessage(DATA_ERROR, reason));
		}
	};

	private boolean requesting;
	/**
	 * The offset is the number of remarks loaded: 0 at first, then mData.size(). A call while a
	 * fetch is pending does nothing.
	 */
	private void getData() {		
		if (!requesting) {
			findViewById(R.id.pb).setVisibility(View.VISIBLE);
			requesting = true;
			logic
					.getPoiRemarks(
							callback,						
							poi.id, mData!=null? mData.size():0, poi.isSpecial);
		}
	}
	/**
	 * Opens NewCommentAct only when HttpConfig.checkAndToLogin returns false. It passes the shop
	 * id as "bids", the special flag, the three kpi names and vip.
	 */
	private View.OnClickListener newRemark  = new View.OnClickListener() {   
	 
	public void onClick(View v) {
		if (!HttpConfig.checkAndToLogin(ShopCommentAct.this)) {
			Intent it = new Intent(ShopCommentAct.this, NewCommentAct.class);
			it.putExtra("bids", poi.id);
			it.putExtra(IntentExtras.EXTRA_SPECIAL, poi.isSpecial);
			it.putExtra(IntentExtras.EXTRA_KPI_NAMES, new String[]{poi.kpi1_name,poi.kpi2_name,poi.kpi3_name});
			it.putExtra("fromVip", vip);
			startActivityForResult(it, 10000);
		}
		 
	}
};
}
