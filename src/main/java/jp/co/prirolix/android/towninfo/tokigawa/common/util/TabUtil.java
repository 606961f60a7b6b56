/*
 * Builds the working tab array by merging the system tab definitions, the previous system config
 * and the per-user tab settings, and offers small helpers to copy, compare and classify tabs.
 * createTabList walks all tab slots and clones each system tab. For each user tab it takes the
 * next user tab entry in order, creating and saving a default entry when too few exist. The other
 * helpers classify a tab's search condition as RSS or Twitter, tell whether that condition
 * changed, or compare tabs with null handling.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util;

import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserTabData;

/**
 * タブユーティリティ.
 *
 * @hide
 *
 */
public final class TabUtil {

    /**
     * RSSヘッダ.
     */
    protected static final String RSS_HEADER = "http";

    /**
     * タブデータディープコピーしたリストを返す.
     *
     * @param systemConfigData
     *            システムコンフィグ
     * @param oldData
     *            システムコンフィグ
     * @param userConfigData
     *            ユーザーコンフィグ
     * @return リスト
     */
    public static TabData[] createTabList(
            final SystemConfigData systemConfigData,
            final SystemConfigData oldData,
            final UserConfigData userConfigData) {
        // Sized by the constant, so systemConfigData.tabData, oldData.tabData and
        // userConfigData.isSpeechTabs must each hold at least that many entries.
        TabData[] allTabs = new TabData[Constants.TAB_NUM_MAX];
        int len = allTabs.length;

        // Counts the user tabs met so far; the n-th user tab slot is paired with the n-th entry of
        // userTabDataList, whatever its slot position.
        int userTabIndex = 0;
        for (int i = 0; i < len; i++) {
            TabData tmpData = systemConfigData.tabData[i];
            if (tmpData.isUserTab == false) {
                // ユーザーに依存しないデータは上書き
                allTabs[i] = TabUtil.cloneTabData(tmpData);
                // Fixed tabs take every field from the new system config except the speech flag,
                // which always comes from the user's per-slot setting.
                allTabs[i].isSynthesisPlay = userConfigData.isSpeechTabs[i];
            } else {
                // ユーザーに依存するため、ユーザーコンフィグからデータを取り出し
                UserTabData userData = null;
                if (userTabIndex < userConfigData.userTabDataList.size()) {
                    userData = userConfigData.userTabDataList
                        .get(userTabIndex++);
                }

                // 上書き
                allTabs[i] = TabUtil.cloneTabData(tmpData);

                // When the list runs short, a default entry is appended and the counter advanced
                // so later user tabs stay aligned with the grown list; the user config is saved
                // each time, possibly several times in one call.
                if (userData == null) {
                    // ユーザータブデータが存在しなければ、システムコンフィグから生成
                    allTabs[i].isSynthesisPlay = userConfigData.isSpeechTabs[i];
                    UserTabData defaultTab = UserConfigUtil
                        .createDefaultTabData(systemConfigData, i);
                    userConfigData.userTabDataList.add(defaultTab);
                    userTabIndex++;
                    UserConfigUtil.save(userConfigData);
                } else {
                    // Each field below follows one rule: the user's value replaces the new system
                    // value only when it differs from the previous system config, meaning the user
                    // changed it. Example: old name "A", user "A", new system "B" gives "B"; user
                    // "C" gives "C". If the speech flag matches the old config, the clone's value
                    // stays.
                    if (oldData.tabData[i].isSynthesisPlay
                            != userConfigData.isSpeechTabs[i]) {
                        // 音声再生状態を統合
                        allTabs[i].isSynthesisPlay =
                                userConfigData.isSpeechTabs[i];
                    }
                    if (StringUtil.checkEquals(oldData.tabData[i].tabName,
                            userData.tabName) == false) {
                        allTabs[i].tabName = userData.tabName;
                    }
                    if (oldData.tabData[i].isMove != userData.isAutoIn) {
                        allTabs[i].isMove = userData.isAutoIn;
                    }
                    if (oldData.tabData[i].keepMinutes != userData.keepHours) {
                        allTabs[i].keepMinutes = userData.keepHours;
                    }
                    if (StringUtil.checkEquals(oldData.tabData[i].searchCondition
                            , userData.searchWord) == false) {
                        allTabs[i].searchCondition = userData.searchWord;
                    }
                    if (oldData.tabData[i].fontSizeType !=
                            userData.tabNameFontSize) {
                        allTabs[i].fontSizeType = userData.tabNameFontSize;
                    }
                    if (oldData.tabData[i].userViewMode !=
                            userData.viewUserNameMode) {
                        allTabs[i].userViewMode = userData.viewUserNameMode;
                    }

                    // タブハイライト利用設定上書き
                    userData.isPopupSystem = tmpData.isPopup;
                    // ポップアップ起動の統合
                    allTabs[i].isPopup = (userData.isPopupSystem
                            & userData.isPopupUser);
                }
            }
            // インデックスを上書き（作成後のインデックスとして保持）
            allTabs[i].index = i;
        }
        return allTabs;
    }

    /**
     * タブデータディープコピー.
     *
     * @param tab
     *            タブデータ
     * @return タブデータ
     */
    public static TabData cloneTabData(final TabData tab) {
        // How deep the copy goes depends on TabData.clone.
        return (TabData) tab.clone();
    }

    /**
     * タブデータから自動コンテンツ取得種別を取得する.
     *
     * @param target
     *            タブデータ
     * @return 取得種別
     */
    public static int getContentType(final TabData target) {
        int ret;
        String keyword = target.searchCondition;
        // Null or blank conditions fall to Twitter. Anything starting with "http", including
        // "https", is treated as an RSS feed, and everything else as a Twitter search word.
        if (StringUtil.isNullBlank(keyword) != true) {
            if (keyword.startsWith(RSS_HEADER)) {
                ret = Constants.CONTENT_TYPE_RSS;
            } else {
                ret = Constants.CONTENT_TYPE_TWITTER;
            }
        } else {
            ret = Constants.CONTENT_TYPE_TWITTER;
        }

        return ret;
    }

    /**
     * コンテンツ取得再開が必要かチェックする
     * @param oldTab
     * @param newTab
     * @return true:必要 / false:不要
     */
    public static boolean checkNeedRestartContentsGet(TabData oldTab, TabData newTab) {
        boolean result = false;
        // Only the search condition is compared, so changes to name, font or popup settings never
        // call for a restart.
        if (StringUtil.checkEquals(oldTab.searchCondition, newTab.searchCondition) == false) {
            result = true;
        }
        return result;
    }

    /**
     * The same reference, including two nulls, counts as equal and exactly one null as unequal;
     * otherwise TabData.checkEquals decides.
     */
    public static boolean checkEquals(TabData tabA, TabData tabB) {
        boolean result = false;
        if (tabA == tabB) {
            result = true;
        } else if (tabA == null || tabB == null) {
            result = false;
        } else if (tabA.checkEquals(tabB)) {
                result = true;
        }
        return result;
    }

    /**
     * Copies just the speech flag from masterData onto tabContent; every other field of tabContent
     * is left unchanged.
     */
    public static void mixTabData(TabData tabContent, TabData masterData) {
        tabContent.isSynthesisPlay = masterData.isSynthesisPlay;
    }

    /**
     * コンストラクタ.
     */
    private TabUtil() {
        ;
    }
}
