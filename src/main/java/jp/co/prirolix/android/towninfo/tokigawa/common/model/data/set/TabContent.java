package jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AbstractData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AlertData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;

/**
 * タブコンテンツ（タブと表示コンテンツの組）
 * 
 */
public class TabContent extends AbstractData {

	/** タブ */
	public TabData tab;

	/** コンテンツ */
	public ContentData content;

	/** アラート（ポップアップ時のみ） */
	public AlertData alert;
}
