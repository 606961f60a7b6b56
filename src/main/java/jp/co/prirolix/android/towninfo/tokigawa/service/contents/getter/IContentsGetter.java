package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter;

import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;

/**
 * コンテンツ取得クラスのインターフェース
 * 
 * 
 */
public interface IContentsGetter {
	/**
	 * 新着コンテンツリストを取得する
	 * 
	 * @return 新着リスト
	 */
	public List<ContentData> getNewContentList();
}
