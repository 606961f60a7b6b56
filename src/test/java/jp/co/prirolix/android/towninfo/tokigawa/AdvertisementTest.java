/*
 * Steps the main screen through its round of posts with the next button and checks three things.
 * An advertisement must appear after the posts. Tapping the link inside it must start the browser
 * screen with the link target. The following press must resume with the post that would have come
 * next. Each check reads the HTML last loaded into the webNow view, so the assertions depend on
 * the order of button presses.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.BrowserActivity;
import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;

/** 広告: ADVERTISEMENT_INTERVAL 件ごとに広告、タップでリンクをブラウザ画面に */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {

	private MainActivity activity;

	@Test
	public void adComesBetweenPostsAndOpensItsLink() throws Exception {
		activity = Screen.start().get();
		TextView account = activity.findViewById(R.id.textViewAccount);
		// The round is started with the go-round button first, because the next button is what
		// moves through it.
		Screen.click(activity, R.id.buttonGoRound);

		// 5 件の投稿の後に広告（02.jpg と 02.txt のリンク）
		String[] posts = { "役場前の桜", "【注意】", "ふるさと祭りの準備", "防災無線の定期点検" };
		for (String post : posts) {
			Screen.click(activity, R.id.buttonNext);
			// The HTML is passed as the failure message, so a mismatch shows what was actually
			// loaded.
			assertTrue(Screen.html(activity, R.id.webNow), Screen.html(activity, R.id.webNow).contains(post));
		}
		Screen.click(activity, R.id.buttonNext);
		// The fifth next press after go-round must land on the advertisement, recognised by its
		// image path.
		assertTrue(Screen.html(activity, R.id.webNow), Screen.html(activity, R.id.webNow).contains("/02.jpg"));
		// While the advertisement is shown, the account label is expected to be empty.
		assertEquals("", account.getText().toString());

		// 広告のタップはリンク先をブラウザ画面で開く
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(Screen.html(activity, R.id.webNow));
		assertTrue(link.find());
		WebView web = activity.findViewById(R.id.webNow);
		// A true return means the app handles the URL itself instead of letting the WebView load
		// it; the started activity is then read back below.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		// The extra carries the page link, not the image URL that identified the advertisement.
		assertEquals("http://127.0.0.1/town/ad/02.html", intent.getStringExtra(MainActivity.CONTENT_URL));

		// 広告の次は広告前の次の投稿（飛ばしも繰り返しもしない）
		Screen.click(activity, R.id.buttonNext);
		assertTrue(Screen.html(activity, R.id.webNow), Screen.html(activity, R.id.webNow).contains("明日の遠足"));
	}
}
