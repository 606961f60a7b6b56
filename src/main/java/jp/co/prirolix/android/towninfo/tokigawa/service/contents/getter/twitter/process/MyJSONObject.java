package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSONパーサー想定クラス
 * ネイティブパーサーの解析結果を保持する
 * 
 *
 */
public class MyJSONObject
{
    /* タイプ */
    /**
     * Json:null
     */
    public static final int NULL_TYPE = 0;
    /**
     * Json:Boolean
     */
    public static final int BOOLEAN_TYPE = 1;
    /**
     * Json:NUMBER
     */
    public static final int NUMBER_TYPE = 2;
    /**
     * Json:String
     */
    public static final int STRING_TYPE = 3;
    /**
     * Json:ARRAY
     */
    public static final int ARRAY_TYPE = 4;
    /**
     * Json:OBJECT
     */
    public static final int OBJECT_TYPE = 5;

    /* trueは1、 falseは 0 */
    public int bool;

    /* 文字列 */
    public String str;
    /* 配列 */
    public List<MyJSONObject> valueArray;
    /* オブジェクト */
    public Map<String, MyJSONObject> valueMap;
    /* タイプ */
    public int type;

    /**
     * コンストラクタ
     * <p>
     * インスタンス生成のみ
     */
    public MyJSONObject() {
        super();
        // All three holders start non-null and empty, so readers can call size() or get() on any
        // node whatever its type. For example, a non-array node has an empty valueArray.
        str = new String();
        valueArray = new ArrayList<MyJSONObject>();
        valueMap = new HashMap<String, MyJSONObject>();
    }

    /**
     *　文字列（文字列の設定） 
     * 
     * <p>
     * 文字列をStringオブジェクトで渡す
     * </p>
     * 
     * @param value 値
     */
    public void setString(String value) {
        str = value;
    }

    /**
     *  文字列（文字列の設定） 
     * 
     * <p>
     * 文字列をcharアレイで渡す
     * </p>
     * 
     * @param value 値
     */
    public void setChars(char[] value) {
        // value must not be null. Its chars are copied into a new String.
        str = new String(value);
    }

    /**
     * 配列への追加
     * 
     * @param obj  設定対象の配列に入る値
     */
    public void addArray(MyJSONObject obj) {
        // The order of calls gives the element order.
        valueArray.add(obj);
    }
            
    /**
     * マップへの設定
     * 
     * @param key   設定対象のマップに対するキー
     * @param value 設定対象のマップに入る値
     */
    public void putMap(String key, MyJSONObject value) {
        // A repeated key replaces the earlier value.
        valueMap.put(key, value);
    }    
}
