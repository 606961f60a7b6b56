/*
 * Shared base for displayed content items: raw HTML, the date both as text and as a Date, display
 * text and text for speech. It leaves compare to subclasses through the raw Comparator interface
 * and gives them a field-by-field equality check.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

import java.util.Comparator;
import java.util.Date;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;

/**
 * ContentData
 * 
 *
 */
public abstract class ContentData extends AbstractData implements
        Comparator {

    /** htmlString */
    public String htmlString;
    /** 文字列表現 */
    public String dateStr;
    /** 日付 */
    public Date date;
    /** テキスト */
    public String text;
    /** 読み上げ用文字列 */
    public String readString;

    /**
     * checkEqualsCommon
     * 
     * @param target
     * @return
     */
    public boolean checkEqualsCommon(ContentData target) {
        // target must be non-null, since its fields are read directly. The strings are checked in
        // the order dateStr, text, htmlString, readString, and then the Date, stopping at the
        // first mismatch.
        boolean ret = true;

        if (ret) {
            ret = StringUtil.checkEquals(this.dateStr, target.dateStr);
        }

        if (ret) {
            ret = StringUtil.checkEquals(this.text, target.text);
        }

        if (ret) {
            ret = StringUtil.checkEquals(this.htmlString, target.htmlString);
        }

        if (ret) {
            ret = StringUtil.checkEquals(this.readString, target.readString);
        }

        if (ret) {
            ret = checkDate(target);
        }

        return ret;
    }
    /**
     * checkDate
     * @param target
     * @return
     */
    protected boolean checkDate(ContentData target) {
        // Two null dates count as equal and exactly one null as unequal. Two set dates match only
        // on equal millisecond values, so Dates at 1000 ms and 1001 ms differ.
        boolean ret = true;

        if (ret) {
            if (target.date!=null && this.date!=null) {
                if (target.date.getTime()!=this.date.getTime()) {
                    ret = false;
                }
            } else if (target.date!=null && this.date==null) {
                ret = false;
            } else if (target.date==null && this.date!=null) {
                ret = false;
            }
        }

        return ret;
    }
}
