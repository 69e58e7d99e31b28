/*
 * Draws a tappable rail map: a background image with twelve bitmaps, each placed at a fixed dp
 * position that is scaled to pixels by screen density. On a press, the touch point is tested
 * against fixed boxes; the matching bitmap is swapped for its highlighted image and that item's
 * flag is set. On release, every normal image is restored, the channel whose name contains that
 * item's label is looked up in the application's shared client data, and the activity for that
 * channel's type is started. The flags carry the choice from press to release and are cleared
 * after release or cancel.
 */
package com.ralvitor.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.http.params.ViewBean;
import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.util.YeetouchUtil;

import bradavio.com.etouch.maapin.R;

import java.util.List;

public class LaunchView extends View {
	// 坐标参数
	private static int line1x = 140;
	private static int line1y = 2;
	private static int line2x = 4;
	private static int line2y = 156;
	private static int line3x = 179;
	private static int line3y = 0;
	private static int line4x = 58;
	private static int line4y = 128;
	private static int line5x = 8;
	private static int line5y = 287;
	private static int line6x = 253;
	private static int line6y = 64;
	private static int line7x = 90;
	private static int line7y = -3;
	private static int line8x = 131;
	private static int line8y = 278;
	private static int line9x = 205;
	private static int line9y = 167;
	private static int line10x = 213;
	private static int line10y = 62;
	private static int line11x = 22;
	private static int line11y = 18;
	private static int linemorex = 205;
	private static int linemorey = 288;

	private Context mContext;

	private String tag = "LaunchView";
	private String line = "--------------------";

	// 按钮
	private boolean is_line1 = false;
	private boolean is_line2 = false;
	private boolean is_line3 = false;
	private boolean is_line4 = false;
	private boolean is_line5 = false;
	private boolean is_line6 = false;
	private boolean is_line7 = false;
	private boolean is_line8 = false;
	private boolean is_line9 = false;
	private boolean is_line10 = false;
	private boolean is_line11 = false;
	private boolean is_more = false;

	// 用于分辨率的转化
	private float mDensity;

	// 点状态用的view
	private ViewBean line1, line2, line3, line4, line5, line6, line7, line8,
			line9, line10, line11, lineMore;

	private Paint mPaint = new Paint();

	public LaunchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The density must be read before initView, which converts every position with it.
		this.mDensity = getResources().getDisplayMetrics().density;

		initView();

		mPaint.setAntiAlias(true);
	}

	/**
	 * Converts each corner to pixels and creates a bean with its off image. This must run before
	 * onDraw or any touch, since both dereference the beans.
	 */
	private void initView() {
		this.setBackgroundResource(R.drawable.line_main_bg);

		Point line1P = new Point();
		line1P.x = getInitRealD(line1x);
		line1P.y = getInitRealD(line1y);
		Point line2P = new Point();
		line2P.x = getInitRealD(line2x);
		line2P.y = getInitRealD(line2y);
		Point line3P = new Point();
		line3P.x = getInitRealD(line3x);
		line3P.y = getInitRealD(line3y);

		Point line4P = new Point();
		line4P.x = getInitRealD(line4x);
		line4P.y = getInitRealD(line4y);
		Point line5P = new Point();
		line5P.x = getInitRealD(line5x);
		line5P.y = getInitRealD(line5y);
		Point line6P = new Point();
		line6P.x = getInitRealD(line6x);
		line6P.y = getInitRealD(line6y);

		Point line7P = new Point();
		line7P.x = getInitRealD(line7x);
		line7P.y = getInitRealD(line7y);
		Point line8P = new Point();
		line8P.x = getInitRealD(line8x);
		line8P.y = getInitRealD(line8y);
		Point line9P = new Point();
		line9P.x = getInitRealD(line9x);
		line9P.y = getInitRealD(line9y);

		Point line10P = new Point();
		line10P.x = getInitRealD(line10x);
		line10P.y = getInitRealD(line10y);
		Point line11P = new Point();
		line11P.x = getInitRealD(line11x);
		line11P.y = getInitRealD(line11y);
		Point lineMoreP = new Point();
		lineMoreP.x = getInitRealD(linemorex);
		lineMoreP.y = getInitRealD(linemorey);
		line1 = new ViewBean(mContext, R.drawable.line1_off, line1P);
		line2 = new ViewBean(mContext, R.drawable.line2_off, line2P);
		line3 = new ViewBean(mContext, R.drawable.line3_off, line3P);

		line4 = new ViewBean(mContext, R.drawable.line4_off, line4P);
		line5 = new ViewBean(mContext, R.drawable.line5_off, line5P);
		line6 = new ViewBean(mContext, R.drawable.line6_off, line6P);

		line7 = new ViewBean(mContext, R.drawable.line7_off, line7P);
		line8 = new ViewBean(mContext, R.drawable.line8_off, line8P);
		line9 = new ViewBean(mContext, R.drawable.line9_off, line9P);

		line10 = new ViewBean(mContext, R.drawable.line10_off, line10P);
		line11 = new ViewBean(mContext, R.drawable.line11_off, line11P);
		lineMore = new ViewBean(mContext, R.drawable.line_more_off, lineMoreP);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmaps are drawn in a fixed order, so where images overlap, later ones such as
		// lineMore paint over earlier ones.
		super.onDraw(canvas);
		canvas.drawBitmap(line1.getImg(), line1.getCoordX(), line1.getCoordY(),
				mPaint);
		canvas.drawBitmap(line2.getImg(), line2.getCoordX(), line2.getCoordY(),
				mPaint);
		canvas.drawBitmap(line3.getImg(), line3.getCoordX(), line3.getCoordY(),
				mPaint);

		canvas.drawBitmap(line4.getImg(), line4.getCoordX(), line4.getCoordY(),
				mPaint);
		canvas.drawBitmap(line5.getImg(), line5.getCoordX(), line5.getCoordY(),
				mPaint);
		canvas.drawBitmap(line6.getImg(), line6.getCoordX(), line6.getCoordY(),
				mPaint);

		canvas.drawBitmap(line7.getImg(), line7.getCoordX(), line7.getCoordY(),
				mPaint);
		canvas.drawBitmap(line8.getImg(), line8.getCoordX(), line8.getCoordY(),
				mPaint);
		canvas.drawBitmap(line9.getImg(), line9.getCoordX(), line9.getCoordY(),
				mPaint);

		canvas.drawBitmap(line10.getImg(), line10.getCoordX(),
				line10.getCoordY(), mPaint);
		canvas.drawBitmap(line11.getImg(), line11.getCoordX(),
				line11.getCoordY(), mPaint);
		canvas.drawBitmap(lineMore.getImg(), lineMore.getCoordX(),
				lineMore.getCoordY(), mPaint);
	}

	/**
	 * Multiplies dp by density and truncates toward zero. For example, 131 at density 1.5 gives
	 * 196.5, which becomes 196; line7y of -3 at 2.0 gives -6, so that bitmap starts just above the
	 * view's top edge.
	 */
	private int getInitRealD(int texatualSize) {
		int texatualRelSize = (int) (texatualSize * mDensity);
		try {
			return texatualRelSize;
		} catch (Exception e) {
		}
		return 0;
	}

	// 这个方法定义了，这个子View想要的宽和高是多少。并没有返回任何值。真正有用的返回值是setMeasuredDimension(int, int)。
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 处理点击时显示背景区
	 * 
	 * @param x
	 * @param y
	 */
	private void clickSelected(int x, int y) {
		if (x > getInitRealD(line1x)
				&& x < getInitRealD(line1x + 54)
				&& y > getInitRealD(line1y)
				&& y < getInitRealD(line1y + 68)) {
			is_line1 = true;
			// A fresh bitmap is fetched from resources on each press. The cast requires the on
			// image to be a bitmap drawable.
			line1.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line1_on)).getBitmap());
		} else if (x > getInitRealD(line2x)
				&& x < getInitRealD(line2x + 39)
				&& y > getInitRealD(line2y)
				&& y < getInitRealD(line2y + 28)) {
			is_line2 = true;
			line2.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line2_on)).getBitmap());
		} else if (x > getInitRealD(line3x)
				&& x < getInitRealD(line3x + 58)
				&& y > getInitRealD(line3y)
				&& y < getInitRealD(line3y + 56)) {
			is_line3 = true;
			line3.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line3_on)).getBitmap());
		} else if (x > getInitRealD(line4x)
				&& x < getInitRealD(line4x + 56)
				&& y > getInitRealD(line4y)
				&& y < getInitRealD(line4y + 61)) {
			is_line4 = true;
			line4.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line4_on)).getBitmap());
		} else if (x > getInitRealD(line5x)
				&& x < getInitRealD(line5x + 43)
				&& y > getInitRealD(line5y)
				&& y < getInitRealD(line5y + 56)) {
			is_line5 = true;
			line5.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line5_on)).getBitmap());
		} else if (x > getInitRealD(line6x)
				&& x < getInitRealD(line6x + 41)
				&& y > getInitRealD(line6y)
				&& y < getInitRealD(line6y + 49)) {
			is_line6 = true;
			line6.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line6_on)).getBitmap());
		} else if (x > getInitRealD(line7x)
				&& x < getInitRealD(line7x + 56)
				&& y > getInitRealD(line7y)
				&& y < getInitRealD(line7y + 67)) {
			is_line7 = true;
			line7.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line7_on)).getBitmap());
		} else if (x > getInitRealD(line8x)
				&& x < getInitRealD(line8x + 67)
				&& y > getInitRealD(line8y)
				&& y < getInitRealD(line8y + 64)) {
			is_line8 = true;
			line8.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line8_on)).getBitmap());
		} else if (x > getInitRealD(line9x)
				&& x < getInitRealD(line9x + 53)
				&& y > getInitRealD(line9y)
				&& y < getInitRealD(line9y + 66)) {
			is_line9 = true;
			line9.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line9_on)).getBitmap());
		} else if (x > getInitRealD(line10x)
				&& x < getInitRealD(line10x + 44)
				&& y > getInitRealD(line10y)
				&& y < getInitRealD(line10y + 49)) {
			is_line10 = true;
			line10.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line10_on)).getBitmap());
		} else if (x > getInitRealD(line11x)
				&& x < getInitRealD(line11x + 46)
				&& y > getInitRealD(line11y)
				&& y < getInitRealD(line11y + 56)) {
			is_line11 = true;
			line11.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line11_on)).getBitmap());
		} else if (x > getInitRealD(linemorex)
				&& x < getInitRealD(linemorex + 44)
				&& y > getInitRealD(linemorey)
				&& y < getInitRealD(linemorey + 52)) {
			is_more = true;
			lineMore.setImg(((BitmapDrawable) getResources().getDrawable(
					R.drawable.line_more_on)).getBitmap());
		}

		// Redraws so the highlighted image appears while the finger is down.
		invalidate();

	}

	/**
	 * Restores the off image on all twelve beans, whichever one was highlighted, so no item needs
	 * to be tracked here.
	 */
	private void offView() {
		line1.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line1_off)).getBitmap());
		line2.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line2_off)).getBitmap());
		line3.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line3_off)).getBitmap());
		line4.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line4_off)).getBitmap());

		line5.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line5_off)).getBitmap());
		line6.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line6_off)).getBitmap());
		line7.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line7_off)).getBitmap());
		line8.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line8_off)).getBitmap());

		line9.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line9_off)).getBitmap());
		line10.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line10_off)).getBitmap());
		line11.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line11_off)).getBitmap());
		lineMore.setImg(((BitmapDrawable) getResources().getDrawable(
				R.drawable.line_more_off)).getBitmap());
	}

	/**
	 * Clears every selection so the next gesture cannot reuse an earlier choice.
	 */
	private void initBoolean() {
		is_line1 = false;
		is_line2 = false;
		is_line3 = false;
		is_line4 = false;
		is_line5 = false;
		is_line6 = false;
		is_line7 = false;
		is_line8 = false;
		is_line9 = false;
		is_line10 = false;
		is_line11 = false;
		is_more = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is compared unmasked, so only the plain DOWN, UP and CANCEL codes are
		// handled; any other value falls through to default. The coordinates are view-relative
		// pixels, the same space as the hit boxes.
		int eventaction = event.getAction();
		int X = (int) event.getX();
		int Y = (int) event.getY();
		Log.i(tag, line + "X:" + X + "\t" + line + "Y:" + Y);
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			clickSelected(X, Y);
			break;
		// The channel opened depends only on the flag set at press time, not on where the finger
		// is lifted.
		case MotionEvent.ACTION_UP:
			offView();
			invalidate();
			if (is_line1) {
				startAct(getChannel("轨交1号线"));
			} else if (is_line2) {
				startAct(getChannel("轨交2号线"));
			} else if (is_line3) {
				startAct(getChannel("轨交3号线"));
			} else if (is_line4) {
				startAct(getChannel("轨交4号线"));
			} else if (is_line5) {
				startAct(getChannel("轨交5号线"));
			} else if (is_line6) {
				startAct(getChannel("轨交6号线"));
			} else if (is_line7) {
				startAct(getChannel("轨交7号线"));
			} else if (is_line8) {
				startAct(getChannel("轨交8号线"));
			} else if (is_line9) {
				startAct(getChannel("轨交9号线"));
			} else if (is_line10) {
				startAct(getChannel("轨交10号线"));
			} else if (is_line11) {
				startAct(getChannel("轨交11号线"));
			} else if (is_more) {
				startAct(getChannel("出站换乘"));
			}
			// Runs after the launch attempt, whether or not a channel was found.
			initBoolean();
			break;
		// A cancelled gesture restores the images and clears the selection without launching
		// anything.
		case MotionEvent.ACTION_CANCEL:
			offView();
			invalidate();
			initBoolean();
			break;
		default:
			break;
		}
		// Returning true claims the gesture, so the UP or CANCEL that follows a DOWN is delivered
		// here.
		return true;
	}

	/**
	 * Scans the shared channel list for a name containing the label and keeps the last match, so a
	 * later entry in the list wins. It returns null when the client data or its list is null, or
	 * when nothing matches.
	 */
	private ChannelInfo getChannel(String name) {
		ChannelInfo info = null;
		if (MPApplication.clientTemp != null
				&& MPApplication.clientTemp.channels != null)
			for (ChannelInfo infoSigle : MPApplication.clientTemp.channels)
				if (infoSigle.getName().contains(name)) {
					info = infoSigle;
				}
		return info;

	}

	// 跳转
	private void startAct(ChannelInfo info) {
		// A null here means no matching channel, so the press simply does nothing.
		if (info == null) {
			return;
		}
		// The target activity class comes from the channel type, and the whole channel is passed
		// along as an extra.
		Intent it = new Intent(mContext, YeetouchUtil.getClazz(info
				.channel_type));
		it.putExtra(IntentExtras.EXTRA_CHANNEL, info);
		mContext.startActivity(it);
	}

	public interface CallbackView {
		void click(String url);
	}

}
