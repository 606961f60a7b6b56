package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

/**
 * Twitter取得処理の引数基本クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public abstract class AbstractTwitterArg {
	
	/**
	 * 取得ページ数
	 */
	public  int  page;      
	
	/**
	 * 取得件数
	 */
	public  int  count;
	
	/**
	 * 取得するツイートのID(以降)
	 */
	public  long sinceId;	
}
