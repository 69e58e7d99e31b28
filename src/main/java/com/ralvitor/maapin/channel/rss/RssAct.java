/*
 * Downloads the RSS feed named by the "rss_url" extra, parses it on a ThreadPool worker with
 * RssHandler, and shows the items in a list. The worker posts either the parsed RssInfo or an
 * error string to mHandler. mHandler hides the progress indicator in both cases and appends the
 * items. Tapping a row opens RssViewAct with that RssItemInfo. An empty URL skips the fetch, so no
 * progress indicator is shown and the list stays empty.
 */
package com.ralvitor.maapin.channel.rss;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.theme.ThemeManager;
import com.ralvitor.util.threads.ThreadPool;

import bradavio.com.etouch.maapin.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RssAct extends BaseActivity implements AdapterView.OnItemClickListener {
	ArrayList<RssItemInfo> dataList = new ArrayList<RssItemInfo>();

	private ListAdapter mAdapter;

	String strUrl = "";
	/**
	 * Created on the activity's thread. The worker posts here so the list and adapter are changed
	 * only on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hidePs();
			switch (msg.what) {
			case RESPONSE_OK:
				RssInfo info = (RssInfo) msg.obj;
				dataList.addAll(info.items);
				mAdapter.notifyDataSetChanged();
				if (dataList.size() == 0)
					showToast("内容为空");
				break;
			case RESPONSE_EXCEPTION:
				showToast((CharSequence) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void initContext() {
		setContentView(R.layout.channel_rss);
		findViewById(R.id.titleBar).setBackgroundColor(
				ThemeManager.getColorByTag("top_bar"));

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(this);
		mAdapter = new ListAdapter();
		listView.setAdapter(mAdapter);

		strUrl = getIntent().getStringExtra("rss_url");
		final String rssTitle = getIntent().getStringExtra("title");

		setTitle(rssTitle);
		if (!TextUtils.isEmpty(strUrl))
			getData();
		super.initContext();
	}

	void getData() {
		// Paired with hidePs in mHandler, which runs for both the success message and the error
		// message.
		showPs();
		ThreadPool.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					RssHandler xmlHandler = new RssHandler();
					URL url = new URL(strUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("Accept", "*/*");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Cache-Control", "no-cache");
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// RssHandler matches element names by localName, which SAX fills reliably only
					// when the parser is namespace-aware.
					spf.setNamespaceAware(true);
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// Refuse external entities where the parser supports it
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					} catch (Exception ignored) {
					}
					try {
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ignored) {
					}
					xr.setContentHandler(xmlHandler);
					InputStream is = null;

					// The whole response is buffered in memory because the bytes are used twice:
					// once to find the declared encoding and once to decode the document.
					byte buff[] = new byte[512];
					int len = 0;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						is = conn.getInputStream();
						while ((len = is.read(buff)) > 0) {
							baos.write(buff, 0, len);
						}
					} finally {
						if (is != null)
							is.close();
						conn.disconnect();
					}
					// Decoding with the platform default is enough to find the first '>', which
					// ends the XML declaration or, when there is none, the first tag.
					String declare = new String(baos.toByteArray());
					declare = declare.substring(0, declare.indexOf('>') + 1);
					System.out.println(declare);
					// The encoding value is the text between the first two double quotes after the
					// word "encoding". For encoding="ISO-8859-1" this gives ISO-8859-1. With no
					// such word, or no quote after it, indexOf returns -1, so begin is 0 and UTF-8
					// is used.
					if (declare.indexOf("encoding") == -1) {
						declare = "utf-8";
					} else {
						int begin = declare.indexOf("encoding")
								+ "encoding".length();
						begin = declare.indexOf("\"", begin) + 1;
						int end = declare.indexOf("\"", begin);
						if (begin == 0)
							declare = "utf-8";
						else
							declare = declare.substring(begin, end).trim();
					}
					// An encoding name the platform does not support makes new String throw
					// UnsupportedEncodingException, which ends in the generic error message below.
					xr.parse(new InputSource(new StringReader(new String(baos
							.toByteArray(), declare))));
					RssInfo info = xmlHandler.info;
					if (info != null)
						mHandler.sendMessage(mHandler.obtainMessage(
								RESPONSE_OK, info));
					else
						mHandler.sendMessage(mHandler.obtainMessage(
								RESPONSE_EXCEPTION, "获取RSS出现错误"));

				} catch (Exception e) {
					// Network, encoding and parse failures all produce the same message.
					mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_EXCEPTION,
							"获取RSS出现错误"));
					e.printStackTrace();
				}

			}
		});
	}

	class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter() {
			inflater = LayoutInflater.from(baseContext);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public RssItemInfo getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rss_list_item, parent,
						false);
			}
			RssItemInfo info = getItem(position);
			((TextView) convertView.findViewById(R.id.title)).setText(info.title);
			((TextView) convertView.findViewById(R.id.time))
					.setText(info.pubDate);

			// The first row always gets the top background, even when it is the only row. With
			// three rows the backgrounds are top, mid and bottom.
			if (position == 0)
				convertView.setBackgroundResource(R.drawable.itm_top);
			else if (position == dataList.size() - 1)
				convertView.setBackgroundResource(R.drawable.itm_bottom);
			else
				convertView.setBackgroundResource(R.drawable.itm_mid);
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(baseContext, RssViewAct.class);
		// RssItemInfo is Serializable, so the whole item travels in the intent.
		intent.putExtra("RssItem", dataList.get(position));
		startActivity(intent);
	}
}
