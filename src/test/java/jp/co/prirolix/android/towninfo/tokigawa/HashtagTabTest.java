/*
 * Stops rotation, selects the third tab and walks five pages. It then matches two expected posts
 * by regex against the collected lines of account, date, body and tab icon.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;

/** ハッシュタグのタブ（#midorifes、表示モード id） */
@RunWith(RobolectricTestRunner.class)
public class HashtagTabTest {

	@Test
	public void hashtagTabShowsFoundPostsById() throws Exception {
		MainActivity activity = Screen.start().get();
		Screen.click(activity, R.id.buttonGoRound); // 巡回を止める
		Screen.click(activity, R.id.button03);
		// walk records the current page and four more, so both posts must be among the tab's first
		// five items.
		String pages = Screen.walk(activity);
		// 大文字小文字を問わず見つかった投稿が、投稿者の id、日付、本文、タブのアイコンで
		assertTrue(pages, Screen.shown(pages, "midori_kanko\\|\\d\\d月\\d\\d日.*ふるさと祭りは今週土曜に開催します! #MidoriFes.*town/icon/tab3\\.png"));
		assertTrue(pages, Screen.shown(pages, "hanako_m\\|\\d\\d月\\d\\d日.*今年の #midorifes も楽しみ!.*town/icon/tab3\\.png"));
	}
}
