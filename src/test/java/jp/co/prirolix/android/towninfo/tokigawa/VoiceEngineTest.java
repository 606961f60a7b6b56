/*
 * Starts the app against the stub server and waits for the first body text. It then checks that
 * the speech engine's native library is mapped into the process, while speech stays off and the
 * read button is hidden.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.sound.MediaPlayerProcess;
import start.AppStart;
import stubs.StubServer;

/** 音声合成エンジンのバインディング */
@RunWith(RobolectricTestRunner.class)
public class VoiceEngineTest {

	@Test
	public void engineLoadsButRefusesShippedKeySoAppRunsWithoutSpeech() throws Exception {
		StubServer.start();
		MainActivity activity = AppStart.launch().get();
		WebView web = activity.findViewById(R.id.webNow);
		// Waits up to 30 seconds so start-up has run before the library and speech state are
		// checked.
		assertTrue(AppStart.runLooperUntil(() -> Screen.html(web).contains("本日のごみ収集は燃えるごみです"), 30000));
		// kr.co.evvitia.MISAKI がエンジンのライブラリを読み込んだ
		assertTrue(Files.readAllLines(Paths.get("/proc/self/maps")).stream()
				.anyMatch(line -> line.endsWith("/libvt_jpn_misaki.so")));
		// 同梱のキーファイルではライセンスが通らないので、読み上げなしで動く
		assertFalse(MediaPlayerProcess.isUse);
		// INVISIBLE, not GONE, so the button still takes its layout space.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonRead).getVisibility());
	}
}
