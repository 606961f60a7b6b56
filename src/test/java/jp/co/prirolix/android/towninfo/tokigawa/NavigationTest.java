/*
 * Checks page movement on the main screen in one sequence. It covers the ad shown while the first
 * tab is still empty, the next and previous buttons, and horizontal flicks on the view flipper. It
 * also covers stepping back into the previous rotating tab and jumping to a tab's first item with
 * the tab buttons. Rotation is stopped early so that only the actions under test change the page.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import start.AppStart;
import stubs.StubServer;

/** 次・前ボタン、フリック、タブボタン、空のタブ */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Read by flick and by the lambdas, so it is a field rather than a local.
	 */
	private MainActivity activity;

	@Test
	public void buttonsFlickAndTabsMoveItemByItem() throws Exception {
		StubServer.start();
		activity = AppStart.launch().get();
		TextView account = activity.findViewById(R.id.textViewAccount);
		// 取得前の空のタブ: 広告有効なので待ち画面の代わりに広告
		assertTrue(AppStart.runLooperUntil(() -> !Screen.html(activity, R.id.webNow).isEmpty(), 30000));
		assertTrue(Screen.html(activity, R.id.webNow), Screen.html(activity, R.id.webNow).contains("01.jpg"));
		// The account label is still empty while the ad shows; it fills in once the first post
		// arrives.
		assertEquals("", account.getText().toString());
		assertTrue(AppStart.runLooperUntil(() -> account.getText().length() > 0, 30000));
		assertTrue(Screen.html(activity, R.id.webNow).contains("本日のごみ収集"));
		Screen.click(activity, R.id.buttonGoRound);

		// 1件ずつ進む・戻る（ボタンとフリック）
		Screen.click(activity, R.id.buttonNext);
		assertTrue(Screen.html(activity, R.id.webNow).contains("役場前の桜"));
		Screen.click(activity, R.id.buttonPrev);
		assertTrue(Screen.html(activity, R.id.webNow).contains("本日のごみ収集"));
		// A flick of -100 px goes to the next item and +100 px goes back, matching the button pair
		// above.
		flick(-100);
		assertTrue(Screen.html(activity, R.id.webNow).contains("役場前の桜"));
		flick(100);
		assertTrue(Screen.html(activity, R.id.webNow).contains("本日のごみ収集"));
		// 6件目は広告、その前は巡回対象の前のタブ（タブ5は対象外）の最後の項目
		Screen.click(activity, R.id.buttonPrev);
		assertTrue(Screen.html(activity, R.id.webNow).contains("02.jpg"));
		Screen.click(activity, R.id.buttonPrev);
		assertTrue(Screen.html(activity, R.id.webNow).contains("今週土曜、役場前広場"));
		Screen.click(activity, R.id.buttonNext);
		assertTrue(Screen.html(activity, R.id.webNow).contains("本日のごみ収集"));
		assertEquals("みどり町", account.getText().toString());

		// タブボタンはそのタブの最初の項目
		Screen.click(activity, R.id.button05);
		assertTrue(Screen.html(activity, R.id.webNow).contains("今週土曜に開催します"));
		assertEquals("みどり町観光協会", account.getText().toString());
		Screen.click(activity, R.id.button02);
		assertTrue(Screen.html(activity, R.id.webNow).contains("防災無線の定期点検"));
	}

	/**
	 * Sends a down event at x 200 and, 100 ms later, an up event at 200 + dx on the same row. It
	 * then runs the looper for 500 ms so the flipper can react; a negative dx moves forward in the
	 * test above.
	 */
	private void flick(int dx) {
		View flipper = activity.findViewById(R.id.viewFlipper);
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 100, 0));
		AppStart.runLooper(500);
	}
}
