/*
 * Lets the logged-in user mark which credit cards they hold. onCreate checks the login and asks
 * for the card list. A tap toggles a card's is_mine flag locally, and the row's check box shows
 * that flag. The commit button joins the ids of the marked cards and sends them in one request.
 * Replies from both requests reach mHandler, which clears the requesting flag and the progress and
 * then refills the list or shows a toast.
 */
package com.ralvitor.maapin.promotion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.info.CreditCardInfo;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.promStation.PromLogic;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.widget.URLImageView;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;

/**
 * 打折站-我的信用卡：列出信用卡[117]，勾选自己持有的卡后提交[118]，服务器记下哪些卡是我的。
 */
public class CreditCardAct extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Message codes for mHandler: the list reply, the commit reply and an error from either
	 * request.
	 */
	private static final int MSG_LIST_OK = 1;
	private static final int MSG_COMMIT_OK = 2;
	private static final int MSG_ERROR = 3;

	private PromLogic logic = new PromLogic();
	private ArrayList<CreditCardInfo> cards = new ArrayList<CreditCardInfo>();
	private CardAdapter adapter;
	/**
	 * Set from the start of a request until mHandler gets its reply; a commit is refused while it
	 * is set, including during the first load.
	 */
	private boolean requesting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 信用卡属于个人信息，需要先登录
		if (HttpConfig.checkAndToLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.list_my_credit_card);
		setTitle("我的信用卡");
		ListView lv = (ListView) findViewById(R.id.list);
		adapter = new CardAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		getCards();
	}

	private void getCards() {
		requesting = true;
		showPs();
		logic.getCardList(new IDataCallback<ArrayList<CreditCardInfo>>() {

			@Override
			public void onGetData(ArrayList<CreditCardInfo> data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_LIST_OK, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR, reason));
			}
		});
	}

	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Reset for every message kind, so a failure does not leave the commit button blocked.
			requesting = false;
			hidePs();
			switch (msg.what) {
			case MSG_LIST_OK:
				// The list is replaced, not appended; a null reply leaves it empty and shows the
				// empty view.
				cards.clear();
				if (msg.obj != null) {
					cards.addAll((ArrayList<CreditCardInfo>) msg.obj);
				}
				adapter.notifyDataSetChanged();
				findViewById(R.id.empty).setVisibility(
						cards.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case MSG_COMMIT_OK:
				showToast(TextUtils.isEmpty((CharSequence) msg.obj) ? "提交成功。"
						: (CharSequence) msg.obj);
				break;
			case MSG_ERROR:
				showToast("" + msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CreditCardInfo card = cards.get(position);
		// Any value other than "1" becomes "1", so an unset flag counts as not held and a tap
		// marks it. Only the local copy changes until a commit.
		card.is_mine = "1".equals(card.is_mine) ? "0" : "1";
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_commit || requesting) {
			return;
		}
		// 选中的卡id用逗号连起来
		StringBuilder ids = new StringBuilder();
		for (CreditCardInfo card : cards) {
			if ("1".equals(card.is_mine)) {
				// With cards 3 and 7 marked, ids is "3,7"; with none marked, an empty string is
				// sent.
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(card.id);
			}
		}
		requesting = true;
		showPs();
		logic.editCardList(ids.toString(), new IDataCallback<String>() {

			@Override
			public void onGetData(String data) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_COMMIT_OK, data));
			}

			@Override
			public void onError(String reason) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR, reason));
			}
		});
	}

	private class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_credit_card,
						parent, false);
			}
			CreditCardInfo card = cards.get(position);
			((URLImageView) convertView.findViewById(R.id.image)).setImageURL(card.image_url);
			((TextView) convertView.findViewById(R.id.name)).setText(card.name);
			((TextView) convertView.findViewById(R.id.desc)).setText(card.bank_name);
			((CheckBox) convertView.findViewById(R.id.cb)).setChecked("1".equals(card.is_mine));
			return convertView;
		}
	}
}
