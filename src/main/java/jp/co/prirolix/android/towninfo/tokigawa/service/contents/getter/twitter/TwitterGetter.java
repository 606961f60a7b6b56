/*
 * Fetches tweets for a search condition that selects one of three sources: a hashtag (#tag), a
 * user timeline (@user) or a list (@user/list). getNewContentListAll picks the matching argument,
 * fetch process and parser. It passes the remembered newest tweet's id as sinceId and now minus
 * keepingMinutes as the oldest date to keep. getTweets then pages through the results until a
 * short page, the page limit or an older tweet stops it. getNewContentList remembers the last
 * tweet of the result, so the next call asks only for newer ones.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.DateUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.AbstractContentsGetter;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.AbstractTwitterArg;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.AbstractTwitterGetProcess;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.AbstractTwitterParser;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.HashtagTwitterArg;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.HashtagTwitterGetProcess;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.HashtagTwitterParser;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.ListTwitterArg;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.ListTwitterGetProcess;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.ListTwitterParser;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.UserTimelineTwitterArg;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.UserTimelineTwitterGetProcess;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.UserTimelineTwitterParser;

public class TwitterGetter extends AbstractContentsGetter {
	
	/** ログ出力用タグ */
	private static final String LOGTAG_GET_TWITTER_START = "Start Get Tweet";	
	private static final String LOGTAG_GET_TWITTER_END = "End Get Tweet";	
	private static final String LOGTAG_PARSE_TWITTER_START = "Start Parse Tweet";	
	private static final String LOGTAG_PARSE_TWITTER_END = "End Parse Tweet";	

	/** 1回の情報検索の件数上限値 */
	protected static final int SEARCH_COUNT = 100;
	
	/** タイムライン取得時の1回の件数上限値 */
	protected static final int TIMELINE_COUNT = 200;
	
	/** リスト取得時の1回の件数上限値 */
	protected static final int LIST_COUNT = 200;
	
	protected static final String HEAD_HASHTAG = "#";
	protected static final String HEAD_TIMELINE = "@";
	
	// @user-name/list-nameの形式
	protected static final String LIST_DIVIDER = "/";
	
	/** エラーメッセージ */
	protected static final String ERROR_NOGET_TWEET = "タイムライン取得に失敗しました。";
	protected static final String ERROR_NOT_LIST_WORD = "リスト取得用の対象になっていません。";
	
	/* 
	 * 新しい情報の取得
	 */
	@Override
	public List<ContentData> getNewContentList() {
		
			// 取得
			List<ContentData> list = getNewContentListAll();
			
			// 何も取れるツイートがなかった場合は、前回取得の情報をそのまま表示する。IDは変更しない。
			if ((list == null) || (list.size() <= 0)) {
				// Null (a failed fetch) or empty leaves newestContentData untouched, so the next
				// call repeats the same sinceId.
				return list;
			}
			
			// 前回情報を次回のためにIDを保存。日付の条件は検索ロジックの中で判定
			this.newestContentData = list.get(list.size() - 1);
			
			// The stored element's id becomes sinceId next time; the date window is applied inside
			// getTweets instead.
			return list;
	}
	

	
	/**
	 * 対象全ての新しい情報を取得する。
	 * 
	 * @return
	 */
	protected List<ContentData> getNewContentListAll() {
	
		List<ContentData> returnList = new LinkedList<ContentData>();
		
		String search = super.searchCondition; 
		// A blank condition, or one starting with neither # nor @, produces an empty list without
		// any request.
		if (StringUtil.isNullBlank(search)) {
			return returnList;
		}
		
		if ((! search.startsWith(HEAD_HASHTAG)) && (! search.startsWith(HEAD_TIMELINE))) {
			return returnList;
		}
		
		// 0 is passed as sinceId when no earlier TweetData is remembered.
		long sinceId = 0;
		if ((this.newestContentData != null) && (this.newestContentData instanceof TweetData)) {
			TweetData lastTweet = (TweetData) this.newestContentData;
			sinceId = lastTweet.id;
		}
		
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, -super.keepingMinutes);
		Calendar baseCal = cal;
		
		/* 対象条件によって各データを設定する */
		// 引数
		AbstractTwitterArg twitterArg = null;
		
		// Twitter取得処理
		AbstractTwitterGetProcess getProcess = null;
		
		// Twitter処理の後状データを解析して内部で操作可能な状態に変える処理
		AbstractTwitterParser twitterParser = null;
		
		if (search.startsWith(HEAD_HASHTAG)) {
			// ハッシュタグ取得 
			HashtagTwitterArg hArg = new HashtagTwitterArg();
			getProcess = new HashtagTwitterGetProcess();
			twitterParser = new HashtagTwitterParser();

			// 引数設定
			hArg.count = SEARCH_COUNT;
			hArg.sinceId = sinceId;
			// The hashtag is passed with its leading #, unlike user names, whose @ is stripped.
			hArg.hashTag = search;
			
			twitterArg = hArg;
			
		} else if (search.startsWith(HEAD_TIMELINE)) {
			// indexOf > 0 means there is a slash after the @. split must give exactly two parts:
			// "@town/news" gives userName town and listName news. "@a/b/c" (three parts) or "@a/"
			// (the trailing empty part is dropped, leaving one) is reported and yields an empty
			// list.
			if (search.indexOf(LIST_DIVIDER) > 0) {
				// 引数チェック /で分割可能チェック
				String[] params = search.split(LIST_DIVIDER);
				if (params.length != 2) {
					// エラー(リストの取得で動いたわけでもないのにリストっぽい形式の文字を見つけた場合)
					ErrorNotification.noteMessage(ERROR_NOT_LIST_WORD + ":" + search);
					return returnList;
				}
				
				// リスト取得
				ListTwitterArg lArg = new ListTwitterArg();
				getProcess = new ListTwitterGetProcess();
				twitterParser = new ListTwitterParser();

				// 引数設定
				lArg.count = LIST_COUNT;
				lArg.sinceId = sinceId;
				lArg.listName = params[1];
				lArg.userName = params[0].substring(1);
				
				twitterArg = lArg;
			
			} else {
				// タイムライン取得 
				UserTimelineTwitterArg utArg = new UserTimelineTwitterArg();
				getProcess = new UserTimelineTwitterGetProcess();
				twitterParser = new UserTimelineTwitterParser();
	
				// 引数設定
				utArg.count = TIMELINE_COUNT;
				utArg.sinceId = sinceId;
				utArg.userName = search.substring(1);
				
				twitterArg = utArg;
			}
		}
		
		returnList = getTweets(getProcess, twitterArg, twitterParser, baseCal);
		
		return returnList;
	}

	/**
	 * ページを進めながらツイートを取得する。
	 * 
	 * @param process
	 * @param arg
	 * @param parser
	 * @param baseCal
	 * @return
	 */
	protected List<ContentData> getTweets(AbstractTwitterGetProcess process, AbstractTwitterArg arg, AbstractTwitterParser parser, Calendar baseCal) {
		
		List<ContentData> returnList = new LinkedList<ContentData>();
		
		boolean finishFlag = false;
		
		// Pages are numbered from 1, and arg.page is overwritten before each request.
		int page = 1;
		
		// 最大ページ数を取得
		int maxPage = process.getMaxPageNum();
		
		// The loop ends only through the finishFlag break or the null return.
		while (true) {
			
			// ページを取得
			LogUtil.instance.log(LOGTAG_GET_TWITTER_START, TwitterGetter.class.getName());
			
			// ページ情報をセット
			arg.page = page;
			
			String tweetData = process.getTweetData(arg);
			
			LogUtil.instance.log(LOGTAG_GET_TWITTER_END, TwitterGetter.class.getName());
			
			// A blank page aborts the whole fetch with null and discards the tweets already
			// gathered from earlier pages.
			if (StringUtil.isNullBlank(tweetData)) {
				ErrorNotification.noteMessage(ERROR_NOGET_TWEET);
				return null;
			}
			
			// パースする。
			LogUtil.instance.log(LOGTAG_PARSE_TWITTER_START, TwitterGetter.class.getName());

			// The parser must return a non-null list, since its size is read at once.
			List<ContentData> tmpList = parser.parse(tweetData);
			
			LogUtil.instance.log(LOGTAG_PARSE_TWITTER_END, TwitterGetter.class.getName());

			// A page shorter than the requested count is the last one; otherwise the page advances
			// and the loop stops once it passes maxPage. For example, with count 100 and
			// getMaxPageNum returning 3, three full pages end the loop after the third.
			if (tmpList.size() < arg.count) {
				// 設定した最大件数よりも取得できた件数が少ない場合はこれ以上データが存在しないため検索終了。
				finishFlag = true;
			
			} else {
				// 最大ページに達している場合は、それ以上更新できないのでチェック
				if ((++page) > maxPage) {
					finishFlag = true;
				}
			}
			
			// ヒットしたもの出来るだけ古いものを保持するようなオペレーションになる
			for (ContentData contentData : tmpList) {
				
				// Each tweet is inserted at the front, so if pages arrive newest first the result
				// runs oldest to newest. For example, page 1 [t1,t2] then page 2 [t3] gives
				// [t3,t2,t1], and the last element is the newest tweet, which getNewContentList
				// remembers.
				TweetData data = (TweetData) contentData;
				
				Calendar thisCal = Calendar.getInstance();
				thisCal.setTime(data.date);
				
				// このツイートの日付がキープしたい最少時間より古い場合は、検索終了
				if (DateUtil.compare(thisCal, baseCal) < 0) {
					
					// The first tweet older than baseCal ends the search and drops the rest of
					// that page, which relies on each page running from newest to oldest.
					finishFlag = true;
					break;
				}
				
				// 取得したもの最新のに一番時間の近いものを先頭にしたい。最後に取得されたものが一番時間の近いものになるので
				// これが時間順に取得されたと仮定し(最新が一番頭になる)、 
				returnList.add(0, data);
			}
			
			if (finishFlag) {
				break;
			}
		}
		
		return returnList;
	}
	
	/**
	 * コンストラクタ
	 * @param searchCondition
	 * @param keepingMinutes
	 */
	public TwitterGetter(String searchCondition, int keepingMinutes) {
		// searchCondition chooses the source by its # or @ prefix, and keepingMinutes sets how far
		// back tweets are kept.
		super(searchCondition, keepingMinutes);
	}
}
