/*
 * Launches the app and checks that, with the speech engine refusing its licence, reading aloud is
 * off in four places. These are the process flag, the system config's synthesis switch, the read
 * button's visibility and the reading-settings item in the options menu.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.sound.MediaPlayerProcess;
import start.AppStart;

/** 読み上げ：エンジンがライセンスを拒むので、音声ボタンと読み上げ設定メニューは出ず、何も読み上げない */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

	@Test
	public void licenceRefusedHidesReadingAloud() throws Exception {
		MainActivity activity = Screen.start().get();

		// setting.ini は USABLE_SYNTHESIS_MASTER=1 だが、エンジン（LOADTTS）がライセンスを拒む
		assertFalse(MediaPlayerProcess.isUse);
		// 読み上げの親スイッチも切れる（どの投稿も読み上げない）
		assertFalse(AllSettings.getInstance().systemConfig.isUseSynthesis);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonRead).getVisibility());
		// オプションメニューの読み上げ設定も出ない
		activity.openOptionsMenu();
		// Gives the looper 200 ms to build the menu before the shadow returns it.
		AppStart.runLooper(200);
		Menu menu = shadowOf(activity).getOptionsMenu();
		// The title is checked first, so the visibility assertion below is known to concern the
		// reading-settings item.
		assertEquals("読み上げ設定", menu.findItem(Menu.FIRST).getTitle().toString());
		assertFalse(menu.findItem(Menu.FIRST).isVisible());
	}
}
