/*
 * Wraps one unit of work so that a queue thread can run it and another thread can wait for its
 * outcome. The worker calls innerExecute, which stores the result or the thrown exception and then
 * releases a one-count latch; isDone, await, getResult and getException read that outcome.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.queue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;

/**
 * スレッド処理用クラス
 * 
 */
public abstract class Request {

    // variables
    private CountDownLatch latch = new CountDownLatch(1);
    private Object result = null;
    private Object param = null;
    private Exception exception = null;

    /**
     * コンストラクタ
     */
    public Request() {
        this.param = null;
    }

    /**
     * コンストラクタ
     * 
     * @param param
     */
    public Request(Object param) {
        this.param = param;
    }

    public String getLogMessage() {
        return "message";
    }

    public String getSrcClass() {
        return getClass().getName();
    }

    /**
     * リクエスト処理の実施
     * 
     * @param param
     * @return 処理結果
     */
    public abstract Object execute(Object param);

    /**
     * 処理完了の可否
     * 
     * @return 処理が完了していればtrue
     */
    public boolean isDone() {
        // True only after innerExecute has finished, whether execute returned or threw.
        return 0 == latch.getCount();
    }

    /**
     * 処理結果を取得
     * 
     * @return 処理結果
     */
    public Object getResult() {
        // Null until execution finishes, and also when execute threw.
        return result;
    }
    
    /**
     * 処理中に発生した例外を取得
     * 
     * @return 発生した例外、なければnull
     */
    public Exception getException() {
        return exception;
    }

    /**
     * 処理完了まで待機する
     */
    public void await() {
        try {
            // Waits at most 300000 ms (5 minutes); on a timeout it only logs and returns, so check
            // isDone before trusting getResult.
            if (!latch.await(300000, TimeUnit.MILLISECONDS)) {
                LogUtil.instance.log("Result time out", getClass().toString());
            }
        } catch (InterruptedException e) {
            ErrorData eData = new ErrorData();
            eData.throwable = e;
            eData.message = e.getMessage();
            ErrorNotification.noteError(eData);
        }
    }

    /**
     * 処理実施の確認
     */
    void innerExecute() {
        try {
            result = execute(param);
        } catch (Exception e) {
            exception = e;
            ErrorData eData = new ErrorData();
            eData.throwable = e;
            eData.message = e.getMessage();
            ErrorNotification.noteError(eData);
        }
        // Released after the catch, so waiters wake even when execute throws.
        latch.countDown();
    }
}
