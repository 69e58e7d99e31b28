package com.ralvitor.http.params;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

/**
 * A picture drawn at a fixed place of a custom view (the lines of the subway map): its bitmap and
 * the coordinates of its top left corner.
 */
public class ViewBean {

	private Bitmap img;

	private final Point coord;

	/**
	 * @param res the drawable shown first
	 * @param coord where it is drawn
	 */
	public ViewBean(Context context, int res, Point coord) {
		this.img = BitmapFactory.decodeResource(context.getResources(), res);
		this.coord = coord == null ? new Point() : coord;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public int getCoordX() {
		return coord.x;
	}

	public int getCoordY() {
		return coord.y;
	}
}
