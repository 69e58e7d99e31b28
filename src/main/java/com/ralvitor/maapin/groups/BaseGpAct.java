package com.ralvitor.maapin.groups;

import android.os.Bundle;

import com.ralvitor.maapin.base.BaseActivity;

/**
 * 商会页面的基类: every group screen works on one group, given as the "poiId" extra. poiId is read
 * before BaseActivity.onCreate, so it is already set when initContext runs. The screens run
 * embedded in GroupsMain (its tabs pass "poiId") and stand-alone.
 */
public abstract class BaseGpAct extends BaseActivity {

	/** 商会所属商家的 poi id */
	protected String poiId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		poiId = getIntent().getStringExtra("poiId");
		super.onCreate(savedInstanceState);
	}
}
