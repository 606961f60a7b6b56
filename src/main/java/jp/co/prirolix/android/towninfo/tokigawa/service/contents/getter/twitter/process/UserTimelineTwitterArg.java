package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

/**
 * ユーザータイムライン取得処理引数クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public class UserTimelineTwitterArg extends AbstractTwitterArg {
	
	/**
	 * ユーザー名
	 */
	public String userName;
	
	
}
