/*
 * Base for content getters, holding the search condition and keepingMinutes given by
 * ContentsGetterManager; newestContentData starts null.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;

public abstract class AbstractContentsGetter implements IContentsGetter {
	protected String searchCondition;
	/** 最新コンテンツ */
	protected ContentData newestContentData = null;
	/** データ保持時間 */
	public int keepingMinutes;

	public AbstractContentsGetter(String searchCondition, int keepingMinutes) {
		this.searchCondition = searchCondition;
		this.keepingMinutes = keepingMinutes;
	}
}
