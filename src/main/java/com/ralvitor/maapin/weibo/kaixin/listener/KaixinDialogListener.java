package com.ralvitor.maapin.weibo.kaixin.listener;

/**
 * 服务端返回的JSON注册该监听器，进行对应操作。
 * 
 */
public interface KaixinDialogListener {

	/**
	 * 处理后，操作成功，如关系建立
	 */
	public static final int PROCCESSED = 1;

	/**
	 * 表示服务端提示未处理状态，如接受邀请找茬后，页面返回未处理。返回的URL中，提示status=0
	 */
	public static final int UNPROCCESS = 0;

	/**
	 * 表示请求仅使用页面提交，没有NativeApp对应的功能，如邀请好友就是这种情况
	 */
	public static final int DIALOG_PROCCESS = 2;

	/**
	 * 在页面url加载前调用，参数添加请在此进行
	 * 
	 * @param url
	 *            要加载的URL
	 * @return 是否处理另一个页面
	 */
	public boolean onPageStart(String url);

	/**
	 * 页面加载完成后调用
	 * 
	 * @param url
	 *            加载的URL
	 */
	public void onPageFinished(String url);

	/**
	 * 获取做完事后的评论标识
	 * 
	 * @param url
	 *            加载完成后URL
	 * @return 页面url对应的标识，可能的值是PROCCESSED，DIALOG_PROCCESS，UNPROCCESS
	 */
	public int onPageBegin(String url);

	/**
	 * 页面请求错误时调用
	 * 
	 * @param errorCode
	 *            错误号
	 * @param description
	 *            错误描述
	 * @param failingUrl
	 *            请求的URL
	 */
	public void onReceivedError(int errorCode, String description,
			String failingUrl);

}
