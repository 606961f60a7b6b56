/*
 * Maps a tab type to the matching IContentsGetter, so ContentsGetController creates getters
 * without naming the concrete classes; the class is abstract with a private constructor, so it is
 * used only through its static factory.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter;

import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.rss.RSSGetter;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.TwitterGetter;

/**
 * コンテンツ取得クラスのファクトリクラス
 * 
 * 
 */
public abstract class ContentsGetterManager {

	/**
	 * コンストラクタ privateで隠蔽
	 */
	private ContentsGetterManager() {

	}

	/**
	 * IContentsGetterのファクトリメソッド
	 * 
	 * @param type
	 *            タブのタイプ（1: Twitter、2: RSS）
	 * @param searchCondition
	 *            検索条件
	 * @param keepingMinutes
	 *            データ保持時間
	 * @return IContentsGetterリターン
	 */
	public static IContentsGetter createContentsGetter(int type,
			String searchCondition, int keepingMinutes) {
		IContentsGetter getter = null;
		switch (type) {
		case Constants.CONTENT_TYPE_TWITTER:
			getter = new TwitterGetter(searchCondition, keepingMinutes);
			break;
		case Constants.CONTENT_TYPE_RSS:
			getter = new RSSGetter(searchCondition, keepingMinutes);
			break;
		// Any type other than Twitter or RSS yields null, which ContentsGetController stores
		// without a check.
		default:
			// 不要だがPMDエラー回避
			getter = null;
			break;
		}
		return getter;
	}
}
