/*
 * Stops rotation, opens the second tab and checks that, within its first five pages, posts from
 * both list members appear.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;

/** リストのタブ（@midori_town/chiiki、表示モード name） */
@RunWith(RobolectricTestRunner.class)
public class ListTabTest {

	@Test
	public void listTabShowsMembersPostsByName() throws Exception {
		MainActivity activity = Screen.start().get();
		Screen.click(activity, R.id.buttonGoRound); // 巡回を止める
		Screen.click(activity, R.id.button02);
		// Each collected line is account|time|body|icon, so the patterns escape the pipe and use
		// .* to skip the body HTML between matched parts.
		String pages = Screen.walk(activity);
		// リストの 2 人の投稿が、それぞれの名前、日付、本文、タブのアイコンで
		assertTrue(pages, Screen.shown(pages, "みどり町防災\\|\\d\\d月\\d\\d日.*防災無線の定期点検を行います。.*town/icon/tab2\\.png"));
		assertTrue(pages, Screen.shown(pages, "みどり小学校\\|\\d\\d月\\d\\d日.*明日の遠足は予定どおり実施します。.*town/icon/tab2\\.png"));
	}
}
