/*
 * Feeds new content lists for the first tab straight into the activity through
 * callRenewTabContentList, then presses next and reads the HTML last loaded into webNow. This
 * checks where the displayed position lands after each list change. Every renew call replaces the
 * whole list, so the expected post after each next press follows from the position before the call
 * and the deleted count passed in.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.GUIManager;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.management.ActivityManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContentList;

/**
 * 表示中のタブの一覧が更新されたときの位置（削除件数の差し引き、広告の半歩、初回取得での広告前の投稿 ID
 * による位置合わせ）。サービスからの通知と同じ入口 callRenewTabContentList で一覧を渡し、次へボタンで確かめる。
 */
@RunWith(RobolectricTestRunner.class)
public class ContentIndexTest {

	private MainActivity activity;

	@Test
	public void positionFollowsRenewedList() throws Exception {
		activity = Screen.start().get();
		Screen.click(activity, R.id.buttonGoRound);

		renew(0, false, 101, 102, 103, 104, 105);
		// The go-round press shows 101 at index 0, so the first next press shows 102.
		next("投稿102");
		// ツイート表示中に古いものが 1 件削除: 位置を 1 つ下げ、次は 103
		renew(1, false, 102, 103, 104, 105, 106);
		next("投稿103");
		next("投稿104");
		next("投稿105");
		next("02.jpg");
		// 広告（105 の後、位置 3.5）表示中に 2 件削除: 1.5 になり、次は 105 の次の 106
		renew(2, false, 104, 105, 106, 107);
		// From 1.5 in the new list (104, 105, 106, 107), next lands on index 2, which is 106.
		next("投稿106");
		Screen.click(activity, R.id.buttonPrev);
		Screen.click(activity, R.id.buttonPrev);
		// Two presses back from 106 reach 104, so next shows 105; this checks that the ordinary
		// index moved correctly after the change.
		next("投稿105");
		next("投稿106");
		// This advertisement is a different image from the earlier one, and it follows 106.
		next("01.jpg");
		// 広告（106 の後）表示中の初回取得: 106 が無ければそれより新しい最初の投稿から続ける
		renew(0, true, 101, 107, 108);
		// 101 is older than 106 and is skipped; 107 is the first post newer than the one before
		// the advertisement.
		next("投稿107");
	}

	/** タブ1の一覧をサービスと同じ入口で更新する */
	private void renew(int deleted, boolean first, long... ids) {
		TabContentList list = new TabContentList();
		list.tab = GUIManager.instance.getTabList().get(0);
		list.deletedCount = deleted;
		list.isFirst = first;
		list.contentList = new LinkedList<>();
		for (long id : ids) {
			TweetData tweet = new TweetData();
			tweet.id = id;
			tweet.text = "投稿" + id;
			list.contentList.add(tweet);
		}
		ActivityManager.instance.callRenewTabContentList(list);
	}

	/**
	 * Presses next once and requires the expected text in the HTML passed to the last
	 * loadDataWithBaseURL call; the HTML is included in the failure message.
	 */
	private void next(String expected) {
		Screen.click(activity, R.id.buttonNext);
		WebView web = activity.findViewById(R.id.webNow);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(expected + " / " + html, html.contains(expected));
	}
}
