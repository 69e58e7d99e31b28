/*
 * Shows a horizontal cover-flow of images, each stored as a scaled copy with a fading reflection.
 * The image exactly at the center is drawn flat and the rest are turned in 3D by a Camera. Images
 * arrive from URLs one at a time: each ImageManager callback is posted to mHandler, stored in the
 * next slot, and triggers the request for the following URL. Layout gives each image an x
 * position, dragging changes the pixel offset currentOffset from which resetPoints recomputes
 * every position, and lifting the finger snaps to a multiple of HALF_WIDTH that onDraw reaches in
 * steps every 50 ms. Listeners learn through IEventHandler which image reaches the center and
 * which centered image was tapped.
 */
package com.ralvitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvitor.util.ImageManager;
import com.ralvitor.util.YeetouchUtil;

/**
 * Image gallery
 */
public class ImageGallery extends View implements ImageManager.ImageCallback {
    private Bitmap[] mBitmaps;
    private Camera mCamera = new Camera();
    private static final int MAX_ROTATION_ANGLE = 70;
    /**
     * Added to the Camera depth for images turned less than the full angle; see
     * transformImageBitmap.
     */
    private static final int MAX_ZOOM = -120;
    /**
     * Horizontal spacing in pixels between stacked side images; unlike HALF_WIDTH it is not scaled
     * by density.
     */
    private static final int PHONT_DISTANCE = 35;
    private int mCoveflowCenter;
    /**
     * Scaled by density in the constructor, with the product truncated to int: at density 1.5, 85
     * becomes 127. Each image is twice this wide, and one image step of scrolling is this many
     * pixels of offset.
     */
    private int HALF_WIDTH = 85;
    private int HEIGHT = 250;
    /**
     * Ranges from 0 to maxOffset; currentOffset / HALF_WIDTH is the index of the image at or just
     * past the center.
     */
    private int currentOffset;// current offset
    private int maxOffset;
    /**
     * Snap destination of the running animation, always a multiple of HALF_WIDTH after a touch
     * release.
     */
    private int targetOffset;
    /**
     * Signed pixels added to currentOffset per animation frame.
     */
    private int stepOffset;
    /**
     * Last index reported through onImageItemSelected from resetPoints.
     */
    private int currentFront;
    private float lastX;
    private boolean doAnime;
    private long lastMoveTime;
    private float deltaX;
    /**
     * Milliseconds between the last two move events; -1 after a release, so the next move measures
     * from its down time.
     */
    private int lastTimeBitween;
    /**
     * Index of the centered image when the touch began, or -1 when the touch cannot count as a
     * click.
     */
    private int downLocation;
    /**
     * Current x of each image by bitmap index; y is never set and stays 0.
     */
    private Point[] points;
    private Point[] sortPoints;
    /**
     * bmIndexs[i] is the bitmap index drawn for sortPoints[i], which holds the same Point objects
     * as points in drawing order.
     */
    private int[] bmIndexs;

    private String[] urls;
    /**
     * Next slot to fill from urls; reset to 0 on detach.
     */
    private int index;


    // event handler
    private IEventHandler mEventHandler;

    /**
     * Built with the default constructor, so messages are handled on the looper of the thread that
     * creates the view.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)  {
            // msg.obj is the two-element array built in onGetImage: the bitmap, then its url.
            onGetImageInUIThread((Bitmap)((Object[]) msg.obj)[0], (String)((Object[]) msg.obj)[1]);
        }
    };

    /**
     * constructor
     */
    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        // Turns on bitmap filtering and anti-aliasing for every draw in onDraw, which smooths the
        // rotated and scaled bitmaps.
        df = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        density = getResources().getDisplayMetrics().density;
        HEIGHT *= density;
        HALF_WIDTH *= density;
    }


    public ImageGallery(Context context) {
        this(context, null);
    }

    public int getBitmapCount() {
        return mBitmaps == null ? 0:mBitmaps.length;
    }

    /**
     * set image urls and start loading the first one
     */
    public void setBitmapUrls(String[] urls)   {
        // Only the first non-empty url list is accepted; later calls are ignored until the view
        // is detached.
        if(urls == null || urls.length == 0 || this.urls != null)
            return;

        this.urls = urls;

        if (this.mEventHandler != null)
            this.mEventHandler.onImageItemSelected(0);

        // One empty slot per url; requestLayout leads to onLayout, which rebuilds points for the
        // new count.
        mBitmaps = new Bitmap[urls.length];
        requestLayout();
        // Only the first image is requested here; each later one is requested when the previous
        // one arrives, so one request is pending at a time.
        ImageManager.getInstance().getImage(getContext(), YeetouchUtil.getSizedImg(urls[0], ImageManager.AdItemSize.getSize()), this);
    }

    @Override
    public void onGetImage(final Bitmap bm, final String url) {
        // Callbacks may come from the loader's thread, so the pair is handed to mHandler and
        // stored on the handler's thread.
        mHandler.sendMessage(mHandler.obtainMessage(0, new Object[]{bm, url}));
    }

    @Override
    public void onGetImageInUIThread(final Bitmap bm, final String url) {
        // Slots fill in arrival order, which matches urls because only one request is pending. A
        // null bitmap leaves its slot null but still advances. An image that arrives after the
        // view was detached is dropped.
        if (urls == null)
            return;
        setImage(index++, bm);
        // Chains the request for the next url; after the last slot no request is made.
        if(index < urls.length)
            ImageManager.getInstance().getImage(getContext(), YeetouchUtil.getSizedImg(urls[index], ImageManager.AdItemSize.getSize()), this);
    }

    /**
     * set bitmap
     */
    public void setImage(int index, final Bitmap bm) {
        if (mBitmaps != null && mBitmaps.length > index) {
            // The stored copy is scaled to exactly HALF_WIDTH*2 by HEIGHT, which drawBitmap relies
            // on when it places an image at p.x - HALF_WIDTH. The caller's bitmap is recycled
            // afterwards and must not be used again.
            mBitmaps[index] = createReflectedImage(bm, HALF_WIDTH*2, HEIGHT);
            if (bm != null && !bm.isRecycled())
                bm.recycle();
            invalidate();
        }
    }

    /**
     * set bitmaps
     */
    @Deprecated
    public void setBitmaps(Bitmap[] bitmaps) {
        if (null != bitmaps) {
            // A different array replaces the current set, so all bitmaps of the old set are
            // recycled first; passing the current array again skips the conversion below.
            if (mBitmaps != null && mBitmaps != bitmaps) {
                for (final Bitmap b : mBitmaps) {
                    if (null != b && !b.isRecycled()) {
                        b.recycle();
                    }
                }
                mBitmaps = null;
            }

            if (null == mBitmaps) {
                // The caller's array becomes the slot array and each entry is replaced in place by
                // its reflected copy.
                mBitmaps = bitmaps;

                int i = 0;
                for (Bitmap b : bitmaps) {
                    mBitmaps[i] = createReflectedImage(b, HALF_WIDTH*2, HEIGHT);
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                    i++;
                }
            }

            if (this.mEventHandler != null && this.mBitmaps != null && this.mBitmaps.length > 0)
                this.mEventHandler.onImageItemSelected(0);

            System.gc();
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mBitmaps != null) {
            for(Bitmap b : mBitmaps)  {
                if(b != null && !b.isRecycled())
                    b.recycle();
            }
            // Dropping the array makes onDraw draw nothing. urls is dropped too, so a later
            // setBitmapUrls loads the images again.
            mBitmaps = null;
            urls = null;
            index = 0;
            System.gc();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to HEIGHT plus vertical padding whatever the parent asks; width follows
        // the parent's spec.
        heightMeasureSpec =  MeasureSpec.makeMeasureSpec(HEIGHT + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // sortPoints is built only by the first onDraw that has points, so touches before that go
        // to the default handling.
        if (null == sortPoints) {
            return super.onTouchEvent(event);
        }

        // Any touch stops a running snap animation; onDraw stops stepping once doAnime is false.
        doAnime = false;

        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            lastX = event.getX();
            deltaX = 0;

            // check if user hit the center image. mark it as valid operation
            if (Math.abs(lastX - mCoveflowCenter) < HALF_WIDTH)  {
                // Records the centered index, e.g. offset 340 with HALF_WIDTH 170 gives 2.
                downLocation = currentOffset/HALF_WIDTH;
            }   else  {
                downLocation = -1;
            }

        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // The click is cancelled once the centered image has changed and the press has lasted
            // more than 500 ms; a quick drag that comes back can still click.
            if(downLocation != currentOffset/HALF_WIDTH &&
                    event.getEventTime() - event.getDownTime() > 500) {
                downLocation = -1;
            }

            if(this.lastTimeBitween == -1) {
                this.lastTimeBitween = (int) (event.getEventTime() - event.getDownTime());
            }    else  {
                this.lastTimeBitween = (int) (event.getEventTime() - this.lastMoveTime);
            }

            this.lastMoveTime = event.getEventTime();
            // lastX is updated at the end of every event, so this is the movement since the
            // previous event, not since the down.
            deltaX = event.getX() - lastX;
            // A finger moving left gives a negative deltaX, which raises currentOffset and brings
            // later images to the center.
            resetPoints((int) deltaX);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // Projects the last move once more before snapping, which gives a flick a little
            // carry.
            int nextX = (int) (currentOffset - deltaX);

            // Rounds to the nearest multiple of HALF_WIDTH: with 170, 400 has remainder 60 and
            // becomes 340, while 450 has remainder 110 and becomes 450 - (-170 + 110) = 510. A
            // negative value has a negative remainder and moves toward zero before the clamp
            // below.
            if((nextX % HALF_WIDTH) < HALF_WIDTH / 2) {
                nextX -= nextX % HALF_WIDTH;
            }    else  {
                nextX -= -HALF_WIDTH + nextX % HALF_WIDTH;
            }

            nextX = Math.max(0, nextX);
            nextX = Math.min(maxOffset, nextX);

            moveToPos(nextX);
            // Reset after moveToPos, which has already read the last move interval.
            this.lastTimeBitween = -1;

            // targetOffset was just set by moveToPos because doAnime was cleared above; a click
            // counts only if the snap lands on the image that was centered at down.
            if (mEventHandler != null && downLocation == targetOffset / HALF_WIDTH)  {
                mEventHandler.onImageItemClicked(downLocation);
            }
        }

        lastX = event.getX();

        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed on every layout; initPoints rebuilds positions only when the image count
        // changed.
        mCoveflowCenter = getCenterOfCoverflow();
        initPoints();
    }

    private DrawFilter df;

    private float density;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mBitmaps || 0 == mBitmaps.length) {
            return;
        }

        // Taken before the translate below, so the visibility test uses untranslated coordinates.
        Rect r = canvas.getClipBounds();

        canvas.setDrawFilter(df);

        // Reorders the shared points so the farthest image is drawn first and the centered one
        // last, on top.
        sortPoints();

        if(null != sortPoints) {
            // Shifts every image down 10 pixels; this amount is not density-scaled.
            canvas.translate(0, 10);

            for (int i = 0; i < sortPoints.length; i++) {
                Point p = sortPoints[i];

                // Since y is 0, this skips images whose center x lies outside the clip.
                if (r.contains(p.x, p.y)) {
                    canvas.save();
                    drawBitmap(canvas, p, mBitmaps[bmIndexs[i]]);
                    canvas.restore();
                }
            }

            if (doAnime) {
                // Decided before stepping, so one more frame is drawn after the target is reached.
                doAnime = (targetOffset != currentOffset);

                int distance = targetOffset - currentOffset;
                // Clamps the step so it never passes the target: a step of 5 with only 3 left
                // becomes 3, and a step of 5 with -20 left becomes -20, which lands in one frame.
                if (stepOffset > 0) {
                    stepOffset = Math.min(stepOffset, distance);
                } else {
                    stepOffset = Math.max(stepOffset, distance);
                }

                // resetPoints subtracts its argument, so this adds stepOffset to currentOffset.
                resetPoints(-stepOffset);

                postInvalidateDelayed(50);
            }
        }
    }

    protected void drawBitmap(Canvas canvas, Point p, Bitmap bm) {
        if(bm != null) {
            int distance;
            // Only an image exactly at the center is drawn untransformed.
            if (p.x == mCoveflowCenter) {
                canvas.drawBitmap(bm, p.x - HALF_WIDTH, 0, null);
            } else {
                distance = mCoveflowCenter - p.x;
                canvas.translate(p.x - HALF_WIDTH, 0);
                if (Math.abs(distance) < HALF_WIDTH) {
                    // Angle grows with distance from the center: with HALF_WIDTH 170, a distance
                    // of 85 gives 85 * 70 / 170 = 35 degrees. From HALF_WIDTH out, the angle stays
                    // at plus or minus 70.
                    Matrix m = transformImageBitmap(bm, canvas.getMatrix(), distance * MAX_ROTATION_ANGLE / HALF_WIDTH);
                    canvas.drawBitmap(bm, m, null);
                } else {
                    Matrix m = transformImageBitmap(bm, canvas.getMatrix(), (distance > 0 ? 1 : -1) * MAX_ROTATION_ANGLE);
                    canvas.drawBitmap(bm, m, null);
                }
            }
        }
    }

    private int getCenterOfCoverflow() {
        // Horizontal middle of the area inside the padding, in view coordinates.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    private void initPoints() {
        // Positions are kept when the count is unchanged, so a relayout does not reset the scroll.
        if (null == mBitmaps || 0 == mBitmaps.length
                || (null != points && points.length == mBitmaps.length)) {
            return;
        }

        // A new count restarts at the first image, and sortPoints is dropped so onDraw rebuilds
        // the drawing order.
        targetOffset = currentOffset = currentFront = 0;

        points = new Point[mBitmaps.length];
        sortPoints = null;
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();

            if (i == 0) {
                points[i].x = mCoveflowCenter;
                continue;
            }

            if (i == 1) {
                points[i].x = mCoveflowCenter + HALF_WIDTH;
                continue;
            }

            // Rest layout with center 360 and HALF_WIDTH 170: image 0 at 360, image 1 at 530, then
            // 565, 600 and so on, 35 apart.
            points[i].x = mCoveflowCenter + HALF_WIDTH * 1 + (i - 1) * PHONT_DISTANCE;
        }

        // Scrolling one HALF_WIDTH per image, e.g. 4 images give 510 with HALF_WIDTH 170.
        maxOffset = points.length > 1 ? (points.length - 1)* HALF_WIDTH : 0;
    }

    private void resetPoints(int offsetLen) {
        if (0 == offsetLen) {
            return;
        }

        // A positive argument moves toward the first image; the result is clamped to 0..maxOffset.
        currentOffset -= offsetLen;
        currentOffset = Math.max(0, currentOffset);
        currentOffset = Math.min(maxOffset, currentOffset);

        // Fractional image index; its integer part decides which branch moves each image.
        float fRatio  = (float) currentOffset / HALF_WIDTH;
        int iCurrentFrontIndex = (int)fRatio;

        for (int i = 0; i < points.length; i++) {
            Point p = points[i];

            int iOriginNextPos = 0;
            iOriginNextPos = mCoveflowCenter;
            if(i > 0)
                iOriginNextPos +=  HALF_WIDTH * 1;
            if(i > 1)
                iOriginNextPos += (i-1) * PHONT_DISTANCE;

            if(i == 0) {
                if(iCurrentFrontIndex < 1) {
                    p.x = (int) (iOriginNextPos - HALF_WIDTH *(fRatio - iCurrentFrontIndex)
                            -iCurrentFrontIndex * PHONT_DISTANCE);
                }   else  {
                    p.x = (int) (iOriginNextPos - HALF_WIDTH * 1
                            -(fRatio - 1) * PHONT_DISTANCE);
                }

                continue;
            }

            if(i == 1) {
                if(iCurrentFrontIndex < 2) {
                    p.x = (int) (iOriginNextPos - HALF_WIDTH * fRatio);
                }   else  {
                    p.x = (int) (iOriginNextPos - HALF_WIDTH * 2
                            -(fRatio - 2) * PHONT_DISTANCE);
                }

                continue;
            }

            // Until an image nears the center it slides fRatio * PHONT_DISTANCE with the stack;
            // within one step of the center it moves a full HALF_WIDTH per step; past it, it
            // slides PHONT_DISTANCE per step again on the left. With HALF_WIDTH 170, center 360
            // and offset 170: image 1 goes to 360, image 2 to 530 and image 3 to 565, the rest
            // layout shifted by one.
            if(iCurrentFrontIndex < (i-1)) {
                p.x = (int) (iOriginNextPos - fRatio * PHONT_DISTANCE);
            } else if (iCurrentFrontIndex < (i+1)) {
                p.x =  (int) (iOriginNextPos - (i - 1) * PHONT_DISTANCE
                            - HALF_WIDTH * (fRatio - i + 1));
            }     else  {
                p.x =  (int) (iOriginNextPos - (i - 1) * PHONT_DISTANCE
                        - HALF_WIDTH * 2
                        - PHONT_DISTANCE * (fRatio - i - 1));
            }
        }

        // action if current image changes
        int fp = getFrontPoint();
        // Listeners are told only when the nearest image changes, not on every move.
        if(fp != -1 && fp != currentFront) {
            currentFront = fp;

            if (this.mEventHandler != null)
                this.mEventHandler.onImageItemSelected(currentFront);
        }

        invalidate();
    }

    private int getFrontPoint() {
        if(this.points == null || this.points.length == 0)
            return -1;

        int index = 0;

        // Strict comparison keeps the lower index when two images are equally near the center.
        int  dis = Math.abs(points[0].x - mCoveflowCenter);

        for(int i = 1; i < this.points.length; i++) {
            Point p = points[i];
            int newDis = Math.abs(p.x - mCoveflowCenter);
            if(dis > newDis) {
                index = i;
                dis = newDis;
            }
        }

        return index;
    }

    protected void moveToPos(int pos) {
        // A call while an animation runs is ignored, keeping the current target.
        if (!doAnime) {
            doAnime = true;

            targetOffset = pos;

            int t = this.lastTimeBitween;
            int s = targetOffset - currentOffset;
            // Under 10 pixels the step is 5 and onDraw's clamp finishes in a frame or two. With no
            // timing the step is a fifth of the distance, about five frames. Otherwise the
            // previous step is clamped between s/5 and s/2, e.g. s = 340 gives 68 to 170.
            if(Math.abs(s) < 10) {
                stepOffset = 5;
            }    else  if(t <= 0) {
                stepOffset = s/5;
            }     else  {
                if(s > 0) {
                    stepOffset = Math.min(s/2, stepOffset);
                    stepOffset = Math.max(s/5, stepOffset);
                }    else  {
                    stepOffset = Math.max(s/2, stepOffset);
                    stepOffset = Math.min(s/5, stepOffset);
                }
            }

            invalidate();
        }
    }

    public void moveToNextImg()  {
        // Adds HALF_WIDTH minus the remainder, reaching the next multiple: with 170, offset 200
        // has remainder 30 and becomes 340.
        resetPoints(-HALF_WIDTH + (this.currentOffset % HALF_WIDTH));
    }

    public void moveToProvImg() {
        // At an exact multiple the remainder is 0, so it moves back a whole HALF_WIDTH.
        int rem = this.currentOffset % HALF_WIDTH;
        resetPoints(rem == 0 ? HALF_WIDTH : rem);
    }

    /**
     * Transform child bitmap
     */
    private Matrix transformImageBitmap(Bitmap child, Matrix m, int rotationAngle) {
        mCamera.save();

        // Camera.getMatrix writes over this matrix, so its earlier contents are not kept.
        final Matrix matrix = (null == m) ? new Matrix() : m;

        final int imageWidth = child.getWidth();
        final int imageHeight = child.getHeight();
        int rotation = Math.abs(rotationAngle);

        mCamera.translate(0.0f, 0.0f, 100.0f);

        if (rotation < MAX_ROTATION_ANGLE) {
            // The Camera starts 100 deep; a turned image adds -120 + 1.5 * angle, so 40 degrees
            // gives a net depth of 40, while a full 70 degrees keeps 100.
            float zoomAmount = (float) (MAX_ZOOM + (rotation * 1.5));
            mCamera.translate(0.0f, 0.0f, zoomAmount);
        }

        mCamera.rotateY(rotationAngle);
        mCamera.getMatrix(matrix);
        // Moving to the bitmap center before the camera matrix and back after makes the turn pivot
        // about the image's middle.
        matrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        matrix.postTranslate((imageWidth / 2), (imageHeight / 2));

        mCamera.restore();
        return matrix;
    }

    private void sortPoints() {
        if (null == this.points) {
            this.sortPoints = null;
            return;
        }

        // Built once from index order and reused, so each frame starts from the last frame's
        // nearly sorted order.
        if (null == sortPoints) {
            sortPoints = new Point[this.points.length];
            bmIndexs = new int[this.points.length];

            for (int i = 0; i < this.points.length; i++) {
                sortPoints[i] = points[i];
                bmIndexs[i] = i;
            }
        }

        // Swaps so that distance from the center falls along the array, moving bmIndexs in step
        // with the points.
        for (int i = 0; i < sortPoints.length; i++) {
            for (int j = i + 1; j < sortPoints.length; j++) {
                int dis1 = Math.abs(sortPoints[j].x - mCoveflowCenter);
                int dis2 = Math.abs(sortPoints[i].x - mCoveflowCenter);

                if (dis1 > dis2) {
                    Point t = sortPoints[j];
                    this.sortPoints[j] = sortPoints[i];
                    this.sortPoints[i] = t;

                    int it = bmIndexs[i];
                    this.bmIndexs[i] = bmIndexs[j];
                    this.bmIndexs[j] = it;
                }

            }
        }
    }

    /**
     * Set image event handler
     */
    public void setEventHandler(IEventHandler h) {
        this.mEventHandler = h;
    }


    /**
     * Create image with reflection
     */
    public Bitmap createReflectedImage(Bitmap srcBm, int w, int h) {
        if(srcBm == null)
            return null;

        final int width = srcBm.getWidth();
        final int height = srcBm.getHeight();


        final int reflectionGap = 0;

        Matrix matrix = new Matrix();
        // Mirrors vertically so the copied lower half is upside down below the image.
        matrix.preScale(1, -1);


        Bitmap fanBm = Bitmap.createBitmap(srcBm, 0, height/2, width,
                height/2, matrix, false);

        // Room for the image plus a quarter of its height: a 200x400 source gives 200x500, so only
        // the first 100 rows of the mirrored half show, the mirror of the bottom rows.
        Bitmap decBm = Bitmap.createBitmap(width, (height + height/4), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(decBm);
        canvas.drawBitmap(srcBm, 0, 0, null);
        canvas.drawBitmap(fanBm, 0, height + reflectionGap, null);


        Paint paint = new Paint();
        // With DST_IN the reflection keeps only the gradient's alpha, fading from 0x70 below the
        // image to fully transparent at the bottom.
        LinearGradient shader = new LinearGradient(0, srcBm.getHeight(), 0,
                decBm.getHeight() + reflectionGap, 0x70FFFFFF,
                0x00FFFFFF, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, srcBm.getHeight(), srcBm.getWidth(),
                decBm.getHeight() + reflectionGap, paint);



        Bitmap temp = decBm;

        // Scaled to the slot size, e.g. 170x250 at density 1; the source itself is left for the
        // caller to recycle.
        decBm = Bitmap.createScaledBitmap(decBm, w, h, true);
        temp.recycle();
        fanBm.recycle();


        return decBm;
    }


    /**
     * Callbacks run on the thread that delivers touches and draws; onImageItemSelected also fires
     * with 0 when a new set of images is given.
     */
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
