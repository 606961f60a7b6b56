/*
 * Tests start-up in name order. a_ launches before StubServer.start, so the settings fetch cannot
 * succeed and an error dialog appears. b_ starts the server and checks downloaded files, tab
 * names, a colour, the first post and the first rotation. c_ checks HttpUtil.getText against a
 * local server that answers with an error and no body.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.HttpUtil;
import start.AppStart;
import stubs.StubServer;

/** 起動 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartUpTest {

	/** 設定サーバに届かなければ起動失敗のダイアログ（サーバ起動前に走らせる） */
	@Test
	public void a_unreachableSettingsShowErrorDialog() throws Exception {
		// No server is started here, and name ordering puts this method before b_, which starts
		// one.
		MainActivity activity = AppStart.launch().get();
		new File(activity.getFilesDir(), "tts_single_db_misaki.vtdb").createNewFile();
		// Waits up to 20000 ms for any alert dialog, then checks its message prefix.
		assertTrue(AppStart.runLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("起動に失敗しました"));
	}

	@Test
	public void b_startShowsTabsAndGoesRound() throws Exception {
		// StubServer is started before launch, and the wait below for the first post's account
		// name comes before any other check.
		StubServer.start();
		MainActivity activity = AppStart.launch().get();
		WebView web = activity.findViewById(R.id.webNow);
		TextView account = activity.findViewById(R.id.textViewAccount);
		assertTrue(AppStart.runLooperUntil(() -> account.getText().length() > 0, 30000));

		// 読み上げ辞書DBのダウンロードとユーザ設定の保存
		assertTrue(new File(activity.getFilesDir(), "tts_single_db_misaki.vtdb").exists());
		assertTrue(new File(activity.getFilesDir(), "userSetting_tokigawa.dmp").exists());
		// setting.ini のタブ名と色
		String[] names = { "お知らせ", "地域", "祭り", "ニュース", "マイタブ" };
		int[] ids = { R.id.button01, R.id.button02, R.id.button03, R.id.button04, R.id.button05 };
		for (int i = 0; i < ids.length; i++) {
			// Button text is compared with line breaks removed.
			assertEquals(names[i], ((TextView) activity.findViewById(ids[i])).getText().toString().replace("\n", ""));
		}
		// Only tab 1's text colour is checked, against white.
		assertEquals(Color.rgb(255, 255, 255), ((TextView) activity.findViewById(R.id.button01)).getCurrentTextColor());
		// 最初のタブの投稿
		assertEquals("みどり町", account.getText().toString());
		String first = Screen.html(web);
		assertTrue(first, first.contains("本日のごみ収集は燃えるごみです"));
		// 巡回で次のページへ
		assertTrue(AppStart.runLooperUntil(() -> !Screen.html(web).equals(first), 20000));
	}

	/** 設定の取得: 本文の無いエラー応答は落ちずに取得失敗（null）になる */
	@Test
	public void c_errorWithoutBodyIsAFailedFetch() throws Exception {
		// Port 0 lets the system pick a free port, read back from getAddress for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// A length of -1 sends the status line and headers with no response body.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		server.start();
		try {
			assertNull(HttpUtil.getText("http://127.0.0.1:" + server.getAddress().getPort() + "/setting.txt"));
		} finally {
			// Stopped in finally so the port is released even when the assertion fails.
			server.stop(0);
		}
	}
}
