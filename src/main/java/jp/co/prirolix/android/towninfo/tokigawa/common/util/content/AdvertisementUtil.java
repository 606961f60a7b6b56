/*
 * Keeps a ring of up to 20 numbered advertisements fetched from a base URL, and turns one of them
 * into a page for display. Each ad n is an image at baseUrl/nn.jpg, saved into the app's file
 * directory, plus a text file at baseUrl/nn.txt that holds its link. postPrePaged queues index
 * requests ahead of the reader to one static worker. The worker's threadTask fills the shared
 * cacheData slots, and getAdvertisementData reads those slots in cyclic order, skipping missing
 * ones. createHtmlString fills the image path and link into a template that fits the image to the
 * display box.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util.content;

import java.net.MalformedURLException;
import java.net.URL;

import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AdvertisementData;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.AbstractThread;
import jp.co.prirolix.android.towninfo.tokigawa.common.resources.AppResources;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.HttpUtil;

public class AdvertisementUtil {
    protected static final String NO_GET_LINKURL = "広告リンク用URLの取得に失敗しました。";

    protected static final String EXTENSION_IMAGE = ".jpg";
    protected static final String EXTENSION_TEXT = ".txt";
    protected static final String IMAGE_FILE_PATH = "IMAGE_FILE_PATH";
    protected static final String JUMP_URL = "JUMP_URL";

    protected static final int PRE_PAGED_NUM = 5;
    protected static final int MAX_NUM = 20;
    protected static final int SLEEP_WAIT_TIME = 100;

    protected static final String CLIENT_HEIGHT = "315.0";
    protected static final String CLIENT_WIDTH = "740.0";

    protected static final String FILE_HEADER = "file:///";
    /**
     * JUMP_URL and IMAGE_FILE_PATH appear as literal placeholder text that createHtmlString swaps
     * out. The script scales the image to fit the box without distortion and centres it on the
     * short side. A 1480x315 image gives widthRate 0.5 and dstWidth 1480, which is not below 740,
     * so it is drawn 740x157.5 with marginTop (315-157.5)/2 = 78.75.
     */
    protected static final String IMAGE_HTML_BASE
    =    "<html><head>"
    +   "<SCRIPT language=\"JavaScript\"><!--\n"
    +   "window.onload = function() {"
    +   "var imageWidth = document.test.width;"
    +   "var imageHeight = document.test.height;"
    +   "var boundWidth = " + CLIENT_WIDTH + ";"
    +   "var boundHeight = " + CLIENT_HEIGHT + ";"
    +   "var widthRate = boundWidth / imageWidth;"
    +   "var heightRate = boundHeight / imageHeight;"
    +   "var dstWidth = imageWidth * heightRate;"
    +   "var dstHeight = imageHeight * widthRate;"
    +   "if(dstWidth < boundWidth){"
    +   "document.test.width = dstWidth;"
    +   "document.test.height = boundHeight;"
    +   "document.getElementById(\"divarea\").style.marginLeft = (boundWidth - dstWidth) / 2;"
    +   "document.getElementById(\"divarea\").style.marginTop = 0;"
    +   "}else {"
    +   "document.test.width = boundWidth;"
    +   "document.test.height = dstHeight;"
    +   "document.getElementById(\"divarea\").style.marginLeft = 0;"
    +   "document.getElementById(\"divarea\").style.marginTop = (boundHeight - dstHeight) / 2;"
    +	"}"
    +   "}// --></SCRIPT>"
    +   "</head><body bgcolor=\"black\" topmargin=\"0\" leftmargin=\"0\">"
    +   "<div id=\"divarea\"><a href=\"" + JUMP_URL + "\"><img name=\"test\" src=\"" + IMAGE_FILE_PATH + "\" border=0/></a></div>"
    +   "</body></html>"
    ;

    /**
     * One cache slot. isPrePaged is volatile and written last in threadTask, so a reader that sees
     * it true also sees the data and isExist written before it. It is never reset, so a refetch
     * overwrites the slot in place.
     */
    protected static class MyAdvertisementData {
        public boolean isExist = false;
        public volatile boolean isPrePaged = false;
        public AdvertisementData data;
    }
    protected static class AdvertisementPrePagedArg {
        public int index;
        public String baseUrl;
    }
    protected static class AdvertisementPrePagedThread extends AbstractThread {
        @Override
        protected void threadTask(Object request) {
            if(request instanceof AdvertisementPrePagedArg) {
                AdvertisementPrePagedArg argument = (AdvertisementPrePagedArg)request;
                AdvertisementData data = createAdvertisementData(argument.baseUrl, argument.index);
                if(data != null) {
                    cacheData[argument.index - 1].data = data;
                    cacheData[argument.index - 1].isExist = true;
                    cacheData[argument.index - 1].isPrePaged = true;
                }else {
                    cacheData[argument.index - 1].data = null;
                    cacheData[argument.index - 1].isExist = false;
                    cacheData[argument.index - 1].isPrePaged = true;
                }
            }
        }
    }
    /**
     * Filled by the static block, so no slot is null.
     */
    protected static MyAdvertisementData[] cacheData = new MyAdvertisementData[MAX_NUM];
    static {
        for(int i = 0; i < MAX_NUM; i ++) {
            cacheData[i] = new MyAdvertisementData();
        }
    }

    /**
     * Next index postPrePaged will queue, cycling 1..20.
     */
    protected static int prePagedIndex = 1;
    protected static AdvertisementPrePagedThread thread = new AdvertisementPrePagedThread();

    /**
     * Returns null only when the image download fails. A missing or malformed link leaves linkUrl
     * null but still returns the ad. Index 3 maps to baseUrl/03.jpg, baseUrl/03.txt and
     * dstDir/03.jpg.
     */
    protected static AdvertisementData createAdvertisementData(String baseUrl, int index) {
        AdvertisementData ret = new AdvertisementData();
        String dstDir = AppResources.instance.getFileDir();
        String imageUrl = String.format("%s/%02d%s", baseUrl, index, EXTENSION_IMAGE);
        String linkUrl = String.format("%s/%02d%s", baseUrl, index, EXTENSION_TEXT);
        String imageDstPath = String.format("%s/%02d%s", dstDir, index, EXTENSION_IMAGE);
        boolean isExistImage = HttpUtil.download(imageUrl, imageDstPath);
        if(isExistImage) {
            ret.index = index;
            try {
                ret.imageUrl = new URL(FILE_HEADER + imageDstPath);
            } catch (MalformedURLException e) {
                ret.imageUrl = null;
                ErrorNotification.noteMessage(NO_GET_LINKURL + imageDstPath);
            }

            String tmpUrl = HttpUtil.getText(linkUrl);
            if(tmpUrl != null) {
                try {
                    ret.linkUrl = new URL(tmpUrl);
                } catch (MalformedURLException e) {
                    ret.linkUrl = null;
                    ErrorNotification.noteMessage(NO_GET_LINKURL + tmpUrl);
                }
            }else {
                ret.linkUrl = null;
                ErrorNotification.noteMessage(NO_GET_LINKURL + tmpUrl);
            }
        }else {
            ret = null;
        }
        return ret;
    }

    public static AdvertisementData getAdvertisementData(String baseUrl, int postedIndex) {
        AdvertisementData ret = null;
        boolean isFound = false;
        // Starts at the slot after postedIndex and wraps 20 to 1: postedIndex 20 gives 21 % 21 =
        // 0, then 1, and postedIndex 0 gives 1.
        int targetIndex = (postedIndex + 1) % (MAX_NUM + 1);
        if(targetIndex == 0) {
            targetIndex = 1;
        }
        //永久ループを防ぐ
        int firstValue = targetIndex;
        // Walks the ring at most once, stopping at the first slot that is fetched and exists. It
        // returns null if the walk comes back to firstValue without finding one. Only the first
        // call (postedIndex 0) blocks until a slot is fetched; later calls skip slots that are
        // still loading.
        do {
            //現在の読み込み位置を下駄履かせ
            postPrePaged(baseUrl, targetIndex);
            //初回は読み込み完了を待つ
            if(postedIndex == 0) {
                while(cacheData[targetIndex- 1].isPrePaged != true) {
                    try {
                        Thread.sleep(SLEEP_WAIT_TIME);
                    }catch(InterruptedException e) {
                        //ここの例外処理は無視できると考えて問題ない
                    }
                }
            }

            //存在するものを探す
            if(cacheData[targetIndex - 1].isExist
            && cacheData[targetIndex - 1].isPrePaged == true) {
                ret = cacheData[targetIndex - 1].data;
                isFound = true;
            }else {
                //加算
                targetIndex = (targetIndex + 1) % (MAX_NUM + 1);
                if(targetIndex == 0) {
                    targetIndex = 1;
                }
            }
        } while(firstValue != targetIndex && isFound != true);

        if(ret != null) {
            // ret is the object held in cacheData, so this change is seen by every later reader of
            // that slot.
            ret.preTweetIndex = -1;
        }
        return ret;
    }

    protected static void postPrePaged(String baseUrl) {
        AdvertisementPrePagedArg arg = new AdvertisementPrePagedArg();
        arg.baseUrl = baseUrl;
        arg.index = prePagedIndex;
        thread.addRequest2Queue(arg);
        prePagedIndex = (prePagedIndex + 1) % (MAX_NUM + 1);
        if(prePagedIndex == 0) {
            prePagedIndex = 1;
        }
    }

    protected static void postPrePaged(String baseUrl, int index) {
        // Tops up the queue so that indices up to index + PRE_PAGED_NUM are requested. On the
        // first call, index 1 with prePagedIndex 1 gives diff 5, which is not below 1, so it
        // becomes (6 % 20) - 1 = 5. Indices 1..5 are queued, leaving prePagedIndex at 6. A zero or
        // negative diff queues nothing.
        int diff = (index + PRE_PAGED_NUM) - prePagedIndex;
        if(diff >= index) {
            diff = ((index + PRE_PAGED_NUM) % MAX_NUM) - prePagedIndex;
        }

        for(int i = 0; i < diff; i ++) {
            postPrePaged(baseUrl);
        }
    }

    /**
     * Returns an empty string for a null src, and also when imageUrl is null, since the link
     * replacement then runs on the empty string.
     */
    public static String createHtmlString(AdvertisementData src) {
        String ret = "";
        if(src == null) {
        }else {
            if(src.imageUrl != null) {
                ret = IMAGE_HTML_BASE.replace(IMAGE_FILE_PATH, src.imageUrl.toString());
            }
            if(src.linkUrl != null) {
                ret = ret.replace(JUMP_URL, src.linkUrl.toString());
            }else {
                ret = ret.replace(JUMP_URL, Constants.EMPTY_HREF);
            }
        }
        return ret;
    }

    private AdvertisementUtil() {
    }
}
