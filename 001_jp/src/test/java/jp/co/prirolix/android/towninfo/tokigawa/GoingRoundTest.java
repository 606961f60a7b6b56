package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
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

/** J7 巡回: 切り替え時間ごとのページ送りと進捗バー、巡回停止・開始、切り替え時間 5～60 秒 */
@RunWith(RobolectricTestRunner.class)
public class GoingRoundTest {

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
		String first = html();
		assertTrue(AppStart.runLooperUntil(() -> !html().equals(first), 10000));
		assertTrue(html().contains("本日のごみ収集"));
		assertEquals("10秒", switchTime.getText().toString());

		// 短縮ボタンは巡回を止めて 5 秒に。5 秒より短くはならない。ユーザ設定に保存される
		click(R.id.buttonTimeReduce);
		assertEquals("巡回開始", goRound.getText().toString());
		assertEquals("5秒", switchTime.getText().toString());
		click(R.id.buttonTimeReduce);
		assertEquals("5秒", switchTime.getText().toString());
		assertTrue(AppStart.runLooperUntil(() -> UserConfigUtil.load(AllSettings.getInstance().systemConfig).scrollInterval == 5, 5000));

		// 巡回開始で 5 秒ごとにページが進む
		click(R.id.buttonGoRound);
		assertEquals("巡回停止", goRound.getText().toString());
		String second = html();
		long start = System.currentTimeMillis();
		assertTrue(AppStart.runLooperUntil(() -> !html().equals(second), 8000));
		assertTrue(System.currentTimeMillis() - start > 3500);
		assertTrue(html().contains("役場前の桜"));

		// 巡回停止中はページも進捗も止まる
		click(R.id.buttonGoRound);
		String stopped = html();
		int stoppedProgress = progress.getProgress();
		AppStart.runLooper(6000);
		assertEquals(stopped, html());
		assertEquals(stoppedProgress, progress.getProgress());

		// 巡回中の延長も保存される。延長は 60 秒まで
		click(R.id.buttonGoRound);
		click(R.id.buttonTimeExtend);
		assertEquals("10秒", switchTime.getText().toString());
		assertTrue(AppStart.runLooperUntil(() -> UserConfigUtil.load(AllSettings.getInstance().systemConfig).scrollInterval == 10, 5000));
		for (int i = 0; i < 11; i++) {
			click(R.id.buttonTimeExtend);
		}
		assertEquals("60秒", switchTime.getText().toString());
	}

	private String html() {
		WebView web = activity.findViewById(R.id.webNow);
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		AppStart.runLooper(500);
	}
}
