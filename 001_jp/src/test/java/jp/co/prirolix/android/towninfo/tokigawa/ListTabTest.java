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

/** J3 リストのタブ（@midori_town/chiiki、表示モード name） */
@RunWith(RobolectricTestRunner.class)
public class ListTabTest {

	@Test
	public void listTabShowsMembersPostsByName() throws Exception {
		StubServer.start();
		MainActivity activity = AppStart.launch().get();
		TextView account = activity.findViewById(R.id.textViewAccount);
		assertTrue(AppStart.runLooperUntil(() -> account.getText().length() > 0, 30000));
		click(activity, R.id.buttonGoRound); // 巡回を止める
		click(activity, R.id.button02);
		String pages = walk(activity);
		// リストの 2 人の投稿が、それぞれの名前、日付、本文、タブのアイコンで
		assertTrue(pages, shown(pages, "みどり町防災\\|\\d\\d月\\d\\d日.*防災無線の定期点検を行います。.*town/icon/tab2\\.png"));
		assertTrue(pages, shown(pages, "みどり小学校\\|\\d\\d月\\d\\d日.*明日の遠足は予定どおり実施します。.*town/icon/tab2\\.png"));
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
