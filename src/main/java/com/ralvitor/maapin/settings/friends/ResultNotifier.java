package com.ralvitor.maapin.settings.friends;

/**
 * Tells a list row how its request ended: onSuccess with the server's message, onFault with the
 * reason.
 */
public interface ResultNotifier {
	void onSuccess(String res);

	void onFault(String res);
}
