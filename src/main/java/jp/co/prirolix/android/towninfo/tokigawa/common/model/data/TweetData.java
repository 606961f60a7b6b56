/*
 * A tweet entry with the user's id, name and image, the tweet id, two arrays of image URLs and an
 * alert level.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

import java.net.URL;

/**
 * TweetData.java
 * 
 *
 */
public class TweetData extends ContentData {

    /** ユーザUID */
    public String            userId;
    /** ユーザ名 */
    public String            userName;
    /** ユーザイメージURL */
    public URL      userImageUrl;
    /** ツイッタIDD */
    public long              id;
    /** イメージURL配列 */
    public String[]   imagePicUrls;
    /** イメージURL配列 */
    public String[]   imagePicSrcUrls;
    /** アラートレベル */
    public int  alertLevel;

    /**
     * Reports every pair as equal, so a stable sort such as Collections.sort keeps the input
     * order.
     */
    @Override
    public int compare(Object object1, Object object2) {
        return 0;
    }

}
