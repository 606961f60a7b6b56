/*
 * Holds the system settings: the speech flag, image and change intervals, the image base URL, the
 * log flag, the times at which the settings reload, the alert list, and one TabData per tab slot.
 * checkEquals compares two such objects field by field, including every nested list element and
 * tab in order. It returns true only when all of them match.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;

/**
 * SystemConfigData
 * 
 *
 */
public class SystemConfigData extends AbstractData implements TabInfoConstant {

    /** 合成音フラグ */
    public boolean            isUseSynthesis;
    /** イメージ取得間隔 */
    public int                imageInterval;
    /** 変更間隔 */
    public int                intervalTime;
    /** 画像ダウンロードゲースURL */
    public String             imageDownloadBaseUrl;
    /** キャッシュログ取得フラグ */
    public boolean            isWriteLog      = false;
    /** 設定ファイルリロードタイム */
    public List<GetTime>       sysSettingRefreshTimeList = new LinkedList<GetTime>();
    /** アラート情報リスト  */
    public List<AlertData>      aleartDataList  = new ArrayList<AlertData>();
    /** タブ表示情報 */
    public TabData[]          tabData         = new TabData[MAX_TAB_NUM];

    /**
     * A time of day, as hour and minute, for a settings reload. Equality compares both ints; the
     * same instance gives true and null gives false.
     */
    public static class GetTime {
        /** 時 */
        public int hour;
        /** 分 */
        public int minute;

        public boolean checkEquals(GetTime target) {
            boolean ret = true;

            if (target == this) {
                ret = true;
            } else if (target == null) {
                ret = false;
            } else {

                if (ret) {
                    if (this.hour == target.hour) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }

                if (ret) {
                    if (this.minute == target.minute) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }
            return ret;
        }
    }
    /**
     * Scalars are compared first, then the alert list and the reload list by size and then element
     * by element, then every tab slot. Each step runs only while ret is true. Order matters, so
     * lists holding the same alerts in a different order compare unequal.
     */
    public boolean checkEquals(SystemConfigData target) {
        boolean ret = true;

        if (target == this) {
            ret = true;
        } else if (target == null) {
            ret = false;
        } else {

            if (ret) {
                if (this.isUseSynthesis == target.isUseSynthesis) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.imageInterval == target.imageInterval) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.intervalTime == target.intervalTime) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                ret = StringUtil.checkEquals(this.imageDownloadBaseUrl, target.imageDownloadBaseUrl);
            }

            if (ret) {
                if (this.isWriteLog == target.isWriteLog) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

            if (ret) {
                if (this.aleartDataList.size() == target.aleartDataList.size()) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            // Sizes were checked above, so target.get(i) stays in range. Each element of this list
            // must be non-null because its checkEquals is called, while a null target element
            // yields false. The loop stops on the pass after a mismatch.
            if (ret) {
                for (int i=0; i<this.aleartDataList.size(); i++) {
                    AlertData src = this.aleartDataList.get(i);
                    AlertData dest = target.aleartDataList.get(i);
                    if (!ret) {
                        break;
                    }
                    ret = src.checkEquals(dest);
                }
            }

            if (ret) {
                if (this.sysSettingRefreshTimeList.size() == target.sysSettingRefreshTimeList.size()) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            // Iterators walk the reload list once instead of calling get(i), which on a LinkedList
            // starts again from the head. iteDest.next() cannot run out because the sizes matched.
            if (ret) {
                Iterator<GetTime> iteSrc = this.sysSettingRefreshTimeList.iterator();
                Iterator<GetTime> iteDest = target.sysSettingRefreshTimeList.iterator();
                while (iteSrc.hasNext()) {
                    GetTime src = iteSrc.next();
                    GetTime dest = iteDest.next();
                    if (!ret) {
                        break;
                    }
                    ret = src.checkEquals(dest);
                }
            }

            // The loop covers this.tabData.length slots, MAX_TAB_NUM (5) unless the array is
            // replaced. The array starts as five nulls, so each slot here must hold a TabData
            // before comparison, and target.tabData must be at least as long.
            if (ret) {
                for (int i=0; i<this.tabData.length; i++) {
                    TabData src = this.tabData[i];
                    TabData dest = target.tabData[i];
                    if (!ret) {
                        break;
                    }
                    ret = src.checkEquals(dest);
                }
            }

        }
        return ret;
    }
}
