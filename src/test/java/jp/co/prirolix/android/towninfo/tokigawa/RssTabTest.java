/*
 * Covers the RSS tab in two ways. Through the running app, it walks five pages and checks the
 * order of four dated items. Directly, it feeds two descriptions to RSSUtil.extractImage and
 * checks the image URL it sets.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.activity.main.MainActivity;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.RSSData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.RSSUtil;

/** RSS のタブ（news.xml） */
@RunWith(RobolectricTestRunner.class)
public class RssTabTest {

	@Test
	public void rssTabShowsItemsWithDateAndDescription() throws Exception {
		MainActivity activity = Screen.start().get();
		Screen.click(activity, R.id.buttonGoRound); // 巡回を止める
		Screen.click(activity, R.id.button04);
		String pages = Screen.walk(activity);
		// 記事が日付の順に、日付と説明で（25 日より離れた 11月10日 も先に）
		int november = pages.indexOf("\n|2026年11月10日 09時00分00秒|十一月の清掃活動のお知らせ。|");
		int first = pages.indexOf("\n|2026年12月15日 09時00分00秒|12月29日から1月3日まで、役場の窓口はお休みです。|");
		int second = pages.indexOf("\n|2026年12月16日 14時30分00秒|足湯と休憩所が新しくなりました。|");
		int third = pages.indexOf("\n|2026年12月17日 08時00分00秒|今週土曜、役場前広場で開催します。|");
		// indexOf gives -1 for a missing line, so 0 <= november together with the strict chain
		// fails if any item is absent or out of order.
		assertTrue(pages, 0 <= november && november < first && first < second && second < third);
	}

	/** 説明の画像: 属性のある img タグの src（クエリ文字列はそのまま、引用符とタグの閉じは外す） */
	@Test
	public void imageSourceIsTakenFromTheDescription() {
		RSSData item = new RSSData();
		// Upper-case tag, double-quoted src with a query string, followed by another attribute.
		item.description = "<IMG src=\"http://127.0.0.1/town/ad/01.jpg?size=s&v=2\" width=\"200\">お知らせ";
		RSSUtil.extractImage(item);
		assertEquals("http://127.0.0.1/town/ad/01.jpg?size=s&v=2", item.imgUrl);
		// Lower-case self-closing tag, src after another attribute and in single quotes.
		item.description = "お知らせ<img alt=\"\" src='http://127.0.0.1/town/ad/02.jpg'/>";
		RSSUtil.extractImage(item);
		assertEquals("http://127.0.0.1/town/ad/02.jpg", item.imgUrl);
	}
}
