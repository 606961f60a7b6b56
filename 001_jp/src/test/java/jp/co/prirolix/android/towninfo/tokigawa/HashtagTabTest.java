package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import start.AppStart;
import stubs.StubServer;

/** J4 ハッシュタグのタブ（#midorifes、表示モード id） */
@RunWith(RobolectricTestRunner.class)
public class HashtagTabTest {

	@Test
	public void hashtagTabShowsFoundPostsById() throws Exception {
		StubServer.start();
		MainActivity activity = AppStart.launch().get();
		TextView account = activity.findViewById(R.id.textViewAccount);
		assertTrue(AppStart.runLooperUntil(() -> account.getText().length() > 0, 30000));
		click(activity, R.id.buttonGoRound); // 巡回を止める
		click(activity, R.id.button03);
		String pages = walk(activity);
		// 大文字小文字を問わず見つかった投稿が、投稿者の id、日付、本文、タブのアイコンで
		assertTrue(pages, shown(pages, "midori_kanko\\|\\d\\d月\\d\\d日.*ふるさと祭りは今週土曜に開催します! #MidoriFes.*town/icon/tab3\\.png"));
		assertTrue(pages, shown(pages, "hanako_m\\|\\d\\d月\\d\\d日.*今年の #midorifes も楽しみ!.*town/icon/tab3\\.png"));
	}

	/** 表示中のページと、次へで進んだ 4 ページ（1 行に アカウント|時刻|本文|アイコン） */
	static String walk(MainActivity activity) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			if (i > 0) {
				click(activity, R.id.buttonNext);
			}
			sb.append('\n').append(((TextView) activity.findViewById(R.id.textViewAccount)).getText()).append('|')
					.append(((TextView) activity.findViewById(R.id.textViewTime)).getText()).append('|')
					.append(html(activity, R.id.webNow).replace('\n', ' ')).append('|')
					.append(html(activity, R.id.webViewAccount));
		}
		return sb.toString();
	}

	/** その行（アカウント|時刻|本文|アイコン）があるか */
	static boolean shown(String pages, String line) {
		return Pattern.compile("^" + line, Pattern.MULTILINE).matcher(pages).find();
	}

	static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		AppStart.runLooper(500);
	}

	static String html(MainActivity activity, int id) {
		WebView web = activity.findViewById(id);
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}
}
