/*
 * Reorders alert popups so that higher alert levels come first and, within one level, newer
 * content dates come first. Each entry is put into a bucket for its level, each bucket is sorted
 * by date, and the buckets are joined from the top level down into a new list.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContent;

/**
 * アラートポップアップに関するユーティリティクラス
 */
public final class PopupUtil {

	/**
	 * アラートポップアップデータリストをソート済みで取得する
	 * 
	 * @param popupList
	 *            : アラートポップアップデータリスト
	 * @return ソート済みアラートポップアップデータリスト
	 */
	public static LinkedList<TabContent> sortPopupList(
			LinkedList<TabContent> popupList) {
		LinkedList<TabContent> sortedPopupList = new LinkedList<TabContent>();
		// There is one bucket per alert level, and level L goes to index L-1. Levels must
		// therefore lie between 1 and ALERT_LEVEL_MAX, or the array index throws.
		LinkedList[] levelPopupLists = new LinkedList[Constants.ALERT_LEVEL_MAX];
		for (int i = 0; i < levelPopupLists.length; i++) {
			levelPopupLists[i] = new LinkedList<TabContent>();
		}
		for (int i = 0; i < popupList.size(); i++) {
			TabContent popup = popupList.get(i);
			levelPopupLists[popup.alert.aleartLevel - 1].add(popup);
		}

		// 日付の新しい順
		Comparator<TabContent> comparator = new Comparator<TabContent>() {
			public int compare(final TabContent o1, final TabContent o2) {
				Date d1 = o1.content.date;
				Date d2 = o2.content.date;
				// The arguments are compared in reverse, which gives newest-first order.
				// Collections.sort is stable, so entries with equal dates keep their input order.
				return d2.compareTo(d1);
			}
		};

		// アラートレベルの高い順
		for (int i = levelPopupLists.length - 1; i >= 0; i--) {
			if (levelPopupLists[i].size() > 0) {
				Collections.sort(levelPopupLists[i], comparator);
				sortedPopupList.addAll(levelPopupLists[i]);
			}
		}
		return sortedPopupList;
	}

	/**
	 * should not used. コンストラクタ隠蔽 for instanciate.
	 */
	private PopupUtil() {
	}
}
