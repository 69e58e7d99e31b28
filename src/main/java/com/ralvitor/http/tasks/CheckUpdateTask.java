package com.ralvitor.http.tasks;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

import org.xml.sax.SAXException;

/**
 * 检查更新：把本机安装的版本（versionName/versionCode）发给服务器，回答是否有新版本。
 * 结果为 CheckUpdateHandler：code 0 无更新、位 2 强制更新、位 4 可选更新，dldUrl 安装包地址，
 * desc 更新说明，version 新版本号。
 */
public class CheckUpdateTask implements IHttpTask<String> {

	@Override
	public String getLabel() {
		return "check_update_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new CheckUpdateHandler();
	}

	@Override
	public String getSubUrl() {
		String versionName = "";
		int versionCode = 0;
		try {
			PackageInfo pi = MPApplication.appContext.getPackageManager().getPackageInfo(
					MPApplication.appContext.getPackageName(), 0);
			versionName = pi.versionName == null ? "" : pi.versionName;
			versionCode = pi.versionCode;
		} catch (Exception e) {
			// no package information: the server treats the version as unknown
		}
		return "<i n='check_update' v='3.0'>"
				+ "<version>" + TextUtils.htmlEncode(versionName) + "</version>"
				+ "<version_code>" + versionCode + "</version_code>"
				+ "</i>";
	}

	/**
	 * check_update takes no parameters, so any value passed is ignored.
	 */
	@Override
	public void setParams(String params) {
	}

	/**
	 * Reads {@code <code>} (binary digits as in the answer head: "0", "10" = 2 forced, "100" = 4
	 * optional), {@code <version>}, {@code <download_url>} and {@code <desc>}. A code that is not
	 * binary digits leaves code 0 (no update).
	 */
	public static class CheckUpdateHandler extends AbsTaskHandler {

		/** 0: 无更新; 位 2: 强制更新; 位 4: 可选更新 */
		public int code;

		/** 新版本号 */
		public String version = "";

		/** 安装包下载地址 */
		public String dldUrl = "";

		/** 更新说明 */
		public String desc = "";

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String name = SimpleXMLHandler.nameOf(localName, qName);
			if ("code".equals(name)) {
				try {
					code = Integer.parseInt(getBuffer(), 2);
				} catch (NumberFormatException e) {
					code = 0;
				}
			} else if ("version".equals(name)) {
				version = getBuffer();
			} else if ("download_url".equals(name)) {
				dldUrl = getBuffer();
			} else if ("desc".equals(name)) {
				desc = getBuffer();
			}
			super.endElement(uri, localName, qName);
		}
	}

}
