/*
 * Starts the main app so the stub data and user config exist, then builds the reading-settings
 * screen directly. It checks three things in order: cancel finishes without saving, the defaults
 * are shown, and changed values are written by the service. Time changes go through the real
 * time-picker dialogs via setTime, and the stored file is read back through saved().
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.ReadingSettingsActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.UserConfigUtil;
import start.AppStart;

/** 読み上げ設定（ライセンスの奥にあるので直接起動する） */
@RunWith(RobolectricTestRunner.class)
public class ReadingSettingsTest {

	@Test
	public void showsSavesAndCancelsUserConfig() throws Exception {
		ActivityController<MainActivity> main = Screen.start();
		// The main activity is paused and stopped first, putting it in the background as if the
		// settings screen had opened over it.
		main.pause().stop();

		// キャンセルは保存せずに戻る
		ReadingSettingsActivity settings = Robolectric.buildActivity(ReadingSettingsActivity.class).setup().get();
		((SeekBar) settings.findViewById(R.id.volumeSeekBarReadingSettings)).setProgress(0);
		settings.findViewById(R.id.cancelButtonReadingSettings).performClick();
		assertTrue(settings.isFinishing());

		// 既定のユーザ設定（音量100、速度100、7:00〜23:00、setting.ini で読み上げるタブ1・2）が出る
		settings = Robolectric.buildActivity(ReadingSettingsActivity.class).setup().get();
		SeekBar volume = settings.findViewById(R.id.volumeSeekBarReadingSettings);
		SeekBar speed = settings.findViewById(R.id.speedSeekBarReadingSettings);
		Button start = settings.findViewById(R.id.startTimeButtonReadingSettings);
		Button end = settings.findViewById(R.id.endTimeButtonReadingSettings);
		int[] boxes = { R.id.tab1CheckBoxReadingSettings, R.id.tab2CheckBoxReadingSettings,
				R.id.tab3CheckBoxReadingSettings, R.id.tab4CheckBoxReadingSettings, R.id.tab5CheckBoxReadingSettings };
		assertEquals(100, volume.getProgress());
		assertEquals(33, speed.getProgress());
		assertEquals("07:00", start.getText().toString());
		assertEquals("23:00", end.getText().toString());
		assertEquals("ニュース", ((TextView) settings.findViewById(R.id.tab4TextViewReadingSettings)).getText().toString());
		// Collects the five checkbox states so one array assertion compares all tabs.
		boolean[] checked = new boolean[5];
		for (int i = 0; i < 5; i++) {
			checked[i] = ((CheckBox) settings.findViewById(boxes[i])).isChecked();
		}
		assertArrayEquals(new boolean[] { true, true, false, false, false }, checked);

		// 変えて保存するとサービスが保存し、画面を閉じる
		volume.setProgress(50);
		speed.setProgress(0);
		// Start becomes 08:30 first, so setting the end to the same time is the rejected case.
		setTime(start, 8, 30);
		setTime(end, 8, 30);
		// 開始と終了を同じ時刻にはできない
		assertEquals("開始時間と終了時間を同じ時間に設定することはできません。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The rejected choice leaves the end at its previous 23:00.
		assertEquals("23:00", end.getText().toString());
		setTime(end, 21, 45);
		// With the end now 21:45, a start of 21:45 is rejected the same way and the start keeps
		// 08:30.
		setTime(start, 21, 45);
		assertEquals("08:30", start.getText().toString());
		// Clicks toggle the boxes: tab 1 goes from checked to unchecked and tab 5 from unchecked
		// to checked, giving false, true, false, false, true.
		settings.findViewById(boxes[0]).performClick();
		settings.findViewById(boxes[4]).performClick();
		settings.findViewById(R.id.saveButtonReadingSettings).performClick();
		assertTrue(settings.isFinishing());

		// The service writes the file asynchronously, so the volume expected for slider position
		// 50 is polled for up to 10000 ms. Only then are the other fields read once.
		assertTrue(AppStart.runLooperUntil(() -> saved().volume == 55, 10000));
		UserConfigData saved = saved();
		assertEquals(50, saved.speed);
		assertEquals(8, saved.speechStartHour);
		assertEquals(30, saved.speechStartMiniute);
		assertEquals(21, saved.speechEndHour);
		assertEquals(45, saved.speechEndMiniute);
		assertArrayEquals(new boolean[] { false, true, false, false, true }, saved.isSpeechTabs);
	}

	/** 時刻ボタンを押して出るダイアログで時刻を決める */
	static void setTime(Button button, int hour, int minute) {
		button.performClick();
		// Takes the most recent dialog, which the click has just opened, and confirms it with the
		// positive button so the activity's listener receives the time.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
	}

	/** サービスが保存した userSetting_tokigawa.dmp */
	static UserConfigData saved() {
		// Loads with the current system config, the same call the other tests use to read the
		// stored user config.
		return UserConfigUtil.load(AllSettings.getInstance().systemConfig);
	}
}
