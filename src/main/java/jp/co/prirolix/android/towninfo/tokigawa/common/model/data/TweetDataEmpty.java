/*
 * A placeholder tweet whose text says there is no new information.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

/**
 * TweetDataEmpty.java
 * 
 *
 */
public class TweetDataEmpty extends TweetData {

    /**
     * コンストラクタ
     *
     */
    public TweetDataEmpty(){
        this.text = "新しい情報はありません";
    }
}
