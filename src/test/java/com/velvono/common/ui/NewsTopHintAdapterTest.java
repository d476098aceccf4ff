/*
 * Checks the rows NewsTopHintAdapter builds. A fully filled NewsInfo gives a bold title and shows
 * the name, time and description. An all-null NewsInfo gives the see-more row with a resource
 * icon. When the icon URL fails, the preview loads the portrait URL from a local server instead.
 */
package com.velvono.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvono.common.R;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTopHintAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Attaches the adapter to a ListView so getView gets a real parent; only the row at position 0
	 * is inspected.
	 */
	private View row(NewsInfo... items) {
		ListView list = new ListView(context);
		NewsTopHintAdapter adapter = new NewsTopHintAdapter(context);
		list.setAdapter(adapter);
		adapter.setItems(Arrays.asList(items));
		return adapter.getView(0, null, list);
	}

	private NewsInfo named(String icon, String portrait) {
		NewsInfo info = new NewsInfo();
		info.mBtnDes = "Top";
		info.mName = "Alice";
		info.mTime = "10:00";
		info.mDes = "desc";
		info.mIcon = icon;
		info.mPortraitURL = portrait;
		return info;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void namedRowAndSeeMoreRow() {
		View row = row(named(null, null));
		CharSequence title = ((TextView) row.findViewById(R.id.txt_title)).getText();
		assertEquals("Top", title.toString());
		// The title must be a Spanned with a bold StyleSpan over its three characters, not just
		// matching text.
		assertEquals(Typeface.BOLD, ((Spanned) title).getSpans(0, 3, StyleSpan.class)[0].getStyle());
		assertEquals("Alice", text(row, R.id.txt_name));
		assertEquals("10:00", text(row, R.id.txt_time));
		assertEquals("desc", text(row, R.id.txt_des));
		assertEquals(View.VISIBLE, row.findViewById(R.id.news_hint).getVisibility());
		// For a named item, news_hint shows while txt_hint stays gone.
		assertEquals(View.GONE, row.findViewById(R.id.txt_hint).getVisibility());

		// A NewsInfo with every field null yields the see-more row.
		row = row(new NewsInfo());
		assertEquals("进入查看更多精彩", text(row, R.id.txt_time));
		assertEquals(View.GONE, row.findViewById(R.id.txt_name).getVisibility());
		Drawable preview = ((ImageView) row.findViewById(R.id.img_preview)).getDrawable();
		// Robolectric records which resource a drawable was created from, so the placeholder can
		// be checked without comparing pixels.
		assertEquals(R.drawable.icon_teemo, shadowOf(preview).getCreatedFromResId());
	}

	@Test
	public void previewFallsBackToPortrait() throws Exception {
		// Reads the PNG from the source tree by a relative path, so the test depends on the module
		// folder being the working directory.
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/icon_teemo.png").toPath());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/portrait.png");
			// Only /portrait.png exists; the icon URL gets 404, which forces the fallback to the
			// portrait.
			ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found)
				ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		ImageView preview = row(named(base + "/icon.png", base + "/portrait.png"))
				.findViewById(R.id.img_preview);
		try {
			// Loading is asynchronous: the loop polls for up to ten seconds, idling the main
			// looper each turn so posted results reach the ImageView, and stops once a
			// BitmapDrawable is set.
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
					&& !(preview.getDrawable() instanceof BitmapDrawable);) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// The server stops even when the wait runs out or throws.
			server.stop(0);
		}
		Bitmap bm = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		// Comparing a pixel requires the bitmap decoded from the served file, so another
		// BitmapDrawable would not pass.
		assertEquals(Color.rgb(56, 142, 60), bm.getPixel(24, 24));
	}
}
