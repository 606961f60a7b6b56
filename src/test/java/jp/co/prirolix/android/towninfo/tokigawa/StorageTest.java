/*
 * Checks how the user config file is stored and read. a_ writes serialized config files by hand:
 * an SD-card copy with scrollInterval 45, and a files-directory copy with 25 plus one extra
 * object. It expects 25 when the extra object's class is accepted, and 45 when load falls back to
 * the SD copy. b_ puts a Shift_JIS setting file and a writeEnable marker on the SD card, then
 * checks the tab name, interval, SD copy and log growth.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserTabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.resources.AppResources;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.UserConfigUtil;
import start.AppStart;
import stubs.StubServer;

/** ユーザ設定の保存と SD カード */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StorageTest {

	/**
	 * Name of the user config file, used both in the files directory and on the SD card.
	 */
	static final String DMP = "userSetting_tokigawa.dmp";

	/** 許可されたクラスだけのファイルを読み、ほかは拒んで SD カードの控えを使う */
	@Test
	public void a_userConfigRefusedWhenItHoldsOtherClasses() throws Exception {
		// load is called here without an activity, so the app resources are set up first.
		AppResources.instance.setResources(RuntimeEnvironment.getApplication());
		File copy = new File("/sdcard/" + DMP);
		new File("/sdcard").mkdirs();
		try {
			// The SD copy holds 45 and no extra object, so 45 in a result marks a fallback.
			write(copy, 45, null);
			// Pairs of an extra object and whether load should accept the file holding it. The
			// app's tab data, a boxed integer, a string array and an int array are accepted; an
			// enum constant, a URL array and a File are refused.
			Object[][] cases = {
					{ new UserTabData(), true },
					{ Integer.valueOf(1), true },
					{ new String[] { "a" }, true },
					{ new int[][] { { 1 } }, true },
					{ RetentionPolicy.RUNTIME, false },
					{ new URL[0], false },
					{ new File("x"), false },
			};
			for (Object[] c : cases) {
				// Each case overwrites the files-directory copy, so cases do not affect one
				// another.
				write(new File(RuntimeEnvironment.getApplication().getFilesDir(), DMP), 25, c[0]);
				// The class name is the assertion message, so a failure names its case.
				assertEquals(c[0].getClass().getName(), (Boolean) c[1] ? 25 : 45, UserConfigUtil.load(null).scrollInterval);
			}
		} finally {
			// Deleted in finally so the SD copy does not carry into b_.
			copy.delete();
		}
	}

	@Test
	public void b_sdCardSettingsConfigCopyAndLog() throws Exception {
		File ini = new File("/sdcard/setting_tokigawa.ini");
		File enable = new File("/sdcard/writeEnable");
		File copy = new File("/sdcard/" + DMP);
		File log = new File("/sdcard/log.txt");
		new File("/sdcard").mkdirs();
		// The stub server's setting.ini is the base, with tab 1's name and the interval changed,
		// so the shown values tell which file was used.
		String text = new String(Files.readAllBytes(Paths.get("stubs/www/127.0.0.1/town/setting.ini")), "Shift_JIS");
		Files.write(ini.toPath(), text.replace("TAB_NAME_TAB1=お知らせ", "TAB_NAME_TAB1=防災")
				.replace("INTERVAL_TIME=10", "INTERVAL_TIME=15").getBytes("Shift_JIS"));
		enable.createNewFile();
		// The log's earlier bytes are kept to check that it is appended to rather than rewritten.
		byte[] logBefore = log.exists() ? Files.readAllBytes(log.toPath()) : new byte[0];
		try {
			StubServer.start();
			MainActivity activity = AppStart.launch().get();
			TextView time = activity.findViewById(R.id.textViewSwitchTime);
			assertTrue(AppStart.runLooperUntil(() -> time.getText().length() > 0, 30000));
			// SD カードの setting_tokigawa.ini（Shift_JIS）をダウンロードした設定の代わりに使う
			assertEquals("防災", ((TextView) activity.findViewById(R.id.button01)).getText().toString().replace("\n", ""));
			assertEquals("15秒", time.getText().toString());

			// ユーザ設定を変えると保存し、writeEnable があれば SD カードにも写す
			File saved = new File(activity.getFilesDir(), DMP);
			// Shortening from 15 s gives 10 s, the value polled for below, and the files-directory
			// file and SD copy must then be byte-identical.
			activity.findViewById(R.id.buttonTimeReduce).performClick();
			assertTrue(AppStart.runLooperUntil(() -> copy.exists() && Arrays.equals(bytes(saved), bytes(copy))
					&& UserConfigUtil.load(AllSettings.getInstance().systemConfig).scrollInterval == 10, 10000));

			// ログは /sdcard/log.txt に追記される
			byte[] logAfter = Files.readAllBytes(log.toPath());
			assertTrue(logAfter.length > logBefore.length);
			// The old contents must be an exact prefix of the new ones.
			assertArrayEquals(logBefore, Arrays.copyOf(logAfter, logBefore.length));
		} finally {
			// Removing the SD files keeps later tests from reading them.
			ini.delete();
			enable.delete();
			copy.delete();
		}
	}

	/** scrollInterval と、userTabDataList に紛れ込ませたオブジェクトを持つユーザ設定ファイル */
	@SuppressWarnings("unchecked")
	static void write(File file, int scrollInterval, Object extra) throws Exception {
		UserConfigData config = new UserConfigData();
		config.scrollInterval = scrollInterval;
		// The double cast lets any object into the list whatever its element type; only the
		// written bytes matter to load.
		if (extra != null) {
			((List<Object>) (List<?>) config.userTabDataList).add(extra);
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(config);
		}
	}

	/**
	 * Returns null for an unreadable file; the wait in b_ checks copy.exists() before comparing.
	 */
	static byte[] bytes(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (Exception e) {
			return null;
		}
	}
}
