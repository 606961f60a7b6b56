/*
 * Turns a search response into TweetData items. The native parser builds a MyJSONObject tree, and
 * the "results" array is walked in order. Each non-empty entry becomes one tweet with decoded
 * text, a parsed date, a numeric id and an icon URL. TweetUtil.createViewHtmlString runs on each
 * tweet before it is added to the list. A response with no "results" key yields an empty list.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.DateUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.TweetUtil;

/**
 * ハッシュタグJsonデータ解析クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public class HashtagTwitterParser extends AbstractTwitterParser {

	/**
	 * ツイート内容
	 */
	protected final static String TAG_TEXT         = "text";
	
	/**
	 * ツイート日時
	 */
	protected final static String TAG_CREATED_AT   = "created_at";
	
	/**
	 * ユーザー名
	 */
	protected final static String TAG_FROMUSER	   = "from_user";
	
	/**
	 * ツイートID
	 */
	protected final static String TAG_ID           = "id";

	/**
	 * ユーザーアイコン
	 */
	protected final static String TAG_USER_ICON    = "profile_image_url";

	/**
	 * 検索結果
	 */
	protected final static String TAG_RESULTS      = "results";
		
	/* (非 Javadoc)
	 * @see jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.AbstractTwitterParser#parse(java.lang.String)
	 */
	@Override
	public List<ContentData> parse(String tweetData) {
		
		// 解析結果を保持するリスト
		List<ContentData> resultList = new LinkedList<ContentData>();

		// インスタンスを保持
		JSONParser parser = new JSONParser();
		
		// JSONデータをマップで取得( root object )
		MyJSONObject myToken = parser.ExclusiveJsonParserC(tweetData);
		
		// results の配列を取得
		MyJSONObject listObj = myToken.valueMap.get(TAG_RESULTS);
		
		
		// A root without "results" skips the loop and returns the empty list.
		if (listObj != null) {
			// データをルートから配列として取得
			List<MyJSONObject> myArr = listObj.valueArray;
			
			// 取得したデータを ListData 型に詰めなおす
			for (int i=0; i < myArr.size(); i++) {
				MyJSONObject nodeObj = myArr.get(i);
				
				// 空データの場合は処理しない
				if (nodeObj.valueMap.size() == 0) {
					// Entries with no keys are skipped rather than becoming blank tweets.
					continue;
				}
				
				// Jsonの値を取得
				String text      = enescape(nodeObj.valueMap.get(TAG_TEXT).str);
				// Every node must carry text, created_at, from_user, id and profile_image_url. A
				// missing key makes get return null, and the .str access then throws
				// NullPointerException.
				String createdAt = nodeObj.valueMap.get(TAG_CREATED_AT).str;
				String userName  = nodeObj.valueMap.get(TAG_FROMUSER).str;
				// The id is read as a string and converted by Long.parseLong below, so it must be
				// all digits or NumberFormatException follows.
				String id        = nodeObj.valueMap.get(TAG_ID).str;
				String userIcon  = nodeObj.valueMap.get(TAG_USER_ICON).str;				
				
				// 同データオブジェクトを生成する
				TweetData tweet = new TweetData();
				
				// データを詰める
				tweet.date     = DateUtil.tweetDateStrToDateSEARCH(createdAt);
				// dateStr is derived from date, so it must be set after date.
				tweet.dateStr  = DateUtil.dateToStr(tweet.date);
				tweet.id       = Long.parseLong(id);
				tweet.text     = text;
				tweet.userId   = userName;

				// ユーサーアイコンURL の構築
				URL userImageUrl;
				// A malformed icon URL does not drop the tweet. It is reported through
				// ErrorNotification, and userImageUrl stays null.
				try {
					userImageUrl = new URL(userIcon);
				} catch (MalformedURLException e) {
					// 失敗した場合は エラー通知のみ行う
					userImageUrl = null;
					ErrorData eData = new ErrorData();
					eData.throwable = e;
					eData.message = e.getMessage();
					ErrorNotification.noteError(eData);
				}
				tweet.userImageUrl = userImageUrl; 

				// Viewに貼りつけるデータを作成しておく
				TweetUtil.createViewHtmlString(tweet);

				// データをリストにつめる
				resultList.add(tweet);
			}
		}
		
		// Tweets keep the order of the results array, minus the skipped empty entries.
		return resultList;
	}
}
