/*
 * Holds app-wide fixed values read through static fields: the remote settings file location and
 * its fetch timeout, the tab limit, the placeholder href for empty items, content type codes for
 * tweets and RSS, alert limits, minute conversions, three text sizes and five WebView zoom
 * factors.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.constants;

/**
 * Constants
 * 
 *
 */
public final class Constants {

    /**
     * The private constructor stops the class from being instantiated. MAX_TIME_MSEC is computed
     * in int as 60 * 1000 = 60000 and then widened to long.
     */
    private Constants(){};

    /** リモート設定ファイル取得URL */
    public static final String SYSTEMCONFIG_URL = "http://www.municipality.example/div/00002/dload/kawaraban/setting.txt";
    /** リモート設定ファイル取得タイムアウト */
    public static final int SYSTEMCONFIG_GET_TIMEOUT = 30;

    /** タブ最大数 */
    public static final int TAB_NUM_MAX = 5;
    /** 空要素HREF */
    public static final String EMPTY_HREF = "__EMPTY__";

    /** コンテキストタイプ ツイッター */
    public static final int CONTENT_TYPE_TWITTER = 1;
    /** コンテキストタイプ ＲＳＳ */
    public static final int CONTENT_TYPE_RSS = 2;

    /** 音声合成待ち時間  */
    public static final int ALERT_SYNTHESIS_DELAY = 2;

    /** アラートレベルMax  */
    public static final int ALERT_LEVEL_MAX = 10;

    /** 1分のミリ秒数 */
    public static final long MAX_TIME_MSEC     = 60 * 1000;
    /** 1分の秒数 */
    public static final long MAX_TIME_SEC     = 60;
    /** 最大分数 */
    public static final long MAX_MINUTE       = 5;
    
    /** フォントサイズ 小 */
    public static final int TEXT_SIZE_SMALL = 16;
    /** フォントサイズ 中 */
    public static final int TEXT_SIZE_MEDIUM = 22;
    /** フォントサイズ 大 */
    public static final int TEXT_SIZE_LARGE  = 32;


    /** 表示拡大縮小 */
    public static final double[] TEXT_SIZES_WEBVIEW = new double[]{
        1.5,1.6,2.0,2.3,2.7
    };
}
