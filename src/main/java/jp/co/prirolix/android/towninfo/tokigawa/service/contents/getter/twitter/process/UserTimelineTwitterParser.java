package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

/**
 * ユーザータイムラインJsonデータ解析クラス
 * 
 * <p>
 * 
 * </p>
 *
 */
public class UserTimelineTwitterParser extends TimelineTwitterParser {
}
