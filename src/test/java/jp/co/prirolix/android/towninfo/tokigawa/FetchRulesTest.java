/*
 * Runs TwitterGetter for a user timeline, a list and a hashtag against the local server, then runs
 * ContentsGetController with a zero interval to see the keep time applied to posts already
 * fetched. Successive getNewContentList calls on the same getter share its position, so later
 * calls return only what was posted in between. The controller reports each fetch as a
 * ContentsGetState through the callback, which the test collects in a queue and reads in order.
 */
package jp.co.prirolix.android.towninfo.tokigawa;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.ContentsGetController;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.ContentsGetParams;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.ContentsGetState;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.TwitterGetter;
import jp.co.prirolix.android.towninfo.tokigawa.service.util.AllSettingHolder;
import stubs.StubServer;

/** タイムライン・リスト・ハッシュタグの取得の規則（保持時間、since_id、リスト名の検査、ページ送りの終わり）を代替サーバに対して */
@RunWith(RobolectricTestRunner.class)
public class FetchRulesTest {

	@Test
	public void fetchRules() throws Exception {
		StubServer.start();
		// タイムライン: 保持時間（100 分）より古い投稿で打ち切り、古い順。次からは since_id より後だけ
		TwitterGetter timeline = new TwitterGetter("@midori_town", 100);
		// Only the two posts inside the 100-minute keep time come back, oldest first.
		assertEquals(List.of("midori_town:【注意】午後から強い雨の予報です。\n川に近づかないでください。",
				"midori_town:ふるさと祭りの準備が進んでいます。 #midorifes"), tweets(timeline.getNewContentList()));
		// The markup characters in the post come back unchanged, so any escaping on the way is
		// undone.
		Screen.post("midori_town", "A&B <c>");
		assertEquals(List.of("midori_town:A&B <c>"), tweets(timeline.getNewContentList()));
		// With nothing posted since the last call, the third call returns an empty list.
		assertEquals(List.of(), tweets(timeline.getNewContentList()));

		// リスト: @所有者/リスト名 の形だけを受け、メンバーの投稿を取る
		assertEquals(List.of(), tweets(new TwitterGetter("@midori_town/chiiki/x", 1440).getNewContentList()));
		assertEquals(List.of("midori_bousai:防災無線の定期点検を行います。", "midori_school:明日の遠足は予定どおり実施します。",
				"midori_bousai:【警報】大雨警報が発表されました。最新の情報に注意してください。", "midori_school:【案内】下校時刻を30分早めます。"),
				tweets(new TwitterGetter("@midori_town/chiiki", 1440).getNewContentList()));

		// ハッシュタグ: 1 ページ（100 件）に満ちれば次のページへ、満たなければ終わり。投稿者は id、本文は文字参照を戻して
		for (int i = 1; i <= 100; i++) {
			// One hundred posts fill one page exactly, so the 101st post forces a request for a
			// second page.
			Screen.post("hanako_m", i + " #pagetag");
		}
		Screen.post("midori_school", "A&B <c> #pagetag");
		List<String> found = tweets(new TwitterGetter("#pagetag", 1440).getNewContentList());
		assertEquals(101, found.size());
		assertEquals("hanako_m:1 #pagetag", found.get(0));
		// The 101st entry, from the second page, is last, with its markup characters restored.
		assertEquals("midori_school:A&B <c> #pagetag", found.get(100));

		// 取得済みの投稿も、保持時間が過ぎれば次の取得で落とす（間隔 0 分ですぐ次の取得）
		AllSettings settings = new AllSettings();
		settings.systemConfig = new SystemConfigData();
		settings.tabs[0] = new TabData();
		// The controller below runs with these settings in the shared holder: a default system
		// config and a first tab.
		AllSettingHolder.getInstance().setSettings(settings);
		ContentsGetParams params = new ContentsGetParams();
		params.type = 1;
		params.searchCondition = "@midori_kanko";
		params.tabSerialNumber = 1;
		params.dynamicParams.keepingMinutes = 1440;
		BlockingQueue<ContentsGetState> states = new LinkedBlockingQueue<ContentsGetState>();
		// Each state the controller reports is added to the queue, so poll returns the reports in
		// the order they were made.
		ContentsGetController controller = new ContentsGetController(params, states::add);
		controller.start();
		// The first fetch, with a keep time of 1440 minutes, reports three posts.
		assertEquals(3, states.poll(20, TimeUnit.SECONDS).contentList.size());
		params.dynamicParams.keepingMinutes = 60; // サービスが設定の変更を書き込むのと同じ
		ContentsGetState state = states.poll(20, TimeUnit.SECONDS);
		controller.stop();
		// Cutting the keep time to 60 minutes drops two of the three posts already held, which the
		// next report gives as its deleted count, leaving one.
		assertEquals(2, state.deletedCount);
		assertEquals(List.of("midori_kanko:祭りの屋台一覧を公開しました。 http://127.0.0.1/town/ad/02.html #midorifes"), tweets(state.contentList));
	}

	/** 投稿者の id と本文 */
	static List<String> tweets(List<ContentData> list) {
		List<String> ret = new ArrayList<String>();
		for (ContentData data : list) {
			ret.add(((TweetData) data).userId + ":" + data.text);
		}
		return ret;
	}
}
