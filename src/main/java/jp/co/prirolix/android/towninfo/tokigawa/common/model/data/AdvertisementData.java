/*
 * An advertisement entry: image and link URLs, a sequence number, and a tweet index from the last
 * display that starts at -1.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

import java.net.URL;

/**
 * AdvertisementData.java
 * 
 *
 */
public class AdvertisementData extends ContentData {

    /** 画像URL */
    public URL imageUrl;
    /** リンク */
    public URL linkUrl;
    /** 連番 */
    public int index;
    /** 前回表示時ツイート連番 */
    public double preTweetIndex = -1;

    /**
     * Reports every pair as equal.
     */
    @Override
    public int compare(Object object1, Object object2) {
        return 0;
    }

}
