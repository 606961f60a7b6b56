/*
 * Describes one tab: its icon, owner, scrolling and interval, speech and popup flags, index, view
 * mode, name, search text, four colors, font size type, log keep minutes, and whether it is a user
 * tab. checkEquals compares every instance field, with the icon URL handled by a private helper,
 * and returns true only when all of them match.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

import java.net.URL;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;

/**
 * TabData
 *
 *
 */
public class TabData extends AbstractData {

    /**
     * Fields keep their declared defaults: null icon, empty owner name, no movement, zero interval
     * and not a user tab. The others take Java's zero values.
     */
    public TabData(){}

    /** アイコンURL */
    public URL iconUrl           = null;
    /** タブ所有者 */
    public String tabOwnerName   = "";
    /** 動き有無 */
    public boolean isMove        = false;
    /** スクロール間隔 */
    public int interval          = 0;
    /** フォントサイズタイプ  小 */
    public static final int FONT_TYPE_SMALL = 2;
    /** フォントサイズタイプ  中 */
    public static final int FONT_TYPE_NORMAL = 1;
    /** フォントサイズタイプ  大 */
    public static final int FONT_TYPE_LARGE = 0;

    /** 合成音によるポップアップ表示 */
    public boolean isSynthesisPlay ;
    /** ポップアップ表示 */
    public boolean isPopup;
    /** 表示モードID */
    public static final int VIEW_MODE_ID = 0;
    /** 表示モード ユーザー名  */
    public static final int VIEW_MODE_NAME = 1;

    /** タブインデックス 総合 */
    public int index;
    /** 表示モード userViewMode */
    public int userViewMode;
    /** タブ名 */
    public String tabName;
    /** 検索文字列 */
    public String searchCondition;
    /** タブ背景色 */
    public int tabBackgroundColor;
    /** ボタン背景色 */
    public int tabButtonBackgroundColor;
    /** ボタン文字色 */
    public int tabButtonFontColor;
    /** タブ文字色 */
    public int tabFontColor;
    /** フォントサイズタイプ */
    public int fontSizeType;
    /** ログ停止時間（分） */
    public int keepMinutes;
    /** 共通タブフラグ */
    public boolean isUserTab = false;

    /**
     * The same instance gives true and null gives false. Otherwise booleans come first, then ints,
     * then the three strings through StringUtil.checkEquals, and the icon URL last. Each check
     * runs only while ret is still true, so the first difference ends the comparison. For example,
     * two tabs that differ only in tabFontColor, 0 against 1, return false before any string is
     * compared.
     */
    public boolean checkEquals(TabData target) {
        boolean ret = true;

        if (target == this) {
            ret = true;
        } else if (target == null) {
            ret = false;
        } else {

            if (ret) {
                if (this.isMove == target.isMove) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.isPopup == target.isPopup) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.isSynthesisPlay == target.isSynthesisPlay) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.isUserTab == target.isUserTab) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            // fontSizeType values run opposite to size: FONT_TYPE_LARGE is 0, NORMAL is 1 and
            // SMALL is 2, so a larger number means smaller text.
            if (ret) {
                if (this.fontSizeType == target.fontSizeType) {
                    ret = true;
                } else {
                    ret = false;
                }
            }



            if (ret) {
                if (this.index == target.index) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.interval == target.interval) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.keepMinutes == target.keepMinutes) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.tabBackgroundColor == target.tabBackgroundColor) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.tabButtonBackgroundColor == target.tabButtonBackgroundColor) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.tabButtonFontColor == target.tabButtonFontColor) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.tabFontColor == target.tabFontColor) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            // userViewMode is compared as a plain int, and the constants above give VIEW_MODE_ID
            // as 0 and VIEW_MODE_NAME as 1.
            if (ret) {
                if (this.userViewMode == target.userViewMode) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                ret = StringUtil.checkEquals(this.searchCondition, target.searchCondition);
            }

            if (ret) {
                ret = StringUtil.checkEquals(this.tabName, target.tabName);
            }

            if (ret) {
                ret = StringUtil.checkEquals(this.tabOwnerName, target.tabOwnerName);
            }

            // The icon URL goes last, through a helper that also deals with null URLs.
            if (ret) {
                ret = checkEqualsIconURL(target);
            }

        }

        return ret;
    }

    /**
     * checkEqualsIconURL
     * @param target
     * @return
     */
    private boolean checkEqualsIconURL(TabData target) {
        // Both null counts as equal and exactly one null as unequal. Two set URLs are compared by
        // their toString text rather than URL.equals, which can resolve host names over the
        // network. So two URLs that differ only by a trailing slash count as unequal.
        boolean ret = true;
        if (ret) {
            if (target.iconUrl!=null && this.iconUrl!=null) {
                ret = StringUtil.checkEquals(this.iconUrl.toString(), target.iconUrl.toString());
            } else if (target.iconUrl!=null && this.iconUrl==null) {
                ret = false;
            } else if (target.iconUrl==null && this.iconUrl!=null) {
                ret = false;
            }
        }
        return ret;
    }
}
