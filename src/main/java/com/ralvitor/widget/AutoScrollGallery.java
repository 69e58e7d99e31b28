/*
 * Gallery that advances its selection by one item every five seconds while its window is visible
 * and wraps back to the first item. Touching it stops the timer, which restarts ten seconds after
 * the finger lifts or the gesture is cancelled.
 */
package com.ralvitor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class AutoScrollGallery extends Gallery {

	public AutoScrollGallery(Context context) {
		this(context,null);
	}	

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.galleryStyle);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		doAnime=(visibility==View.VISIBLE)?true:false;
		// A tick is queued only when none is pending, so repeated visibility changes do not stack
		// parallel timers.
		if(!mHandler.hasMessages(0)&&doAnime)mHandler.sendEmptyMessageDelayed(0, 5000);
	}
	
	private boolean doAnime;
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// When hidden, a tick neither advances nor reschedules, so the loop stops until the
			// window becomes visible again.
			if(doAnime)
			{
				// Example: with 4 items and position 3 selected, (3+1)%4 selects item 0.
				if(getAdapter()!=null&&getAdapter().getCount()>0)setSelection((getSelectedItemPosition()+1)%getAdapter().getCount(),true);
				this.sendEmptyMessageDelayed(0, 5000);
			}
		}
		
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch event clears the pending tick, so nothing advances during a gesture.
		if(mHandler.hasMessages(0))mHandler.removeMessages(0);
		if(ev.getAction()==MotionEvent.ACTION_UP||ev.getAction()==MotionEvent.ACTION_CANCEL)mHandler.sendEmptyMessageDelayed(0, 10000);
		return super.dispatchTouchEvent(ev);
	}
	
}
