/*
 * Converts a timeline-style response, whose root is a JSON array of tweet objects, into TweetData
 * items. ListTwitterParser and UserTimelineTwitterParser inherit this parsing unchanged. The text
 * is parsed by the native parser under the shared lock. Each element that has a "user" object then
 * yields one tweet with screen name, display name, decoded text, a REST-format date, a numeric id
 * and an icon URL. Null or empty input returns an empty list without calling the native library.
 * Unlike HashtagTwitterParser, this parse does not call TweetUtil.createViewHtmlString.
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
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;

/**
 * ユーザータイムラインJson解析クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public class TimelineTwitterParser extends AbstractTwitterParser {
	
	/**
	 * 発言ユーザー情報
	 */
	protected final static String TAG_USER	       = "user";


	/**
	 * ツイート内容
	 */
	protected final static String TAG_TEXT         = "text";
	
	/**
	 * ツイート日時
	 */
	protected final static String TAG_CREATED_AT   = "created_at";
	
	/**
	 * ツイートID
	 */
	protected final static String TAG_ID           = "id";

	
	/**
	 * ユーザーアイコン
	 */
	protected final static String TAG_ICON         = "profile_image_url";
	
	/**
	 * スクリーンネーム(@に続く名前）
	 */
	protected final static String TAG_SCREEN_NAME  = "screen_name";
	
	/**
	 * 名前
	 */
	protected final static String TAG_USER_NAME    = "name";
	
		
	
	/* (非 Javadoc)
	 * @see jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process.AbstractTwitterParser#parse(java.lang.String)
	 */
	@Override
	public List<ContentData> parse(String target) {
		
		// 解析結果を保持するリスト
		List<ContentData> resultList = new LinkedList<ContentData>();

        // The empty branch leaves resultList empty and never loads or calls the native parser.
        if ((target == null) || (target.length() == 0)) {
            // target が空の場合
            ;
        } else {
	        // JSONパーザーのインスタンスを保持
	        JSONParser parser = new JSONParser();
	        
	        // JSONデータをマップで取得( root object )
            LogUtil.instance.log("   Start Parse JSON", TimelineTwitterParser.class.getName());
	        // Start and end log lines bracket the native call, and later the object-building loop,
	        // so each phase shows up separately in the log.
	        MyJSONObject myToken = parser.ExclusiveJsonParserC(target);
            LogUtil.instance.log("   End Parse JSON", TimelineTwitterParser.class.getName());
	        
	        // データをルートから配列として取得
	        List<MyJSONObject> myArr = null;
	        // The root is read only as an array, and its elements are handled in array order.
	        myArr = myToken.valueArray; 
	        
	        // 取得したデータを ListData 型に詰めなおす
            LogUtil.instance.log("   Start Make Object", TimelineTwitterParser.class.getName());
	        int myLen;
	        // The size is read once, which holds because the list is not changed inside the loop.
	        myLen = myArr.size();
	        for (int j=0; j < myLen; j++) {
	        	TweetData myTweetData;
	        	
	        	// JSONObjectインスタンスを取得 
	        	MyJSONObject myObj = myArr.get(j);
	        	
	        	// 先に user の情報を取得
	        	MyJSONObject myUserObj = myObj.valueMap.get(TAG_USER);
	        	
	        	// user 情報が取れない場合は処理しない
	        	if (myUserObj != null) {

	        		// Once a user object exists, screen_name, name and profile_image_url must be
	        		// in it, and text, created_at and id must be on the tweet. Any missing key
	        		// makes get return null, and the .str access throws.
	        		String myUserId   = myUserObj.valueMap.get(TAG_SCREEN_NAME).str;
	        		String myUserName = myUserObj.valueMap.get(TAG_USER_NAME).str;
	        		String myText = myObj.valueMap.get(TAG_TEXT).str;
	        		
	        		// テキストの文字参照を解析して、テキストを生成
	        		myText = enescape(myText);
	        		
	        		String myCreatedAt = myObj.valueMap.get(TAG_CREATED_AT).str;
	        		String myId = myObj.valueMap.get(TAG_ID).str;
	        		String myIconUrlStr = myUserObj.valueMap.get(TAG_ICON).str;
		        	
	        		// ツイートオブジェクトを生成する
		        	myTweetData = new TweetData();
		        	// The date uses DateUtil's REST variant, whereas the search parser uses
		        	// tweetDateStrToDateSEARCH. dateStr is derived from this date afterwards.
		        	myTweetData.date     = DateUtil.tweetDataToDateREST(myCreatedAt);
		        	myTweetData.dateStr  = DateUtil.dateToStr(myTweetData.date);
		        	// A non-numeric id makes Long.parseLong throw NumberFormatException, which is
		        	// not caught in this method.
		        	myTweetData.id       = Long.parseLong(myId);
		        	myTweetData.text     = myText;
		        	myTweetData.userName = myUserName;
		        	// screen_name is stored as userId and name as userName.
		        	myTweetData.userId   = myUserId;

		        	// imgUrl string  -> URL の構築
		        	URL imageUrl;
		        	// A malformed icon URL still keeps the tweet. The error goes to
		        	// ErrorNotification, and userImageUrl is left null.
		        	try {
		        		imageUrl = new URL(myIconUrlStr);
		        	} catch (MalformedURLException e) {
		        		// 失敗した場合は エラー通知のみ行う
		        		imageUrl = null;
						ErrorData eData = new ErrorData();
						eData.throwable = e;
						eData.message = e.getMessage();
						ErrorNotification.noteError(eData);
		        	}
		        	myTweetData.userImageUrl = imageUrl; 
		        	
		        	// Elements without a user object are skipped, so the list can be shorter than
		        	// the array.
		        	resultList.add(myTweetData);
	        	}
	        }
	        
            LogUtil.instance.log("   End Make Object", TimelineTwitterParser.class.getName());
        }
        
		return resultList;
	}
}
