// The store page that the app reads its latest version from (AppUpdateChecker).
package railserver;

public final class StorePages {

	private StorePages() {
	}

	public static void register() {
		RailServer.page("play.google.com", "/store/apps/details", StorePages::details);
	}

	/**
	 * details?id=package: the app's latest version from data.json's store, or the system property
	 * railserver.storeVersion when set.
	 */
	private static Reply details(Request request) throws Exception {
		String id = request.param("id");
		String version = id == null ? "" : Data.get("store").optString(id);
		if (version.length() == 0) {
			return Reply.html("<html><body><h1>Not Found</h1></body></html>").status(404);
		}
		// Unlike the real store page, the system property railserver.storeVersion can force the
		// shown version.
		version = System.getProperty("railserver.storeVersion", version);
		return Reply.html("<html><head><title>" + RailServer.escape(id) + "</title></head><body>"
				+ "<div itemprop=\"softwareVersion\"> " + RailServer.escape(version) + " </div>"
				+ "</body></html>");
	}
}
