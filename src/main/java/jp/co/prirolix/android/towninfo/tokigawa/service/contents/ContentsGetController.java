/*
 * Polls one tab's content source on a timer, merges new items into a running list, drops expired
 * ones and passes a snapshot to a listener. start() schedules a ContentsGetTask at once. The task
 * only queues a GetRequest on the worker thread picked by tab index. GetRequest fetches, filters
 * and notifies, then schedules the next task in its finally block, so each run starts the next.
 * After construction only GetRequest changes state, and listeners get clones of it; stop() cancels
 * the timer, so the next reschedule fails and the cycle ends.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AlertData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.ContentData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TweetDataEmpty;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.AllSettings;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.PopupListWrapper;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.set.TabContent;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.Request;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.RequestQueueThread;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.DateUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.content.TweetUtil;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.ContentsGetterManager;
import jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.IContentsGetter;
import jp.co.prirolix.android.towninfo.tokigawa.service.util.AllSettingHolder;
import jp.co.prirolix.android.towninfo.tokigawa.service.util.PopupUtil;

/**
 * 1つのタブに対して1つのインスタンスが対応している。
 * タブを複数設定した場合はインスタンスも同数だけ生成される。
 */
public class ContentsGetController {

	/**
	 * Built once in the constructor and reused by every run, so one getter instance feeds this
	 * controller for its whole life.
	 */
	private IContentsGetter contentsGetter;
	/**
	 * Drives both the first run and every reschedule; a cancelled java.util.Timer rejects new
	 * tasks, so a stopped controller cannot be started again.
	 */
	private Timer timer;
	/**
	 * Holds the clone made in the constructor; dynamicParams.interval and keepingMinutes are read
	 * from it at each run.
	 */
	private ContentsGetParams params;
	/**
	 * Accumulates content across runs; listeners receive clones, never this object.
	 */
	private ContentsGetState state;
	private IContentsGetStateListener listener;

	// タイマ処理スレッドは5つ確保しておき、タブインデックスごとに振り分け
	private static RequestQueueThread[] timerProcessThread = null;
	static {
		// One queue thread per possible tab index, shared by all controllers, so controllers with
		// the same tabIndex share one queue; tabIndex must be below TAB_NUM_MAX or the lookup in
		// ContentsGetTask throws.
		timerProcessThread = new RequestQueueThread[Constants.TAB_NUM_MAX];
		for (int i = 0; i < Constants.TAB_NUM_MAX; i++) {
			timerProcessThread[i] = new RequestQueueThread();
		}
	}

	/**
	 * コンストラクタ
	 * 
	 * @param params
	 *            更新頻度は途中で変更されていくので、paramsは内部用のinterval変数を保持し、
	 *            外部からの変更は受け付けない
	 */
	public ContentsGetController(ContentsGetParams params,
			IContentsGetStateListener listener) {
		timer = new Timer();
		this.params = (ContentsGetParams) params.clone();
		this.listener = listener;
		state = new ContentsGetState();
		// The identifiers are copied into state so each clone sent to the listener can be matched
		// to its tab.
		state.tabIndex = this.params.tabIndex;
		state.searchCondition = this.params.searchCondition;
		state.tabSerialNumber = this.params.tabSerialNumber;
		// While firstTime is true, a run with changes reforms the whole list instead of computing
		// popups.
		state.firstTime = true;
		// keepingMinutes is passed by value here, so later changes to dynamicParams.keepingMinutes
		// reach the filtering in GetRequest but not the getter.
		contentsGetter = ContentsGetterManager.createContentsGetter(
				this.params.type, this.params.searchCondition,
				this.params.dynamicParams.keepingMinutes);
	}

	public void start() {
		// newなので一応nullチェックは省略
		ContentsGetTask task = new ContentsGetTask();
		// Delay 0 runs the first fetch at once; later runs are scheduled by GetRequest, not by a
		// period here.
		timer.schedule(task, 0);
	}

	public void stop() {
		// A GetRequest already queued still runs; its reschedule then hits the cancelled timer,
		// and the IllegalStateException it catches ends the chain.
		timer.cancel();
	}

	@Override
	protected void finalize() throws Throwable {
		stop();
		super.finalize();
	}

	/**
	 * 内部クラス ・繰り返し実行のため、次回のタスク登録はGetRequestのfinallyで行う。
	 * 
	 * 
	 */
	private class ContentsGetTask extends TimerTask {
		@Override
		public void run() {
			String name = ContentsGetTask.class.getName();
			String key = ContentsGetController.this.params.searchCondition;
			int serial = ContentsGetController.this.params.tabSerialNumber;
			String message = "run start : key = " + key + ", serial = "
					+ serial;
			LogUtil.instance.log(message, name);
			// The timer thread does no fetching; the work runs on the queue thread chosen by
			// tabIndex.
			timerProcessThread[state.tabIndex]
					.addRequest2Queue(new GetRequest());
			message = "run end : key = " + key + ", serial = " + serial;
			LogUtil.instance.log(message, name);
		}
	}

	/**
	 * WorkThreadキューに積み込むリクエストクラス
	 * 
	 * 
	 */
	private class GetRequest extends Request {
		@Override
		public Object execute(Object param) {
			List<ContentData> releaseImageList = null;
			try {
				String name = ContentsGetTask.class.getName();
				String key = ContentsGetController.this.params.searchCondition;
				int serial = ContentsGetController.this.params.tabSerialNumber;
				String message = "thread process start : key = " + key
						+ ", serial = " + serial + ", tabIndex  = "
						+ state.tabIndex;
				LogUtil.instance.log(message, name);
				boolean firstTimeFlagBreak = false;
				// A null result counts as nothing fetched and does not end first-run handling; an
				// empty but non-null list does.
				List<ContentData> newList = contentsGetter.getNewContentList();
				if (newList != null) {
					firstTimeFlagBreak = true;
				} else {
					newList = new LinkedList<ContentData>();
				}
				// 新規取得数をセットして
				state.newCount = newList.size();
				// 保持時間でフィルタリング（TweetDataEmptyも削除）し、stateに追加
				Date deadLineDate = DateUtil
						.getPastDate(params.dynamicParams.keepingMinutes);
				// deletedCount counts only expired items, not removed TweetDataEmpty placeholders.
				state.deletedCount = 0;
				for (int i = 0; i < state.contentList.size(); i++) {
					ContentData data = state.contentList.get(i);
					Date date = data.date;
					// Items with a null date never expire; an item dated exactly at the deadline
					// is removed.
					if (date != null && deadLineDate.compareTo(date) >= 0) {
						state.contentList.remove(i);
						state.deletedCount++;
						// Stepping i back makes the element that slid into slot i after the
						// removal be checked too.
						i--;
					} else if (data instanceof TweetDataEmpty) {
						// 画面更新時に前から参照して、TweetDataEmptyが先にきていると、
						// 新規取得分のツイートが足されても表示が知らないメッセージで固まってしまうため、削除する。
						state.contentList.remove(i);
						i--;
					}
				}
				// New items are appended after the surviving ones.
				state.contentList.addAll(newList);
				// 新着、削除ともに0件の場合は、一覧が空のとき以外は画面更新なし。
				if (state.newCount == 0 && state.deletedCount == 0) {
					if (state.contentList.size() == 0) {
						// 空表示用のデータを入れて通知する
						List<ContentData> errorList = new LinkedList<ContentData>();
						ContentData eData = new TweetDataEmpty();
						errorList.add(eData);
						state.contentList.addAll(errorList);
						// The state clone does not copy contentList, so a shallow LinkedList copy
						// replaces it; the ContentData objects stay shared.
						ContentsGetState modelClone = (ContentsGetState) state
								.clone();
						// リストは複製して渡す
						List<ContentData> list = (List<ContentData>) ((LinkedList<ContentData>) state.contentList)
								.clone();
						modelClone.contentList = list;
						if (listener != null) {
							listener.noteChanged(modelClone);
						}
					}
				} else {
					// パラメータ取得（ここで取得しないと外からの変化に対応できない、保持していると反映されない）
					AllSettings settings = AllSettingHolder.getInstance()
							.getSettings();
					if (listener != null) {
						List<AlertData> alertDataList = settings.systemConfig.aleartDataList;
						// After the first fetch: popups are computed from the whole list and
						// newCount, and only the new items' images are released; with no popups
						// the wrapper is cleared.
						if (!state.firstTime) {
							TabData tmpTabData = (TabData) settings.tabs[state.tabIndex]
									.clone();
							List<TabContent> popupList = PopupUtil.getPopupList(
									state.contentList, state.newCount, tmpTabData,
									alertDataList);
							releaseImageList = newList;
							if (popupList == null || popupList.size() == 0) {
								state.wrapper = null;
							} else {
								PopupListWrapper wrapper = new PopupListWrapper();
								wrapper.popupList = popupList;
								state.wrapper = wrapper;
							}
						} else {
							// First run: every TweetData is reformed against the alert list, no
							// popups are built, the wrapper is left as it is, and the whole list's
							// images are released.
							ListIterator<ContentData> iterator = state.contentList
									.listIterator();
							releaseImageList = state.contentList;
							while (iterator.hasNext()) {
								ContentData data = iterator.next();
								if (data instanceof TweetData) {
									TweetData tdata = (TweetData) data;
									// Alert基準リフォーム
									TweetUtil.reform(tdata, alertDataList);
								}
							}
						}
						ContentsGetState modelClone = (ContentsGetState) state
								.clone();
						// リストは複製して渡す
						List<ContentData> list = (List<ContentData>) ((LinkedList<ContentData>) state.contentList)
								.clone();
						modelClone.contentList = list;
						listener.noteChanged(modelClone);
					}
				}
				// Cleared only after a non-null fetch, so a run that got null keeps first-run
				// handling for the next run.
				if (firstTimeFlagBreak) {
					state.firstTime = false;
				}
				message = "thread process end : key = " + key + ", serial = "
						+ serial + ", tabIndex  = " + state.tabIndex;
				LogUtil.instance.log(message, name);
			} finally {
				// 新着分（初回は全件）の画像を解放する
				if (releaseImageList != null) {
					// Runs after noteChanged, on the same ContentData objects the listener's list
					// copy refers to.
					TweetUtil.releaseAll(releaseImageList);
				}
				// ★再登録は必ずfinallyに書くこと
				int interval = params.dynamicParams.interval;
				ContentsGetTask task = new ContentsGetTask();
				// intervalは分単位
				try {
					// Minutes to milliseconds in int arithmetic: interval 5 gives 5*1000*60 =
					// 300000 ms; interval 0 schedules the next run at once.
					timer.schedule(task, interval * 1000 * 60);
				} catch (IllegalStateException e) {
					// stop()でキャンセル済みのタイマーには再登録しない
				}
			}
			return null;
		}
	}
}
