/*
 * One tab's accumulated content, last-run counts and popup list, as handed to
 * IContentsGetStateListener.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents;

import java.util.LinkedList;
import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.AbstractModel;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.PopupListWrapper;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.state.AbstractState;

public class ContentsGetState extends AbstractState {
	/** 現在のコンテンツ積み上げリスト */
	public List<ContentData> contentList;
	/** 新着件数 */
	public int newCount;
	/** 削除件数 */
	public int deletedCount;
	/** タブインデックス */
	public int tabIndex;
	/** 検索キーワード */
	public String searchCondition;
	/** タブシリアル */
	public int tabSerialNumber;
	/** 通知リスト */
	public PopupListWrapper wrapper;
	/** 初回取得フラグ */
	public boolean firstTime;

	public ContentsGetState() {
		// Starts empty; ContentsGetController mutates this list in place across runs.
		contentList = new LinkedList<ContentData>();
	}

	/**
	 * cloneメソッド
	 * 
	 * @see jp.co.prirolix.android.towninfo.tokigawa.common.model.AbstractModel
	 *      #clone()
	 */
	@Override
	public AbstractModel clone() {
		AbstractModel modelClone = super.clone();
		// A null result from the superclass clone is returned unchanged.
		if (modelClone == null) {
			return modelClone;
		}

		// Every clone gets a new wrapper, so a listener never sees a null wrapper; popupList is
		// shared with the original, and it stays null when the original had no wrapper.
		PopupListWrapper clonedWrapper = new PopupListWrapper();
		((ContentsGetState) modelClone).wrapper = clonedWrapper;
		if (wrapper != null) {
			((ContentsGetState) modelClone).wrapper.popupList = wrapper.popupList;
		}
		return modelClone;
	}
}
