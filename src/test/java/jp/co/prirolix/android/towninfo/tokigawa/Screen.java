/*
 * Shared helpers for the UI tests. They start the stub server and app, press buttons with a pause,
 * read the HTML last loaded into a WebView, and collect five pages as text lines matched by regex.
 * They also count service resets in the app log and add a post to the stub server over HTTP. walk
 * and shown work as a pair: walk writes one record per line and shown anchors its pattern to a
 * line start.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.robolectric.android.controller.ActivityController;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;

import start.AppStart;
import stubs.StubServer;

/** テストの画面操作と代替サーバへの投稿 */
final class Screen {

	/**
	 * Only static helpers, so no instances.
	 */
	private Screen() {
	}

	/** 代替サーバとアプリを起動し、最初の投稿が出るまで待つ */
	static ActivityController<MainActivity> start() {
		StubServer.start();
		ActivityController<MainActivity> controller = AppStart.launch();
		TextView account = controller.get().findViewById(R.id.textViewAccount);
		// Waits up to 30000 ms for the account label to get text before handing the controller
		// back.
		assertTrue(AppStart.runLooperUntil(() -> account.getText().length() > 0, 30000));
		return controller;
	}

	/** ボタンを押す（連打防止の 400 ms を空ける） */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// 500 ms of looper time runs after each click, more than the 400 ms gap noted above.
		AppStart.runLooper(500);
	}

	/** WebView に最後に渡した HTML */
	static String html(WebView web) {
		// The shadow gives null before any loadDataWithBaseURL call; that maps to an empty string
		// so callers can compare and call contains without a null check.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static String html(Activity activity, int id) {
		return html((WebView) activity.findViewById(id));
	}

	/** 表示中のページと、次へで進んだ 4 ページ（1 行に アカウント|時刻|本文|アイコン） */
	static String walk(Activity activity) {
		StringBuilder sb = new StringBuilder();
		// The first pass records the page already shown and later passes press next first, so five
		// records cover the current item and the four after it.
		for (int i = 0; i < 5; i++) {
			if (i > 0) {
				click(activity, R.id.buttonNext);
			}
			// Newlines inside the body HTML become spaces so each record stays on one line for
			// shown.
			sb.append('\n').append(((TextView) activity.findViewById(R.id.textViewAccount)).getText()).append('|')
					.append(((TextView) activity.findViewById(R.id.textViewTime)).getText()).append('|')
					.append(html(activity, R.id.webNow).replace('\n', ' ')).append('|')
					.append(html(activity, R.id.webViewAccount));
		}
		return sb.toString();
	}

	/** その行（アカウント|時刻|本文|アイコン）があるか */
	static boolean shown(String pages, String line) {
		// MULTILINE makes ^ match after each newline, so the pattern must match from the start of
		// some record; callers escape the pipe separators.
		return Pattern.compile("^" + line, Pattern.MULTILINE).matcher(pages).find();
	}

	/** アプリのログ (/sdcard/log.txt) にあるサービス側のタブリセットの回数 */
	static int resets() {
		try {
			// ISO_8859_1 maps every byte to a char, so the log decodes whatever its bytes are.
			// Split with limit -1 keeps trailing empty pieces, so the count is pieces minus one:
			// two markers give three pieces and 2.
			return new String(Files.readAllBytes(Paths.get("/sdcard/log.txt")), StandardCharsets.ISO_8859_1)
					.split("ServiceManager:start : doReset\n", -1).length - 1;
		} catch (Exception e) {
			// A missing or unreadable log counts as zero resets.
			return 0;
		}
	}

	/** 代替サーバにツイートを足す */
	static void post(String user, String status) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://api.twitter.com/1/statuses/update.json").openConnection();
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			// The status text is URL-encoded; the user name is sent as given.
			out.write(("screen_name=" + user + "&status=" + URLEncoder.encode(status, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, con.getResponseCode());
	}
}
