/*
 * One RSS item with a title, description, link and image URL, ordered by its date string.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

import java.util.Calendar;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.DateUtil;

/**
 * RSSData
 * 
 *
 */
public class RSSData extends ContentData {

    /** タイトル */
    public String title;
    /** 説明 */
    public String description;
    /** リンク */
    public String link;
    /** 画像URL */
    public String imgUrl;

    /**
     * Both arguments must be RSSData or the casts throw ClassCastException.
     */
    @Override
    public int compare(Object object1, Object object2) {

        RSSData rss1 = (RSSData) object1;
        RSSData rss2 = (RSSData) object2;

        Calendar rss1Cal = DateUtil.stringToCalendar(rss1.dateStr);
        Calendar rss2Cal = DateUtil.stringToCalendar(rss2.dateStr);

        long ret = DateUtil.compare(rss1Cal, rss2Cal);

        // signum maps the long to -1, 0 or 1; a plain int cast would turn 4294967296 into 0.
        return Long.signum(ret);
    }

}
