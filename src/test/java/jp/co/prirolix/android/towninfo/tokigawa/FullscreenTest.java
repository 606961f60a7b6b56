/*
 * Follows an image from a post to the full-screen viewer. The post's HTML must wrap a local file
 * image in a link. The file must equal the image served by the local server. Tapping the link must
 * start FullscreenActivity with that file path. The activity built from that intent must show the
 * image and finish when it is tapped.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.FullscreenActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import start.AppStart;
import stubs.StubServer;

/** 画像の全画面表示 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenTest {

	@Test
	public void tapOnTweetImageShowsCachedImageUntilTapped() throws Exception {
		StubServer.start();
		ActivityController<MainActivity> main = AppStart.launch();
		WebView web = main.get().findViewById(R.id.webNow);
		assertTrue(AppStart.runLooperUntil(() -> Screen.html(web).contains("本日のごみ収集"), 30000));
		main.get().findViewById(R.id.buttonNext).performClick();
		Pattern image = Pattern.compile("<a href=\"([^\"]+)\"><img src=\"file://([^\"]+)\"");
		assertTrue(AppStart.runLooperUntil(() -> image.matcher(Screen.html(web)).find(), 20000));
		Matcher m = image.matcher(Screen.html(web));
		m.find();
		// 画像サイトのページにある画像をキャッシュしたファイル
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/127.0.0.1/img/photo1.jpg")),
				Files.readAllBytes(Paths.get(m.group(2))));

		// 画像のタップで全画面表示がキャッシュのファイルを開く
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(FullscreenActivity.class.getName(), intent.getComponent().getClassName());
		// The extra is the cached file path, not the link that was tapped.
		assertEquals(m.group(2), intent.getStringExtra(MainActivity.CONTENT_URL));
		// The main screen is stopped before the full-screen activity is set up, as when a new
		// activity comes to the front.
		main.pause().stop();
		ActivityController<FullscreenActivity> full = Robolectric.buildActivity(FullscreenActivity.class, intent).setup();
		ImageView view = full.get().findViewById(R.id.fullScreenImageView);
		// The drawable must report 64 by 32, showing the file was decoded into the view.
		assertEquals(64, view.getDrawable().getIntrinsicWidth());
		assertEquals(32, view.getDrawable().getIntrinsicHeight());
		// タップで閉じる
		view.performClick();
		// A single tap on the image is enough to finish the activity.
		assertTrue(full.get().isFinishing());
	}
}
