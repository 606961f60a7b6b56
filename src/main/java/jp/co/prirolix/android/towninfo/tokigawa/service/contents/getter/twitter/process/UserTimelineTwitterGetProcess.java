/*
 * Builds a user-timeline URL from a UserTimelineTwitterArg and returns the response text from
 * HttpUtil.getText. The user name is substituted into the base template, and then count, page and
 * an optional since_id are appended. A null argument, or one of another AbstractTwitterArg type,
 * returns null with no request. getMaxPageNum reports 16.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.HttpUtil;

/**
 * ユーザータイムライン取得処理クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public class UserTimelineTwitterGetProcess extends AbstractTwitterGetProcess {
	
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
	protected final static String COUNT	       = "?count=";
	
	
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
		} else if (!(arg instanceof UserTimelineTwitterArg)) {
			ret = null;
		} else {
			UserTimelineTwitterArg useArg = (UserTimelineTwitterArg)arg;
			// The replace below inserts userName into the path unencoded, so it must already be
			// URL-safe.
			String userName = useArg.userName;
			long   sinceId  = useArg.sinceId;
			int    page     = useArg.page;
			int  count      = useArg.count;

			// replace tag in base url
			String physicalUrl = BASE_URL_USERTIMELINE.replace(USER_TAG, userName);
			
			// create final query url string
			StringBuffer targetStr = new StringBuffer(physicalUrl);
			// COUNT carries the '?' that opens the query, so it must be appended before PAGE and
			// SINCE_ID. Example: count 20, page 3 and sinceId 0 append "?count=20&page=3".
			targetStr.append(COUNT);
			targetStr.append(count);
			targetStr.append(PAGE);
			targetStr.append(page);
			// since_id is sent only for a positive sinceId.
			if (sinceId > 0) {
				targetStr.append(SINCE_ID);
				targetStr.append(sinceId);
			}
			
			// execute get tweet processing
			ret = HttpUtil.getText(targetStr.toString());
		}
		
		return ret;
	}

}
