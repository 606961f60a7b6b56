/*
 * Fetches an RSS feed from the URL held as the search condition, parses its channel items with
 * DOM, and returns only the items dated after a cutoff, sorted by date. getNewContentList works
 * out the cutoff from the keeping period and from the newest item remembered from the previous
 * call. It hands fetching and parsing to getContentsListProc, sorts the result with sortList, and
 * stores the last element as newestContentData for the next call. A failed fetch yields null and a
 * parse or I/O failure yields an empty list; in both cases the remembered newest item is left as
 * it was.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.rss;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.RSSData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.DateUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.HttpUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.RSSUtil;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.AbstractContentsGetter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RSSGetter extends AbstractContentsGetter {
	
	/** タグ */
	protected static final String TAG_CHANNEL = "channel";
	protected static final String TAG_ITEM = "item";
	protected static final String TAG_TITLE = "title";
	protected static final String TAG_LINK = "link";
	protected static final String TAG_PUBDATE = "pubDate";
	protected static final String TAG_DESCRIPTION = "description";
	
	/** エラーメッセージ */
	protected static final String NOGET_RSSDATA = "RSSデータが取得できませんでした。";	
	
	/* 
	 * 新しい情報の取得
	 */
	@Override
	public List<ContentData> getNewContentList() {
		
		// The floor of the cutoff is now minus keepingMinutes; items older than this are never
		// returned.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, - this.keepingMinutes);
		
		Calendar searchDate = cal;
		if ((this.newestContentData != null) && (this.newestContentData instanceof RSSData)) {
			
			Calendar newestCal = Calendar.getInstance();
			newestCal.setTime(this.newestContentData.date);
			
			// 取得した中で一番新しい情報と、キープ期間外の方のうち、新しい方を取得対象のデータにする。
			searchDate = newestCal;
			// The later of the two is kept: with keepingMinutes 60 at 12:00 the floor is 11:00, so
			// a remembered newest item at 11:30 gives 11:30 and one at 10:00 gives 11:00.
			if (DateUtil.compare(newestCal, cal) < 0) {
				searchDate = cal;
			}
		}
		
		// RSSの取得処理へ
		List<ContentData> returnList = getContentsListProc(searchDate);
		// Only a non-empty result moves newestContentData, and it takes the last element after
		// sorting; null or empty keeps the previous cutoff for the next call.
		if ((returnList != null) && (returnList.size() > 0)) {
			
			// 日付順にソートを行う。
			returnList = this.sortList(returnList);
			
			// 取得した中で一番新しい情報を保持。
			this.newestContentData = returnList.get(returnList.size() - 1);
		}
		
		return returnList;
	}

	/**
	 * RSSを取得する。
	 * @return
	 */
	protected List<ContentData> getContentsListProc(Calendar searchDate) {
		
		List<ContentData> contentList = new LinkedList<ContentData>();
		
		// The search condition is used directly as the feed URL.
		String url = super.searchCondition; 
		
		// URLから取得
		String str = HttpUtil.getText(url);
		// A null body from HttpUtil is reported and becomes a null return, which the caller can
		// tell apart from an empty list.
		if (str == null) {
			ErrorNotification.noteMessage(NOGET_RSSDATA);
			
			return null;
		} 
		
		try {
			// パースしてリストを作る。
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			
			// 外部エンティティは読み込まない
			try {
				// If the parser rejects one of these features it throws, the settings after it are
				// not attempted, and parsing continues with the defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException ignore) {
				// 対応していないパーサではそのまま続行
			}
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new StringReader(str)));
			
			// ChannelはRootの子供だけ
			Element root = document.getDocumentElement();
			// Only direct children of the root named channel are examined, and within them only
			// direct item children, so items nested anywhere else are ignored.
			Node child = root.getFirstChild();

			// ここはChannel及び、情報一覧が存在する
			while (child != null) {

				if (child.getNodeName().equals(TAG_CHANNEL)) {
					
					Node data = child.getFirstChild();
					
					// 本当情報はさらにこの下に情報が入っている
					while (data != null) {
						
						// 1つの情報の単位
						if (data.getNodeName().equals(TAG_ITEM)) {
							Node dataSet = data.getFirstChild();
							
							// 情報
							String title = "";
							// A field missing from the item stays an empty string.
							String link = "";
							String pubDate = "";
							String description = "";
							
							// 1つの情報を構成する要素を全て取得
							while (dataSet != null) {
								
								Node value = dataSet.getFirstChild();
								
								// この子供に中身の情報がある
								while (value != null) {
									
									// テキストの場合のみ実施
									if (Node.TEXT_NODE == value.getNodeType()) {
										
										// Only text-node children are read, and each one
										// overwrites the field, so when an element has several
										// text children the last one wins.
										if (dataSet.getNodeName().equals(TAG_TITLE)) { 
											title = value.getNodeValue();
										
										} else if (dataSet.getNodeName().equals(TAG_LINK)) {
											link = value.getNodeValue();
										
										} else if (dataSet.getNodeName().equals(TAG_PUBDATE)) {
											pubDate = value.getNodeValue();
										
										} else if (dataSet.getNodeName().equals(TAG_DESCRIPTION)) {
											description = value.getNodeValue();
										}
									}
									
									value = value.getNextSibling();
								}
								
								dataSet = dataSet.getNextSibling();
							}
							
							Calendar rssDate = DateUtil.stringToCalendar(pubDate);		
							
							// 日付が検索日付と比較し、新しい方のみを格納する。 
							if (DateUtil.compare(rssDate, searchDate) > 0) {
							
								// 1つの情報分のデータを格納
								RSSData contentData = new RSSData();
								contentData.title = title;
								contentData.link = link;
								// Both the raw pubDate string and its parsed Date are kept on the
								// item.
								contentData.dateStr = pubDate;
								contentData.date = DateUtil.stringToCalendar(pubDate).getTime();
								contentData.description = description;
								
								// イメージ情報を抽出(imgタグから取得)
								RSSUtil.extractImage(contentData);
								
								// リストに追加
								contentList.add(contentData);
							}
						}
						
						data = data.getNextSibling();
					}
					
				}
				
				child = child.getNextSibling();
			}

		} catch (ParserConfigurationException pe) {
			// パースのエラーが発生した場合はもう異常とみなすため、リストを初期化。
			contentList.removeAll(contentList);
			// Clearing drops the items parsed before the failure, so a partial feed is never
			// returned; the error is reported and the empty list falls through to the return.
			ErrorData eData = new ErrorData();
			eData.message = pe.getMessage();
			eData.throwable = pe;
			ErrorNotification.noteError(eData);

		} catch (SAXException se) {
			// パースのエラーが発生した場合はもう異常とみなすため、リストを初期化。
			contentList.removeAll(contentList);
			ErrorData eData = new ErrorData();
			eData.message = se.getMessage();
			eData.throwable = se;
			ErrorNotification.noteError(eData);

		} catch (IOException ioe) {
			// 入出力の異常時も初期化
			contentList.removeAll(contentList);
			ErrorData eData = new ErrorData();
			eData.message = ioe.getMessage();
			eData.throwable = ioe;
			ErrorNotification.noteError(eData);
		}
		
		// Empty when parsing failed or no item passed the date filter.
		return contentList;
	}
	
	/**
	 * 日付の順にRSS情報をソートする。
	 * 
	 * @param list
	 * @return
	 */
	protected List<ContentData> sortList(List<ContentData> list) {
		
		// Copies the items into an RSSData list so that an RSSData instance can act as the
		// comparator, then copies them back; the input list is left unmodified, and every element
		// must be an RSSData or the cast throws ClassCastException.
		List<ContentData> returnList = new LinkedList<ContentData>();
		
		// ジェネリクス記述の変換
		List<RSSData> rssList = new LinkedList<RSSData>();
		for (ContentData contentData : list) {
			rssList.add((RSSData) contentData);
		}
		
		// ソート
		Collections.sort(rssList, new RSSData());

		// 戻り値用に再変換
		for (RSSData rssData : rssList) {
			returnList.add(rssData);
		}
		
		return returnList;
	}

	/**
	 * コンストラクタ
	 * @param url
	 * @param keepingMinutes
	 */
	public RSSGetter(String url, int keepingMinutes) {
		// url becomes searchCondition, and keepingMinutes sets the cutoff window used by
		// getNewContentList.
		super(url, keepingMinutes);
	}
}
