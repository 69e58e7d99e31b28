/*
 * Shows a paged list of station promotions fetched through PromLogic, filtered by keyword,
 * distance, category and sort order. Each search goes through searchProms, which sets the busy
 * flag; the callback posts the result to mHandler, which appends rows to promList and adds or
 * removes the list footer depending on hasMore. conditions is the one shared query state. Filter
 * dialogs and the search button reset its start offset to 0 and clear promList, while a footer
 * click advances start by 10 to fetch the next page. Tapping a row opens either one promotion's
 * detail or a list for its poi.
 */
package com.ralvitor.maapin.promotion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.info.PromInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.promStation.PromLogic;
import com.ralvitor.logic.promStation.PromSerarchConditions;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;
import java.util.Collection;

public class StationPromSearchAct extends BaseActivity implements View.OnClickListener {
	/**用来保存正在查询优惠的优惠信息**/
	private ArrayList<PromInfo> promList = new ArrayList<PromInfo>();
	/**
	 * Display labels for the three filter dialogs, filled by initSearchCOnditions; a dialog's
	 * which index maps back to the matching id in PromSerarchConditions.
	 */
	private String []orders;
	private String []cates;
	private String [] distances;
	
	private ListView mListView;
	
	private PromLogic logic = new PromLogic();
	
	/**
	 * Mutable query state passed to every PromLogic search; start is the page offset, stepped in
	 * units of 10.
	 */
	private PromSerarchConditions conditions = new PromSerarchConditions();
	private PromAdapter promAdapter;
	
	
	/**
	 * Null whenever no footer is attached, which the handler relies on to avoid adding it twice.
	 */
	private TextView footerView;
	
	//从服务器抓取数据
	protected static final int MSG_RES_PROMS_OK = 224;
	protected static final int MSG_RES_PROMS_ERR = 225;
	
	//网络自忙防重复
	private static boolean isNetWorkBusy = false;
	
	private Handler mHandler = new Handler(){
		// Runs on the thread that created the Handler, so views are touched here rather than in
		// the data callback.
		public void handleMessage(Message msg) {
			hidePs();
			// Made visible first; only the success case with more pages hides it again, so it
			// stays shown after an error or on the last page.
			findViewById(R.id.errText).setVisibility(View.VISIBLE);
			switch (msg.what) {
			case MSG_RES_PROMS_OK:
				if(promList==null){
					promList = new ArrayList<PromInfo>();
				}
				// A new adapter is created for the first page or when none exists; later pages
				// only notify the existing one.
				if(promList.size()==0||promAdapter==null){
					promList.addAll((Collection<PromInfo>) msg.obj);
					promAdapter = new PromAdapter();
					mListView.setAdapter(promAdapter);
				}else{
					promList.addAll((Collection<PromInfo>) msg.obj);
					promAdapter.notifyDataSetChanged();
				}
				// The callback writes hasMore before posting the message, so it describes the page
				// now being shown.
				if(!hasMore){
					findViewById(R.id.errText).setVisibility(View.VISIBLE);
					if(footerView!=null)
					{
						mListView.removeFooterView(footerView);
						footerView = null;
					}
				}
				else{
					findViewById(R.id.errText).setVisibility(View.GONE);
					if(footerView == null){
						footerView = ViewUtil.getFooterView(baseContext);
						mListView.addFooterView(footerView);
						// Sets the adapter again after the footer was added, so the ListView
						// picks up the current footer state.
						mListView.setAdapter(promAdapter);
					}
					footerView.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_RES_PROMS_ERR:
				showToast((CharSequence) msg.obj);
				// Undoes the footer click's advance so a retry asks for the same page; for
				// example, start 20 fails and goes back to 10, while start 0 is left alone.
				if(conditions.start>=10){
					conditions.start -= 10;
				}
				break;
			default:
					break;
			}
		};
	};
	
	private void initTitleBar() {
		initLeftBtn();
		initRightBtn();
	}
	private void initLeftBtn() {
	}
	
	private void initRightBtn(){
		// INVISIBLE hides the button and blocks taps on it while keeping its space in the title
		// bar.
		findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);		
		findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(baseContext, CreditCardAct.class);
				startActivity(it);
			}
		});

	}

	@Override
	protected void initContext() {
		setContentView(R.layout.prom_station_search);
		
		mListView = (ListView) findViewById(R.id.list);
		initTitleBar();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past promList.size() belong to the footer, which comes after the
				// data rows.
				if(position>=promList.size()){
					// footer clicked: load the next page
					if(!isNetWorkBusy){
						// The offset only advances when no request is running; otherwise
						// searchProms shows the busy toast instead of fetching.
						conditions.start += 10;
					}
					searchProms();
					
				}else{
					PromInfo promInfo = promList.get(position);
					int promCount = 1;
					// A count that is null or not a number keeps the default of 1 and opens the
					// detail screen; a count of "3" opens PromListAct for the promotion's poi
					// instead.
					try{
						promCount = Integer.parseInt(promInfo.count);
					}
					catch(Exception e){
					}
					
					if(promCount==1){
						Intent i = new Intent(baseContext, PromDetailAct.class);
						i.putExtra("prom", promInfo);
						startActivity(i);
					}else{
						Intent i = new Intent(baseContext, PromListAct.class);
						i.putExtra(IntentExtras.EXTRA_POI, promInfo.poi);
						startActivity(i);
						
					}
				}
			}
		});
		
		findViewById(R.id.search_btn).setOnClickListener(this);
	
		
		initSearchCOnditions();
		searchProms();
		
	}

	private void searchProms(){	
		// Rejects overlapping requests; the flag is released only when onGetData or onError runs.
		if(isNetWorkBusy){
			showToast("网络繁忙，请稍侯再试");
			return;
		}else{
			isNetWorkBusy = true;
		}
		showPs();
		findViewById(R.id.errText).setVisibility(View.GONE);
		
		
		IDataCallback<ArrayList<PromInfo>> dataCallback = new IDataCallback<ArrayList<PromInfo>>() {
			
			@Override
			public void onGetData(ArrayList<PromInfo> data) {
				// A full page of exactly 10 rows is taken to mean more may follow, while 7 rows
				// marks the end; a last page of exactly 10 keeps the footer until a later request
				// returns fewer.
				hasMore = data.size() == 10;
				isNetWorkBusy = false;
				mHandler.obtainMessage(MSG_RES_PROMS_OK, data).sendToTarget();		
			}
			
			@Override
			public void onError(String reason) {
				hasMore = false;
				isNetWorkBusy = false;
				mHandler.obtainMessage(MSG_RES_PROMS_ERR, reason).sendToTarget();		
			}
		
		
		};	
		
		logic.searchProms(conditions, dataCallback);
	}
	

	
	private View.OnClickListener selectConditionsListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            getDialog(v.getId());
        }
    };
	private void initSearchCOnditions(){
		 // CONDITION_SORT and CONDITION_DIST keep labels in row 0 and ids in row 1; CONDITION_CATE
		 // holds one entry per category with the id at index 0 and the label at index 1, hence the
		 // copy loop.
		 orders = PromSerarchConditions.CONDITION_SORT[0];
		distances = PromSerarchConditions.CONDITION_DIST[0];
		 cates = new String[PromSerarchConditions.CONDITION_CATE.length];
		for(int i=0;i<PromSerarchConditions.CONDITION_CATE.length;i++){
			cates[i] = PromSerarchConditions.CONDITION_CATE[i][1];
		}
		Button btnDist = (Button) findViewById(R.id.btn_distance);
		btnDist.setText(distances[0]);
		btnDist.setOnClickListener(selectConditionsListener);
		
		Button btnCate = (Button) findViewById(R.id.btn_category);
		btnCate.setText(cates[0]);
		btnCate.setOnClickListener(selectConditionsListener);
		
		Button btnOrder = (Button) findViewById(R.id.btn_order);
		btnOrder.setText(orders[0]);
		btnOrder.setOnClickListener(selectConditionsListener);
	}


	/**
	 * Builds and shows a choice dialog for the button with the given id. Each choice, unless a
	 * request is running, updates the button label and one field of conditions, resets to the
	 * first page, empties the list and searches again.
	 */
	private Dialog getDialog( int id) {
		

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(R.id.btn_order==id){
			builder.setTitle("选择排序选项")
			.setItems(orders,new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	if(isNetWorkBusy){
			    		showToast("网络繁忙，请稍侯再试");
			    		return;
			    	}
			    	((TextView)findViewById(R.id.btn_order)).setText(PromSerarchConditions.CONDITION_SORT[0][which]);

			    	// hot_pointer is shown only when the chosen sort label contains 热门.
			    	findViewById(R.id.hot_pointer).setVisibility(orders[which].indexOf("热门")!=-1?View.VISIBLE:View.GONE);

			    	conditions.start=0;
			    	conditions.sortId = PromSerarchConditions.CONDITION_SORT[1][which];
			    	promList.clear();
			    	if(promAdapter!=null) promAdapter.notifyDataSetChanged();
			    	searchProms();
			    }
			});
		}else if(R.id.btn_category==id){
			builder.setTitle("选择类别")
	        .setItems(cates,
	        		new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	   if(isNetWorkBusy){
			        		   showToast("网络繁忙，请稍侯再试");
			        		   return;
			        	   }
			        	   ((TextView)findViewById(R.id.btn_category)).setText(PromSerarchConditions.CONDITION_CATE[which][1].trim());
			        	   conditions.start=0;
			        	   conditions.cateId1=PromSerarchConditions.CONDITION_CATE[which][0];
			        	   promList.clear();
			        	   if(promAdapter!=null) promAdapter.notifyDataSetChanged();
			        	   searchProms();
			           }
			    });
		}else if(R.id.btn_distance==id){
			builder.setTitle("选择距离")
	        .setItems(distances,
	        		new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	   if(isNetWorkBusy){
			        		   showToast("网络繁忙，请稍侯再试");
			        		   return;
			        	   }
			        	   ((TextView)findViewById(R.id.btn_distance)).setText(PromSerarchConditions.CONDITION_DIST[0][which]);
			        	   conditions.start=0;
			        	   conditions.distance=PromSerarchConditions.CONDITION_DIST[1][which];
			        	   promList.clear();
			        	   if(promAdapter!=null) promAdapter.notifyDataSetChanged();
			        	   searchProms();
			           }
			    });
		}else{
			// Ids other than the three filter buttons fall back to the activity's own dialog
			// creation.
			return super.onCreateDialog(id);
		}
	// show() both creates and displays the dialog, so callers need not show the returned value.
	return builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Stays true until the first response arrives; it is written from the data callback and read
	 * in the handler.
	 */
	boolean hasMore = true;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.search_btn:{
					if(isNetWorkBusy){
						showToast("网络繁忙，请稍侯再试");
						return;
					}
					TextView textView = (TextView) findViewById(R.id.search_text);
					String strText = textView.getText().toString();
					// Blank or whitespace-only input clears the keyword, so an empty search drops
					// the text filter but keeps the other filters.
					if(!TextUtils.isEmpty(strText.trim()))
					{
						conditions.keyWords=strText.trim();
						if(footerView != null)
						{
							footerView.setVisibility(View.GONE);
						}
						
					}else{
						conditions.keyWords="";
					}
					// Every search from the button restarts at offset 0 with an empty list,
					// discarding pages loaded earlier.
					conditions.start=0;
					promList.clear();
					if(promAdapter!=null) promAdapter.notifyDataSetChanged();
					searchProms();
				
			}

		}
	}

	/**
	 * Reads directly from promList, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class PromAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public PromAdapter(){
			mInflater = LayoutInflater.from(baseContext);
		}

		public int getCount() {
			return promList.size();
		}

		public Object getItem(int position) {
			return promList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the ListView supplies one and inflates only otherwise; every
		 * field is rewritten, so recycled rows show no stale text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.list_item_station_prom, parent, false);
			}

			PromInfo info = promList.get(position);

			((TextView) view.findViewById(R.id.shopName)).setText(info.poi.name);
			// Same fallback as the item click: a count that cannot be parsed is shown as 1.
			int promCount = 1;
			try{
				promCount = Integer.parseInt(info.count);
			}
			catch(Exception e){
			}
			((TextView) view.findViewById(R.id.count)).setText(promCount+"条优惠信息");
			
			((TextView) view.findViewById(R.id.dist)).setText(info.poi.distance+"米");

			((TextView) view.findViewById(R.id.promName)).setText(info.name);
			
			return view;
		}
	}
	



}
