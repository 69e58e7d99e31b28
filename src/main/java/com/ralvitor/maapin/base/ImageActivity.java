/*
 * Shows one image loaded from the URL in the launching intent, sized to the full display width and
 * height in pixels; tapping the image closes the screen. A new intent sent to a running instance
 * replaces the image with the new URL.
 */
package com.ralvitor.maapin.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * <p>
 * 文件名称：ImageActivity.java
 * </p>
 * <p>
 * 文件描述：显示大图的Activity
 * </p>
 * 
 */
public class ImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.image_view);

		URLImageView iv = (URLImageView) findViewById(R.id.image);
		iv.setImageURL(this.getIntent().getStringExtra(IntentExtras.EXTRA_URL));

		// Uses the display's pixel size, so the image view fills the screen regardless of the
		// layout's own sizes.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		iv.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,
				dm.heightPixels));
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageActivity.this.finish();
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		URLImageView iv = (URLImageView) findViewById(R.id.image);
		if (iv != null) {
			// Reads the new intent's URL directly, because super.onNewIntent does not replace what
			// getIntent returns.
			iv.setImageURL(intent.getStringExtra(
					IntentExtras.EXTRA_URL));
		}
	}
}
