/*
 * Covers alert popups at two levels. The first test posts alert keywords to the local server, then
 * checks dialog order, how many times the sound plays, the tab reset on OK, and the timed close.
 * The second test builds posts and alert definitions by hand. It passes them through
 * PopupUtil.getPopupList from the service package to select popups, then through sortPopupList
 * from the activity package to order them. The two classes share a name but live in different
 * packages.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AlertData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContent;
import jp.co.prirolix.android.towninfo.tokigawa.service.util.PopupUtil;
import start.AppStart;
import stubs.StubServer;

/** 警報とポップアップ */
@RunWith(RobolectricTestRunner.class)
public class AlertPopupTest {

	@Test
	public void newAlertPostsPopUpInLevelOrderWithSound() throws Exception {
		StubServer.start();
		MainActivity activity = AppStart.launch().get();
		AtomicInteger plays = new AtomicInteger();
		// Each media source the player is given bumps the counter, which stands for one sound
		// play. Each play is given 300 ms with no preparation delay, so plays finish quickly under
		// the looper.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			plays.incrementAndGet();
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		TextView account = activity.findViewById(R.id.textViewAccount);
		// Posting waits until the account label has text, taken as the app having started showing
		// content.
		assertTrue(AppStart.runLooperUntil(() -> account.getText().length() > 0, 30000));

		// タブ 1 に【注意】と【緊急】
		Screen.post("midori_town", "【注意】テストの注意です");
		Screen.post("midori_town", "【緊急】テストの緊急です");
		// More than one dialog must have been shown. The latest must be the emergency post, whose
		// keyword has the higher level in popupRules.
		assertTrue(AppStart.runLooperUntil(() -> ShadowDialog.getShownDialogs().size() > 1, 80000));
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("【緊急】テストの緊急です", shadowOf(first).getMessage().toString());
		// 警報音は ALERT_SOUND_LOOPNUM (3) 回
		assertTrue(AppStart.runLooperUntil(() -> plays.get() >= 3, 10000));
		// The looper runs another 1.5 s to show that no fourth play follows the three.
		AppStart.runLooper(1500);
		assertEquals(3, plays.get());

		// レベル 10 の OK でタブをリセットし、次の【注意】を表示
		int resets = Screen.resets();
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.runLooper(500);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("【注意】テストの注意です", shadowOf(second).getMessage().toString());
		assertFalse(first.isShowing());
		assertTrue(AppStart.runLooperUntil(() -> Screen.resets() > resets, 5000));
		// 【注意】は ALERT_VIEWTIME (10 秒) で閉じる。音は 1 回
		assertTrue(AppStart.runLooperUntil(() -> !second.isShowing(), 15000));
		// One play for the caution popup on top of the three for the emergency makes 4.
		assertEquals(4, plays.get());
	}

	/** 警報の規則: 新着のうち警報キーワードを含む投稿だけ、最も高いレベルで、レベル順・新しい順。ポップアップを切ったユーザタブはなし */
	@Test
	public void popupRules() {
		List<AlertData> alerts = new ArrayList<>();
		String[] keywords = { "【注意】", "【緊急】", "【案内】" };
		// Levels line up with keywords by index: caution 3, emergency 10, guidance 1.
		int[] levels = { 3, 10, 1 };
		for (int i = 0; i < keywords.length; i++) {
			AlertData alert = new AlertData();
			alert.keyword = keywords[i];
			alert.aleartLevel = levels[i];
			alerts.add(alert);
		}
		List<ContentData> list = new LinkedList<>();
		// Dates rise with the index (0, 1000, ... 4000 ms), so a later entry counts as newer.
		String[] texts = { "【緊急】既読", "【注意】と【緊急】", "ふつう", "【案内】新しい", "【緊急】新しい" };
		for (int i = 0; i < texts.length; i++) {
			TweetData tweet = new TweetData();
			tweet.text = texts[i];
			tweet.date = new Date(1000L * i);
			list.add(tweet);
		}
		TabData tab = new TabData();
		tab.isPopup = true;
		List<String> shown = new ArrayList<>();
		// Selection and ordering are separate steps. The sort is given a fresh LinkedList copy of
		// the selected popups.
		for (TabContent popup : jp.co.prirolix.android.towninfo.tokigawa.activity.util.PopupUtil.sortPopupList(
				new LinkedList<>(PopupUtil.getPopupList(list, 4, tab, alerts)))) {
			shown.add(popup.content.text + ":" + popup.alert.aleartLevel);
		}
		// With 4 as the second argument, only the last four entries count as new, so "【緊急】既読" is
		// left out, and "ふつう" has no keyword. The post holding both keywords takes the higher
		// level, 10. Both level-10 posts come first, newest (4000 ms) ahead of 1000 ms, then the
		// level-1 post.
		assertEquals(List.of("【緊急】新しい:10", "【注意】と【緊急】:10", "【案内】新しい:1"), shown);
		tab.isPopup = false;
		// Turning isPopup off on an ordinary tab does not shrink the selection; all 3 remain.
		assertEquals(3, PopupUtil.getPopupList(list, 4, tab, alerts).size());
		tab.isUserTab = true;
		// Only with isUserTab also set does a tab with popups off yield nothing.
		assertTrue(PopupUtil.getPopupList(list, 4, tab, alerts).isEmpty());
	}
}
