/*
 * Decides whether synthesized speech may be played for one content item by combining five
 * conditions: a system switch, the user's mute flag, a per-tab flag, a non-blank readString and a
 * daily time window from the user settings. checkPlayTime turns hours and minutes into HHMM
 * integers for the window test. For a tweet with no readString, useSynthesis first tries to build
 * that string and then decides again. It logs its inputs on every call.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util;

import java.util.Date;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.TweetUtil;

/**
 * 合成音声再生ユーティリティ
 */
public class SynthesisUtil {

    private static final int END_OF_DAY_TIME = 2400;

    /**
     * 合成音声再生可能かチェックする
     *
     * @param content
     *            コンテンツデータ
     * @param tab
     *            タブデータ
     * @param user
     *            ユーザー設定データ
     * @param config
     *            システムデータ
     * @return true:再生可能 / false:再生不可能
     */
    public static boolean useSynthesis(ContentData content, TabData tab,
            UserConfigData user, SystemConfigData config) {
        boolean result = false;
        // Built before the tweet branch, so the logged values reflect readString as it was on
        // entry; it also calls checkPlayTime a second time. All four arguments are dereferenced
        // here, so none may be null.
        String logMessage = "result : useSynthesis "
                + ": isUseSynthesis = " + config.isUseSynthesis
                + ", !isMute = " + !user.isMute
                + ", isSynthesisPlay = " + tab.isSynthesisPlay
                + ", !StringUtil.isNullBlank(content.readString) = " + !StringUtil.isNullBlank(content.readString)
                + ", checkPlayTime(userConfig) = " + checkPlayTime(user)
                + ", Class = " + content.getClass().toString()
                ;

        if (config.isUseSynthesis == true && user.isMute == false
                && tab.isSynthesisPlay == true
                && StringUtil.isNullBlank(content.readString) == false
                && checkPlayTime(user) == true) {

            result = true;
        }
        // Only a tweet with no readString gets a second evaluation; for any other content the
        // first result stands.
        if (content.readString == null) {
            if (content instanceof TweetData) {
                try {
                    // 再生文字列の取得
                    TweetUtil.createViewHtmlString((TweetData) content);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.instance.log(
                            "TweetUtil.createViewHtmlString error ",
                            SynthesisUtil.class.getName());
                    // If building the string throws, the tweet's raw text becomes the read string.
                    content.readString = content.text;
                }

                // The same five conditions again, now tested against whatever readString holds
                // after the attempt above.
                if (config.isUseSynthesis == true && user.isMute == false
                        && tab.isSynthesisPlay == true
                        && StringUtil.isNullBlank(content.readString) == false
                        && checkPlayTime(user) == true) {

                    result = true;
                } else {
                    result = false;
                }
            }
        }
        LogUtil.instance.log(logMessage, SynthesisUtil.class.getName());
        return result;
    }

    /**
     * 合成音声再生可能な時間かチェックする
     *
     * @param user
     *            ユーザー設定データ
     * @return true:再生可能時間 / false:再生不可能時間
     */
    protected static boolean checkPlayTime(UserConfigData user) {
        boolean ret = false;
        Date now = new Date();
        int tmpStart = user.speechStartHour * 100 + user.speechStartMiniute;
        int tmpEnd = user.speechEndHour * 100 + user.speechEndMiniute;
        // Times become HHMM integers, e.g. 21:45 is 2145, so plain integer comparison orders them
        // within one day.
        int tmpNowTime = now.getHours() * 100 + now.getMinutes();

        // Both ends are exclusive: with start 800 and end 2200, 08:00 is rejected and 08:01
        // accepted.
        if (tmpStart < tmpEnd) {
            if (tmpStart < tmpNowTime && tmpNowTime < tmpEnd) {
                ret = true;
            }
        } else {
            // A start not before the end means the window wraps past midnight: with start 2200 and
            // end 600, 01:30 (130) and 23:30 (2330) pass but 12:00 fails. If start equals end,
            // e.g. both 800, every time except exactly 08:00 passes.
            if (tmpNowTime >= 0 && tmpNowTime < tmpEnd) {
                ret = true;
            } else if (tmpStart < tmpNowTime && tmpNowTime < END_OF_DAY_TIME) {
                ret = true;
            }
        }

        return ret;
    }

    /** コンストラクタ */
    private SynthesisUtil() {
        ;
    }
}
