/*
 * One user-defined tab: its name, its search word, whether it is added into the combined tab, a
 * name display mode, the tab name font size, log keep hours, and two popup flags that are both on
 * by default. checkEquals compares all eight of these fields.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

import java.io.Serializable;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;

/**
 * UserTabData
 * 
 *
 */
public class UserTabData extends AbstractData implements Serializable {

    /**
     * UserConfigData keeps these in its serializable list, so this fixed serialVersionUID must
     * stay compatible for saved configs to load.
     */
    private static final long serialVersionUID = 3000228325257553520L;
    /** タブ名 */
    public String tabName;
    /** 検索文字列 */
    public String searchWord;
    /** 総合タブへ自動挿入 */
    public boolean isAutoIn;
    /** 表示モード userViewMode */
    public int viewUserNameMode;
    /** タブ名文字サイズ */
    public int tabNameFontSize;
    /** ログ停止 */
    public int keepHours;
    /** システムメッセージ表示 */
    public boolean isPopupSystem = true;
    /** ユーザーメッセージ表示 */
    public boolean isPopupUser = true;
    
    
    /**
     * The same instance gives true and null gives false. Otherwise the six primitives are
     * compared, then tabName and searchWord through StringUtil.checkEquals, each step only while
     * ret is true. For example, keepHours 24 against 48 returns false before either string is
     * checked.
     */
    public boolean checkEquals(UserTabData target) {
        boolean ret = true;

        if (target == this) {
            ret = true;
        } else if (target == null) {
            ret = false;
        } else {

            if (ret) {
                if (this.isAutoIn == target.isAutoIn) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.isPopupSystem == target.isPopupSystem) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.isPopupUser == target.isPopupUser) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.keepHours == target.keepHours) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.tabNameFontSize == target.tabNameFontSize) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.viewUserNameMode == target.viewUserNameMode) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                ret = StringUtil.checkEquals(this.tabName, target.tabName);
            }

            if (ret) {
                ret = StringUtil.checkEquals(this.searchWord, target.searchWord);
            }

        }

        return ret;
    }
}
