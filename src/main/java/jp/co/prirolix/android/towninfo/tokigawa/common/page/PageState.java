/*
 * Snapshot of a page's progress percentage, capped at 100, and its serial number.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.page;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.state.AbstractState;

public class PageState extends AbstractState {

	public double progress = 0;
	public int serialNumber;
}
