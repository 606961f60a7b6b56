/*
 * Settings screen for reading aloud. onCreate copies volume, speed, the reading start and end
 * times and the per-tab flags into fields. It takes them from the user config, or from
 * SettingsDataTmp in test mode, and shows them in the seek bars, check boxes and time buttons. The
 * listeners update only those fields. Save writes the fields back and, outside test mode, sends
 * them to GUIManager.callUpdateUserConfig; cancel closes the screen without writing. Whichever way
 * the screen closes, onDestroy brings MainActivity back to the front.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.gui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.R;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.management.ActivityManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;

/**
 * 設定画面（読み上げ）アクティビティ
 * <p>
 * 起動元アクティビティには<code>MainActivity</code>を想定
 * </p>
 * 
 */
public class ReadingSettingsActivity extends AbstractActivity {

	// タブのデータリスト(GUIのラベルなどに利用)
	private List<TabData> tabDataList = null;
	// Config設定値
	private UserConfigData userConfigData;

	// 設定値のデフォルト(Config設定値に依存)

	// 音量レベルのデフォルト
	private int volumeLevel = 50;
	// 速度レベルのデフォルト
	private int speedLevel = 50;

	// 開始時間・終了時間のデフォルト
	private int startHour = 9;
	private int startMinute = 0;
	private int endHour = 22;
	private int endMinute = 0;

	// タブの数
	private int maxTabNumber = Constants.TAB_NUM_MAX;

	/**
	 * One flag per tab, indexed by the check box tag; onCreate allocates it with TAB_NUM_MAX
	 * entries before any listener can write to it.
	 */
	private boolean[] isTabToReads;

	// テスト用に、各タブの設定値を格納したクラスを所持
	private SettingsDataTmp settingsData;

	/**
	 * Converts a bar position from 0 to 100 into a stored level, using the bar's id to tell volume
	 * from speed.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			int id = seekBar.getId();
			switch (id) {
			case R.id.volumeSeekBarReadingSettings:
				// For example, a volume bar at 50 gives 90*50/100 = 45, plus 10, which is level
				// 55.
				volumeLevel = getVolume(progress);
				break;
			case R.id.speedSeekBarReadingSettings:
				speedLevel = getSpeed(progress);
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// The tag is the box's index, set in onCreate; an index outside 0..maxTabNumber-1 is
			// ignored.
			int index = (Integer) buttonView.getTag();
			if ((0 <= index) && (index < maxTabNumber)) {
				isTabToReads[index] = isChecked;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 設定（読み上げ）画面表示
		setContentView(R.layout.preferences_reading);

		int i;
		if (!MainActivity.isTest) {

			// GUIManagerにカレントActivityとして登録
			GUIManager.instance.setCurrentActivity(this);

			// Config設定値を取得
			userConfigData = GUIManager.instance.callGetUserConfig();
			// タブのデータリストを取得(GUIのラベルなどに利用)
			tabDataList = GUIManager.instance.getTabList();

			// タブの数分の配列を準備
			maxTabNumber = Constants.TAB_NUM_MAX;
			isTabToReads = new boolean[maxTabNumber];

			// Config設定値を利用して内部変数を設定
			volumeLevel = userConfigData.volume;
			speedLevel = userConfigData.speed;
			startHour = userConfigData.speechStartHour;
			startMinute = userConfigData.speechStartMiniute;
			endHour = userConfigData.speechEndHour;
			endMinute = userConfigData.speechEndMiniute;
			for (i = 0; i < maxTabNumber; i++) {
				// isSpeechTabs must hold at least TAB_NUM_MAX entries, or this loop throws.
				isTabToReads[i] = userConfigData.isSpeechTabs[i];
			}

		} else {
			// テストコード用

			// タブの数分の配列を準備
			maxTabNumber = Constants.TAB_NUM_MAX;
			isTabToReads = new boolean[maxTabNumber];

			if (SettingsDataTmp.getInstance() == null) {
				SettingsDataTmp.createInstance();
			}
			settingsData = SettingsDataTmp.getInstance();

			// テスト用設定値を取得
			volumeLevel = settingsData.readingVolumeLevels[0];
			speedLevel = settingsData.readingSpeedLevels[0];
			startHour = settingsData.readingStartHour;
			startMinute = settingsData.readingStartMinute;
			endHour = settingsData.readingEndHour;
			endMinute = settingsData.readingEndMinute;
			for (i = 0; i < maxTabNumber; i++) {
				isTabToReads[i] = settingsData.isTabToReads[i];
			}
		}

		// 音量
		SeekBar volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBarReadingSettings);
		// The listener is attached after setProgress, so the stored level is kept until the bar
		// is moved (the percent conversions truncate).
		volumeSeekBar.setProgress(getVolumePercent(volumeLevel));
		volumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		// 速度
		SeekBar speedSeekBar = (SeekBar) findViewById(R.id.speedSeekBarReadingSettings);
		// For example, speed level 125 shows as 100*(125-50)/150 = 50.
		speedSeekBar.setProgress(getSpeedPercent(speedLevel));
		speedSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		// These arrays have five entries but the loops below run to TAB_NUM_MAX, so the constant
		// must not exceed 5.
		CheckBox[] tabCheckBoxes = {
				(CheckBox) findViewById(R.id.tab1CheckBoxReadingSettings),
				(CheckBox) findViewById(R.id.tab2CheckBoxReadingSettings),
				(CheckBox) findViewById(R.id.tab3CheckBoxReadingSettings),
				(CheckBox) findViewById(R.id.tab4CheckBoxReadingSettings),
				(CheckBox) findViewById(R.id.tab5CheckBoxReadingSettings)
		};
		for (i = 0; i < Constants.TAB_NUM_MAX; i++) {
			// The box's index is stored as its tag so the shared listener knows which flag to set.
			// Because setChecked runs after the listener is attached, it may call the listener,
			// which only writes back the same value.
			tabCheckBoxes[i].setTag(new Integer(i));
			tabCheckBoxes[i].setOnCheckedChangeListener(checkedChangeListener);
			tabCheckBoxes[i].setChecked(isTabToReads[i]);
		}

		// タブの表示文字列を設定
		TextView[] tabTextViews = {
				(TextView) findViewById(R.id.tab1TextViewReadingSettings),
				(TextView) findViewById(R.id.tab2TextViewReadingSettings),
				(TextView) findViewById(R.id.tab3TextViewReadingSettings),
				(TextView) findViewById(R.id.tab4TextViewReadingSettings),
				(TextView) findViewById(R.id.tab5TextViewReadingSettings),
		};

		for (i = 0; i < Constants.TAB_NUM_MAX; i++) {

			if (!MainActivity.isTest) {
				String tabName = "";
				// The tab list must hold TAB_NUM_MAX entries. A null entry keeps the default
				// label, and an empty name gives a numbered label, so the third tab becomes "タブ3".
				TabData tabData = tabDataList.get(i);
				if (tabData != null) {
					tabName = tabData.tabName;
				}
				if ("".equals(tabName)) {
					tabName = "タブ" + (i + 1);
				}
				tabTextViews[i].setText(tabName);
			} else {
				tabTextViews[i].setText(settingsData.tabButtonTexts[i]);
			}
		}

		// 存在しないタブのレイアウトをGONEにする。
		LinearLayout[] tabLayouts = {
				(LinearLayout) findViewById(R.id.tab1LinearLayoutReadingSettings),
				(LinearLayout) findViewById(R.id.tab2LinearLayoutReadingSettings),
				(LinearLayout) findViewById(R.id.tab3LinearLayoutReadingSettings),
				(LinearLayout) findViewById(R.id.tab4LinearLayoutReadingSettings),
				(LinearLayout) findViewById(R.id.tab5LinearLayoutReadingSettings),
		};
		for (i = 0; i < Constants.TAB_NUM_MAX; i++) {
			if (!MainActivity.isTest) {
				TabData tabData = tabDataList.get(i);
				// A null entry means the tab does not exist, so its row is removed from the
				// layout.
				if (tabData == null) {
					tabLayouts[i].setVisibility(View.GONE);
				}
			} else {
				if (!settingsData.isTabValids[i]) {
					tabLayouts[i].setVisibility(View.GONE);
				}
			}
		}

		startTimeButton = (Button) findViewById(R.id.startTimeButtonReadingSettings);
		endTimeButton = (Button) findViewById(R.id.endTimeButtonReadingSettings);
		// One listener serves both buttons and chooses the dialog by view id. Android builds each
		// managed dialog through onCreateDialog only the first time its id is shown, then reuses
		// it.
		View.OnClickListener myListener = new View.OnClickListener() {

			public void onClick(View v) {

				if (v.getId() == R.id.startTimeButtonReadingSettings) {
					showDialog(START_TIME_DIALOG_ID);
				} else if (v.getId() == R.id.endTimeButtonReadingSettings) {
					showDialog(END_TIME_DIALOG_ID);
				}
			}
		};
		startTimeButton.setOnClickListener(myListener);
		endTimeButton.setOnClickListener(myListener);

		// Both buttons show the times loaded above.
		updateStartDisplay();
		updateEndDisplay();

		// 保存ボタン処理設定
		Button saveButton = (Button) findViewById(R.id.saveButtonReadingSettings);
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Outside test mode the values are copied into the shared config object and then
				// handed to GUIManager.
				if (!MainActivity.isTest) {

					// Config設定値に値を保存
					userConfigData.volume = volumeLevel;
					userConfigData.speed = speedLevel;
					for (int i = 0; i < maxTabNumber; i++) {
						userConfigData.isSpeechTabs[i] = isTabToReads[i];
					}
					userConfigData.speechStartHour = startHour;
					userConfigData.speechStartMiniute = startMinute;
					userConfigData.speechEndHour = endHour;
					userConfigData.speechEndMiniute = endMinute;

					// GUIManagerへコンフィグ情報更新依頼
					GUIManager.instance.callUpdateUserConfig(userConfigData);

				} else {
					// テストコード用配列に値を保存
					for (int i = 0; i < maxTabNumber; i++) {
						settingsData.readingVolumeLevels[i] = volumeLevel;
						settingsData.readingSpeedLevels[i] = speedLevel;
						settingsData.isTabToReads[i] = isTabToReads[i];
					}
					settingsData.readingStartHour = startHour;
					settingsData.readingStartMinute = startMinute;
					settingsData.readingEndHour = endHour;
					settingsData.readingEndMinute = endMinute;
				}
				// 自Activityを閉じて、終了する。
				ReadingSettingsActivity.this.finish();
			}
		});

		// キャンセルボタン処理設定
		Button cancelButton = (Button) findViewById(R.id.cancelButtonReadingSettings);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 自Activityを閉じて、終了する。
				ReadingSettingsActivity.this.finish();
			}
		});

		// Set last, so it becomes true only after every view and listener is wired up.
		isInit = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// MainActivityを前面にする。
		ActivityManager.instance.setMainActivity(true);
	}

	/**
	 * Maps volume levels 10..100 to bar positions 0..100, truncating. For example, 55 maps to 50,
	 * but 54 maps to 48, which getVolume turns back into 53.
	 */
	protected int getVolumePercent(int volume) {
		int allLength = 90;
		return (int) (100.0f * (volume - 10) / allLength);
	}

	/**
	 * Maps speed levels 50..200 to bar positions 0..100, truncating; for example, 125 maps to 50.
	 */
	protected int getSpeedPercent(int speed) {
		int allLength = 150;
		return (int) (100.0f * (speed - 50) / allLength);
	}

	/**
	 * Inverse of getVolumePercent; for example, position 100 gives 90+10 = 100.
	 */
	protected int getVolume(int volumePercent) {
		int allLength = 90;
		int length = (int) ((float) allLength * volumePercent / 100.0f);
		return length + 10;
	}

	/**
	 * Inverse of getSpeedPercent; for example, position 50 gives 75+50 = 125.
	 */
	protected int getSpeed(int speedPercent) {
		int allLength = 150;
		int length = (int) ((float) allLength * speedPercent / 100.0f);
		return length + 50;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!MainActivity.isTest) {
			// Registers again on every start, so GUIManager notes reach this screen whenever it
			// returns to the front.
			GUIManager.instance.setCurrentActivity(this);
		}
	}

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int START_TIME_DIALOG_ID = 0;
	static final int END_TIME_DIALOG_ID = 1;
	private Button startTimeButton;
	private Button endTimeButton;

	// the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			// A start time equal to the current end time is refused with an error, and the stored
			// time and button text stay unchanged.
			if ((hourOfDay == endHour) && (minute == endMinute)) {

				showErrorMessage(
						"開始時間と終了時間を同じ時間に設定することはできません。",
						"設定エラー");

			} else {
				startHour = hourOfDay;
				startMinute = minute;

				updateStartDisplay();
			}
		}
	};

	// the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			// Same rule as for the start time: an end time equal to the start time is refused.
			if ((hourOfDay == startHour) && (minute == startMinute)) {

				showErrorMessage(
						"開始時間と終了時間を同じ時間に設定することはできません。",
						"設定エラー");

			} else {
				endHour = hourOfDay;
				endMinute = minute;

				updateEndDisplay();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog tmpDialog = null;

		switch (id) {
		case START_TIME_DIALOG_ID:
			tmpDialog = new TimePickerDialog(this, startTimeSetListener,
					startHour, startMinute, true);
			break;
		case END_TIME_DIALOG_ID:
			tmpDialog = new TimePickerDialog(this, endTimeSetListener, endHour,
					endMinute, true);
			break;
		}
		// Stays null for any id other than the two time dialogs.
		return tmpDialog;
	}

	private void updateStartDisplay() {
		startTimeButton.setText(new StringBuilder().append(pad(startHour)).append(":").append(pad(startMinute)));
	}

	private void updateEndDisplay() {
		endTimeButton.setText(new StringBuilder().append(pad(endHour)).append(":").append(pad(endMinute)));
	}

	/**
	 * Pads to two digits, so 9 gives "09" and 22 gives "22"; a time of 9:05 shows as "09:05".
	 */
	private static String pad(int c) {
		return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}
}
