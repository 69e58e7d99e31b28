/*
 * Replacement server: the list of request handlers, one class per area of the app.
 */
package stubs.server;

final class Handlers {

	private Handlers() {
	}

	static void registerAll(ReplacementServer s) {
		ClientHandlers.register(s);
	}
}
