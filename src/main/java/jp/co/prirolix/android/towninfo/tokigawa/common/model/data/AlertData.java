/*
 * Holds one entry of the settings' alert list (level, file name, keyword, play count, display
 * time) and compares two entries field by field.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.AbstractModel;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;

/**
 * AlertData
 * 
 *
 */
public class AlertData extends AbstractModel {

    /** アラートレベル */
    public int          aleartLevel;
    /** ファイル名 */
    public String       fileName;
    /** キーワード */
    public String       keyword;
    /** 再生回数 */
    public int          alertPlayNum;
    /** 表示時間 */
    public int          viewTime;

    /**
     * Returns true for the same instance and false for null. Otherwise the three ints are compared
     * first and the two strings last, through StringUtil.checkEquals. Each step runs only while
     * ret is still true, so the first mismatch decides the result. For example, equal levels but
     * play counts 1 and 2 return false without looking at the strings.
     */
    public boolean checkEquals(AlertData target) {
        boolean ret = true;

        if (target == this) {
            ret = true;
        } else if (target == null) {
            ret = false;
        } else {

            if (ret) {
                if (this.aleartLevel == target.aleartLevel) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.alertPlayNum == target.alertPlayNum) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.viewTime == target.viewTime) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                ret = StringUtil.checkEquals(this.fileName, target.fileName);
            }

            if (ret) {
                ret = StringUtil.checkEquals(this.keyword, target.keyword);
            }

        }

        return ret;
    }

}
