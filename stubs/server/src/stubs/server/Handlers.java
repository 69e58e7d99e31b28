/*
 * Replacement server: the list of request handlers, one class per area of the app.
 */
package stubs.server;

final class Handlers {

	private Handlers() {
	}

	static void registerAll(ReplacementServer s) {
		ClientHandlers.register(s);
		SystemHandlers.register(s);
		SearchHandlers.register(s);
		CityHandlers.register(s);
		AdHandlers.register(s);
		UserHandlers.register(s);
		MessageHandlers.register(s);
		CheckinHandlers.register(s);
		PointHandlers.register(s);
		FavoriteHandlers.register(s);
		ShareHandlers.register(s);
		FreshNewsHandlers.register(s);
		GoodsHandlers.register(s);
		PromHandlers.register(s);
		FamousHandlers.register(s);
		BulletinHandlers.register(s);
		GroupHandlers.register(s);
		FriendHandlers.register(s);
		ChannelHandlers.register(s);
		UpdateHandlers.register(s);
		AccountHandlers.register(s);
		FreshNewsListHandlers.register(s);
		RemarkHandlers.register(s);
		InboxHandlers.register(s);
		ChannelListHandlers.register(s);
		InsureHandlers.register(s);
		BannerHandlers.register(s);
		ShopListHandlers.register(s);
	}
}
