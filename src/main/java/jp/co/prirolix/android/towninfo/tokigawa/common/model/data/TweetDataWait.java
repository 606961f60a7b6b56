/*
 * A placeholder tweet saying information is being fetched, with id set to -100.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.data;

/**
 * TweetDataWait
 * 
 *
 */
public class TweetDataWait extends TweetData {

    /**
     * コンストラクタ
     *
     */
    public TweetDataWait(){
        this.text = "発信情報を取得中です。";
        this.id = -100;
    }
}
