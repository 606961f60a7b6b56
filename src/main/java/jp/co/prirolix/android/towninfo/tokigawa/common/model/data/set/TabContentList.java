package jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set;

import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;

/**
 * タブコンテンツデータリスト
 * 
 */
public class TabContentList extends ITabContentList.Stub {

	/** タブインデックス */
	public int tabIndex;

	/** コンテンツリスト */
	public List<ContentData> contentList;

	/** 新着件数 */
	public int newCount;

	/** 削除件数 */
	public int deletedCount;

	/** タブ */
	public TabData tab;

	/** 初回取得フラグ */
	public boolean isFirst;
}
