package jp.co.prirolix.android.towninfo.tokigawa.common.page;

/**
 * ページコントローラの状態変更通知用リスナー
 * 
 */
public interface IPageStateListener {

	/**
	 * ページの進捗状態を通知する
	 * 
	 * @param state
	 */
	void noteProgress(PageState state);

	/**
	 * ページの終了を通知する
	 * 
	 * @param state
	 */
	void noteEnd(PageState state);
}
