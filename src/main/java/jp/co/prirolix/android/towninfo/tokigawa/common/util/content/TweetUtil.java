/*
 * Derives the fields a tweet needs for alerting, reading aloud and on-screen display, plus helpers
 * that keep the downloaded thumbnails alive in ImageCache. reform is the main path: it picks the
 * highest matching alert entry, finds image-host URLs in the text with the per-site patterns built
 * in the static block, downloads each through ImageCache, and builds the read-aloud string.
 * createViewHtmlString turns the text into escaped HTML with links and, when reform stored one,
 * the first local image; its output still holds the TEXT_SIZE placeholder until
 * replaceTextSizeToHtmlString fills it. retainAll and releaseAll depend on imagePicUrls and
 * imagePicSrcUrls being parallel arrays as reform builds them.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util.content;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.prirolix.android.towninfo.tokigawa.activity.gui.GUIManager;
import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AlertData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.HttpUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ImageCache;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;

/**
 * Twitter情報を加工情報です。
 */
public final class TweetUtil {

    /**
     * 本文タグ(前) 
     */
    protected static final String BODY_TAG_HEAD = "<body>";
    /**
     * CR置き換え表現 
     */
    protected static final String HTML_CR = "<br>";

    /**
     * 本文タグ(後) 
     */
    protected static final String BODY_TAG_TAIL = "</body>";

    /**
     * HTMLテキスト表示文字列置き換え。 
     */
    protected static final String BODY_STRING = "BODY_STRING";

    /**
     * HTMLテキスト文字サイズ置き換え文字列指定。 
     */
    protected static final String TEXT_SIZE = "%TEXT_SIZE%";

    /**
     * イメージ画像毎の正規表現(前)
     */
    protected static final String PATTERN_HEADER = "(http://|https://)";
    /**
     * イメージ画像毎の正規表現(後)
     */
    protected static final String PATTERN_TAIL = "{1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+";

    /**
     * 改行文字。 
     */
    protected static final String TEXT_CR = "\n";

    /**
     * HTMLタグ(前) 
     */
    protected static final String HTML_TAG_HEAD = "<html>";

    /**
     * HTMLタグ(後) 
     */
    protected static final String HTML_TAG_TAIL = "</html>";

    /**
     * イメージ項目のＨＴＭＬ媒体イメージ置き換え文字列設定箇所への置き換え用URL。 
     */
    protected static final String IMAGE_FILE_PATH = "IMAGE_FILE_PATH";

    /**
     * テキストとイメージ一体HTMLベース。 
     */
    protected static final String IMAGE_HTML_BASE = "<html><body><table>"
            + "<tr valign=\"top\">" 
            + "<td><a href=\"imagetag\"><img src=\"file://" + IMAGE_FILE_PATH + "\" width=\"200\"></a></td>"
            + "<td style=\"font-size:" + TEXT_SIZE + "em;\">"
            + BODY_STRING
            + "</td>"
            + "</tr>"
            + "</table></body></html>";

    /**
     * リンクタグ(前)
     */
    protected static final String LINK_TAG_HEAD = "<a href=\"";
    /**
     * リンクタグ(中)
     */
    protected static final String LINK_TAG_TAIL = "\">";
    /**
     * リンクタグ(終)
     */
    private static final String LINK_TAG_END = "</a>";

    /**
     * テキストのみのHTMLベース。 
     */
    protected static final String TEXT_HTML_BASE = "<html><body>"
            + "<span style=\"font-size:" + TEXT_SIZE + "em;" + "word-break: break-all;" + "\">"
            + BODY_STRING
            + "</span>"
            + "</body></html>";

    /**
     * クリア文字列 
     */
    protected static final String EMPTY = "";

    /**
     * 対象のタグ(TwitPic) 
     */
    protected static final String EXTRACT_TWITPIC_HEAD = "<img class=\"photo\" id=\"photo-display\"";
    /**
     * 対象のタグ(img.ly) 
     */
    protected static final String EXTRACT_IMGLY_HEAD = "<img ";
    /**
     * 対象のタグ(YFrog) 
     */
    protected static final String EXTRACT_YFROG_HEAD = "<a ";
    /**
     * 対象のタグ(Plixi) 
     */
    protected static final String EXTRACT_PLIXI_HEAD = "<img ";

    /**
     * 対象のタグ終端(TwitPic) 
     */
    protected static final String EXTRACT_TWITPIC_TAIL = "/>";
    /**
     * 対象のタグ終端(img.ly) 
     */
    protected static final String EXTRACT_IMGLY_TAIL = "/>";
    /**
     * 対象のタグ終端(YFrog) 
     */
    protected static final String EXTRACT_YFROG_TAIL = ">";
    /**
     * 対象のタグ終端(Plixi) 
     */
    protected static final String EXTRACT_PLIXI_TAIL = "/>";

    //----- TwitPic用
    /**
     * TwitPicリプレース文字列。 
     */
    protected static final String TWITPIC_REPLACE1 = "src=\"";
    /**
     * TwitPicリプレース文字列。 
     */
    protected static final String TWITPIC_REPLACE2 = "\"";
    /**
     * TwitPic URL取得時の分割区切り文字。 
     */
    protected static final String TWITPIC_DIVIDER = " ";

    /**
     * TwitPic対象タグ。 
     */
    protected static final String TWITPIC_TARGET_TAG = "src";

    //----- img.ly用
    /**
     * img.lyリプレース文字列。 
     */
    protected static final String IMGLY_REPLACE = "\"";
    /**
     * img.ly URL取得時分割区切り文字１。 
     */
    protected static final String IMGLY_DIVIDER1 = " ";
    /**
     * img.ly URL取得時分割区切り文字２。
     */
    protected static final String IMGLY_DIVIDER2 = "=";
    /**
     * img.ly対象タグ。 
     */
    protected static final String IMGLY_TARGET_TAG = "src";
    /**
     * img.ly画像ベースＵＲＬ。
     */
    protected static final String IMGLY_BASE_URL = "http://img.ly";

    //----- YFrog用
    /**
     * YFrogリプレース文字列。 
     */
    protected static final String YFROG_REPLACE = "\"";
    /**
     * YFrog URL取得時分割区切り文字１。 
     */
    protected static final String YFROG_DIVIDER1 = " ";
    /**
     * YFrog URL取得時分割区切り文字２。 
     */
    protected static final String YFROG_DIVIDER2 = "=";
    /**
     * YFrog対象タグ。 
     */
    protected static final String YFROG_TARGET_TAG = "href";

    //----- Plixi用
    /**
     * Plixiリプレース文字列。 
     */
    protected static final String PLIXI_REPLACE = "\"";
    /**
     * Plixi URL取得時分割区切り文字１。 
     */
    protected static final String PLIXI_DIVIDER1 = " ";
    /**
     * Plixi URL取得時分割区切り文字２。 
     */
    protected static final String PLIXI_DIVIDER2 = "=";
    /**
     * Plixi対象タグ１。 
     */
    protected static final String PLIXI_TARGET_TAG = "style";
    /**
     * Plixi対象値１。 
     */
    protected static final String PLIXI_TARGET = "max-width";
    /**
     * Plixi対象タグ２。 
     */
    protected static final String PLIXI_TARGET_TAG2 = "src";

    /**
     * 画像解析対象外URLのメッセージ 
     */
    protected static final String NO_TARGET = "画像解析対象として想定していないURLです。";

    /**
     * Messages passed to ErrorNotification when a page fetch returns null or blank text; the last
     * one is for an img.ly img tag that has no src attribute.
     */
    protected static final String NOGET_TWITPIC = "TwitPicからの結果を取得できませんでした。";
    protected static final String NOGET_IMGLY = "img.lyからの結果を取得できませんでした。";
    protected static final String NOGET_YFROG = "YFrogからの結果を取得できませんでした。";
    protected static final String NOGET_PLIXI = "Plixiからの結果を取得できませんでした。";
    protected static final String NOT_EXTRACT_IMGLY = "img.lyの結果解釈に失敗しました。";

    //----- ベースURL。
    protected static final String[] BASE_URL = { "twitpic", "img.ly", "yfrog", "plixi" };
    //----- URL正規表現を記述。
    protected static final Pattern URL_PATTERN = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+",
            Pattern.CASE_INSENSITIVE);
    //----- ハッシュタグ除外用正規表現
    protected static final String HASHTAG_HEAD = "#";
    /**
     * Deleting every run of these characters from a hashtag match strips both the leading
     * separator and the "#" itself, leaving only the tag word, so callers put HASHTAG_HEAD back in
     * front.
     */
    protected static final String HASHTAG_DUST = "[^a-zA-Z0-9_&?]+";
    // 行頭または英数字等以外の文字の直後にある"#"から始まるハッシュタグ
    // 英字を少なくとも1文字含むものが対象
    protected static final Pattern HASHTAG_PATTERN = Pattern.compile("(^|[^a-zA-Z0-9_&?]+)#{1}[\\w]*[a-zA-Z][\\w]*",
            Pattern.CASE_INSENSITIVE);

    //-- 初期化 static
    /**
     * 画像投稿サイトのURL解析用Pattern配列。
     */
    protected static Pattern[] targetPatterns = null;

    //----- エスケープ置き換え情報。
    protected static String[][] encodes = { { "&", "&amp;" }, { "<", "&lt;" }, { ">", "&gt;" }, { "\"", "&quot;" }, { "'", "&apos;" } };

    static {
        int len = BASE_URL.length;
        targetPatterns = new Pattern[len];

        for (int i = 0; i < len; i++) {
            targetPatterns[i] = Pattern.compile(
                    PATTERN_HEADER + BASE_URL[i] + PATTERN_TAIL, Pattern.CASE_INSENSITIVE);
        }
    }

    /**
     * 指定の一般ツイートデータにもとづいて実態URL等を収集したデータを生成します。
     * アラートが構築できなかった場合はnullを戻します。
     * @param src ツイートデータ
     * @param alertList アラートリスト
     * @return 実態URLを保有したツイートデータ
     */
    public static AlertData reform(TweetData src, List<AlertData> alertList) {
        // ---- アラート分析
        AlertData result = extractAlertLevel(src, alertList);
        // A tweet that contains no alert keyword gets level 0, and reform then returns null.
        src.alertLevel = (result == null ? 0 : result.aleartLevel);
        // ---- サムネール画像の取得
        // 画像取得後にダウンロード画像を設定する
        src.imagePicSrcUrls = extractImageSrcUrls(src);
        // imagePicUrls is made the same length as imagePicSrcUrls so that index i holds the local
        // file for source URL i; retainAll and releaseAll look up the source URL by that shared
        // index.
        int len = src.imagePicSrcUrls.length;
        src.imagePicUrls = new String[len];
        for (int i = 0; i < len; i++) {
            // Any slot whose source URL is null keeps a null local path, and retainAll and
            // releaseAll skip it.
            if (src.imagePicSrcUrls[i] != null) {
                // 画像をダウンロードしイメージパスを設定する。
                String imgSrcPath = ImageCache.getInstance().downloadImage(src.imagePicSrcUrls[i]);
                // Whatever downloadImage returns is stored as is; createViewHtmlString only ever
                // uses slot 0.
                src.imagePicUrls[i] = imgSrcPath;
            }
        }
        // ---- 読み上げ用Stringの生成
        src.readString = createReadString(src, alertList);
        return result;
    }

    /**
     * 指定のTweetDataインスタンス内のテキストから画像投稿サイトのＵＲＬを抽出するメソッドです。
     * 投稿サイト毎のPatternに一致したＵＲＬを順に集めて戻します。
     * @param src ツイートデータ
     * @return 画像投稿サイトのＵＲＬ配列
     */
    public static String[] extractImageSrcUrls(TweetData src) {
        LinkedList<String> picUrlsList = new LinkedList<String>();

        String base = src.text;
        int len = targetPatterns.length;
        for (int i = 0; i < len; i++) {
            Pattern targetPattern = targetPatterns[i];
            Matcher matcher = targetPattern.matcher(base);

            while (matcher.find()) {
                picUrlsList.add(matcher.group());
            }

        }

        // Returns an empty array when no pattern matches, so reform then builds an empty
        // imagePicUrls.
        return picUrlsList.toArray(new String[0]);
    }

    /**
     * 指定のベースＵＲＬから画像イメージＵＲＬを抽出します。
     * 対象項目は、twitpic、img.ly、yfrog、plixiです。
     * どれにも属さないものの場合はNO_TARGETのメッセージを通知し、空文字列を戻します。
     * @param baseUrl ベースＵＲＬ
     * @return イメージＵＲＬ
     */
    public static String extractImageSrc(String baseUrl) {
        // Sites are tested by plain substring in BASE_URL order, so the first name found wins; a
        // URL containing both "twitpic" and "yfrog" is handled as TwitPic.
        String ret = EMPTY;
        if (baseUrl.indexOf(BASE_URL[0]) >= 0) {
            ret = extractTwitpicImage(baseUrl);
        } else if (baseUrl.indexOf(BASE_URL[1]) >= 0) {
            ret = extractImgLyImage(baseUrl);
        } else if (baseUrl.indexOf(BASE_URL[2]) >= 0) {
            ret = extractYFrogImage(baseUrl);
        } else if (baseUrl.indexOf(BASE_URL[3]) >= 0) {
            ret = extractPlixiImage(baseUrl);
        } else {
            ErrorNotification.noteMessage(NO_TARGET + ":" + baseUrl);
        }
        return ret;
    }

    /**
     * TwitPic用画像イメージＵＲＬを抽出します。
     * @param baseUrl ベースＵＲＬ
     * @return 画像イメージＵＲＬ
     */
    protected static String extractTwitpicImage(String baseUrl) {
        // Uses only the first tag that starts with EXTRACT_TWITPIC_HEAD and reads up to the next
        // "/>", without including it.
        String ret;
        // ベースＵＲＬからページを取得します。
        String body = HttpUtil.getText(baseUrl);

        if (StringUtil.isNullBlank(body)) {
            // 取得できなかった場合のエラー格納。
            ErrorNotification.noteMessage(NOGET_TWITPIC);
            ret = EMPTY;
        } else {
            // データを取得している場合は処理
            ret = EMPTY;
            // A page that lacks the head, or has no "/>" after it, leaves ret as EMPTY without
            // noting an error.
            int firstIndex = body.indexOf(EXTRACT_TWITPIC_HEAD);
            if (firstIndex >= 0) {
                int endIndex = body.indexOf(EXTRACT_TWITPIC_TAIL, firstIndex);
                if (endIndex >= 0) {
                    String target = body.substring(firstIndex, endIndex);
                    String[] resultSet = target.split(TWITPIC_DIVIDER);
                    int len = resultSet.length;
                    for (int i = 0; i < len; i++) {
                        if (resultSet[i].startsWith(TWITPIC_TARGET_TAG)) {
                            // セットの設定。
                            ret = resultSet[i].replaceFirst(TWITPIC_REPLACE1, EMPTY).replaceFirst(TWITPIC_REPLACE2, EMPTY);
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * img.ly用画像イメージＵＲＬを抽出します。<br>
     * 取得したページの&lt;img&gt;タグのsrc属性の値を
     * 　http://img.ly + src属性の値
     * として抽出します。
     * @param url ベースＵＲＬ
     * @return 画像イメージＵＲＬ
     */
    protected static String extractImgLyImage(String url) {
        // Scans every "<img " tag in turn and returns the first one that has a src attribute.
        String ret;
        // ベースＵＲＬからページを取得します。
        String body = HttpUtil.getText(url);

        if (StringUtil.isNullBlank(body)) {
            // 取得できなかった場合のエラー格納。
            ErrorNotification.noteMessage(NOGET_IMGLY);
            ret = EMPTY;
        } else {
            // データを取得している場合は処理
            ret = EMPTY;
            int firstIndex = 0;
            do {
                // Each search starts one character past the previous hit, so the loop moves
                // forward; once indexOf returns -1 the guard below skips the tag, and the do-while
                // ends.
                firstIndex = body.indexOf(EXTRACT_IMGLY_HEAD, firstIndex + 1);
                int endIndex = body.indexOf(EXTRACT_IMGLY_TAIL, firstIndex);

                Map<String, String> map = new HashMap<String, String>();
                // endIndex is the next "/>" after the tag start; a tag with no closing "/>" after
                // it, or a missing head, skips parsing for this pass.
                if (firstIndex >= 0 && endIndex >= 0 && firstIndex < endIndex) {
                    String target = body.substring(firstIndex, endIndex);
                    String[] resultSet = target.split(IMGLY_DIVIDER1);
                    int len = resultSet.length;
                    for (int i = 0; i < len; i++) {
                        String[] subSplits = resultSet[i].split(IMGLY_DIVIDER2);
                        // Only tokens with exactly one "=" are kept as name/value pairs, so an
                        // attribute whose value has a space or "=" in it is not seen whole.
                        if (subSplits != null && subSplits.length == 2) {
                            map.put(subSplits[0], subSplits[1]);
                        }
                    }

                    // 上記で確保したマップから必要な情報を取得します。
                    String base = map.get(IMGLY_TARGET_TAG);
                    if (base != null) {
                        String imageUrl = base.replace(IMGLY_REPLACE, EMPTY);
                        ret = IMGLY_BASE_URL + imageUrl;
                        break;
                    } else {
                        // Noted once for each img tag without src; the scan then goes on to the
                        // next tag, so one page can raise this message several times.
                        ErrorNotification.noteMessage(NOT_EXTRACT_IMGLY);
                        ret = EMPTY;
                    }
                }
            } while (firstIndex >= 0);
        }
        return ret;
    }

    /**
     * YFrog画像イメージＵＲＬを抽出します。
     * @param baseUrl ベースＵＲＬ
     * @return 画像イメージＵＲＬ
     */
    protected static String extractYFrogImage(String baseUrl) {
        // Scans "<a " tags, each cut at its next ">", and returns the first href whose value
        // contains ".jpg"; if none does, EMPTY is returned without an error note.
        String ret;
        // ベースＵＲＬからページを取得します。
        String body = HttpUtil.getText(baseUrl);

        if (StringUtil.isNullBlank(body)) {
            // 取得できなかった場合のエラー格納。
            ErrorNotification.noteMessage(NOGET_YFROG);
            ret = EMPTY;
        } else {
            // データを取得している場合は処理
            ret = EMPTY;
            int firstIndex = 0;
            do {
                // Same forward scan as the img.ly method: one character past the last hit each
                // time, stopping when no further tag is found.
                firstIndex = body.indexOf(EXTRACT_YFROG_HEAD, firstIndex + 1);
                int endIndex = body.indexOf(EXTRACT_YFROG_TAIL, firstIndex);

                Map<String, String> map = new HashMap<String, String>();
                if (firstIndex >= 0 && endIndex >= 0 && firstIndex < endIndex) {
                    String target = body.substring(firstIndex, endIndex);
                    String[] resultSet = target.split(YFROG_DIVIDER1);
                    int len = resultSet.length;
                    for (int i = 0; i < len; i++) {
                        String[] subSplits = resultSet[i].split(YFROG_DIVIDER2);
                        if (subSplits != null && subSplits.length == 2) {
                            map.put(subSplits[0], subSplits[1]);
                        }
                    }

                    // 上記で確保したマップから必要な情報を取得します。
                    String refStr = map.get(YFROG_TARGET_TAG);
                    // Links without ".jpg", such as page or script links, are passed over and the
                    // scan goes on.
                    if (refStr != null && refStr.indexOf(".jpg") >= 0) {
                        // 項目の確認。
                        ret = refStr.replace(YFROG_REPLACE, EMPTY);
                        break;
                    }
                }
            } while (firstIndex >= 0);
        }
        return ret;
    }

    /**
     * Plixi画像イメージＵＲＬを抽出します。
     * @param url ベースＵＲＬ
     * @return 画像イメージＵＲＬ
     */
    protected static String extractPlixiImage(String url) {
        // Scans "<img " tags and returns the src of the first one whose style attribute contains
        // max-width; a matching page with no such tag returns EMPTY without an error note.
        String ret;
        // ベースＵＲＬからページを取得します。
        String body = HttpUtil.getText(url);

        if (StringUtil.isNullBlank(body)) {
            // 取得できなかった場合のエラー格納。
            ErrorNotification.noteMessage(NOGET_PLIXI);
            ret = EMPTY;
        } else {
            // データを取得している場合は処理
            ret = EMPTY;
            int firstIndex = 0;
            do {
                firstIndex = body.indexOf(EXTRACT_PLIXI_HEAD, firstIndex + 1);
                int endIndex = body.indexOf(EXTRACT_PLIXI_TAIL, firstIndex);

                Map<String, String> map = new HashMap<String, String>();
                if (firstIndex >= 0 && endIndex >= 0 && firstIndex < endIndex) {
                    String target = body.substring(firstIndex, endIndex);
                    String[] resultSet = target.split(PLIXI_DIVIDER1);
                    int len = resultSet.length;
                    for (int i = 0; i < len; i++) {
                        // The style value is taken from a single space-separated token, so
                        // max-width is only found when the style attribute has no spaces before
                        // it.
                        String[] subSplits = resultSet[i].split(PLIXI_DIVIDER2);
                        if (subSplits != null && subSplits.length == 2) {
                            map.put(subSplits[0], subSplits[1]);
                        }
                    }

                    // 上記で確保したマップから必要な情報を取得します。
                    String styleStr = map.get(PLIXI_TARGET_TAG);
                    // A tag with a max-width style but no src does not stop the scan; later tags
                    // are still checked.
                    if (styleStr != null && styleStr.indexOf(PLIXI_TARGET) >= 0) {
                        String src = map.get(PLIXI_TARGET_TAG2);
                        if (src != null) {
                            ret = src.replace(PLIXI_REPLACE, EMPTY);
                            break;
                        }
                    }
                }
            } while (firstIndex >= 0);
        }
        return ret;
    }

    /**
     * 読み上げ要項目を生成するメソッドです。
     * テキストの中のURL、ハッシュタグ、アラートキーワードを削除して読み上げ項目となる文字列を戻します。
     * @param data ツイートデータ
     * @param alertList アラートリスト
     * @return キーワードを削除したテキスト文字列
     */
    public static String createReadString(TweetData data, List<AlertData> alertList) {
        // Order matters: URLs go first so their path text is not taken for hashtags, then
        // hashtags, then alert keywords. The result is not trimmed, so leftover spaces stay.
        String ret = data.text;
        // URLの除去
        Matcher matcher = URL_PATTERN.matcher(ret);

        while (matcher.find()) {
            // The matcher keeps scanning the original text while ret changes; String.replace
            // removes every copy of each match, so a URL that appears twice is gone after the
            // first pass.
            ret = ret.replace(matcher.group(), EMPTY);
        }

        // ハッシュタグの除去
        Matcher matcherHashtag = HASHTAG_PATTERN.matcher(ret);

        while (matcherHashtag.find()) {
            String hashtag = matcherHashtag.group();
            // Example: the match " #tokigawa" loses its space and "#" to become "tokigawa", then
            // "#tokigawa" is rebuilt and removed, so the separator before it stays in the text.
            hashtag = HASHTAG_HEAD + hashtag.replaceAll(HASHTAG_DUST, EMPTY);
            ret = ret.replace(hashtag, EMPTY);
        }

        // アラートキーワードの除去
        Iterator<AlertData> ite = alertList.iterator();
        while (ite.hasNext()) {
            AlertData alertData = ite.next();
            // Every keyword in the list is removed, not only the one that set the alert level.
            ret = ret.replace(alertData.keyword, EMPTY);
        }

        return ret;
    }

    /**
     * アラートキーワードレベルの高いものを指定のリストから検出します。
     * そしてツイートデータ中に存在するかを洗い出し、存在する場合にアラートレベルを
     * 設定します。
     * @param src ツイートデータ
     * @param alertList アラートリスト
     * @return 対象のあるアラートデータ
     */
    public static AlertData extractAlertLevel(TweetData src, List<AlertData> alertList) {
        // 戻り値の構築。
        AlertData maxAlert = null;
        String target = src.text;
        Iterator<AlertData> ite = alertList.iterator();
        while (ite.hasNext()) {
            AlertData alertData = ite.next();
            // Uses a strict greater-than, so when two matching entries share a level the earlier
            // one in the list wins; for levels 2, 3, 3 the first entry with level 3 is returned.
            // An empty list or no match gives null.
            if (target.indexOf(alertData.keyword) >= 0 && (maxAlert == null || maxAlert.aleartLevel < alertData.aleartLevel)) {
                // アラートが設定されていない場合もしくはより高いレベルの場合はセットします
                maxAlert = alertData;
            }
        }
        return maxAlert;
    }

    /**
     * 表示文字列をHTML用にエスケープします。
     * このメソッドでは、
     *  &amp;
     *  &lt;
     *  &gt;
     *  &quot;
     *  &apos;
     *  のみを対象として表示文字列のエスケープを行います。
     * @param src エスケープを行う文字列
     * @return エスケープを行った文字列
     */
    protected static String escapeHtml(String src) {
        // Only these five characters change; newlines are left as they are, so the caller can turn
        // them into HTML_CR after escaping without the tag being escaped too.
        String ret = src;
        // 置き換えが必要な文字列だけを置き換え
        int len = encodes.length;
        for (int i = 0; i < len; i++) {
            // Order matters: "&" is replaced first, so the "&" inside entities added by later
            // entries is not escaped again. If "&" came after "<", then "<" would become "&lt;"
            // and then "&amp;lt;".
            if (ret.indexOf(encodes[i][0]) >= 0) {
                ret = ret.replace(encodes[i][0], encodes[i][1]);
            }
        }
        return ret;
    }

    /**
     * 指定のテクストに文字サイズの設定をを行い戻すメソッドです。
     * @param src 表示文字列
     * @return 文字サイズを設定した後の表示文字列
     */
    public static String replaceTextSizeToHtmlString(String src) {
        String ret;
        if (src == null) {
            ret = null;
        } else {
            ret = src;
            // ユーザ情報の取得
            int textSizeIndex;
            // The scale is cast to int, which truncates: 1.7 becomes index 1 and -0.5 becomes
            // index 0. Out-of-range values are then clamped to the first or last entry of
            // TEXT_SIZES_WEBVIEW.
            textSizeIndex = (int) GUIManager.instance.callGetUserConfig().viewFontScale;
            if (textSizeIndex < 0) {
                // 小さい方の下限文字列に合わせる
                textSizeIndex = 0;
            } else if (textSizeIndex >= Constants.TEXT_SIZES_WEBVIEW.length) {
                // 大きい方の上限文字列に合わせる
                textSizeIndex = Constants.TEXT_SIZES_WEBVIEW.length - 1;
            }

            double textSize = Constants.TEXT_SIZES_WEBVIEW[textSizeIndex];
            // Uses Java's double-to-string form, so a size of 1.2 is written as "1.2" and a size
            // of 1 as "1.0"; every TEXT_SIZE placeholder in the string is replaced.
            String dstStr = textSize + "";

            ret = ret.replace(TEXT_SIZE, dstStr);
        }
        return ret;
    }

    /**
     * 指定のデータからテクスト管理領域に表示を行うためのHTML媒体のテクストを構築するメソッドです。
     * エスケープとイメージＵＲＬ格納を行います。
     * @param src ツイートデータ
     * @return HTML媒体で構築したテクスト情報
     */
    public static String createViewHtmlString(TweetData src) {
        // URLを示すhttp://やhttps://のリンク作成用処置
        List<String> httpList = new LinkedList<String>();
        // URLs are collected from the raw text, before escaping, so each one is escaped again
        // below to match the escaped body.
        Matcher matcher = URL_PATTERN.matcher(src.text);
        while (matcher.find()) {
            String srcStr = matcher.group();
            httpList.add(srcStr);
        }

        // エスケープと改行タグ設定。
        String body = escapeHtml(src.text).replace(TEXT_CR, HTML_CR);
        // httpURL設定箇所へ置き換えを行う。
        String dest = null;
        Iterator<String> ite = httpList.iterator();
        while (ite.hasNext()) {
            // 本文はエスケープ済みなので、URLも同じくエスケープして探す（「&」は「&amp;」）
            String srcStr = escapeHtml(ite.next());
            // The same escaped URL is used both as the href and as the link text.
            dest = LINK_TAG_HEAD + srcStr + LINK_TAG_TAIL + srcStr + LINK_TAG_END;
            body = body.replace(srcStr, dest);
        }

        // Only the first downloaded image is shown; with no image, or a null first slot, the
        // text-only layout is used. Both layouts keep the TEXT_SIZE placeholder for
        // replaceTextSizeToHtmlString to fill.
        if ((src.imagePicUrls != null) && (src.imagePicUrls.length > 0) && (src.imagePicUrls[0] != null)) {
            // １件のみのイメージを使うため、該当部分へ画像イメージ出力のパスを設定します。
            body = IMAGE_HTML_BASE.replace(IMAGE_FILE_PATH, src.imagePicUrls[0]).replace(BODY_STRING, body);
        } else {
            // テキストの出力のみの前処理
            body = TEXT_HTML_BASE.replace(BODY_STRING, body);
        }

        return body;
    }

    /**
     * 指定のContentDataリストから使用しているコンテンツ（イメージ）を破棄しないようにします。
     * @param list コンテンツデータリスト
     */
    public static void retainAll(List<ContentData> list) {
        // Walks only TweetData entries, and retains each cached image by its source URL at the
        // same index as a non-null local path; a null list does nothing.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ContentData data = list.get(i);
                if (data instanceof TweetData) {
                    TweetData tweet = (TweetData) data;
                    if (tweet.imagePicUrls != null) {
                        for (int j = 0; j < tweet.imagePicUrls.length; j++) {
                            String imagePath = tweet.imagePicUrls[j];
                            if (imagePath != null) {
                                // Relies on imagePicSrcUrls being at least as long as
                                // imagePicUrls, which holds for arrays built by reform.
                                String imageUrl = tweet.imagePicSrcUrls[j];
                                ImageCache.getInstance().retainImage(imageUrl);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 指定のContentDataリストから使用しているコンテンツ（イメージ）を破棄可能にします。
     * @param list コンテンツデータリスト
     */
    public static void releaseAll(List<ContentData> list) {
        // Mirrors retainAll, releasing each image that retainAll would retain, so the two calls on
        // the same list balance each other.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ContentData data = list.get(i);
                if (data instanceof TweetData) {
                    TweetData tweet = (TweetData) data;
                    if (tweet.imagePicUrls != null) {
                        for (int j = 0; j < tweet.imagePicUrls.length; j++) {
                            String imagePath = tweet.imagePicUrls[j];
                            if (imagePath != null) {
                                String imageUrl = tweet.imagePicSrcUrls[j];
                                ImageCache.getInstance().releaseImage(imageUrl);
                            }
                        }
                    }
                }
            }
        }
        // キャッシュの削除予約を行う
        ImageCache.getInstance().scheduleDelayDelete();
    }

    /**
     * キャッシュされている画像を破棄します。
     */
    public static void removeAllImage() {
        // Acts on the same ImageCache singleton that reform, retainAll and releaseAll use.
        ImageCache.getInstance().clearAllImages();
    }

    /**
     * Every member is static, so the private constructor stops instances from being created.
     */
    private TweetUtil() {
    }
}
