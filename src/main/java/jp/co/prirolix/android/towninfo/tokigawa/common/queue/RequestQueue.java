/*
 * Priority queue of opaque request objects, built from five FIFO lists, one per level from 0 to 4.
 * Requests without a level go to 2, and dequeue takes the oldest entry of the highest non-empty
 * level. Every public method is synchronized on the queue, and out-of-range levels are clamped
 * rather than rejected.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.queue;

import java.util.LinkedList;

/**
 * リクエスト処理キュー
 * 
 */
public class RequestQueue {

    /**
     * 処理の優先度最小値
     */
    public final static int MIN_PRIORITY = 0;
    /**
     * 処理の優先度最大値
     */
    public final static int MAX_PRIORITY = 4;
    /**
     * 処理の優先度標準値
     */
    public final static int DEFAULT_PRIORITY = MAX_PRIORITY / 2;

    // variables
    protected LinkedList<Object>[] queue = new LinkedList[MAX_PRIORITY + 1];

    /**
     * コンストラクタ
     */
    public RequestQueue() {
	// Every level gets a list here, so later methods never meet a null slot.
	for (int i = MIN_PRIORITY; i <= MAX_PRIORITY; i++) {
	    queue[i] = new LinkedList<Object>();
	}
    }

    /**
     * キューに処理を追加
     * 
     * @param request
     */
    public synchronized void enqueue(Object request) {
	// Same as enqueue(request, DEFAULT_PRIORITY), that is, level 2.
	queue[DEFAULT_PRIORITY].addLast(request);
    }

    /**
     * 優先度を指定したキューに処理を追加
     * 
     * @param request
     * @param priority
     */
    public synchronized void enqueue(Object request, int priority) {
	int adjustedPriority = adjustPriority(priority);
	queue[adjustedPriority].addLast(request);
    }

    /**
     * キューの先頭から処理を取り出し
     * 
     * @return
     */
    public synchronized Object dequeue() {
	Object request = null;
	// Scans from level 4 down; e.g. with items at levels 1 and 3, the level-3 one comes out first.
	// Returns null when all lists are empty.
	for (int i = MAX_PRIORITY; 0 <= i; i--) {
	    if (0 < queue[i].size()) {
		request = queue[i].removeFirst();
		break;
	    }
	}
	return request;
    }

    /**
     * 優先度を指定してキューから処理を取り出す
     * 
     * @param priority
     * @return
     */
    public synchronized Object dequeue(int priority) {
	int adjustedPriority = adjustPriority(priority);
	Object request = null;
	if (0 < queue[adjustedPriority].size()) {
	    // Only this level is examined; an empty level gives null even if other levels hold
	    // requests.
	    request = queue[adjustedPriority].removeFirst();
	}
	return request;
    }

    /**
     * キューのすべての処理を削除
     */
    public synchronized void removeAllRequest() {
	for (int i = MAX_PRIORITY; 0 <= i; i--) {
	    queue[i].clear();
	}
    }

    /**
     * 優先度を指定してキューのすべての処理を削除
     * 
     * @param priority
     */
    public synchronized void removeAllRequest(int priority) {
	int adjustedPriority = adjustPriority(priority);
	queue[adjustedPriority].clear();
    }

    /**
     * 処理を削除する
     * 
     * @param request
     * @return 削除に成功すればtrue
     */
    public synchronized boolean removeRequest(Object request) {
	boolean removed = false;
	for (int i = MAX_PRIORITY; 0 <= i; i--) {
	    // LinkedList.remove matches by equals and removes only the first match, searching the
	    // highest level first; later duplicates stay.
	    if (queue[i].remove(request)) {
		removed = true;
		break;
	    }
	}
	return removed;
    }

    /**
     * 現在キューに存在する処理の数
     * 
     * @return
     */
    public synchronized int getNumberOfRequest() {
	int numberOfRequest = 0;
	for (int i = MAX_PRIORITY; 0 <= i; i--) {
	    numberOfRequest += queue[i].size();
	}
	return numberOfRequest;
    }

    /**
     * 優先度をを指定して現在キューに存在する処理の数
     * 
     * @param priority
     * @return
     */
    public synchronized int getNumberOfRequest(int priority) {
	int adjustedPriority = adjustPriority(priority);
	int numberOfRequest = queue[adjustedPriority].size();
	return numberOfRequest;
    }

    /**
     * 優先度の調整
     * 
     * @param priority
     * @return 調整済み優先度
     */
    protected int adjustPriority(int priority) {
	// Clamps to 0..4, e.g. -3 becomes 0 and 9 becomes 4, so indexing the array never fails.
	int adjustedPriority = priority;
	if (adjustedPriority < RequestQueue.MIN_PRIORITY) {
	    adjustedPriority = RequestQueue.MIN_PRIORITY;
	} else if (RequestQueue.MAX_PRIORITY < adjustedPriority) {
	    adjustedPriority = RequestQueue.MAX_PRIORITY;
	} 
	return adjustedPriority;
    }
}
