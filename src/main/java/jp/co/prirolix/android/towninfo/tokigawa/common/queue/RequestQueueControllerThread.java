/*
 * Request thread that remembers which PlayRequest is running, so that cancel can ask it to stop
 * and also empty the queue. Its run repeats the base loop but keeps the taken request in
 * nowRequest, which is set and cleared under the monitor.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.queue;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;

/**
 * Viewを一度に表示する必要のあるRequestに適用
 * 
 */
public class RequestQueueControllerThread extends RequestQueueThread {

    /**
     * The request currently executing, guarded by monitor, so cancel can reach it.
     */
    private PlayRequest nowRequest;

    @Override
    protected void threadTask(Object request) {
        if (request != null) {
            if (request instanceof Request) {
                Request r = (Request) request;
                // Runs outside the monitor, so cancel can reach nowRequest while it executes.
                r.innerExecute();
                synchronized (monitor) {
                    // Cleared under the monitor so cancel never stops a finished request.
                    nowRequest = null;
                }
            } else {
                // 処理終了
            }
        }
    }

    @Override
    public void run() {
        if (Thread.currentThread() != thread) {
            // リクエスト処理以外からの呼び出しなので何もしない
        } else {
            while (alive) {
                synchronized (monitor) {
                    if (running) {
                        // Queued objects must be PlayRequests, because the dequeued object is cast
                        // to that type here.
                        nowRequest = (PlayRequest) queue.dequeue();
                    }
                    if (nowRequest == null) {
                        if (endMode) {
                            alive = false;
                        } else {
                            try {
                                monitor.wait();
                            } catch (InterruptedException e) {
                                ErrorData eData = new ErrorData();
                                eData.throwable = e;
                                eData.message = e.getMessage();
                                ErrorNotification.noteError(eData);
                            }
                        }
                    }
                }

                if (nowRequest != null) {
                    threadTask(nowRequest);
                }
            }
        }
    }

    /**
     * 実行中の処理を停止し、キューの処理をすべて削除する
     * 
     * @return キューの削除結果
     */
    public boolean cancel() {
        synchronized (monitor) {
            if (nowRequest != null) {
                // stop only signals the request; it keeps running until its own code checks the
                // flag, as PageController's progress request does before sending noteEnd.
                nowRequest.stop();
            }
        }
        // Clearing happens after the monitor is released; cancelAllRequestQueue takes it again
        // itself.
        return cancelAllRequestQueue();
    }

    /**
     * スレッドの優先度を設定する
     * 
     * @param pri
     */
    public void setPriority(int pri) {
        // Passes straight to Thread.setPriority, which throws IllegalArgumentException outside
        // Thread.MIN_PRIORITY to Thread.MAX_PRIORITY.
        thread.setPriority(pri);
    }

}
