/*
 * Sends the main screen to the background, has the local server publish two posts, and waits for a
 * notification whose ticker text gives the count. Tapping the notification must start
 * MainActivity. Bringing the activity back to the front must clear all notifications.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import start.AppStart;

/** バックグラウンドの通知 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundNoticeTest {

	@Test
	public void newPostsInBackgroundRaiseNoticeAndTapBringsAppBack() throws Exception {
		ActivityController<MainActivity> controller = Screen.start();
		MainActivity activity = controller.get();
		ShadowNotificationManager notices = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));

		// バックグラウンドへ移り、新着 2 件
		controller.pause().stop();
		Screen.post("midori_town", "図書館の開館時間が変わります。");
		Screen.post("midori_town", "図書館の休館日のお知らせです。");
		// The long wait leaves room for the app's polling to pick up the new posts.
		assertTrue(AppStart.runLooperUntil(() -> notices.size() > 0, 75000));
		Notification notice = notices.getAllNotifications().get(0);
		assertEquals("新着情報が2件あります", notice.tickerText.toString());

		// 通知のタップでアプリを前面へ、戻ると通知は消える
		AppStart.tapNotification(notice);
		assertTrue(AppStart.runLooperUntil(() -> {
			// Peeking leaves the started intent in place, so the condition can be checked again on
			// each looper pass.
			Intent started = shadowOf(activity).peekNextStartedActivity();
			return started != null && MainActivity.class.getName().equals(started.getComponent().getClassName());
		}, 10000));
		// Restarting and resuming stands in for Android bringing the activity forward after the
		// tap; only then must the notification count drop to zero.
		controller.restart().resume();
		assertTrue(AppStart.runLooperUntil(() -> notices.size() == 0, 10000));
	}
}
