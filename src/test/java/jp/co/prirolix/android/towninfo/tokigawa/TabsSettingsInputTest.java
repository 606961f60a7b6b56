/*
 * Opens the user tab settings screen the way the app does: the settings button, the first dialog
 * item and the resulting intent. It then saves several name and account pairs, checks the error
 * messages, and finally checks that an empty account is stored. A second test calls
 * TabUtil.createTabList directly with no user tab entries in the user config.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.TabsSettingsActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserTabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.TabUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.UserConfigUtil;
import start.AppStart;

/** ユーザタブ設定の入力の規則：空の名前と不正なアカウントは保存しない、空のアカウントはそのまま保存する */
@RunWith(RobolectricTestRunner.class)
public class TabsSettingsInputTest {

	@Test
	public void blankAndInvalidInput() throws Exception {
		ActivityController<MainActivity> main = Screen.start();
		MainActivity activity = main.get();
		activity.findViewById(R.id.buttonSettings).performClick();
		// The first item of the settings dialog starts the tab settings. Its intent is captured
		// rather than run, and the main activity is paused and stopped before the settings screen
		// is built with it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		main.pause().stop();
		TabsSettingsActivity settings = Robolectric.buildActivity(TabsSettingsActivity.class, intent).setup().get();
		EditText name = settings.findViewById(R.id.nameEditTextTabsSettings);
		EditText word = settings.findViewById(R.id.accountEditTextTabsSettings);

		// A name of a single space counts as empty.
		assertEquals("名称が入力されていません。入力してください。\n", save(settings, " ", "@midori_kanko"));
		// Non-ASCII characters in the account are refused.
		assertEquals("アカウントの入力に不正な文字列が含まれています。\n入力しなおしてください。", save(settings, "観光", "@みどり"));
		// When both fields are wrong the two messages are joined, name first.
		assertEquals("名称が入力されていません。入力してください。\nアカウントの入力に不正な文字列が含まれています。\n入力しなおしてください。",
				save(settings, "", "@midori kanko"));
		// None of the failed saves finished the screen.
		assertFalse(settings.isFinishing());
		// 空のアカウントはそのまま保存される
		name.setText("観光");
		word.setText("");
		settings.findViewById(R.id.saveButtonTabsSettings).performClick();
		assertTrue(settings.isFinishing());
		// The service saves asynchronously, so the first user tab's name is polled for up to 10000
		// ms.
		assertTrue(AppStart.runLooperUntil(() -> "観光".equals(saved().tabName), 10000));
		assertEquals("", saved().searchWord);
	}

	/** ユーザ設定に無いユーザタブ（初回の空の一覧など）は、それぞれ自分のタブから既定値を作る */
	@Test
	public void missingUserTabsTakeTheirOwnDefaults() {
		SystemConfigData system = new SystemConfigData();
		for (int i = 0; i < 5; i++) {
			system.tabData[i] = new TabData();
			// Tabs 4 and 5 are user tabs and the first three are not; the new user config has no
			// user tab entries.
			system.tabData[i].isUserTab = 3 <= i;
			system.tabData[i].tabName = "タブ" + (i + 1);
		}
		UserConfigData user = new UserConfigData();
		TabData[] tabs = TabUtil.createTabList(system, system, user);
		assertEquals("タブ4", tabs[3].tabName);
		assertEquals("タブ5", tabs[4].tabName);
		// createTabList added one entry per user tab to the user config, in tab order, each named
		// after its own tab.
		assertEquals(2, user.userTabDataList.size());
		assertEquals("タブ5", user.userTabDataList.get(1).tabName);
	}

	/** サービスが保存したユーザタブ */
	static UserTabData saved() {
		// Reads the first user tab from the stored config.
		return UserConfigUtil.load(AllSettings.getInstance().systemConfig).userTabDataList.get(0);
	}

	/** 名前とアカウントを入れて保存し、出たエラーを返す */
	static String save(TabsSettingsActivity settings, String name, String word) {
		((EditText) settings.findViewById(R.id.nameEditTextTabsSettings)).setText(name);
		((EditText) settings.findViewById(R.id.accountEditTextTabsSettings)).setText(word);
		settings.findViewById(R.id.saveButtonTabsSettings).performClick();
		// 100 ms lets the dialog show; the message returned is from the latest alert dialog.
		AppStart.runLooper(100);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
