package jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set;

import java.util.List;

/**
 * 新着ポップアップリスト
 * 
 */
public class PopupListWrapper extends IPopupListWrapper.Stub {

	/** ポップアップリスト */
	public List<TabContent> popupList;
}
