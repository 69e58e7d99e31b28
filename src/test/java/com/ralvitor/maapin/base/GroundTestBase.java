package com.ralvitor.maapin.base;

import com.ralvitor.AppTestBase;

/**
 * Base of the ground, station, promotion and fresh-news tests (area G): a position in Hangzhou as
 * the location service reports it.
 */
public abstract class GroundTestBase extends AppTestBase {

	/** A fix from the location service near the home client (城西生活广场). */
	protected static void inHangzhou() {
		position(30.2741, 120.1551);
	}
}
