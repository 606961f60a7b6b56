/*
 * Checks the user-tab settings round trip under Robolectric: the settings button's one-item list
 * yields an intent for TabsSettingsActivity, which the test then starts itself. The form must show
 * the stored tab values. After edits and a save, the test returns to the main screen and polls
 * until storage, the fifth tab button and its fetched body all show the new values.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.TabsSettingsActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserTabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.UserConfigUtil;
import start.AppStart;

/** ユーザタブ設定 */
@RunWith(RobolectricTestRunner.class)
public class TabsSettingsTest {

	@Test
	public void settingsButtonEditsUserTabAndRestartsIt() throws Exception {
		ActivityController<MainActivity> main = Screen.start();
		MainActivity activity = main.get();
		TextView account = activity.findViewById(R.id.textViewAccount);

		// 設定ボタン → ユーザタブの一覧 → タブ1（マイタブ）
		activity.findViewById(R.id.buttonSettings).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, shadowOf(list).getItems().length);
		assertEquals("タブ1（マイタブ）", shadowOf(list).getItems()[0].toString());
		shadowOf(list).clickOnItem(0);
		// Robolectric only records started activities, so the settings screen is built from this
		// intent; stopping the main screen first mirrors it going to the background.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabsSettingsActivity.class.getName(), intent.getComponent().getClassName());
		main.pause().stop();
		ActivityController<TabsSettingsActivity> controller = Robolectric.buildActivity(TabsSettingsActivity.class, intent).setup();
		TabsSettingsActivity settings = controller.get();

		// setting.ini のタブ5 の値が出る
		EditText name = settings.findViewById(R.id.nameEditTextTabsSettings);
		EditText word = settings.findViewById(R.id.accountEditTextTabsSettings);
		Spinner font = settings.findViewById(R.id.fontSizeSpinnerTabsSettings);
		Spinner idOrName = settings.findViewById(R.id.idOrNameSpinnerTabsSettings);
		Spinner keep = settings.findViewById(R.id.durationSpinnerTabsSettings);
		CheckBox goRound = settings.findViewById(R.id.goingRoundCheckBoxTabsSettings);
		CheckBox popup = settings.findViewById(R.id.isPopUpCheckBoxTabsSettings);
		assertEquals("マイタブ", name.getText().toString());
		assertEquals("@midori_kanko", word.getText().toString());
		assertEquals("中", font.getSelectedItem());
		assertEquals("名前", idOrName.getSelectedItem());
		assertEquals("24", keep.getSelectedItem());
		assertFalse(goRound.isChecked());
		assertTrue(popup.isChecked());
		assertEquals(View.VISIBLE, popup.getVisibility());

		// 変えて保存すると、閉じて保存され、タブが新しいアカウントで取り直される
		name.setText("防災");
		word.setText("@midori_bousai");
		choose(font, 0);
		choose(idOrName, 0);
		choose(keep, 2);
		// Each click toggles its box: going round becomes checked and pop-up unchecked, as
		// isAutoIn and isPopupUser must later show.
		goRound.performClick();
		popup.performClick();
		settings.findViewById(R.id.saveButtonTabsSettings).performClick();
		assertTrue(settings.isFinishing());
		controller.pause().stop().destroy();
		// Restarting the main screen replays the return from the finished settings screen.
		main.restart().resume();

		// Reloads the settings on each check while the looper runs, for up to 10 seconds; the new
		// search word marks the save as done.
		assertTrue(AppStart.runLooperUntil(() -> "@midori_bousai".equals(saved().searchWord), 10000));
		UserTabData saved = saved();
		assertEquals("防災", saved.tabName);
		assertEquals(0, saved.tabNameFontSize);
		assertEquals(0, saved.viewUserNameMode);
		// Position 2 of the duration spinner is stored as 36 * 60 = 2160, and position 0 of the
		// font and name-mode spinners is stored as 0.
		assertEquals(36 * 60, saved.keepHours);
		assertTrue(saved.isAutoIn);
		assertFalse(saved.isPopupUser);

		TextView tab5 = activity.findViewById(R.id.button05);
		assertTrue(AppStart.runLooperUntil(() -> tab5.getText().toString().equals("防災"), 10000));
		WebView web = activity.findViewById(R.id.webNow);
		tab5.performClick();
		assertTrue(AppStart.runLooperUntil(() -> Screen.html(web).contains("防災無線の定期点検"), 20000));
		// The account label shows the search word without its leading @.
		assertEquals("midori_bousai", account.getText().toString());
	}

	/** スピナーを押して出る一覧から選ぶ */
	static void choose(Spinner spinner, int position) {
		// Relies on a clicked spinner showing its choices as an AlertDialog; clicking an item
		// there sets the selection as a tap would.
		spinner.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
	}

	/** サービスが保存した userSetting_tokigawa.dmp のユーザタブ */
	static UserTabData saved() {
		// Loads the user settings anew on each call; the edited tab is the first entry of
		// userTabDataList.
		return UserConfigUtil.load(AllSettings.getInstance().systemConfig).userTabDataList.get(0);
	}
}
