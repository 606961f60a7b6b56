/*
 * Receives a cloned ContentsGetState whenever a tab's content changes.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents;

public interface IContentsGetStateListener {
	/**
	 * @param state 状態クラス
	 */
	public void noteChanged(ContentsGetState state);
}
