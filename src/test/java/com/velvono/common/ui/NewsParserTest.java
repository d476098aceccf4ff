/*
 * Drives NewsParser against a local HTTP server that is started fresh for each test and answers
 * from the pages map. The tests check JSON pages reached through a key path, charset decoding,
 * regex-matched HTML with content replacement, page numbers past the first, and the cached text
 * that downloadHtml and httpGetHtml fall back to.
 */
package com.velvono.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsParserTest {
	// path -> body; other paths answer 500, and paths under /auth need the X-Token header
	private final Map<String, byte[]> pages = new HashMap<String, byte[]>();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so base is built from the bound address once
		// the server is created.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().toString();
			byte[] body = pages.get(path);
			int code = body == null ? 500 : !path.startsWith("/auth")
					|| "abc".equals(ex.getRequestHeaders().getFirst("X-Token")) ? 200 : 403;
			// A length of -1 tells the server that no body follows, which the 500 and 403 answers
			// need.
			ex.sendResponseHeaders(code, code == 200 ? body.length : -1);
			if (code == 200)
				ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void serve(String path, String text, String charset) throws Exception {
		// Bodies are stored as already-encoded bytes, so a test can serve GBK text and check that
		// the parser decodes it with the matching charset.
		pages.put(path, text.getBytes(charset));
	}

	@Test
	public void jsonPageThroughKeyPathWithHeaders() throws Exception {
		serve("/auth/list_2.json", "while(1);{\"data\":{\"list\":[{\"t\":\"a\"},{\"t\":\"b\"}]}}", "UTF-8");
		// The header list uses the JsonUtils array format; $page in the URL takes the page number,
		// so parse(2) requests /auth/list_2.json with X-Token set.
		NewsParser parser = new NewsParser("n", "t", "[{\"X-Token\":\"abc\"}]",
				base + "/auth/list_$page.json", null, "data|list");
		// Strips the prefix so the rest parses as JSON; the key path data|list then walks two
		// levels down to the array.
		parser.JSONToReplace = new String[] { "while(1);" };

		JSONArray items = parser.parse(2);
		assertEquals(2, items.length());
		assertEquals("b", items.getJSONObject(1).getString("t"));
	}

	@Test
	public void jsonKeyPathOfThreeKeys() throws Exception {
		serve("/deep", "{\"data\":{\"page\":{\"list\":[1,2,3]}}}", "UTF-8");
		assertEquals(3, new NewsParser(base + "/deep", "data|page|list").parse(1).length());
	}

	@Test
	public void topLevelArrayDecodedWithCharset() throws Exception {
		serve("/gbk_1", "[\"新闻\"]", "GBK");
		// [index] is another page placeholder, so page 1 requests /gbk_1.
		NewsParser parser = new NewsParser(base + "/gbk_[index]", null);
		parser.setCharSet("GBK");
		assertEquals("新闻", parser.parse(1).getString(0));
	}

	@Test
	public void htmlPageThroughPatternAndReplacement() throws Exception {
		serve("/news.html", "<a href=\"/a1\">甲</a><a href=\"/a2\">乙</a><i>AD</i>", "GBK");
		// The first URL serves page 1, and the $page URL serves every later page.
		NewsParser parser = new NewsParser("n", "<a href=\"(.*?)\">(.*?)</a>",
				new String[] { "url", "title" }, base + "/news.html", base + "/news_$page.html");
		parser.setCharSet("GBK");
		// The two lists split on ';' and pair up by position: the ad markup becomes a third link
		// and the second title becomes empty, which is why three items come back and the second
		// has an empty title.
		parser.setContentReplacement("<i>AD</i>;乙", "<a href=\"/a3\">丙</a>;");

		JSONArray items = parser.parse(1);
		assertEquals(3, items.length());
		assertEquals("/a1", items.getJSONObject(0).getString("url"));
		assertEquals("甲", items.getJSONObject(0).getString("title"));
		assertEquals("", items.getJSONObject(1).getString("title"));
		assertEquals("丙", items.getJSONObject(2).getString("title"));
	}

	@Test
	public void noPagePastFirstWithoutPageIndex() throws Exception {
		serve("/one.html", "<a href=\"/a1\">x</a>", "UTF-8");
		NewsParser parser = new NewsParser("n", "href=\"(.*?)\"", new String[] { "url" },
				base + "/one.html");
		assertEquals(1, parser.parse(1).length());
		// With a first-page URL but no page placeholder, asking for page 2 gives null.
		assertNull(parser.parse(2));
	}

	@Test
	public void cachedTextServesWithoutRefreshAndWhenServerFails() throws Exception {
		String url = base + "/cached.html";
		serve("/cached.html", "v1", "UTF-8");
		// true fetches from the network and stores the text, so v1 is now cached.
		assertEquals("v1", NewsParser.downloadHtml(url, true));
		serve("/cached.html", "v2", "UTF-8");
		// false reads the cache, so the changed body is not seen.
		assertEquals("v1", NewsParser.downloadHtml(url, false));
		assertEquals("v1", NewsParser.httpGetHtml(url, null, null, false));
		// The two-argument form fetches fresh text, which also replaces the cached copy with v2.
		assertEquals("v2", NewsParser.httpGetHtml(url, null));

		pages.clear();
		// With every path now answering 500, both calls fall back to the last cached text, which
		// is v2.
		assertEquals("v2", NewsParser.downloadHtml(url, true));
		assertEquals("v2", NewsParser.httpGetHtml(url, null));
	}
}
