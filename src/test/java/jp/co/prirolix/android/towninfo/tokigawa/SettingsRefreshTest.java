/*
 * Copies the stub data into a fresh directory, sets the refresh times in setting.ini to three and
 * four minutes from now, and points StubServer at the copy through a system property. The first
 * refresh is made to fail by hiding setting.txt. The second runs after tab 2's name and search
 * keyword have changed. The test checks that the tab button and its first post follow the new
 * settings.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import start.AppStart;

/** 設定の再読み込み */
@RunWith(RobolectricTestRunner.class)
public class SettingsRefreshTest {

	@Test
	public void changedSettingsAtRefreshTimeRestartTabAndRenewScreen() throws Exception {
		// 代替サーバのデータを複製し、3〜4 分後を再読み込み時刻にした setting.ini を置く（起動が遅くても最初の時刻の前に終わる）
		Path root = Files.createTempDirectory(Paths.get("target"), "stubs").resolve("root");
		try (Stream<Path> files = Files.walk(Paths.get("stubs"))) {
			// Files.walk lists a directory before its contents, so each directory is created
			// before files are copied into it. The first entry is the stubs root itself, which
			// relativizes to an empty path and so creates root.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, root.resolve(Paths.get("stubs").relativize(p).toString()));
			}
		}
		Path ini = root.resolve("www/127.0.0.1/town/setting.ini");
		Charset sjis = Charset.forName("Shift_JIS");
		LocalTime now = LocalTime.now();
		// Only the exact SYSTEM_REFRESH=4:00;16:00 text is replaced, and text is kept so the later
		// rewrite starts from this version.
		String text = new String(Files.readAllBytes(ini), sjis).replace("SYSTEM_REFRESH=4:00;16:00",
				"SYSTEM_REFRESH=" + hm(now.plusMinutes(3)) + ";" + hm(now.plusMinutes(4)));
		Files.write(ini, text.getBytes(sjis));
		System.setProperty("stubs.root", root.toString());
		MainActivity activity = Screen.start().get();

		// 最初の再読み込みは setting.txt が無くて失敗し（リセットだけ走る）、次の時刻に読み直す
		Path txt = root.resolve("www/www.municipality.example/div/00002/dload/kawaraban/setting.txt");
		Path moved = txt.resolveSibling("setting.txt.moved");
		// The file is moved back only after a reset is seen, so the first refresh finds it
		// missing.
		Files.move(txt, moved);
		int resets = Screen.resets();
		// The reset count is taken before waiting; the 200000 ms limit covers the first refresh
		// about three minutes ahead.
		assertTrue(AppStart.runLooperUntil(() -> Screen.resets() > resets, 200000));
		Files.move(moved, txt);

		// タブ 2 の名前と検索条件を変える
		Files.write(ini, text.replace("TAB_NAME_TAB2=地域", "TAB_NAME_TAB2=学校")
				.replace("SEARCH_KEYWORD_TAB2=@midori_town/chiiki", "SEARCH_KEYWORD_TAB2=@midori_school").getBytes(sjis));
		TextView tab2 = activity.findViewById(R.id.button02);
		// Line breaks are removed from the button text before comparing.
		assertTrue(AppStart.runLooperUntil(() -> tab2.getText().toString().replace("\n", "").equals("学校"), 100000));
		// 再起動したタブ 2 の最初の投稿は @midori_school のもの（取得を待って、タブ 1 → タブ 2 と押し直す）
		assertTrue(AppStart.runLooperUntil(() -> {
			activity.findViewById(R.id.button01).performClick();
			AppStart.runLooper(500);
			tab2.performClick();
			AppStart.runLooper(500);
			return Screen.html(activity.findViewById(R.id.webNow)).contains("明日の遠足は予定どおり実施します");
		}, 20000));
	}

	/**
	 * Formats hour and minute without zero padding: 9:05 gives 9:5 and 14:30 gives 14:30.
	 */
	private static String hm(LocalTime t) {
		return t.getHour() + ":" + t.getMinute();
	}
}
