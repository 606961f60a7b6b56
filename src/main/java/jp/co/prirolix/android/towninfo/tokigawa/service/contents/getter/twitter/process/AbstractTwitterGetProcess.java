package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

/**
 * Twitter取得処理基本クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public abstract class AbstractTwitterGetProcess {
	
	/**
	 * ユーザータイムライン取得用URL
	 */
	protected final static String BASE_URL_USERTIMELINE = "https://api.twitter.com/1/statuses/user_timeline/%USER%.json";
	
	/**
	 * ハッシュタグ取得用URL
	 */
	protected final static String BASE_URL_HASHTAG      = "https://search.twitter.com/search.json?lang=all";

	/**
	 * リスト取得用URL
	 */
	protected final static String BASE_URL_LIST         = "https://api.twitter.com/1/%USER%/lists/%LIST_ID%/statuses.json";
	
	/**
	 * ユーザ名置換用
	 */
	protected final static String USER_TAG = "%USER%";

	/**
	 * リスト名置換用
	 */
	protected final static String LIST_TAG = "%LIST_ID%";
	
	/**
	 * ツイート取得処理
	 * 
	 * @param arg 引数
	 * 
	 * @return 取得結果（JSONデータ文字列）
	 */
	public abstract String getTweetData(AbstractTwitterArg arg);
	
	/**
	 * 取得ページ最大数
	 * 
	 * @return 取得ページ最大数
	 */
	public abstract int getMaxPageNum();
}
