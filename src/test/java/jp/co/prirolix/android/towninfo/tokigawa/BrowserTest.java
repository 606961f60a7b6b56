/*
 * Exercises the in-app browser screen. A post's link is tapped on the main screen, and the started
 * intent is used to build BrowserActivity. The test then checks its back and forward buttons
 * against WebView history, its open button (both the named default browser and a fallback to any
 * app that can view the URL), and its close button. The helpers tap and back play the part Android
 * would play in moving activities between foreground and background, so each browser session must
 * be closed with back before the next tap.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.BrowserActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import start.AppStart;
import stubs.StubServer;

/** アプリ内ブラウザ */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	/**
	 * The URL must match a link inside a post served by the local server, since the test waits for
	 * exactly this anchor.
	 */
	static final String LINK = "http://twitpic.com/mdr01";

	@Test
	public void linkOpensBrowserWithBackForwardOpenAndClose() throws Exception {
		StubServer.start();
		ActivityController<MainActivity> main = AppStart.launch();
		WebView web = main.get().findViewById(R.id.webNow);
		assertTrue(AppStart.runLooperUntil(() -> Screen.html(web).contains("本日のごみ収集"), 30000));
		main.get().findViewById(R.id.buttonNext).performClick();
		// The post with the link is the one after the first post, reached with one next press.
		assertTrue(AppStart.runLooperUntil(() -> Screen.html(web).contains("<a href=\"" + LINK + "\">"), 20000));

		// 投稿のリンクをタップするとブラウザ画面がその URL を開く
		ActivityController<BrowserActivity> browser = tap(main, web);
		WebView page = browser.get().findViewById(R.id.webViewBrowser);
		assertEquals(LINK, shadowOf(page).getLastLoadedUrl());
		// ページ内のリンクをたどる（WebView 自身の役目なので履歴だけ積む）
		shadowOf(page).pushEntryToHistory(LINK);
		shadowOf(page).pushEntryToHistory("http://127.0.0.1/town/ad/02.html");
		browser.get().findViewById(R.id.prevButtonBrowser).performClick();
		assertEquals(LINK, page.getUrl());
		browser.get().findViewById(R.id.nextButtonBrowser).performClick();
		assertEquals("http://127.0.0.1/town/ad/02.html", page.getUrl());
		// 開く: 端末のブラウザに URL を渡して閉じる
		browser.get().findViewById(R.id.openButtonBrowser).performClick();
		Intent open = shadowOf(browser.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse(LINK), open.getData());
		// The open button names a specific browser package, so the intent is explicit.
		assertEquals("com.android.browser", open.getComponent().getPackageName());
		assertTrue(browser.get().isFinishing());
		back(main, browser);

		// 閉じる: メイン画面に戻り、巡回が続く
		browser = tap(main, web);
		browser.get().findViewById(R.id.closeButtonBrowser).performClick();
		assertTrue(browser.get().isFinishing());
		back(main, browser);
		String shown = Screen.html(web);
		// After close, the HTML shown must change on its own within 20 s, showing the round
		// carries on.
		assertTrue(AppStart.runLooperUntil(() -> !Screen.html(web).equals(shown), 20000));

		// 開く（標準ブラウザの無い端末）: URL を開ける他のアプリに渡して閉じる
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "org.example.viewer";
		viewer.activityInfo.name = "org.example.viewer.ViewerActivity";
		// Registers a single app that resolves a view intent for the link.
		shadowOf(main.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)), viewer);
		browser = tap(main, web);
		browser.get().findViewById(R.id.openButtonBrowser).performClick();
		open = shadowOf(browser.get()).getNextStartedActivity();
		assertEquals(Uri.parse(LINK), open.getData());
		// A null component means the fallback intent is implicit, left for the system to resolve
		// to the registered app.
		assertNull(open.getComponent());
		assertTrue(browser.get().isFinishing());
	}

	/** 本文のリンクをタップし、開かれた画面を（Android の役目として）前面に出す */
	static ActivityController<BrowserActivity> tap(ActivityController<MainActivity> main, WebView web) {
		// The return value is not checked here; what matters is the started intent read back next.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, LINK);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		// The main screen is stopped before the browser is created, matching the order Android
		// uses when another activity comes to the front.
		main.pause().stop();
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup();
	}

	/** 終わった画面を片付けてメイン画面を前面に戻す（Android の役目） */
	static void back(ActivityController<MainActivity> main, ActivityController<BrowserActivity> browser) {
		// The browser is fully destroyed before the main screen restarts, so each tap begins with
		// a fresh browser.
		browser.pause().stop().destroy();
		main.restart().resume();
	}
}
