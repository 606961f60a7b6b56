/*
 * Builds a search query URL from a HashtagTwitterArg and returns the response text from
 * HttpUtil.getText. A null argument, or one of another AbstractTwitterArg type, returns null
 * without any request. getMaxPageNum reports 15 as the page limit for callers that page through
 * results.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

import java.net.URLEncoder;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.HttpUtil;

/**
 * ハッシュタグ取得処理クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public class HashtagTwitterGetProcess extends AbstractTwitterGetProcess {
	
	/**
	 * 最大ページ数
	 */
	protected final static int    MAX_PAGE_NUM = 15;
	
	/**
	 * ハッシュタグの指定
	 */
	protected final static String Q    	       = "&q=";
	
	/**
	 * SINCE_ID の指定
	 */
	protected final static String SINCE_ID	   = "&since_id=";

	/**
	 * ページ指定
	 */
	protected final static String PAGE	       = "&page=";
	
	/**
	 * 取得件数
	 */
	protected final static String RPP	       = "&rpp=";
	
	/* (非 Javadoc)
	 * @see jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.AbstractTwitterGetProcess#getMaxPageNum()
	 */
	@Override
	public int getMaxPageNum() {
		return MAX_PAGE_NUM;
	}


	/* (非 Javadoc)
	 * @see jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.AbstractTwitterGetProcess#getTweetData(jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.AbstractTwitterArg)
	 */
	@Override
	public String getTweetData(AbstractTwitterArg arg) {
		String  ret;
		
		if (arg == null) {
			ret = null;
		} else if (!(arg instanceof HashtagTwitterArg)) {
			ret = null;
		} else {
			HashtagTwitterArg useArg = (HashtagTwitterArg)arg;
			String hashtag = useArg.hashTag;
			long sinceId   = useArg.sinceId;
			int  page      = useArg.page;
			int  count     = useArg.count;

			// create url string
			StringBuffer targetStr = new StringBuffer(BASE_URL_HASHTAG);
			
			targetStr.append(Q);
			// URLEncoder.encode(String) uses the platform default charset, so a tag such as
			// "#tokigawa" is sent as "%23tokigawa".
			targetStr.append(URLEncoder.encode(hashtag));
			
			// since_id is added only when positive, so a sinceId of zero leaves the key out.
			if (sinceId > 0) {
				targetStr.append(SINCE_ID);
				targetStr.append(sinceId);
			}
			
			// Example: tag "a", sinceId 0, page 2 and count 20 append "&q=a&page=2&rpp=20" to the
			// base URL.
			targetStr.append(PAGE);
			targetStr.append(page);
			
			targetStr.append(RPP);
			targetStr.append(count);
			
			// The JSON text is returned unparsed, for a parser to decode.
			ret = HttpUtil.getText(targetStr.toString());
		}
		
		return ret;
	}
}
