/*
 * Base request thread whose tasks are Request objects: each is run through innerExecute, and other
 * objects are taken and ignored.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.queue;

/**
 * スレッドでの動作に適用
 * 
 */
public class RequestQueueThread extends AbstractThread {

    /**
     * リクエストを実施する。
     * 
     * @param request 実施依頼内容
     */
    @Override
    protected void threadTask(Object request) {
        if (request != null) {
            if (request instanceof Request) {
                Request r = (Request) request;
                r.innerExecute();
            } else {
                // 処理終了
            }
        }
    }

    /**
     * リクエストをキューに追加
     * 
     * @param request
     */
    public void addRequest2Queue(Request request) {
        // Narrows the accepted type to Request; plain Objects still go through the inherited
        // method.
        super.addRequest2Queue(request);
    }
}
