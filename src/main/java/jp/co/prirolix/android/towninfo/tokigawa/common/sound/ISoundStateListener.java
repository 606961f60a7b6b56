/*
 * Receives playback progress updates and end notices as SoundState objects.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.sound;

public interface ISoundStateListener {

	public void noteProgress(SoundState state);

	public void noteEnd(SoundState state);

}
