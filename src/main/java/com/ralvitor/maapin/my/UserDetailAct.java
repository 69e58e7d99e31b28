package com.ralvitor.maapin.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitor.http.info.UserInfo;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

/**
 * 详细资料: a user's full profile (avatar, name, gender, constellation, birthday, city, phone,
 * mail), from the UserInfo under the "user" extra. Empty items are hidden. Without a user the
 * screen closes.
 */
public class UserDetailAct extends BaseActivity {

	@Override
	protected void initContext() {
		Bundle bundle = getIntent().getExtras();
		UserInfo user = bundle == null ? null : (UserInfo) bundle.getSerializable("user");
		if (user == null) {
			showToast("数据访问异常");
			finish();
			return;
		}
		setContentView(R.layout.user_detail_info);
		setTitle("详细资料");
		findViewById(R.id.titleBar).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		URLImageView icon = (URLImageView) findViewById(R.id.icon);
		icon.setImageURL(TextUtils.isEmpty(user.image) ? null : user.getUserImage());
		show(R.id.name, user.getName());
		show(R.id.sex, user.gender);
		show(R.id.constellation, constellation(user.constellationId));
		show(R.id.birth, user.birth);
		show(R.id.city, user.cityName);
		show(R.id.phone, user.phone);
		show(R.id.my_email, user.eamil);
	}

	/** The constellation named by its id, 1 to 12 in the order of R.array.constellations. */
	private String constellation(String id) {
		String[] names = getResources().getStringArray(R.array.constellations);
		try {
			int i = Integer.parseInt(id.trim());
			if (i >= 1 && i <= names.length) {
				return names[i - 1];
			}
		} catch (Exception e) {
		}
		return "";
	}

	private void show(int id, String value) {
		TextView tv = (TextView) findViewById(id);
		if (TextUtils.isEmpty(value)) {
			// the row is the TextView's parent
			((View) tv.getParent()).setVisibility(View.GONE);
		} else {
			tv.setText(value);
		}
	}
}
