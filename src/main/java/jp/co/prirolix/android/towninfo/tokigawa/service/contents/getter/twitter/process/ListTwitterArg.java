package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

/**
 * リスト取得処理引数クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public class ListTwitterArg extends AbstractTwitterArg {
	
	/**
	 * ユーザー名
	 */
	public  String userName;

	/**
	 * リスト名
	 */
	public  String listName;
}
