/*
 * Shows simple POI entries fetched over HTTP as pages of nine tiles in a Gallery, while subclasses
 * supply the list type and the click handling. onCreate binds the adapter and then calls getData,
 * whose callback posts the result to mHandler. The handler appends the entries to the shared list
 * and refreshes the adapter, or shows the error reason as a toast. The adapter cuts the list into
 * pages and tags each tile with its entry, so the shared click listener can pass that entry to
 * onItemClick.
 */
package com.ralvitor.maapin.famous;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.SimplePoiInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SingleTaskHttp;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.BgDrawable;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * 
 * 推荐产品列表
 */
public abstract class FamousListBase extends BaseActivity{

    protected static final String TYPE_FAMOUS_SHOP = "s";
    protected static final String TYPE_FAMOUS_BUILDING = "b";
    
    protected final BaseListInfo<SimplePoiInfo> list = new BaseListInfo<SimplePoiInfo>();
    private MyAdapter adapter;
    protected final IHttpTask getRequest(){
	// equals is called on the constant, so any type other than TYPE_FAMOUS_SHOP, including null,
	// selects the building request.
	return TYPE_FAMOUS_SHOP.equals(getType())? HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_FAM_STORE_LIST_SIMPLE_POI)
	: HttpTaskFactory.getFactory().createTask(HttpTaskFactory.REQUEST_GET_FAM_BUILDING_LIST_SIMPLE_POI) ;
    }
    /**
     * 
     * @return 返回类型 
     */
    protected abstract String getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.famous_list);
	findViewById(R.id.main).setBackgroundDrawable(new BgDrawable(this, R.drawable.ad_bg));
	adapter = new MyAdapter();
	Gallery g = (Gallery) findViewById(R.id.content);
	g.setAdapter(adapter);
	// Loading starts only after the adapter exists, because the handler calls
	// adapter.notifyDataSetChanged when data arrives.
	getData();
    }
    /**
     * 获取数据
     */
    private void getData() {
	showPs();
	HttpTaskFactory.getFactory().sendRequest(new SingleTaskHttp<BaseListInfo<SimplePoiInfo>>(
		new IDataCallback<BaseListInfo<SimplePoiInfo>>() {

		    @Override
		    public void onError(String reason) {
			// Callbacks hand their result to mHandler instead of touching views: what 1 carries
			// the error reason and what 0 carries the list.
			mHandler.sendMessage(mHandler.obtainMessage(1, reason));
		    }

		    @Override
		    public void onGetData(BaseListInfo<SimplePoiInfo> data) {
			mHandler.sendMessage(mHandler.obtainMessage(0, data));
		    }
		}), getRequest());
    }
/**
 * 点击事件
 * @param data
 */
    protected abstract void onItemClick(SimplePoiInfo data);
    private android.view.View.OnClickListener itemClick = new android.view.View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    // The tag is the SimplePoiInfo that getView stored on the tapped tile.
	    onItemClick((SimplePoiInfo) v.getTag());
	}
    };

    protected Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    hidePs();
	    if (msg.what == 0) {
		// Entries are appended rather than replacing the list, so a second response would add its
		// entries after the ones already shown.
		list.addAll((BaseListInfo<SimplePoiInfo>)msg.obj);
		adapter.notifyDataSetChanged();
	    } else {
		Toast.makeText(FamousListBase.this.getApplicationContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
	    }
	}
    };

    private class MyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] items = { R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6, R.id.item_7, R.id.item_8,
		R.id.item_9 };
	public MyAdapter() {
	    inflater = LayoutInflater.from(getApplicationContext());
	}

	@Override
	public int getCount() {
	    // This is the ceiling of size / 9: 20 entries give 2 + 1 = 3 pages, 18 give exactly 2, and
	    // an empty list gives 0.
	    return list.size() / 9 + (list.size() % 9 == 0 ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
		convertView = inflater.inflate(R.layout.famous_listitem, parent, false);
	    }
	    // n is the number of entries on this page: with 20 entries, page 2 gets min(9, 20 - 18) =
	    // 2, so tiles 3 to 9 are hidden.
	    int n = Math.min(9, list.size() - (position * 9));
	    for (int i = 0; i < 9; i++) {
		if (i >= n) {
		    // A recycled page may still show old tiles, so every call sets the visibility of all
		    // nine.
		    convertView.findViewById(items[i]).setVisibility(View.INVISIBLE);
		    continue;
		}
		SimplePoiInfo data = list.get(position * 9 + i);
		ViewGroup v = (ViewGroup) convertView.findViewById(items[i]);
		v.setVisibility(View.VISIBLE);
		((URLImageView) v.getChildAt(0)).setImageURL(YeetouchUtil.getSizedImg(data.image_url, ImageManager.PoiIconSizes.getSize()));
		((TextView) v.getChildAt(1)).setText(data.name);
		// Each tile layout must keep the image as child 0 and the name as child 1.
		v.setTag(data);
		v.setOnClickListener(itemClick);
	    }
	    return convertView;
	}
    }

}
