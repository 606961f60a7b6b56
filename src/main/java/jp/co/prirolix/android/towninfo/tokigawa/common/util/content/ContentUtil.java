/*
 * Chooses how to render a content item by its runtime type and stores the result in its
 * htmlString, handing tweets, RSS items and ads to their own builders.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util.content;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AdvertisementData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.RSSData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;

public final class ContentUtil {
    protected static final String NO_TARGET = "想定していない型のものでの処理を要求されました。";
    protected static final String ERROR_HTML = "<html><body>" + ContentUtil.NO_TARGET + "</body></html>";

    /**
     * Any other type gets the fixed error page and a logged note with its class name. A null
     * content reaches that branch and throws NullPointerException on the field write.
     */
    public static void configureHtml(ContentData content) {
        if(content instanceof TweetData) {
            content.htmlString = TweetUtil.createViewHtmlString((TweetData)content);
        }else if(content instanceof RSSData) {
            content.htmlString = RSSUtil.createHtmlString((RSSData)content);
        }else if(content instanceof AdvertisementData) {
            content.htmlString = AdvertisementUtil.createHtmlString((AdvertisementData)content);
        }else {
            content.htmlString = ContentUtil.createErrorHtml();
            ErrorNotification.noteMessage(NO_TARGET + ":" + content.getClass().getName());
        }
    }

    public static String createErrorHtml() {
        return ERROR_HTML;
    }

    private ContentUtil() {
    }
}
