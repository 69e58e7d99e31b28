/*
 * Lists advertisements page by page: getAd asks AdLogic.getAd for onceCount ads starting after
 * those already held, and the callbacks post to mHandler, which appends the page to list and
 * rebuilds the grid adapter, or toasts the error text. The loading flag lets only one request run
 * at a time, and the more button loads the next page. btn_change toggles between grid_1 and
 * grid_2, filling the ImageGallery with every image URL when it is shown. A click in the grid or
 * the gallery opens AdDetailAct for ads whose has_link is "1".
 */
package com.ralvitor.maapin.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.info.AdInfo;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.ad.AdLogic;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.BgDrawable;
import com.ralvitor.widget.ImageGallery;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

public class AdvertAct extends BaseActivity implements ImageGallery.IEventHandler,View.OnClickListener,IDataCallback<BaseListInfo<AdInfo>>,AdapterView.OnItemClickListener{
    private Bitmap[] bms;
    private boolean showGallery;
    private LayoutInflater inflater;
    private ImageGallery gf;
    private GridView grid;
    private BaseListInfo<AdInfo> list;
    /**
     * Page size of each request.
     */
    private int onceCount=9;
    /**
     * True from a request's start until its result or error is handled, so repeated taps on more
     * don't send overlapping requests.
     */
    private boolean loading;
    
    
    private Handler mHandler =new Handler(){
        public void handleMessage(Message msg) {
            // Cleared for both outcomes, so a failed page can be asked for again.
            loading=false;
            if(msg.what==0){
                // Each page is added to the ads held, so the next request starts after them.
                if(list==null){
                    list=(BaseListInfo<AdInfo>)msg.obj;
                }else{
                    list.addAll((BaseListInfo<AdInfo>)msg.obj);
                }
                // A fresh adapter after each page makes the grid redraw every ad held.
                grid.setAdapter(new ImageAdapter());
            }else{
                Toast.makeText(getApplicationContext(), msg.obj+"",Toast.LENGTH_SHORT).show();
            }
        };
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_gallery);
        findViewById(R.id.main_layer).setBackgroundDrawable(new BgDrawable(this, R.drawable.ad_bg));
        inflater=LayoutInflater.from(this);
        
        gf=(ImageGallery)findViewById(R.id.gallery);
        gf.setEventHandler(this);
        grid=(GridView)findViewById(R.id.grid);
        grid.setOnItemClickListener(this);
        findViewById(R.id.btn_change).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        
        getAd();
    }
    
    private void getAd(){
        if(loading){
            return;
        }
        loading=true;
        // The offset is the count already held: 0 at first, then 9 after one full page, 18 after
        // two.
        AdLogic.getAd(list==null?0:list.size(), onceCount,this);
    }

    /**
     * Shows the name of the ad whose image the gallery has selected.
     */
    @Override
    public void onImageItemSelected(int position) {
        ((TextView)findViewById(R.id.text)).setText(list.get(position).name);
    }

    @Override
    public void onClick(View v) {
        if(R.id.btn_change==v.getId()){
            // Each tap flips between the two views; the flag starts false, so the first tap shows
            // grid_2.
            showGallery=!showGallery;
            if(showGallery){
                ImageGallery ig=(ImageGallery)findViewById(R.id.gallery);
                // URLs are rebuilt only when the gallery's bitmap count differs from the ads held,
                // e.g. after a second page raises the list from 9 to 18.
                if(list!=null&&ig.getBitmapCount()!=list.size()){
                    String[] array=new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        array[i]=list.get(i).image_url;
                    }
                    ig.setBitmapUrls(array);
                }
                findViewById(R.id.grid_2).setVisibility(View.VISIBLE);
                findViewById(R.id.grid_1).setVisibility(View.GONE);
            }else{
                findViewById(R.id.grid_1).setVisibility(View.VISIBLE);
                findViewById(R.id.grid_2).setVisibility(View.GONE);
            }
        }else if(R.id.more==v.getId()){
            getAd();
        }
        
    }
    
    /**
     * Copies the non-null bitmaps in order into a new array of exact size, e.g. [a, null, b] gives
     * [a, b]; if all are null it returns null, not an empty array.
     */
    private Bitmap[] cleanNull(Bitmap[] b){
        int count =0;
        for(Bitmap bm:b){
            if(bm!=null){
                count++;
            }
        }
        
        Bitmap[] r=null;
        if(count!=0){
            r=new Bitmap[count];
            int index=0;
            for (Bitmap bm : b) {
                if (bm != null) {
                    r[index++]=bm;
                }
            }
        }
        return r;
    }

    @Override
    public void onError(String reason) {
        mHandler.sendMessage(mHandler.obtainMessage(1, reason));
    }

    @Override
    public void onGetData(BaseListInfo<AdInfo> result) {
        mHandler.sendMessage(mHandler.obtainMessage(0, result));
    }
    
    private class ImageAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Zero before the first page has arrived.
            return list==null?0:list.size();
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
                convertView=inflater.inflate(R.layout.adgrid_item, parent, false);
            }
            AdInfo i =list.get(position);
            ((URLImageView)convertView.findViewById(R.id.ad_img)).setImageURL(YeetouchUtil.getSizedImg(i.image_url, ImageManager.AdItemSize.getSize()));
            ((TextView)convertView.findViewById(R.id.ad_text)).setText(i.name);
            
            return convertView;
        }
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid clicks share the gallery's click path.
        onImageItemClicked(position);
    }

    @Override
    public void onImageItemClicked(int position) {
        // Comparing from the literal keeps a null has_link from throwing; any value other than "1"
        // does nothing.
        if("1".equals(list.get(position).has_link)){
            Intent it = new Intent(this,AdDetailAct.class);
            it.putExtra(IntentExtras.EXTRA_AD, list.get(position).id);
            startActivity(it);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles each bitmap still held that isn't already recycled, freeing its pixel memory
        // when the screen closes.
        if(bms!=null){
            for (Bitmap b : bms) {
                if(b!=null&&!b.isRecycled()){
                    b.recycle();
                }
            }
        }
    }
}
