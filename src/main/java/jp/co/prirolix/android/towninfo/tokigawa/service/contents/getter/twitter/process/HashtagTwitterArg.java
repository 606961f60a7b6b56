package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

/**
 * ハッシュタグ取得処理引数クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public class HashtagTwitterArg extends AbstractTwitterArg {
	
	/**
	 * ハッシュタグ
	 */
	public  String hashTag;
	
	
}
