/*
 * Plain data model carrying the text to synthesize, together with its volume and speed settings.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.synthesis;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.AbstractData;

/**
 * 音声合成データ（モデル）
 */
public class SynthesisData extends AbstractData {
	public String text;
	public int volume;
	public int speed;
}
