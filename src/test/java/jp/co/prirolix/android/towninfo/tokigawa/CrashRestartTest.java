package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import start.AppStart;

/**
 * 異常終了と再起動。再起動は最前面から外れて MAX_FOREGROUND_JUDGE_TIME（5 秒）以内に限られる。
 * 終了処理（onDestroy とダイアログのボタンの System.exit）は JVM を終えるので走らせない。
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CrashRestartTest {

	@Test
	public void a_uncaughtExceptionShowsDialogAndSchedulesRestart() throws Exception {
		ActivityController<MainActivity> main = Screen.start();

		// 最前面から外れた直後に、アプリのスレッドで捕まえられない例外
		main.pause();
		long crashed = System.currentTimeMillis();
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("テストの例外");
		});
		thread.start();
		// Joining makes sure the exception has reached the handler before the looper is run to
		// show the dialog.
		thread.join();
		assertTrue(AppStart.runLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "異常終了".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("テストの例外", shadowOf(dialog).getMessage().toString());
		// メイン画面のウィンドウに出る
		Context owner = dialog.getContext();
		// Unwraps context wrappers until the activity itself or a non-wrapper is reached, so the
		// dialog's owner can be compared by identity.
		while (owner instanceof ContextWrapper && owner != main.get()) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		assertSame(main.get(), owner);
		// 5 秒後に MainActivity を起動するアラーム（初回なので再起動回数 0）
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The trigger must fall within 2 s of crash time plus 5000 ms, leaving room for time spent
		// before the alarm is set.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - crashed - 5000) < 2000);
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(0, restart.getIntExtra(MainActivity.RESTART_NUM, -1));
	}

	/** 再起動で起きた画面からの再起動: 回数（MAX_RESTART_NUM）・前回からの時間（MAX_RESTART_TIME）・最前面の判定 */
	@Test
	public void b_restartOnlyWithinCountAndTime() {
		AlarmManager alarms = alarmManager();
		// { 前回の起動で渡された再起動回数, その再起動からの経過 ms, 最前面から外れた直後か, 予約される再起動回数（-1: 予約しない） }
		long[][] cases = {
				{ 0, 1000, 1, 1 },
				{ 1, 1000, 1, 2 },
				{ 2, 1000, 1, -1 },
				{ 0, 25000, 1, -1 },
				{ 0, 1000, 0, -1 },
		};
		for (long[] c : cases) {
			// getNextScheduledAlarm removes the alarm it returns, so the empty loop drains every
			// alarm left over from the previous case.
			while (shadowOf(alarms).getNextScheduledAlarm() != null) {
				// 前のケースのアラームを片付ける
			}
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
					.putExtra(MainActivity.RESTART_NUM, (int) c[0])
					.putExtra(MainActivity.RESTART_TIME, System.currentTimeMillis() - c[1]);
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent);
			// Only cases marked 1 are paused before reStartApp, making them fresh out of the
			// foreground; the last case stays unpaused and must schedule nothing.
			if (c[2] == 1) {
				main.pause();
			}
			main.get().reStartApp();
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
			String name = java.util.Arrays.toString(c);
			if (c[3] < 0) {
				assertNull(name, alarm);
			} else {
				// The scheduled count is one more than the count passed in: 0 gives 1, 1 gives 2.
				// Passing 2 gives no alarm.
				assertEquals(name, c[3], shadowOf(alarm.operation).getSavedIntent().getIntExtra(MainActivity.RESTART_NUM, -1));
			}
		}
	}

	/**
	 * Reads the alarm manager from the application context, which is where both tests look for
	 * scheduled restarts.
	 */
	static AlarmManager alarmManager() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}
}
