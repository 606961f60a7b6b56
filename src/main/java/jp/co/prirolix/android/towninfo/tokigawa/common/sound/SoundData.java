/*
 * Input for one SoundController playback: an alarm file played repeat times (a negative value
 * means unbounded), and optional synthesized text started after synthesisDelay seconds.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.sound;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AbstractData;
import jp.co.prirolix.android.towninfo.tokigawa.common.synthesis.SynthesisData;

public class SoundData extends AbstractData {

	/**
	 * 秒単位での合成開始遅延
	 */
	public int synthesisDelay; 
	
	/**
	 * 再生するアラームファイル
	 */
	public String alarmFile;
	
	/**
	 * 繰り返し回数.
	 */
	public int repeat;
	
	/**
	 * 音声合成データ.
	 */
	public SynthesisData synthesisData;

}
