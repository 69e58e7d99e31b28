// Stand-in for the Renren SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.renren.common;

import com.ralvitor.maapin.weibo.renren.exception.RenrenError;

/**
 * Receives the answer of an asynchronous request: the parsed bean, a service error, or a
 * failure.
 */
public abstract class AbstractRequestListener<T> {
	public abstract void onComplete(T bean);

	public abstract void onRenrenError(RenrenError renrenError);

	public abstract void onFault(Throwable fault);
}
