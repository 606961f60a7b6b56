/*
 * Checks the first timeline tab against the stub server: its account name, first-post time, icon
 * and seven pages of body text. Linked images must be shown from a cached copy, and posts older
 * than the keep time must be left out. A post added after the first fetch must show up on a later
 * fetch without repeating posts already shown.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import start.AppStart;
import stubs.StubServer;

/** タイムラインのタブ（@midori_town、所有者名「みどり町」、保持時間 1440 分） */
@RunWith(RobolectricTestRunner.class)
public class TimelineTabTest {

	@Test
	public void timelineTabShowsPostsAndLaterOnes() throws Exception {
		// 先頭の投稿は代替サーバ起動の 240 分前
		SimpleDateFormat view = new SimpleDateFormat("MM月dd日（E）HH:mm", Locale.JAPAN);
		// The stub dates posts from its own start time, so the minute shown may fall on either
		// side of start(); both times formatted around that call are accepted.
		String before = view.format(new Date(System.currentTimeMillis() - 240 * 60000L));
		StubServer.start();
		String after = view.format(new Date(System.currentTimeMillis() - 240 * 60000L));
		MainActivity activity = AppStart.launch().get();
		TextView account = activity.findViewById(R.id.textViewAccount);
		// A non-empty account label marks the first fetch as shown; it is waited for up to 30
		// seconds.
		assertTrue(AppStart.runLooperUntil(() -> account.getText().length() > 0, 30000));
		Screen.click(activity, R.id.buttonGoRound); // 巡回を止める
		String news = "臨時窓口を開設しました。";
		// This is posted after the first fetch, so the first walk must not contain it.
		Screen.post("midori_town", news);

		Screen.click(activity, R.id.button01);
		assertEquals("みどり町", account.getText().toString());
		String time = ((TextView) activity.findViewById(R.id.textViewTime)).getText().toString();
		assertTrue(time, time.equals(before) || time.equals(after));
		assertTrue(Screen.html(activity, R.id.webViewAccount).contains("src=\"http://127.0.0.1/town/icon/tab1.png\""));
		String first = Screen.html(activity, R.id.webNow);
		assertTrue(first, first.startsWith("<html><body>") && first.contains("おはようございます。本日のごみ収集は燃えるごみです。"));
		String pages = walk(activity);
		assertTrue(pages.contains("<a href=\"http://twitpic.com/mdr01\">http://twitpic.com/mdr01</a>"));
		assertTrue(pages.contains("【注意】午後から強い雨の予報です。<br>川に近づかないでください。"));
		assertFalse(pages.contains("議事録")); // 保持時間より古い
		assertFalse(pages.contains(news));
		// 画像サイトのリンクはキャッシュした画像で表示
		Matcher image = Pattern.compile("<img src=\"file://([^\"]+)\"").matcher(pages);
		assertTrue(pages, image.find());
		assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("stubs.root", "stubs"), "www/127.0.0.1/img/photo1.jpg")),
				Files.readAllBytes(Paths.get(image.group(1))));

		// 次の取得（1 分後、since_id 以降）で新しい投稿がタブに加わる
		long end = System.currentTimeMillis() + 90000;
		do {
			AppStart.runLooper(2000);
			// Clicks tab 1 again before each walk, which leaves the view six pages further on.
			Screen.click(activity, R.id.button01);
			pages = walk(activity);
		} while (!pages.contains(news) && System.currentTimeMillis() < end);
		assertTrue(pages, pages.contains(news));
		// Equal first and last positions mean the earlier post appears at most once in the walked
		// pages.
		assertEquals(pages.indexOf("燃えるごみ"), pages.lastIndexOf("燃えるごみ")); // 取得済みは重ならない
	}

	/** 表示中のページと、次へで進んだ 6 ページの本文 */
	static String walk(MainActivity activity) {
		StringBuilder sb = new StringBuilder(Screen.html(activity, R.id.webNow));
		for (int i = 0; i < 6; i++) {
			Screen.click(activity, R.id.buttonNext);
			sb.append('\n').append(Screen.html(activity, R.id.webNow));
		}
		return sb.toString();
	}
}
