/*
 * Carries playback progress, in percent, to ISoundStateListener callbacks.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.sound;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.state.AbstractState;

public class SoundState extends AbstractState {

	/**
	 * 再生の進捗(%)
	 */
	public double progress = 0;
	
}
