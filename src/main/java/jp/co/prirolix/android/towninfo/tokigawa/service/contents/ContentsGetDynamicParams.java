package jp.co.prirolix.android.towninfo.tokigawa.service.contents;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.params.AbstractParams;

/**
 * タイマータスク実行後に随時変更されるパラメータ
 */
public class ContentsGetDynamicParams extends AbstractParams {

	/** 取得頻度（分単位のインターバル） */
	public int interval;
	/** データ保持時間（分単位） */
	public int keepingMinutes;
}
