/*
 * Drives the main screen's automatic page rotation through one long scenario against StubServer.
 * It waits for the first page's progress bar and page change, then uses the shorten, extend and
 * go-round buttons. After each press it checks the shown interval, the rotation button's label and
 * the interval saved in the user config. Each block relies on the state the block before it left,
 * so their order matters.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.UserConfigUtil;
import start.AppStart;
import stubs.StubServer;

/** 巡回: 切り替え時間ごとのページ送りと進捗バー、巡回停止・開始、切り替え時間 5～60 秒 */
@RunWith(RobolectricTestRunner.class)
public class GoingRoundTest {

	/**
	 * Set once the app is launched; the lambdas passed to runLooperUntil read the current page
	 * through it.
	 */
	private MainActivity activity;

	@Test
	public void pagesAdvanceEachIntervalAndTimeButtonsStep() throws Exception {
		StubServer.start();
		activity = AppStart.launch().get();
		ProgressBar progress = activity.findViewById(R.id.progressBar);
		TextView switchTime = activity.findViewById(R.id.textViewSwitchTime);
		TextView goRound = activity.findViewById(R.id.buttonGoRound);
		// 最初のページ（広告）の進捗が進み、10 秒で次のページへ
		assertTrue(AppStart.runLooperUntil(() -> progress.getProgress() > 5000, 30000));
		String first = Screen.html(activity, R.id.webNow);
		// The captured HTML is compared, not a page counter, so any new loadDataWithBaseURL
		// content counts as a page change.
		assertTrue(AppStart.runLooperUntil(() -> !Screen.html(activity, R.id.webNow).equals(first), 10000));
		assertTrue(Screen.html(activity, R.id.webNow).contains("本日のごみ収集"));
		assertEquals("10秒", switchTime.getText().toString());

		// 短縮ボタンは巡回を止めて 5 秒に。5 秒より短くはならない。ユーザ設定に保存される
		Screen.click(activity, R.id.buttonTimeReduce);
		assertEquals("巡回開始", goRound.getText().toString());
		assertEquals("5秒", switchTime.getText().toString());
		Screen.click(activity, R.id.buttonTimeReduce);
		assertEquals("5秒", switchTime.getText().toString());
		// The save is asynchronous, so the stored scrollInterval is polled for up to 5000 ms
		// rather than read once.
		assertTrue(AppStart.runLooperUntil(() -> UserConfigUtil.load(AllSettings.getInstance().systemConfig).scrollInterval == 5, 5000));

		// 巡回開始で 5 秒ごとにページが進む
		Screen.click(activity, R.id.buttonGoRound);
		assertEquals("巡回停止", goRound.getText().toString());
		String second = Screen.html(activity, R.id.webNow);
		long start = System.currentTimeMillis();
		assertTrue(AppStart.runLooperUntil(() -> !Screen.html(activity, R.id.webNow).equals(second), 8000));
		// More than 3500 ms, a margin below the 5 s interval, shows the change came from the timer
		// and not straight from the button press.
		assertTrue(System.currentTimeMillis() - start > 3500);
		assertTrue(Screen.html(activity, R.id.webNow).contains("役場前の桜"));

		// 巡回停止中はページも進捗も止まる
		Screen.click(activity, R.id.buttonGoRound);
		String stopped = Screen.html(activity, R.id.webNow);
		int stoppedProgress = progress.getProgress();
		// Runs the looper for 6000 ms, longer than the 5 s interval, so a running timer would have
		// had time to turn the page.
		AppStart.runLooper(6000);
		assertEquals(stopped, Screen.html(activity, R.id.webNow));
		assertEquals(stoppedProgress, progress.getProgress());

		// 巡回中の延長も保存される。延長は 60 秒まで
		Screen.click(activity, R.id.buttonGoRound);
		Screen.click(activity, R.id.buttonTimeExtend);
		assertEquals("10秒", switchTime.getText().toString());
		assertTrue(AppStart.runLooperUntil(() -> UserConfigUtil.load(AllSettings.getInstance().systemConfig).scrollInterval == 10, 5000));
		// From 10 s, eleven presses at the 5 s step seen above would reach 65 s, so a label of 60
		// s shows the upper bound.
		for (int i = 0; i < 11; i++) {
			Screen.click(activity, R.id.buttonTimeExtend);
		}
		assertEquals("60秒", switchTime.getText().toString());
	}
}
