/*
 * Turns an RSS item into a page for display. extractImage copies the src of the item's first img
 * tag into imgUrl. createHtmlString reads imgUrl to put the image in a table beside the text;
 * without it, the text stands alone in the body.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util.content;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.RSSData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;

public final class RSSUtil {
    protected static final String EMPTY = "";
    protected static final String TEXT_CR = "\n";
    protected static final String HTML_CR = "<br>";

    protected static final String IMAGE_FILE_PATH = "IMAGE_FILE_PATH";
    protected static final String BODY_STRING = "BODY_STRING";

    protected static final String HTML_TAG_HEAD = "<html>";
    protected static final String HTML_TAG_TAIL = "</html>";
    protected static final String BODY_TAG_HEAD = "<body>";
    protected static final String BODY_TAG_TAIL = "</body>";
    protected static final String LINK_TAG_HEAD = "<a href=\"";
    protected static final String LINK_TAG_TAIL = "\">";

    protected static final String IMAGE_HTML_BASE
    =       "<table>"
    +       "<tr valign=\"top\">"
    +       "<td>"
    +       "<img src=\"" + IMAGE_FILE_PATH + "\" width=\"200\">"
    +       "</td>"
    +       "<td>"
    +       BODY_STRING
    +       "</td>"
    +       "</tr>"
    +       "</table>";

    /**
     * Matches a whole img tag, case-insensitively, up to the first >.
     */
    protected static final Pattern IMG_PATTERN = Pattern.compile("<img [^>]*>",Pattern.CASE_INSENSITIVE);
    protected static final String DIVIDER1 = " ";
    protected static final String DIVIDER2 = "=";

    protected static final String SRC = "src";

    /**
     * Only the first match sets imgUrl; with no img tag, imgUrl keeps its previous value. A null
     * description throws NullPointerException from matcher.
     */
    public static void extractImage(RSSData target) {
        String targetStr = target.description;
        Matcher matcher = IMG_PATTERN.matcher(targetStr);

        boolean isFirst = true;
        while(matcher.find()) {
            String result = matcher.group();
            targetStr = targetStr.replace(matcher.group(), "");
            if(isFirst) {
                isFirst = false;
                target.imgUrl = RSSUtil.extractImageSrc(result);
            }
        }
    }

    /**
     * Returns the value of the lowercase src attribute, or null if it is absent. Example: <img
     * src="a.jpg?x=1" /> splits on spaces into <img, src="a.jpg?x=1" and />. The middle part
     * splits once on = into src and "a.jpg?x=1", which loses its quotes to give a.jpg?x=1. A value
     * containing spaces is cut at the first one, and a later duplicate key wins.
     */
    protected static String extractImageSrc(String base) {
        String[] splits = base.split(DIVIDER1);
        Map<String, String> map = new HashMap<String, String>();
        for(int i = 0; i < splits.length; i ++) {
            // 値の中の「=」（クエリ文字列）は分けず、囲みの引用符とタグの閉じ（「>」「/>」）は外す
            String[] subSplits = splits[i].split(DIVIDER2, 2);
            if(subSplits != null) {
                if(subSplits.length == 2) {
                    map.put(subSplits[0], subSplits[1].replaceAll("/?>$", "").replaceAll("^[\"']|[\"']$", ""));
                }
            }
        }
        return map.get(SRC);
    }

    /**
     * Title and link are escaped, but description is inserted raw as HTML and imgUrl goes in
     * unescaped. A null title or link is appended as the text null.
     */
    public static String createHtmlString(RSSData src) {
        StringBuffer body = new StringBuffer();
        body.append(escapeHtml(src.title));
        body.append(HTML_CR);
        body.append(src.description);
        body.append(HTML_CR);
        body.append(LINK_TAG_HEAD);
        body.append(escapeHtml(src.link));
        body.append(LINK_TAG_TAIL);
        body.append(escapeHtml(src.link));
        String bodyStr = body.toString();

        // A non-blank imgUrl wraps the body into the table template, with the image at width 200.
        if(StringUtil.isNullBlank(src.imgUrl) == false) {
            bodyStr = IMAGE_HTML_BASE.replace(IMAGE_FILE_PATH, src.imgUrl);
            bodyStr = bodyStr.replace(BODY_STRING, body);
            bodyStr = BODY_TAG_HEAD + bodyStr+ BODY_TAG_TAIL;
        }else {
            bodyStr = BODY_TAG_HEAD + bodyStr + BODY_TAG_TAIL;
        }
        return HTML_TAG_HEAD + bodyStr + HTML_TAG_TAIL;
    }

    /**
     * Escapes the five HTML-special characters, so A&B"C becomes A&amp;B&quot;C; null stays null.
     */
    private static String escapeHtml(String text) {
        if(text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for(int i = 0; i < text.length(); i ++) {
            char c = text.charAt(i);
            switch(c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    private RSSUtil() {
    }
}
