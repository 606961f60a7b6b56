/*
 * Checks zoom and the up and down buttons on the main body. Each zoom-in click moves the body's
 * font-size one step through 1.5, 1.6, 2.0, 2.3 and 2.7 em, stopping at either end, and the next
 * page keeps the size. The top step is stored as viewFontScale 4. The paging check swaps the
 * WebView's internal provider for a recording proxy.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.UserConfigUtil;
import start.AppStart;

/** ズームで本文の文字サイズを 5 段階に（ユーザ設定に保存）、上下ボタンで本文をページ送り */
@RunWith(RobolectricTestRunner.class)
public class ZoomAndScrollTest {

	private MainActivity activity;

	@Test
	public void zoomStepsFiveTextSizesAndButtonsPageTheBody() throws Exception {
		activity = Screen.start().get();
		Screen.click(activity, R.id.buttonGoRound);
		assertTrue(Screen.html(activity, R.id.webNow).contains("font-size:1.5em"));

		// These buttons are looked up by the platform's own zoomIn and zoomOut ids, not the app's
		// R ids.
		View zoomIn = activity.findViewById(activity.getResources().getIdentifier("zoomIn", "id", "android"));
		View zoomOut = activity.findViewById(activity.getResources().getIdentifier("zoomOut", "id", "android"));
		// Five clicks cover four steps: the last one must leave 2.7 unchanged at the top.
		for (String size : new String[] { "1.6", "2.0", "2.3", "2.7", "2.7" }) {
			zoomIn.performClick();
			assertTrue(Screen.html(activity, R.id.webNow), Screen.html(activity, R.id.webNow).contains("font-size:" + size + "em"));
		}
		assertTrue(AppStart.runLooperUntil(() -> UserConfigUtil.load(AllSettings.getInstance().systemConfig).viewFontScale == 4, 5000));
		// 次のページも同じ大きさ
		Screen.click(activity, R.id.buttonNext);
		assertTrue(Screen.html(activity, R.id.webNow), Screen.html(activity, R.id.webNow).contains("役場前の桜") && Screen.html(activity, R.id.webNow).contains("font-size:2.7em"));
		// Going back down, the last click must leave 1.5 unchanged at the bottom.
		for (String size : new String[] { "2.3", "2.0", "1.6", "1.5", "1.5" }) {
			zoomOut.performClick();
			assertTrue(Screen.html(activity, R.id.webNow), Screen.html(activity, R.id.webNow).contains("font-size:" + size + "em"));
		}

		// 上下ボタンは WebView のページ送り（描画エンジンへの呼び出しを記録する）
		WebView web = activity.findViewById(R.id.webNow);
		Object engine = ReflectionHelpers.getField(web, "mProvider");
		Class<?> type = Class.forName("android.webkit.WebViewProvider");
		List<String> calls = new ArrayList<>();
		// Every call is forwarded to the original provider; only method names starting with page
		// are logged, together with their first argument.
		ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					if (method.getName().startsWith("page")) {
						calls.add(method.getName() + "(" + args[0] + ")");
					}
					return method.invoke(engine, args);
				}));
		Screen.click(activity, R.id.buttonDown);
		Screen.click(activity, R.id.buttonUp);
		// false asks for a page step rather than a jump to the top or bottom.
		assertEquals("[pageDown(false), pageUp(false)]", calls.toString());
	}
}
