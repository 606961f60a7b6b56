package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import start.AppStart;
import stubs.StubServer;

/** J5 RSS のタブ（news.xml） */
@RunWith(RobolectricTestRunner.class)
public class RssTabTest {

	@Test
	public void rssTabShowsItemsWithDateAndDescription() throws Exception {
		StubServer.start();
		MainActivity activity = AppStart.launch().get();
		TextView account = activity.findViewById(R.id.textViewAccount);
		assertTrue(AppStart.runLooperUntil(() -> account.getText().length() > 0, 30000));
		click(activity, R.id.buttonGoRound); // 巡回を止める
		click(activity, R.id.button04);
		String pages = walk(activity);
		// 記事が日付の順に、日付と説明で
		int first = pages.indexOf("\n|2026年12月15日 09時00分00秒|12月29日から1月3日まで、役場の窓口はお休みです。|");
		int second = pages.indexOf("\n|2026年12月16日 14時30分00秒|足湯と休憩所が新しくなりました。|");
		int third = pages.indexOf("\n|2026年12月17日 08時00分00秒|今週土曜、役場前広場で開催します。|");
		assertTrue(pages, 0 <= first && first < second && second < third);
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

	static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		AppStart.runLooper(500);
	}

	static String html(MainActivity activity, int id) {
		WebView web = activity.findViewById(id);
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}
}
