package com.ralvitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;

/**
 * 图片画廊: a row of images loaded from URLs; the current one sits in the middle, its neighbours
 * peek in at the sides (smaller). A swipe moves to the next or previous image, a tap on the middle
 * one is a click. Same use as ImageGallery: setBitmapUrls, setEventHandler.
 */
public class ImageGallery2 extends View {

	private String[] urls;

	private Bitmap[] bitmaps;

	private int current;

	private IEventHandler mEventHandler;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private final Paint empty = new Paint();

	private final float density;

	private final int touchSlop;

	private float downX;

	private float dragX;

	private boolean dragging;

	/** Bumped by setBitmapUrls so that images of an older list are dropped. */
	private int generation;

	public ImageGallery2(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		empty.setColor(0xFFE0E0E0);
		setFocusable(true);
	}

	public ImageGallery2(Context context) {
		this(context, null);
	}

	/**
	 * 设置图片地址: shows the first image and loads them all.
	 */
	public void setBitmapUrls(String[] urls) {
		this.urls = urls == null ? new String[0] : urls;
		bitmaps = new Bitmap[this.urls.length];
		current = 0;
		dragX = 0;
		final int gen = ++generation;
		for (int i = 0; i < this.urls.length; i++) {
			final int pos = i;
			ImageManager.getInstance().getImage(getContext(),
					YeetouchUtil.getSizedImg(this.urls[i], ImageManager.AdItemSize.getSize()),
					new ImageManager.ImageCallback() {
						public void onGetImage(final Bitmap bm, final String url) {
							ImageManager.getInstance().runOnUiThread(new Runnable() {
								public void run() {
									onGetImageInUIThread(bm, url);
								}
							});
						}

						public void onGetImageInUIThread(Bitmap bm, String url) {
							if (gen == generation && bitmaps != null && pos < bitmaps.length) {
								bitmaps[pos] = bm;
								invalidate();
							}
						}
					});
		}
		if (mEventHandler != null && this.urls.length > 0) {
			mEventHandler.onImageItemSelected(0);
		}
		invalidate();
	}

	public void setEventHandler(IEventHandler h) {
		mEventHandler = h;
	}

	public int getCount() {
		return urls == null ? 0 : urls.length;
	}

	public int getCurrent() {
		return current;
	}

	/** Moves to image position (clamped) and reports the selection when it changes. */
	public void setCurrent(int position) {
		int n = getCount();
		if (n == 0) {
			return;
		}
		int p = Math.max(0, Math.min(n - 1, position));
		if (p != current) {
			current = p;
			if (mEventHandler != null) {
				mEventHandler.onImageItemSelected(current);
			}
		}
		invalidate();
	}

	private float slotWidth() {
		return getWidth() * 0.6f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = (int) (160 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = getCount();
		if (n == 0) {
			return;
		}
		float slot = slotWidth();
		float gap = 6 * density;
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom();
		float center = getWidth() / 2f + dragX;
		for (int i = 0; i < n; i++) {
			float cx = center + (i - current) * (slot + gap);
			if (cx + slot / 2 < 0 || cx - slot / 2 > getWidth()) {
				continue;
			}
			// the neighbours are drawn a little smaller
			float dist = Math.min(1f, Math.abs(cx - getWidth() / 2f) / (slot + gap));
			float scale = 1f - 0.2f * dist;
			float h = (bottom - top) * scale;
			float w = slot * scale;
			RectF box = new RectF(cx - w / 2, top + (bottom - top - h) / 2, cx + w / 2, top + (bottom - top + h) / 2);
			Bitmap bm = bitmaps == null ? null : bitmaps[i];
			if (bm == null || bm.isRecycled()) {
				canvas.drawRect(box, empty);
			} else {
				canvas.drawBitmap(bm, null, fit(bm, box), paint);
			}
		}
	}

	/** The part of box the bitmap fills keeping its shape, centred. */
	private static RectF fit(Bitmap bm, RectF box) {
		float r = Math.min(box.width() / bm.getWidth(), box.height() / bm.getHeight());
		float w = bm.getWidth() * r;
		float h = bm.getHeight() * r;
		return new RectF(box.centerX() - w / 2, box.centerY() - h / 2, box.centerX() + w / 2, box.centerY() + h / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragX = 0;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragX = event.getX() - downX;
			if (Math.abs(dragX) > touchSlop) {
				dragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			dragX = 0;
			if (!dragging && Math.abs(dx) <= touchSlop) {
				// a tap on the middle image
				if (Math.abs(event.getX() - getWidth() / 2f) <= slotWidth() / 2) {
					if (mEventHandler != null) {
						mEventHandler.onImageItemClicked(current);
					}
				} else {
					setCurrent(event.getX() < getWidth() / 2f ? current - 1 : current + 1);
				}
			} else if (dx < -slotWidth() / 4) {
				setCurrent(current + 1);
			} else if (dx > slotWidth() / 4) {
				setCurrent(current - 1);
			}
			dragging = false;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragX = 0;
			dragging = false;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	public interface IEventHandler {
		/**
		 * called when user clicks one of the images
		 * @param position the image index clicked
		 */
		void onImageItemClicked(int position);

		/**
		 * called when an image is displayed on center of gallery
		 * @param position image index
		 */
		void onImageItemSelected(int position);
	}
}
