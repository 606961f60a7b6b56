/*
 * Holds two boolean flags, lisenceEnabled and systemConfigUseSynthesis, as plain public state.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model.state;

/**
 * 合成音声利用マスター状態
 * 
 */
public class UseSynthesisMasterState extends AbstractState {

	public boolean lisenceEnabled;
	public boolean systemConfigUseSynthesis;
}
