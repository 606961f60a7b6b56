/*
 * Holds the allowed ranges for speech synthesis volume (10 to 100) and speed (50 to 200).
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.synthesis;

/**
 * 音声合成コントローラ
 */
public class SynthesisController {
	public static final int VOLUME_MIN = 10;
	public static final int VOLUME_MAX = 100;

	public static final int SPEED_MIN = 50;
	public static final int SPEED_MAX = 200;
}
