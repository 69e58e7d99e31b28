package com.ralvitor.maapin.insure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.InsuranceAgent;
import com.ralvitor.http.info.InsureOffer;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.InsureLogic;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 保险：某商家（"bids"）的投保[67][72]、我的报价[70]（同意/拒绝[73]）、我的保单[68]、
 * 保单查询[71]和理赔查询[69]（保险公司的联系方式，点一家拨打电话）。
 */
public class InsuranceMainAct extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final int MODE_NONE = 0;
	private static final int MODE_OFFERS = 1;
	private static final int MODE_POLICIES = 2;
	private static final int MODE_AGENTS = 3;

	private static final int MSG_LIST_OK = 1;
	private static final int MSG_TYPES_OK = 2;
	private static final int MSG_TOAST = 3;
	private static final int MSG_ERROR = 4;
	private static final int MSG_SUBMIT_OK = 5;
	private static final int MSG_CONFIRM_OK = 6;

	private InsureLogic logic = new InsureLogic();
	private String poiId;
	private int mode = MODE_NONE;
	private ArrayList<Object> items = new ArrayList<Object>();
	private ItemAdapter adapter;
	private Dialog insureDialog;
	private boolean requesting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance);
		poiId = getIntent().getStringExtra("bids");
		if (poiId == null) {
			poiId = "";
		}
		findViewById(R.id.topbarId).setBackgroundColor(ThemeManager.getColorByTag("top_bar"));
		String name = ThemeManager.getTextByTag("insure");
		setTitle(TextUtils.isEmpty(name) ? "保险" : name);
		int[] menus = { R.id.menu_1, R.id.menu_2, R.id.menu_3, R.id.menu_4, R.id.menu_5 };
		for (int id : menus) {
			findViewById(id).setOnClickListener(this);
		}
		ListView lv = (ListView) findViewById(R.id.list);
		adapter = new ItemAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// 打开时先显示可以联系的保险公司
		showAgents(false);
	}

	/**
	 * 把列表回调转到 mHandler
	 */
	private IDataCallback listCallback(final int listMode) {
		return new IDataCallback<Object>() {

			@Override
			public void onGetData(Object data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_LIST_OK, listMode, 0, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR, reason));
			}
		};
	}

	private IDataCallback<String> resultCallback(final int what) {
		return new IDataCallback<String>() {

			@Override
			public void onGetData(String data) {
				mHandler.sendMessage(mHandler.obtainMessage(what, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR, reason));
			}
		};
	}

	private boolean startRequest() {
		if (requesting) {
			return false;
		}
		requesting = true;
		showPs();
		return true;
	}

	private void showAgents(boolean claim) {
		if (!startRequest()) {
			return;
		}
		((TextView) findViewById(R.id.text)).setText(claim ? "理赔查询" : "保单查询");
		if (claim) {
			logic.claimQuery(listCallback(MODE_AGENTS));
		} else {
			logic.policyQuery(listCallback(MODE_AGENTS));
		}
	}

	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			requesting = false;
			hidePs();
			switch (msg.what) {
			case MSG_LIST_OK:
				mode = msg.arg1;
				items.clear();
				if (msg.obj != null) {
					items.addAll((Collection<Object>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				findViewById(R.id.empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case MSG_TYPES_OK:
				showInsureDialog((BaseListInfo<String>) msg.obj);
				break;
			case MSG_SUBMIT_OK:
				if (insureDialog != null) {
					insureDialog.dismiss();
				}
				showToast(TextUtils.isEmpty((CharSequence) msg.obj) ? "已提交，请等待报价。"
						: (CharSequence) msg.obj);
				break;
			case MSG_CONFIRM_OK:
				showToast(TextUtils.isEmpty((CharSequence) msg.obj) ? "已提交。"
						: (CharSequence) msg.obj);
				break;
			case MSG_TOAST:
			case MSG_ERROR:
				showToast("" + msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_1:
			// 我要投保：先取险种
			if (!HttpConfig.checkAndToLogin(this) && startRequest()) {
				logic.getInsureTypes(poiId, new IDataCallback<BaseListInfo<String>>() {

					@Override
					public void onGetData(BaseListInfo<String> data) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_TYPES_OK, data));
					}

					@Override
					public void onError(String reason) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR, reason));
					}
				});
			}
			break;
		case R.id.menu_2:
			if (!HttpConfig.checkAndToLogin(this) && startRequest()) {
				((TextView) findViewById(R.id.text)).setText("我的报价");
				logic.getMyInsuranceList(poiId, listCallback(MODE_OFFERS));
			}
			break;
		case R.id.menu_3:
			if (!HttpConfig.checkAndToLogin(this) && startRequest()) {
				((TextView) findViewById(R.id.text)).setText("我的保单");
				logic.getMyPolicesList(poiId, listCallback(MODE_POLICIES));
			}
			break;
		case R.id.menu_4:
			showAgents(false);
			break;
		case R.id.menu_5:
			showAgents(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 投保：选险种，填写内容和联系电话
	 */
	private void showInsureDialog(BaseListInfo<String> types) {
		if (types == null || types.isEmpty()) {
			showToast("该商家暂无可投保的险种。");
			return;
		}
		insureDialog = new Dialog(this);
		insureDialog.setTitle("我要投保");
		insureDialog.setContentView(R.layout.new_insurance);
		final Spinner spinner = (Spinner) insureDialog.findViewById(R.id.spinner);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, types.list);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(typeAdapter);
		final EditText info = (EditText) insureDialog.findViewById(R.id.input_text);
		final EditText phone = (EditText) insureDialog.findViewById(R.id.editPhone);
		if (MPApplication.user != null && !TextUtils.isEmpty(MPApplication.user.phone)) {
			phone.setText(MPApplication.user.phone);
		}
		insureDialog.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = info.getText().toString().trim();
				String tel = phone.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					info.setError("请输入投保内容！");
					return;
				}
				if (TextUtils.isEmpty(tel)) {
					phone.setError("请输入联系电话！");
					return;
				}
				if (!startRequest()) {
					return;
				}
				logic.submitInsurance(MPApplication.appContext.userId, poiId,
						(String) spinner.getSelectedItem(), text, tel,
						resultCallback(MSG_SUBMIT_OK));
			}
		});
		insureDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = items.get(position);
		if (mode == MODE_OFFERS) {
			final InsureOffer offer = (InsureOffer) o;
			new AlertDialog.Builder(this).setTitle(offer.name)
					.setMessage(offer.company + "\n报价：" + offer.price + "\n" + offer.info)
					.setPositiveButton("同意", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (startRequest()) {
								logic.agreeInsure(offer.id, resultCallback(MSG_CONFIRM_OK));
							}
						}
					}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (startRequest()) {
								logic.refuseInsure(offer.id, resultCallback(MSG_CONFIRM_OK));
							}
						}
					}).show();
		} else if (mode == MODE_AGENTS) {
			InsuranceAgent agent = (InsuranceAgent) o;
			if (TextUtils.isEmpty(agent.phone)) {
				showToast("没有此公司电话!");
				return;
			}
			try {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + agent.phone)));
			} catch (Exception e) {
				showToast("您的设备不支持电话功能。");
			}
		}
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return mode == MODE_OFFERS ? 0 : (mode == MODE_AGENTS ? 1 : 2);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object o = items.get(position);
			if (mode == MODE_OFFERS) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.insurance_price_item,
							parent, false);
				}
				InsureOffer offer = (InsureOffer) o;
				((TextView) convertView.findViewById(R.id.name)).setText(offer.name);
				((TextView) convertView.findViewById(R.id.price)).setText("￥" + offer.price);
				((TextView) convertView.findViewById(R.id.info)).setText(offer.company);
				return convertView;
			}
			if (mode == MODE_AGENTS) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.my_policies_item,
							parent, false);
				}
				InsuranceAgent agent = (InsuranceAgent) o;
				((TextView) convertView.findViewById(R.id.name)).setText(agent.name);
				((TextView) convertView.findViewById(R.id.phone)).setText(agent.phone);
				return convertView;
			}
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.simple_text_item, parent,
						false);
			}
			((TextView) convertView.findViewById(R.id.text)).setText("" + o);
			return convertView;
		}
	}
}
