/*
 * Shows the detail of one advertisement: onCreate reads the ad id from the EXTRA_AD string extra
 * and asks AdLogic.getAdDetail for it, with this activity as the callback. Both callback methods
 * post to mHandler, where message 0 hands the loaded AdDetailInfo to initView and message 1 shows
 * its text as a toast. initView stores the data, gives the gallery an adapter over the three ad
 * images and enables the link, phone and location buttons only when their fields are filled. The
 * shared click listener ignores taps until data is set, then opens a map or route, a web page, the
 * dialer, or the share flow.
 */
package com.ralvitor.maapin.ad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.AdDetailInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.SyncLogic;
import com.ralvitor.logic.ad.AdLogic;
import com.ralvitor.logic.search.ShopDetailBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.search.ShopMapAct;
import com.ralvitor.maapin.traffic.TrafficExtra;
import com.ralvitor.maapin.traffic.TrafficMainAct;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.WebViewActUtil;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.util.gps.GPSConstInfo;
import com.ralvitor.widget.BgDrawable;
import com.ralvitor.widget.PointsView;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class AdDetailAct extends BaseActivity implements AdapterView.OnItemSelectedListener, IDataCallback<AdDetailInfo>{
    /**
     * Null until initView runs; the click listener and the adapter both read it.
     */
    private AdDetailInfo data;
    private Gallery gallery;
    /**
     * Screen density factor, used to size each gallery image to 240 density-independent pixels.
     */
    private float density;
    
    private View.OnClickListener listener=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            // The buttons are clickable before the detail arrives, so taps are dropped until
            // initView has set data.
            if(data==null){
                return;
            }
            
            switch (v.getId()) {
            
                case R.id.loc:
                    if(!TextUtils.isEmpty(data.lat)){
                        // A user latitude of 0 is taken as no known position: then only the ad's
                        // place is shown on a map, otherwise a route to it is planned. Both
                        // screens get the coordinates as integer microdegrees from strToE6.
                        if(GPSConstInfo.getLatitudeE6()==0){
                            Toast.makeText(getApplicationContext(), "无法获取您的位置。", Toast.LENGTH_SHORT).show();
                            Intent it = new Intent(getApplicationContext(),ShopMapAct.class);
                            ShopDetailBean p =new ShopDetailBean ();
                            p.addr="";
                            p.name=data.addr;
                            p.lat=strToE6(data.lat);
                            p.lng=strToE6(data.lon);
                            it.putExtra(IntentExtras.EXTRA_SHOP, p);
                            startActivity(it);
                        }else{
                            Intent it = new Intent(getApplicationContext(),TrafficMainAct.class);
                            // SINGLE_TOP reuses the route screen when it is already at the top of
                            // the task instead of stacking another copy.
                            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            TrafficExtra e = new TrafficExtra();
                            e.addr="";
                            e.name=data.addr;
                            e.targetLat=strToE6(data.lat);
                            e.targetLon=strToE6(data.lon);
                            it.putExtra(IntentExtras.EXTRA_TRAFFIC, e);
                            startActivity(it);
                        }
                    }
                break;
                case R.id.link:
                    if(!TextUtils.isEmpty(data.url)){
                        try {
                            Intent it = new Intent(getApplicationContext(), WebViewActUtil.class);
                            it.putExtra(IntentExtras.EXTRA_URL, data.url);
                            startActivity(it);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case R.id.tel:
                    if(!TextUtils.isEmpty(data.phone)){
                        try {
                            // The catch covers devices with no app to handle ACTION_DIAL, where
                            // startActivity throws.
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.phone)));
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "您的设备不支持电话功能。", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.share:
                    // A true result ends the share here, before the dialog is opened.
                    if(HttpConfig.checkAndToLogin(AdDetailAct.this)){
                        return;
                    }
                    SyncLogic.createSyncDialog(AdDetailAct.this,new IDataCallback<String>() {
                        
                        @Override
                        public void onGetData(String data) {
                            // Inside these callbacks data is the dialog's String result, while
                            // AdDetailAct.this.data is the ad; an empty result sends nothing.
                            if(!TextUtils.isEmpty(data)){
                                int index=gallery.getSelectedItemPosition();
                                // getSelectedItemPosition returns -1 when nothing is selected,
                                // which is clamped to the first image.
                                index=index<0?0:index;
                                // Index 0 picks ad1, 1 picks ad2 and any other value ad3; the
                                // sized URL is then turned into the local file path of the cached
                                // image that is sent along with the ad text.
                                String url=YeetouchUtil.getSizedImg(index==0?AdDetailAct.this.data.ad1_image_url:(index==1?AdDetailAct.this.data.ad2_image_url:AdDetailAct.this.data.ad3_image_url),ImageManager.AdDetailSize.getSize());
                                SyncLogic.sync(new IDataCallback<String>() {
                                    
                                    @Override
                                    public void onError(String reason) {
                                        // Both sync outcomes, error or success text, are shown as
                                        // a toast through message 1.
                                        mHandler.sendMessage(mHandler.obtainMessage(1, reason));
                                    }

                                    @Override
                                    public void onGetData(String data) {
                                        mHandler.sendMessage(mHandler.obtainMessage(1, data));
                                    }
                                }, data, AdDetailAct.this.data.info,ImageManager.getInstance().getFilePathByURL(url),getApplication());
                            }
                            
                        }
                        
                        @Override
                        public void onError(String reason) {
                            
                        }
                    }).show();
                    
                    break;

                default:
                    break;
            }
            
        }
    };
    
    /**
     * Created on the thread that builds the activity, so the loaded data and toasts are handled
     * there rather than on the thread the callbacks arrive on.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what==0){
                initView(msg.obj);
            }else{
                Toast.makeText(getApplicationContext(), msg.obj+"",Toast.LENGTH_SHORT).show();
            }
        };
    };
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_detail);
        findViewById(R.id.main).setBackgroundDrawable(new BgDrawable(this, R.drawable.ad_bg));
        
        // The ad id arrives as a string under EXTRA_AD, as AdvertAct puts it.
        String id=getIntent().getStringExtra(IntentExtras.EXTRA_AD);
        AdLogic.getAdDetail(id,this);
        
        gallery=(Gallery)findViewById(R.id.gallery);
        gallery.setOnItemSelectedListener(this);
        
        density=this.getResources().getDisplayMetrics().density;
        
        this.findViewById(R.id.link).setOnClickListener(listener);
        this.findViewById(R.id.tel).setOnClickListener(listener);
        this.findViewById(R.id.share).setOnClickListener(listener);
        this.findViewById(R.id.loc).setOnClickListener(listener);
	}
	
	/**
	 * Turns decimal degrees into integer microdegrees by multiplying by one million and
	 * truncating, e.g. "31.2304" gives 31230400; an empty or unparsable string gives 0.
	 */
	private int strToE6(String degrees){
	    int r=0;
        if(!TextUtils.isEmpty(degrees)){
            try {
                r=(int)(Double.parseDouble(degrees)*1e6);
            } catch (Exception e) {
                
            }
        }
        return r;
	}

    /**
     * Keeps the page indicator in step with the image shown in the gallery.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((PointsView)findViewById(R.id.points)).setIndex(position);
    }
    
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }
    
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Always three pages, one per image field of the ad, whether or not each URL is set.
            return 3;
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
            if(convertView==null){
                convertView=new URLImageView(getApplicationContext(),null){
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // The override fixes each image at 240 by 240 density-independent pixels,
                        // whatever the layout params below ask for.
                        setMeasuredDimension((int)(density*240), (int)(density*240));
                    };
                };
                // The layout params take the gallery's current measured size, which the onMeasure
                // override above then replaces.
                convertView.setLayoutParams(new android.widget.Gallery.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight()));
                ((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
            }
            
            // Views are recycled between positions, so the URL is set on each call to match the
            // position asked for.
            if(position==0){
                ((URLImageView)convertView).setImageURL(YeetouchUtil.getSizedImg(data.ad1_image_url, ImageManager.AdDetailSize.getSize()));
            }else if(position==1){
                ((URLImageView)convertView).setImageURL(YeetouchUtil.getSizedImg(data.ad2_image_url, ImageManager.AdDetailSize.getSize()));
            }else if(position==2){
                ((URLImageView)convertView).setImageURL(YeetouchUtil.getSizedImg(data.ad3_image_url, ImageManager.AdDetailSize.getSize()));
            }
            
            return convertView;
        }
        
    }

    @Override
    public void onError(String reason) {
        // Errors from the detail request go to the handler as message 1 and appear as a toast.
        mHandler.sendMessage(mHandler.obtainMessage(1, reason));
    }

    @Override
    public void onGetData(AdDetailInfo e) {
        // Message 0 carries the loaded detail to initView on the handler's thread.
        mHandler.sendMessage(mHandler.obtainMessage(0, e));
        
    }
    
    private void initView(Object obj){
        data=(AdDetailInfo)obj;
        // The adapter is set only here, once data exists, because getView reads the image URLs
        // from it.
        gallery.setAdapter(new MyAdapter());
        ((TextView)findViewById(R.id.desc)).setText(data.info);
        findViewById(R.id.link).setEnabled(!TextUtils.isEmpty(data.url));
        findViewById(R.id.tel).setEnabled(!TextUtils.isEmpty(data.phone));
        findViewById(R.id.loc).setEnabled(!TextUtils.isEmpty(data.lat));
        // Share needs no particular field, so it is enabled once any detail has loaded.
        findViewById(R.id.share).setEnabled(true);
    }
}
