/*
 * Runs queued requests one by one on its own thread, which the constructor starts. Callers add
 * work with addRequest2Queue, and the loop in run takes it under the monitor lock, waiting when
 * the queue is empty or the thread is suspended; subclasses decide in threadTask what to do with
 * each request. suspendThread and resumeThread pause and restart the taking of work, and endThread
 * or endThreadForce stop the loop.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.queue;

import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;

/**
 * スレッド制御基本クラス
 * 
 */
public abstract class AbstractThread implements Runnable {

    protected Thread thread;
    protected volatile boolean alive = true;
    protected RequestQueue queue = null;
    protected Object monitor = new Object();
    protected volatile boolean running = true;
    protected volatile boolean endMode = false;

    /**
     * コンストラクタ
     */
    public AbstractThread() {
        queue = new RequestQueue();
        thread = new Thread(this, AbstractThread.class.getSimpleName());
        thread.start();
    }

    @Override
    public void run() {
        // run is public through Runnable; a call from any other thread returns at once, so the
        // loop never runs twice.
        if (Thread.currentThread() != thread) {
            // リクエスト処理以外からの呼び出しなので何もしない
        } else {
            while (alive) {
                Object request = null;
                synchronized (monitor) {
                    if (running) {
                        request = queue.dequeue();
                    }
                    if (request == null) {
                        // endMode ends the loop only once nothing is taken, so after endThread a
                        // running thread first drains the queue.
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

                if (request != null) {
                    // Tasks run outside the monitor, so adding, cancelling or suspending does not
                    // wait for a long task.
                    threadTask(request);
                }
            }
        }
    }

    /**
     * スレッドを一時中断
     */
    public void suspendThread() {
        synchronized (monitor) {
            // Once ending has begun, suspending is ignored so the remaining queue still drains.
            if (!endMode) {
                running = false;
            }
        }
    }

    /**
     * 中断したスレッドの再開
     */
    public void resumeThread() {
        synchronized (monitor) {
            running = true;
            notifyThread();
        }
    }

    /**
     * スレッドを起こす
     */
    protected void notifyThread() {
        synchronized (monitor) {
            monitor.notify();
        }
    }

    /**
     * スレッドで行う処理をキューに追加
     * 
     * @param request
     */
    public void addRequest2Queue(Object request) {
        if (request != null) {
            synchronized (monitor) {
                // After endThread new requests are dropped, yet the thread is still woken.
                if (!endMode) {
                    queue.enqueue(request);
                }
                notifyThread();
            }
        }
    }

    /**
     * すべての処理キューを削除
     * 
     * @return すべて削除に成功すればtrue
     */
    public boolean cancelAllRequestQueue() {
        synchronized (monitor) {
            if (!endMode && queue != null) {
                queue.removeAllRequest();
            }
        }
        // Always returns true, whether or not anything was cleared.
        return true;
    }

    /**
     * スレッドを終了させる
     */
    public void endThread() {
        synchronized (monitor) {
            endMode = true;
            notifyThread();
        }
    }

    /**
     * スレッドを強制終了させる
     */
    public void endThreadForce() {
        synchronized (monitor) {
            endMode = true;
            // Clearing alive as well ends the loop after the current task, without draining the
            // queue.
            alive = false;
            notifyThread();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // A suspended thread would not drain, so it is ended by force.
        if (running) {
            endThread();
        } else {
            endThreadForce();
        }

        super.finalize();
    }

    /**
     * スレッドで行う処理
     * 
     * @param request
     */
    protected abstract void threadTask(Object request);
}
