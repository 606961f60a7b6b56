/*
 * Selects which newly arrived items should pop up. It walks the last newCount entries of
 * contentList and lets TweetUtil.reform process each tweet against the alert list. It then wraps
 * each qualifying tweet with its tab and alert in a TabContent, returning them in list order.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.util;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AlertData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContent;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.TweetUtil;

/**
 * 新着ツイートからポップアップ用コンテンツを作成可能か検証し、
 * 可能であればリストとして返す。
 */
public final class PopupUtil {

    /**
     * デフォルトコンストラクタ
     */
    private PopupUtil() {
    }

    /**
     * 新着件数分のデータからポップアップ対象のコンテンツを選定
     * @param contentList コンテンツリスト
     * @param newCount 新着件数
     * @param tabData コンテンツ取得先タブ情報
     * @param aleartDataList アラート情報リスト
     * @return 新着コンテンツ
     */
    public static List<TabContent> getPopupList(
            List<ContentData> contentList, int newCount, TabData tabData,
            List<AlertData> aleartDataList) {

        ContentData contentData;
        List<TabContent> popupList = new LinkedList<TabContent>();
        // Starts at index size minus newCount: with 10 items and newCount 3 it visits indexes 7, 8
        // and 9. newCount 0 yields an empty list, and newCount above size gives a negative index,
        // which listIterator rejects with IndexOutOfBoundsException.
        ListIterator<ContentData> iterator = contentList.listIterator(contentList.size() - newCount);
        while (iterator.hasNext()) {
            contentData = iterator.next();

            boolean isPopup = false;
            AlertData alert = null;
            if (contentData instanceof TweetData) {
                TweetData tweetData = (TweetData)contentData;
                alert = TweetUtil.reform(tweetData, aleartDataList);
                // alertLevel is read after reform has run; non-tweet content never pops up.
                if (tweetData.alertLevel > 0) {
                    isPopup = true;
                }
                // 個別設定でポップアップを抑制している場合
                if (tabData.isUserTab && tabData.isPopup == false) {
                    // A user tab with popups turned off suppresses even tweets with a positive
                    // alert level.
                    isPopup = false;
                }
            }

            if (isPopup) {
                // ポップアップ対象はTabContentにコンテンツを載せかける
                TabContent tabContent = new TabContent();
                tabContent.tab = tabData;
                tabContent.content = contentData;
                tabContent.alert = alert;
                popupList.add(tabContent);
            }

        }
        return popupList;
    }
}
