/*
 * Constructor input for ContentsGetController: type picks the getter, the identifiers go into
 * state, and dynamicParams carries interval and keepingMinutes.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.params.AbstractParams;

public class ContentsGetParams extends AbstractParams {

	/** タイプ */
	public int type;
	/** 検索条件 */
	public String searchCondition;
	/** タブシリアル */
	public int tabSerialNumber;
	/** タブインデックス */
	public int tabIndex;

	/** 動的に変更可能なパラメータ */
	public ContentsGetDynamicParams dynamicParams = new ContentsGetDynamicParams();

}
