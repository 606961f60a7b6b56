/*
 * Plays alarm sound files through MediaPlayer and speaks text through MISAKI into a streaming
 * AudioTrack. A static block calls MISAKI.LOADTTS once per process, using a license read from the
 * raw verification resource and the AppResources files directory, and stores whether it returned 0
 * in isUse. playFile returns once playback has started; when the file finishes, finishFilePlay
 * tells each media listener. playSynthesis blocks its caller until an end marker stops the track,
 * or until a poll of about ten seconds times out, and then releases the track. stopSynthesis may
 * run on another thread: it shares the monitor lock with track creation and release, and it clears
 * isPlay to end the chunk loop.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.sound;

import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.co.prirolix.android.towninfo.tokigawa.R;
import jp.co.prirolix.android.towninfo.tokigawa.common.resources.AppResources;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorData;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.ErrorNotification;
import jp.co.prirolix.android.towninfo.tokigawa.common.util.LogUtil;

import kr.co.evvitia.MISAKI;

public class MediaPlayerProcess {

	/**
	 * Sample rate in Hz. At 16-bit mono, one second of audio is 32000 bytes.
	 */
	private static final int SAMPLING_RATE = 16000;

	/**
	 * Size in bytes of the AudioTrack buffer, and the minimum length of the first chunk written.
	 * 60000 bytes is about 1.9 s at this rate.
	 */
	private static final int FRAME_SIZE = 60000;

	/**
	 * Static, so track creation, stop and release are serialized across every instance.
	 */
	private static final Object monitor = new Object();

	public static boolean isUse = false;

	private volatile boolean isPlay;

	static {

		byte[] license = new byte[2048];
		String folderPath;
		try {

			Resources resources = AppResources.instance.getResources();

			// The static block runs only when the class is first loaded. If no Context is
			// registered with AppResources by then, isUse stays false for the rest of the process.
			if (resources == null) {
				isUse = false;
			} else {

				// The license is read into a fixed 2048-byte buffer with a single read call.
				resources.openRawResource(R.raw.verification).read(license);
				folderPath = AppResources.instance.getFileDir();

				if (MISAKI.LOADTTS(folderPath, license) != 0)
				{
					// 합성 라이브러리에 실패한 경우 모두 사용하지 않습니다.
					isUse = false;
				} else {
					isUse = true;
				}
			}
		} catch (Resources.NotFoundException e) {

			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);

			isUse = false;
		} catch (IOException e) {
			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);

			isUse = false;
		}
	};

	protected MediaPlayer mediaPlayer = null;

	protected AudioTrack audioTrack = null;

	protected List<ISoundStateListener> mediaListenerList = new LinkedList<ISoundStateListener>();
	protected List<ISoundStateListener> synthesisListenerList = new LinkedList<ISoundStateListener>();

	/**
	 * Guards only the check-then-stop pair on mediaPlayer, shared by playFile and stopFile.
	 */
	protected Object mediaObject = new Object();

	public void close() {
	}

	public MediaPlayerProcess() {
		init();
	}

	protected void init() {

		initMediaPlayer();
	}

	protected void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				finishFilePlay();
			}

		});

	}

	/**
	 * Called at the start of every playSynthesis to build a fresh track, which playSynthesis
	 * releases at its end.
	 */
	protected void initAudioTrack() {

		synchronized (monitor) {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLING_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, FRAME_SIZE, AudioTrack.MODE_STREAM);

		}
		// Synthesize synchronization setting
		audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

			@Override
			public void onPeriodicNotification(AudioTrack track) {

			}

			@Override
			public void onMarkerReached(AudioTrack track) {

				// Stopping the track here changes its play state, and that ends the polling loop
				// in playSynthesis.
				if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
					track.stop();
				}

			}
		});

	}

	/**
	 * Runs from the MediaPlayer completion callback. Each media listener gets noteEnd with
	 * progress 100, which SoundController uses to release its wait for one play.
	 */
	protected void finishFilePlay() {

		Iterator<ISoundStateListener> ite = mediaListenerList.iterator();
		SoundState state = new SoundState();
		state.progress = 100.0;
		while (ite.hasNext()) {
			ISoundStateListener listener = ite.next();
			listener.noteEnd(state);
		}

	}

	public void addMediaListener(ISoundStateListener listener) {
		mediaListenerList.add(listener);
	}

	public void addSynthesisListener(ISoundStateListener listener) {
		synthesisListenerList.add(listener);
	}

	public void removeMediaListener(ISoundStateListener listener) {
		mediaListenerList.remove(listener);
	}

	public void removeSynthesisListener(ISoundStateListener listener) {
		synthesisListenerList.remove(listener);
	}

	/**
	 * Failures are passed to ErrorNotification and not rethrown. No completion callback follows a
	 * failure, so anyone waiting on noteEnd must rely on its own timeout.
	 */
	public void playFile(SoundData data) {

		synchronized (mediaObject) {

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}

		FileInputStream fis = null;
		try {

			// reset puts the player back in the idle state, so setDataSource is allowed even after
			// an earlier play or a failed one.
			mediaPlayer.reset();

			File file = new File(data.alarmFile);
			fis = new FileInputStream(file);

			mediaPlayer.setDataSource(fis.getFD());

			// prepare blocks until the file is ready, so start is called on a prepared player.
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (IllegalArgumentException e) {

			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);

		} catch (IllegalStateException e) {

			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);

		} catch (IOException e) {

			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);

		} finally {
			if (fis != null) {
				try {
					fis.close();

				} catch (IOException e) {
					ErrorData eData = new ErrorData();
					eData.throwable = e;
					eData.message = e.getMessage();
					ErrorNotification.noteError(eData);
				}
			}
		}
	}

	public void stopFile() {

		synchronized (mediaObject) {

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}

	}

	/**
	 * Clearing isPlay makes the next chunk in playSynthesis take the stop branch. The null check
	 * covers a call made before the track exists or after it is released.
	 */
	public void stopSynthesis() {

		synchronized (monitor) {
			if (audioTrack != null) {
				audioTrack.stop();
			}
			isPlay = false;
		}
	}

	/**
	 * @param text
	 *            読み上げ文字列
	 * @param speed
	 *            速さ
	 * @param volume
	 *            音量
	 */
	public void playSynthesis(final String text, int speed, int volume) {

		// isPlay is set before the track exists. If a stop arrives before the first chunk, the
		// loop writes nothing and the track is stopped at once.
		isPlay = true;
		initAudioTrack();
		boolean isFirst = true;

		int nReturn = 0;
		int flag = 0;
		// 재생 시작
		audioTrack.play();
		int allBufferSize = 0;

		do {

			// flag is 0 on the first call and 1 on later ones. A null chunk ends the loop, and a
			// non-zero TextToBufferRTN makes the current chunk the last one written.
			byte[] rtn = MISAKI.TextToBuffer(0, text, flag, -1, speed, volume, -1, 1, -1);
			nReturn = MISAKI.TextToBufferRTN();

			if (rtn == null) {
				break;
			}

			if (isPlay == true) {
				// 最初の書き込みがFRAME_SIZE未満の場合は0で埋めてFRAME_SIZEにする
				if (rtn.length < FRAME_SIZE && isFirst == true) {
					// Example: a 20000-byte first chunk is copied into a zeroed 60000-byte array,
					// which adds 40000 bytes of silence.
					byte[] tmpBuf = new byte[FRAME_SIZE];
					System.arraycopy(rtn, 0, tmpBuf, 0, rtn.length);
					rtn = tmpBuf;
				}
				// The zero padding is played before later chunks, so it is counted with them and
				// the end marker falls after the last chunk.
				allBufferSize += rtn.length;

				audioTrack.write(rtn, 0, rtn.length);
			} else {
				// When stopped, one more call is made with flag 2 before the loop is left.
				MISAKI.TextToBuffer(0, text, 2, -1, speed, volume, -1, 1, -1);
				break;
			}
			flag = 1;
			isFirst = false;

		} while (nReturn == 0);

		audioTrack.flush();
		// Example: chunks totalling 120000 bytes set the marker at 60000 frames, which is 3.75 s
		// at 16000 Hz.
		if ( allBufferSize != 0 ) {
			// 16bitモノラルなのでバイト数の半分をフレーム数とする
			int tmpWaitBufferSize = allBufferSize;
			if ( tmpWaitBufferSize % 2 == 0 ) {
				tmpWaitBufferSize /= 2;
			} else {
				LogUtil.instance.log("MediaPlayerProcess playSynthesis allBufferSize odd number :"
						+ allBufferSize, getClass().getName());
				// Rounds up. For example, 120001 bytes gives a marker at 60001 frames.
				tmpWaitBufferSize =  (allBufferSize+1) /2;
			}
			audioTrack.setNotificationMarkerPosition(tmpWaitBufferSize);
		
			int count = 0;
			// マーカー到達で停止するまで待機
			while (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				try {
					// Polls every 100 ms. count exceeds 100 after 101 sleeps, about 10.1 s, and
					// then the track is stopped.
					Thread.sleep(100);
					++count;
					// 約10秒でタイムアウト
					if (50 * 2 < count) {
						// stop
						audioTrack.stop();
						break;
					}
				} catch (InterruptedException e) {
					ErrorData eData = new ErrorData();
					eData.throwable = e;
					eData.message = e.getMessage();
					ErrorNotification.noteError(eData);
				}
			}
		} else {
			// Nothing was written, so no marker would ever fire and the track is stopped directly.
			audioTrack.stop();
		}

		// Released under the monitor and set to null, so a concurrent stopSynthesis never touches
		// a released track.
		synchronized (monitor) {

			audioTrack.flush();
			audioTrack.release();
			audioTrack = null;

		}
		System.gc();
		Runtime rt = Runtime.getRuntime();
		rt.gc();
		rt.runFinalization();

	}

}
