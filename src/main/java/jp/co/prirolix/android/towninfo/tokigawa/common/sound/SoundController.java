/*
 * Runs one playback of an alarm file, a synthesized text, or both, and reports progress and the
 * end to a listener. start queues requests on three static queue threads that every instance
 * shares, and schedules a timer that releases the synthesis delay. The synthesis request waits for
 * that delay and for the alarm to begin. The alarm and synthesis requests each count layOverLatch
 * down when they finish. The layover request waits for both, reporting progress every 50 ms until
 * it sends noteEnd. The constructor counts down the latches for any part that is absent. stop
 * releases every latch and cancels the threads.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.sound;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.prirolix.android.towninfo.tokigawa.common.constants.Constants;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.PlayRequest;
import jp.co.prirolix.android.towninfo.tokigawa.common.queue.RequestQueueControllerThread;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.StringUtil;

public class SoundController {

	protected static final String INTERRUPTED_MEDIA_PLAY = "音声再生終了待ちが割り込まれました。";
	
	protected static final String INTERRUPTED = "待ちに割り込みが発生しました。";
	
	private static final RequestQueueControllerThread layoverThread = new RequestQueueControllerThread();

	private static final RequestQueueControllerThread alarmThread = new RequestQueueControllerThread();

	private static final RequestQueueControllerThread synthesisThread = new RequestQueueControllerThread();

	// Progress通知間隔(ミリ秒)
	public static final int NOTE_INTERVAL_MSEC = 50;

	private SoundState state = new SoundState();

	private double alarmTimeMsec;

	private double soundTimeMsec;

	private long startTimeMsec;

	/**
	 * Starts at 2, one count for the alarm and one for the synthesis. It reaches 0 once both are
	 * finished or skipped.
	 */
	private CountDownLatch layOverLatch = new CountDownLatch(2);

	private CountDownLatch synthesisLatch = new CountDownLatch(1);

	private CountDownLatch synthesisDelayLatch = new CountDownLatch(1);

	private CountDownLatch alarmStartLatch = new CountDownLatch(1);

	/**
	 * Released by mediaPlayListener when one file play completes. A CountDownLatch cannot be
	 * reset, so a new one is made after each play.
	 */
	private CountDownLatch mediaPlaySyncLatch = new CountDownLatch(1);

	private volatile boolean isStop = false;

	private MediaPlayerProcess mediaPlayer = null;

	private ISoundStateListener listener;

	private int repeat;

	private ISoundStateListener mediaPlayListener = new ISoundStateListener() {

		@Override
		public void noteProgress(SoundState state) {
		}

		@Override
		public void noteEnd(SoundState state) {
			mediaPlaySyncLatch.countDown();
		}
	};

	private PlayRequest layoverPlayRequest = new PlayRequest() {

		@Override
		public Object execute(Object param) {

			boolean needNoteProgress = true;

			// With unbounded repeat there is no total length, so no progress is reported.
			if (repeat == -1) {
				needNoteProgress = false;
			}

			try {

				while (0<layOverLatch.getCount()) {
					// 반복 재생 회수를 결정하지 않는 경우 Progress가 없다.
					if (needNoteProgress) {
						// await returns false when 50 ms pass without both parts finishing, and
						// that is when progress is computed.
						if (!layOverLatch.await(NOTE_INTERVAL_MSEC, TimeUnit.MILLISECONDS)) {
							// 経過時間
							long elapsedTime = System.currentTimeMillis() - startTimeMsec;
							double progress;
							if ( soundTimeMsec == 0 ) {
								progress = 0;
							} else {
								// Example: 1500 ms elapsed of 3000 ms gives 50. The result is 0
								// while soundTimeMsec is 0.
								progress =  (elapsedTime / soundTimeMsec) * 100;
							}
							
							// Once 100 is reached, progress is clamped and reporting stops. The
							// loop then waits in MAX_TIME_MSEC steps.
							if ( 100 <= progress )  {
								progress = 100;
								needNoteProgress = false;
							}
							// Progressを割合に変換
							state.progress = progress;
							if (listener != null) {
								// A clone is sent so the listener holds a snapshot that later
								// updates do not change.
								listener.noteProgress((SoundState) state.clone());
							}

						}
					} else {

						if (!layOverLatch.await(Constants.MAX_TIME_MSEC, TimeUnit.MILLISECONDS)) {
							LogUtil.instance.log("layoverPlayRequest time out", getClass().toString());
						}
					}
				}
			} catch (InterruptedException e) {

				ErrorData eData = new ErrorData();
				eData.throwable = e;
				eData.message = e.getMessage();
				ErrorNotification.noteError(eData);

			}

			// 終了通知
			if (listener != null) {
				listener.noteEnd((SoundState) state.clone());
			}

			return null;
		}

		public boolean stop() {
			return false;
		}

	};

	private PlayRequest alarmRequest = new PlayRequest() {

		@Override
		public Object execute(Object param) {

			alarmTimeMsec = 0;

			// data is the outer field, read when the request runs, so a change() made before then
			// is seen here.
			if (data.synthesisData == null) {
				soundTimeMsec = alarmTimeMsec;
			}

			// アラーム開始待ちを解除
			alarmStartLatch.countDown();

			// repeat 3 plays the file three times, repeat 0 plays nothing, and -1 plays until
			// stopped.
			for (int loopNum = 0; isStop == false
					&& (repeat == -1 || loopNum < repeat); loopNum++) {

				try {

					mediaPlayer.playFile(data);
					// Waits until finishFilePlay fires for this play, or until MAX_TIME_MSEC
					// passes if playback fails.
					if (!mediaPlaySyncLatch.await(Constants.MAX_TIME_MSEC, TimeUnit.MILLISECONDS)) {
						LogUtil.instance.log("mediaPlaySyncLatch time out", getClass().toString());
					}
					mediaPlaySyncLatch = new CountDownLatch(1);

				} catch (InterruptedException e) {
					ErrorNotification.noteMessage(INTERRUPTED_MEDIA_PLAY);
				}
			}

			layOverLatch.countDown();
			return null;
		}

		public boolean stop() {
			mediaPlayer.stopFile();
			return true;
		}

	};

	private PlayRequest synthesisRequest = new PlayRequest() {

		@Override
		public Object execute(Object param) {

			// 합성 작성 시작 딜레이 작동을 기다린다.
			try {
				// Released by the timer after synthesisDelay seconds, or by stop.
				if (!synthesisDelayLatch.await(Constants.MAX_TIME_MSEC, TimeUnit.MILLISECONDS)) {
					LogUtil.instance.log("synthesisDelayLatch time out", getClass().toString());
				}
			} catch (InterruptedException e) {
				ErrorNotification.noteMessage(INTERRUPTED);
			}

			// 경보기 시작 카운트를 기다린다.

			try {
				// Released by alarmRequest, by the constructor when there is no alarm file, or by
				// stop.
				if (!alarmStartLatch.await(Constants.MAX_TIME_MSEC, TimeUnit.MILLISECONDS)) {
					LogUtil.instance.log("alarmStartLatch time out", getClass().toString());
				}
			} catch (InterruptedException e) {

				ErrorNotification.noteMessage(INTERRUPTED);
			}

			// 알람 재생 시의 시간이 합성의 시간보다 큰 경우
			double synthesisTimeMsec = 0;

			// synthesisTimeMsec is always 0 here, so soundTimeMsec takes alarmTimeMsec.
			soundTimeMsec = (alarmTimeMsec < synthesisTimeMsec) ? synthesisTimeMsec
					: alarmTimeMsec;

			if (!isStop) {
				// Blocks this queue thread until the speech ends or is stopped.
				mediaPlayer.playSynthesis(data.synthesisData.text,
						data.synthesisData.speed, data.synthesisData.volume);
			}

			layOverLatch.countDown();
			return null;
		}

		public boolean stop() {
			mediaPlayer.stopSynthesis();
			return true;
		}

	};

	private Timer synthesisDelayTimer = new Timer();

	private TimerTask synthesisDelayTask = new TimerTask() {

		@Override
		public void run() {

			LogUtil.instance.log("run start", "SyntehsisDelayTask");
			// 合成開始の遅延待ちを解除
			synthesisDelayLatch.countDown();

			LogUtil.instance.log("run end", "SyntehsisDelayTask");

		}
	};

	private SoundData data;

	public SoundController(SoundData data, ISoundStateListener listener) {
		// Cloned so the caller can change its own SoundData without affecting this playback.
		this.data = (SoundData) data.clone();
		this.listener = listener;

		mediaPlayer = new MediaPlayerProcess();
		mediaPlayer.addMediaListener(mediaPlayListener);

		if (synthesisThread != null) {
			synthesisThread.setPriority(Thread.NORM_PRIORITY);
		}

		repeat = this.data.repeat;

		if (repeat < 0) {
			// Any negative count becomes -1. For example, -5 becomes -1, meaning unbounded repeat.
			repeat = -1;
		}

		// アラームファイルが無い場合はアラームの待ちを解除
		if (StringUtil.isNullBlank(this.data.alarmFile)) {
			// With no alarm file, its share of layOverLatch and the alarm-start wait are released
			// in advance. If synthesis is also missing, the layover request ends at once with
			// noteEnd.
			layOverLatch.countDown();
			alarmStartLatch.countDown();
		}

		// 합성 데이터가 설정되어 있지 않은 경우
		if (this.data.synthesisData == null) {
			layOverLatch.countDown();
			synthesisLatch.countDown();
		}
	}

	/**
	 * Call only once per instance, because a TimerTask can be scheduled only once.
	 */
	public void start() {

		isStop = false;
		startTimeMsec = System.currentTimeMillis();

		// The layover request is always queued, so the listener gets noteEnd even if both parts
		// are absent.
		layoverThread.addRequest2Queue(layoverPlayRequest);

		int synthesisDelay = data.synthesisDelay;

		if (StringUtil.isNullBlank(data.alarmFile) == false) {
			alarmThread.addRequest2Queue(alarmRequest);
		}

		if (data.synthesisData != null) {
			synthesisThread.addRequest2Queue(synthesisRequest);
		}

		// 合成開始の遅延(秒)
		synthesisDelayTimer.schedule(synthesisDelayTask, synthesisDelay * 1000);

		return;
	}

	/**
	 * Replaces data without cloning it and ignores null. repeat and the latch counts set in the
	 * constructor are not recomputed.
	 */
	public void change(SoundData data) {

		if (data == null) {
			return;
		}

		this.data = data;

	}

	/**
	 * タイマーとスレッドを含めて停止する。
	 */
	public void stop() {

		
		// isStop is set first so that the alarm loop and synthesis see it once their waits are
		// released.
		isStop = true;

		synthesisDelayTimer.cancel();

		synthesisDelayLatch.countDown();
		alarmStartLatch.countDown();

		// Counted down twice to bring the two-part latch to 0 whatever is left.
		layOverLatch.countDown();
		layOverLatch.countDown();

		synthesisLatch.countDown();
		mediaPlaySyncLatch.countDown();

		alarmThread.cancel();
		synthesisThread.cancel();
		layoverThread.cancel();

		return;

	}

	/**
	 * タイマーを止めて待ちを解除する。スレッドのキャンセルは行わない。
	 */
	public void stopfinalize() {

		
		// Releases the same waits as stop, but leaves the shared queue threads running.
		isStop = true;

		synthesisDelayTimer.cancel();

		synthesisDelayLatch.countDown();
		alarmStartLatch.countDown();

		layOverLatch.countDown();
		layOverLatch.countDown();

		synthesisLatch.countDown();
		mediaPlaySyncLatch.countDown();

		return;

	}

	@Override
	protected void finalize() throws Throwable {
		// Runs when the object is garbage collected, so any request still waiting on this
		// instance's latches is released.
		stopfinalize();
		super.finalize();
	}

}
