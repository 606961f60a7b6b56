/*
 * Carries a page's display time in seconds, its serial number and optional sound data, read by
 * PageController.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.page;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AbstractData;
import jp.co.prirolix.android.towninfo.tokigawa.common.sound.SoundData;

/**
 * ページ表示用データ
 * 
 */
public class PageData extends AbstractData {

	public int displayTime;
	public int serialNumber;
	public SoundData soundData;
}
