package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

/**
 * maskJson ネイティブライブラリのラッパークラス
 * 
 *
 */
public class JSONParser
{
    /**
     * JNI 参照用静的初期化
     */
    static
    {
        // This runs once, on first use of JSONParser. A missing library fails here with
        // UnsatisfiedLinkError.
        System.loadLibrary("maskJson");
    }


    /**
     * ロックを考慮したネイティブパーサー呼び出し
     * 
     * <p>
     * 各々呼び出しのロックをとる
     * </p>
     * 
     * @param readString 解析対象文字列
     * @return 解析結果 JSONObject データ
     */
    public MyJSONObject ExclusiveJsonParserC(String readString) {
        // Each caller builds its own parser, so the lock must be static and shared for parses to
        // run one at a time.
        synchronized(GrobalLock.lock) {
            return JsonParserC(readString);
        }
    }

    /**
     * ネイティブで実装した Json パーサーを呼び出す
     * 
     * @param readString
     *            解析するデータ
     */
    public native MyJSONObject JsonParserC(String readString);
}
