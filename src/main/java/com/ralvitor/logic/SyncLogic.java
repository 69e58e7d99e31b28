/*
 * Builds the UI for picking social services to share to, and runs the sharing. The service list
 * comes from MPApplication.appContext.getSynList(). addSyncViews fills a LinearLayout with one
 * tappable icon per service and records the picked keys in a SyncBean. createSyncDialog shows the
 * same list with checkboxes and hands a comma-joined key string to the callback on confirm. Both
 * sync overloads take such a selection, shorten the text and post one ThreadPool task. That task
 * calls FeedWeiboUtil for each of sina, renren, kaixin and qq found in the selection, then reports
 * success or failure once.
 */
package com.ralvitor.logic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.SynInfo;
import com.ralvitor.maapin.settings.sync.SyncAct;
import com.ralvitor.maapin.weibo.tencent.util.TextUtil;
import com.ralvitor.util.FeedWeiboUtil;
import com.ralvitor.util.threads.ThreadPool;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.HashSet;
import java.util.List;

public class SyncLogic {

	/**
	 * Holds the service keys picked through addSyncViewsWeiBo; only that method fills the set, and
	 * the first sync overload reads it.
	 */
	public static class SyncBean{
		private HashSet<String> sns;
		public String getSns() {
			if(sns==null || sns.isEmpty()){
				return "";
			}
			String sn = "";
			for(String s : sns){
				sn+=s;
				sn+=",";
			}
			
			// Drops the trailing comma: {"sina","qq"} gives "sina,qq" or "qq,sina", since HashSet
			// order is not insertion order.
			return sn.substring(0, sn.length()-1);
		}	
	}
	
	public static void addSyncViews(Context context,LinearLayout layer,SyncLogic.SyncBean out){
		addSyncViewsWeiBo(context,layer, out);
	}
	
	public static void addSyncViewsWeiBo(final Context context,LinearLayout layer,final SyncLogic.SyncBean out) {
		List<SynInfo> list = MPApplication.appContext.getSynList();
		if(list==null || list.isEmpty()){
			return;
		}
		// A new empty set replaces any earlier selection, matching the icons, which all start with
		// the off image. With an empty service list the method returns before this, and out.sns is
		// left as it was.
		out.sns = new HashSet<String>();
		URLImageView imageView = null;
		SynInfo si = null;
		// One listener serves every icon and reads its SynInfo from the view tag. For bound
		// services a tap swaps the on and off images and adds or removes the service in out.sns.
		// For unbound services, tapping the off image opens SyncAct.
		OnClickListener click = new OnClickListener() {
			public void onClick(View v) {
				SynInfo si = (SynInfo)v.getTag();
				// For a bound service, the image on screen is the only record of whether it is
				// selected.
				int curr = ((URLImageView)v).getImageResouce();
				if(si.isSynced()){
					if(si.intResOn == curr ){
						((URLImageView)v).setImageResource(si.intResOff);
						out.sns.remove(si.sns);
					}
					else{
						((URLImageView)v).setImageResource(si.intResOn);
						out.sns.add(si.sns);
					}
				//如果未绑定, 用户点击未同步的图标
				}else if(si.intResOff == curr){
					context.startActivity(new Intent(context, SyncAct.class));
				}
			}
		};
		
		for(SynInfo temp : list){
			si = temp;
			imageView = new URLImageView(context, null);
			imageView.setImageResource(si.intResOff);
			imageView.setTag(si);
			imageView.setOnClickListener(click);
			imageView.setPadding(0, 0, 5, 0);
			layer.addView(imageView);
		}
	}
	
	public static Dialog createSyncDialog(Context context,final IDataCallback<String> callback){
		ListView list = new ListView(context){
			@Override
			protected void layoutChildren() {
				//if layoutChildren fails, refresh the adapter instead
				try{
					super.layoutChildren();
				}
				catch(Exception e){
					if(getAdapter()!=null){
						((BaseAdapter)getAdapter()).notifyDataSetChanged();
					}
				}
			}
		};
		// Checkbox state starts from each service's bound flag, so every bound service starts
		// checked.
		final SyncAdapter adapter=new SyncAdapter(context,MPApplication.appContext.getSynList());
		list.setAdapter(adapter);
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setOnItemClickListener(adapter);
		Dialog d=new AlertDialog.Builder(context).setTitle("请选择")
				.setView(list).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button reports to the callback; cancel has no listener
						// and just closes the dialog.
						callback.onGetData(adapter.getSnsNames());
					}
				}).setInverseBackgroundForced(true).setNegativeButton("取消", null)
				.create();
		
		return d;
	}
	
	private static class SyncAdapter extends BaseAdapter implements OnItemClickListener{

		private List<SynInfo> data;
		private boolean[] checks;
		private LayoutInflater inflater;
		private Context context;
		
		public SyncAdapter(Context ctx,List<SynInfo> data) {
			super();
			this.inflater = LayoutInflater.from(ctx);
			// With null data the array still has one false entry, so getSnsNames never reads data.
			this.checks = new boolean[data==null?1:data.size()];
			for(int i=0;data!=null && i<data.size();i++){
				checks[i] = data.get(i).isSynced();
			}
			
			this.data = data;
			context = ctx;
		}
		
		@Override
		public int getCount() {
			return data==null?0:data.size();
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
			if(null == convertView){
				convertView = inflater.inflate(R.layout.list_item_sync, parent, false);
			}
			
			SynInfo si = data.get(position);
			// The icon is drawn from the bound flag alone; only checks keeps the user's toggles
			// when a row is rebound.
			if(si.isSynced()){
				((URLImageView)convertView.findViewById(R.id.icon)).setImageResource(si.intResOn);
			}
			else{
				((URLImageView)convertView.findViewById(R.id.icon)).setImageResource(si.intResOff);
			}
			((TextView)convertView.findViewById(R.id.label)).setText(si.title);
			((CheckBox)convertView.findViewById(R.id.checkBox)).setChecked(checks[position]);
			
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			SynInfo si = data.get(position);
			// Unbound rows open SyncAct instead of toggling, so their checks entry stays false.
			if(!si.isSynced()){
				context.startActivity(new Intent(context, SyncAct.class));
			}
			else{
				// The tapped row's checkbox and icon are updated in place, without
				// notifyDataSetChanged.
				checks[position] = !checks[position];
				((CheckBox)view.findViewById(R.id.checkBox)).setChecked(checks[position]);
				int curr = ((URLImageView)view.findViewById(R.id.icon)).getImageResouce();
				if(si.intResOn == curr ){
					((URLImageView)view.findViewById(R.id.icon)).setImageResource(si.intResOff);
				}
				else{
					((URLImageView)view.findViewById(R.id.icon)).setImageResource(si.intResOn);
				}
			}
		}
		
		/**
		 * Joins the keys of checked rows in list order: checks {true,false,true} over sina,
		 * renren, qq gives "sina,qq", and none checked gives "".
		 */
		public String getSnsNames(){
			String names = "";
			int index = 0;
			for(boolean b : checks){
				if(b){
					names+=data.get(index).sns+",";
				}
				index++;
			}
			if(names.length()>0){
				names = names.substring(0, names.length()-1);
			}
			
			return names;
		}
	}
	
	public static void sync(final IDataCallback<String> cb,final SyncBean sns,String in,final String filepath,final Context context){
		// Nothing is posted when no service was picked, so the callback is not called either.
		if(sns==null || sns.sns==null || sns.sns.isEmpty()){
			return;
		}
		// Text over 110 characters is cut: 200 characters become the first 110 plus "...", 113 in
		// all. Null passes through unchanged.
		final String info = in!=null && in.length()>110? in.substring(0,110)+"...":in;
		ThreadPool.getInstance().addTask(new Runnable() {
			public void run() {
				// Services run one after another on the pool thread. The first exception skips the
				// rest and reports failure, and success is reported only after every selected call
				// returns. Both callbacks run on that pool thread.
				try{
					if(sns.sns.contains("sina")){
						FeedWeiboUtil.sianFeed(info, getInfo("sina"), filepath, context);
					}
					
					if(sns.sns.contains("renren")){
						FeedWeiboUtil.renrenFeed(info, filepath, context, getInfo("renren"));
					}
					
					if(sns.sns.contains("kaixin")){
						FeedWeiboUtil.kaixinFeed(info, filepath, context, getInfo("kaixin"));
					}
					
					if(sns.sns.contains("qq")){
						FeedWeiboUtil.qqFeed(info, filepath, getInfo("qq"));
					}
					
					if(cb!=null){
						cb.onGetData("已分享成功。");
					}
					
				}
				catch(Exception e){
					e.printStackTrace();
					if(cb!=null){
						cb.onError("分享失败。");
					}
				}
			}
		});
		
	}
	
	public static void sync(final IDataCallback<String> cb,final String sns,String in,final String filepath,final Context context){
		if(TextUtil.isEmpty(sns)){
			return;
		}
		final String info = in!=null && in.length()>110? in.substring(0,110)+"...":in;
		ThreadPool.getInstance().addTask(new Runnable() {
			public void run() {
				try{
					// contains here is a substring test on the joined string, e.g. "sina,qq"
					// triggers the sina and qq calls.
					if(sns.contains("sina")){
						FeedWeiboUtil.sianFeed(info, getInfo("sina"), filepath, context);
					}
					
					if(sns.contains("renren")){
						FeedWeiboUtil.renrenFeed(info, filepath, context, getInfo("renren"));
					}
					
					if(sns.contains("kaixin")){
						FeedWeiboUtil.kaixinFeed(info, filepath, context, getInfo("kaixin"));
					}
					
					if(sns.contains("qq")){
						FeedWeiboUtil.qqFeed(info, filepath, getInfo("qq"));
					}
					
					if(cb!=null){
						cb.onGetData("已分享成功。");
					}
					
				}
				catch(Exception e){
					e.printStackTrace();
					if(cb!=null){
						cb.onError("分享失败。");
					}
				}
			}
		});
	}
	
	/**
	 * Scans the whole list. If two entries share a key the last one wins, and null comes back when
	 * none matches.
	 */
	private static SynInfo getInfo(String name){
		SynInfo si = null;
		List<SynInfo> sis = MPApplication.appContext.  getSynList();
		for(SynInfo si1 : sis){
			if(si1.sns.equals(name)){
				si = si1;
			}
		}
		return si;
	}
}
