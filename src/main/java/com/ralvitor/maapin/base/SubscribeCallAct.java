/*
 * Shows a list of bookable entries fetched over HTTP and lets the user dial one. getCalls sends a
 * REQUEST_GET_BOOKING task; the result arrives through onGetData or onError, which forward it as a
 * Handler message (0 for data, 1 for an error text) so the list and toasts are changed on the
 * thread that created the activity. A new MyAdapter then renders the list field by name and image
 * URL, and a tap opens the dialer with the entry's phone.
 */
package com.ralvitor.maapin.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.BookingInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * 预约呼叫
 */
public class SubscribeCallAct extends BaseActivity implements AdapterView.OnItemClickListener, IDataCallback<BaseListInfo<BookingInfo>>{
	
	private ListView listView;
	/**
	 * Set only from the handler; null until data arrives, which the adapter treats as an empty
	 * list.
	 */
	private BaseListInfo<BookingInfo> list;
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(0 == msg.what){
				list = (BaseListInfo) msg.obj;
				listView.setAdapter(new MyAdapter());
			}else{
				// The reason is shown as text; a null reason appears as "null".
				Toast.makeText(getApplicationContext(), "" + msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_call);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		getCalls();
	}
	
	private void getCalls() {
	    HttpTaskFactory factory=HttpTaskFactory.getFactory();
	    IHttpTask t = factory.createTask(HttpTaskFactory.REQUEST_GET_BOOKING);
	    // The task is sent wrapped in a SingleTaskHttp built from this activity, whose
	    // IDataCallback methods receive the result.
	    factory.sendRequest(new SingleTaskHttp(this), t);
    }

	private class MyAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		
		public MyAdapter(){
			inflater = LayoutInflater.from(getApplicationContext());
		}
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the BookingInfo; entries are read from list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is supplied.
			if (convertView == null){
				convertView = inflater.inflate(R.layout.booking_item, parent, false);
			}
			BookingInfo info = list.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			tv.setText(info.name);
			URLImageView img = (URLImageView) convertView.findViewById(R.id.img);
			img.setImageURL(info.image_url);
			return convertView;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
			// any exception, such as no app to handle it, shows the unsupported-device toast.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list.get(position).phone)));
		}catch (Exception e) {
	    	Toast.makeText(this, "您的设备不支持电话功能。", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
    public void onError(String reason) {
	    mHandler.sendMessage(mHandler.obtainMessage(1, reason));
    }

	@Override
    public void onGetData(BaseListInfo<BookingInfo> data) {
		mHandler.sendMessage(mHandler.obtainMessage(0, data));
    }
	
	
}
