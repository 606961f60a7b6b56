/*
 * Builds a list-statuses URL from a ListTwitterArg and returns the response text from
 * HttpUtil.getText. The user and list values are first substituted into the base template, and
 * then the paging parameters are appended. A null argument, or one of another AbstractTwitterArg
 * type, returns null without a request. getMaxPageNum reports 16.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.HttpUtil;

/**
 * リスト取得処理クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public class ListTwitterGetProcess extends AbstractTwitterGetProcess {

	/**
	 * 最大ページ数
	 */
	protected final static int    MAX_PAGE_NUM = 16;
	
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
	protected final static String PER_PAGE     = "?per_page=";
	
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
		} else if (!(arg instanceof ListTwitterArg)) {
			ret = null;
		} else {
			// userName and listName go into the path through String.replace, which substitutes
			// every occurrence literally without URL-encoding. Both must therefore already be
			// URL-safe.
			ListTwitterArg useArg = (ListTwitterArg)arg;
			String userName = useArg.userName;
			String listName = useArg.listName;
			long   sinceId  = useArg.sinceId;
			int    page     = useArg.page;
			int    count    = useArg.count;
			

			// replace tags in base url
			String physicalUrl = BASE_URL_LIST.replace(USER_TAG, userName);
			physicalUrl = physicalUrl.replace(LIST_TAG, listName);
			
			// create final query url string
			StringBuffer targetStr = new StringBuffer(physicalUrl);
			
			// PER_PAGE begins with '?' to open the query, so it must be appended before the
			// '&'-prefixed parameters.
			targetStr.append(PER_PAGE);
			targetStr.append(count);
			
			// Example: count 20, page 1 and sinceId 5 append "?per_page=20&page=1&since_id=5".
			targetStr.append(PAGE);
			targetStr.append(page);
			
			// A sinceId of zero or less leaves since_id out entirely.
			if (sinceId > 0) {
				targetStr.append(SINCE_ID);
				targetStr.append(sinceId);
			}
			
			ret = HttpUtil.getText(targetStr.toString());
		}
		
		return ret;
	}

}
