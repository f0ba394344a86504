// Stand-in for the app's own backend: the H5 pages the web-view screens load from the H5 base
// (restapi_h5url = <server>/h5/). <h5>/entrance/auth?type=...&sid=..&aid=.. serves the page
// stubserver/h5/entrance.html (schedule list/detail/new, attendance statistics, assistant, and the
// finance/company-wall pages), which calls this server's API with the session it was given and
// talks to the app through the JavaScript bridge; <h5>/entrance/gettime gives the server time;
// <h5>/entrance/invite shows an invitation.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class H5Pages {

	private H5Pages() {
	}

	static void serve(StubServer server, Req r, String lower) throws IOException {
		if (lower.endsWith("/entrance/gettime")) {
			StubServer.sendJson(r.ex, Store.o("time", System.currentTimeMillis()));
			return;
		}
		if (lower.endsWith("/entrance/invite")) {
			String company;
			synchronized (r.db) {
				company = Store.str(r.db.company(), "Name");
			}
			html(r, "<h3>邀请加入" + escape(company) + "</h3><p>安装移动办公App后，用手机号注册并填写邀请码：<b>" + escape(r.query.getOrDefault("code", ""))
					+ "</b></p>");
			return;
		}
		if (lower.endsWith("/entrance/auth")) {
			boolean valid;
			synchronized (r.db) {
				valid = r.db.find("sessions", "ID", r.query.getOrDefault("sid", "")) != null;
			}
			if (!valid) {
				html(r, "<p>登录已过期，请返回重新登录。</p>");
				return;
			}
			try (InputStream in = H5Pages.class.getResourceAsStream("/stubserver/h5/entrance.html")) {
				StubServer.send(r.ex, 200, "text/html; charset=utf-8", StubServer.readAll(in));
			}
			return;
		}
		StubServer.send(r.ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void html(Req r, String body) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "</head><body style=\"font-family:sans-serif;padding:16px\">" + body + "</body></html>";
		StubServer.send(r.ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
