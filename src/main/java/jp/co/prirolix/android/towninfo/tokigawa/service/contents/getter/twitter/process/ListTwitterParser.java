package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

/**
 * ユーザーリストタイムラインJson解析クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public class ListTwitterParser extends TimelineTwitterParser {
}
