/*
 * Runs one page for its display time alongside optional sound, and reports progress and the end to
 * an IPageStateListener. A two-count latch joins the two: one count drops when the sound ends, or
 * at once when there is no sound, and the other drops when elapsed time reaches the display time.
 * start queues a polling request on a thread shared by every controller, and noteEnd follows once
 * the latch is empty.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.page;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.PlayRequest;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.RequestQueueControllerThread;
import jp.co.prirolix.android.towninfo.tokigawa.common.sound.ISoundStateListener;
import jp.co.prirolix.android.towninfo.tokigawa.common.sound.SoundController;
import jp.co.prirolix.android.towninfo.tokigawa.common.sound.SoundState;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;

/**
 * ページ動作コントローラ
 * 
 */
public class PageController {

	// Thread
	private static final RequestQueueControllerThread progressThread = new RequestQueueControllerThread();
	/**
	 * Progress is reported at most once per this many milliseconds, each time a latch wait times
	 * out.
	 */
	public static final int NOTE_INTERVAL_MSEC = 50;

	// State
	private PageState state = new PageState();
	private CountDownLatch latch = new CountDownLatch(2);
	private long startTimeMsec;

	// Data
	private PageData data;
	private SoundController soundController = null;

	// Param
	private double displayTimeMsec;
	private IPageStateListener listener;

	/**
	 * コンストラクタ
	 * 
	 * @param data
	 * @param listener
	 */
	public PageController(PageData data, IPageStateListener listener) {
		this.data = (PageData) data.clone();
		this.listener = listener;

		if (this.data.soundData != null) {
			// soundListener is already set here, since field initializers run before the
			// constructor body wherever they appear in the class.
			soundController = new SoundController(this.data.soundData,
					soundListener);
		} else {
			latch.countDown();
		}

		// Converts seconds to milliseconds, e.g. 3 gives 3000; a negative value becomes 0, which
		// turns off progress reports.
		displayTimeMsec = this.data.displayTime * 1000;
		if (displayTimeMsec < 0) {
			displayTimeMsec = 0;
		}
		state.serialNumber = this.data.serialNumber;
	}

	// State
	private boolean countDowned = false;

	// Listener
	private ISoundStateListener soundListener = new ISoundStateListener() {
		@Override
		public void noteProgress(SoundState state) {
		}

		@Override
		public void noteEnd(SoundState state) {
			latch.countDown();
		}
	};

	// Request
	private PlayRequest progressRequest = new PlayRequest() {

		private boolean isStop = false;

		@Override
		public boolean stop() {
			isStop = true;
			return isStop;
		}

		@Override
		public Object execute(Object param) {
			boolean needNoteProgress = true;
			double progress = 0;

			try {
				if (displayTimeMsec == 0) {
					needNoteProgress = false;
				}

				long remainingCount = latch.getCount();
				while (0 < remainingCount) {

					if (!needNoteProgress) {
						if (!latch.await(Constants.MAX_TIME_MSEC, TimeUnit.MILLISECONDS)) {
							LogUtil.instance.log("PageController time out",
									getClass().toString());
						}
					} else {

						if (!latch
								.await(NOTE_INTERVAL_MSEC, TimeUnit.MILLISECONDS)) {
							long passedTime = System.currentTimeMillis()
									- startTimeMsec;
							// E.g. 2500 ms after start with displayTimeMsec 5000 gives 50.
							progress = (passedTime / displayTimeMsec) * 100;

							if (100 <= progress) {
								progress = 100;
								// At 100 the timed count drops once, and the loop switches to
								// plain waiting for the sound count.
								countDown();
								needNoteProgress = false;
							}
							state.progress = progress;

							if (listener != null) {
								listener.noteProgress((PageState) state.clone());
							}
						}
					}

					remainingCount = latch.getCount();
				}

			} catch (InterruptedException e) {
				ErrorData eData = new ErrorData();
				eData.throwable = e;
				eData.message = e.getMessage();
				ErrorNotification.noteError(eData);
			}

			// isStop, set when progressThread.cancel stops this request, suppresses noteEnd.
			if (listener != null && !isStop) {
				listener.noteEnd((PageState) state.clone());
			}

			return null;
		}
	};

	/**
	 * ページを開始する
	 */
	public void start() {
		if (soundController != null) {
			soundController.start();
		}

		startTimeMsec = System.currentTimeMillis();
		// startTimeMsec is set before queuing so that the first poll measures from here.
		progressThread.addRequest2Queue(progressRequest);
	}

	/**
	 * ページのデータを変更する
	 * 
	 * @param data
	 */
	public void change(
			PageData data) {
		if (data != null) {
			this.data = data;

			// Updated only when both the old and the new time are nonzero; startTimeMsec stays, so
			// 4000 ms into a 10 s page, switching to 5 s jumps progress to 80.
			if (displayTimeMsec != 0 && this.data.displayTime != 0) {
				displayTimeMsec = this.data.displayTime * 1000;
				if (displayTimeMsec < 0) {
					displayTimeMsec = 0;
				}
			}

			if (soundController != null) {
				soundController.change(this.data.soundData);
			}
		}
	}

	/**
	 * ページを停止する
	 */
	public void stop() {
		if (soundController != null) {
			soundController.stop();
		}

		// Together with the guarded countDown this empties the latch from any state; extra counts
		// on an empty latch do nothing.
		countDown();

		latch.countDown();

		// Because the thread is shared, this stops whatever request is current and clears all
		// queued ones.
		progressThread.cancel();
	}

	/**
	 * ページを終了する
	 */
	public void stopfinalize() {
		if (soundController != null) {
			soundController.stopfinalize();
		}

		countDown();

		latch.countDown();
	}
	
	private void countDown() {
		synchronized (latch) {
			if (!countDowned) {
				latch.countDown();
				countDowned = true;
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		stopfinalize();

		super.finalize();
	}
}
