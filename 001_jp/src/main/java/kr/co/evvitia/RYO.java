package kr.co.evvitia;

/**
 * Same native signatures as MISAKI, but JNI symbol names include the class name, so these bind
 * only to the library loaded here. Renaming the class, package or methods breaks the binding.
 */
public class RYO {
	static {
		// Runs on first use of any member. A load failure leaves the class unusable for the rest
		// of the process.
		System.loadLibrary("vt_jpn_ryo");
	}

	public static int VT_TEXT_FMT_PLAIN_TEXT = 0;
	public static int VT_TEXT_FMT_JEITA = 4;

	/**
	 * These fields are not final, so reading one also loads the library. Success is 0 and failures
	 * are positive, the opposite sign convention to the user-dictionary and file codes below.
	 */
	public static int VT_LOADTTS_SUCCESS                = 0;
	public static int VT_LOADTTS_ERROR_CONFLICT_DBPATH  = 1;
	public static int VT_LOADTTS_ERROR_TTS_STRUCTURE    = 2;
	public static int VT_LOADTTS_ERROR_TAGGER           = 3;
	public static int VT_LOADTTS_ERROR_BREAK_INDEX      = 4;
	public static int VT_LOADTTS_ERROR_TPP_DICT         = 5;
	public static int VT_LOADTTS_ERROR_TABLE            = 6;
	public static int VT_LOADTTS_ERROR_UNIT_INDEX       = 7;
	public static int VT_LOADTTS_ERROR_PROSODY_DB       = 8;
	public static int VT_LOADTTS_ERROR_PCM_DB           = 9;
	public static int VT_LOADTTS_ERROR_PM_DB            = 10;
	public static int VT_LOADTTS_ERROR_UNKNOWN          = 11;

	/**
	 * Success is 1 and failures are negative, so test against the constants, not against zero.
	 */
	public static int VT_LOAD_USERDICT_SUCCESS              =  1;
	public static int VT_LOAD_USERDICT_ERROR_INVALID_INDEX  = -1;
	public static int VT_LOAD_USERDICT_ERROR_INDEX_BUSY     = -2;
	public static int VT_LOAD_USERDICT_ERROR_LOAD_FAIL      = -3;
	public static int VT_LOAD_USERDICT_ERROR_UNKNOWN        = -4;

	public static int VT_UNLOAD_USERDICT_SUCCESS             = 1;
	public static int VT_UNLOAD_USERDICT_ERROR_NULL_INDEX    = -1;
	public static int VT_UNLOAD_USERDICT_ERROR_INVALID_INDEX = -2;
	public static int VT_UNLOAD_USERDICT_ERROR_UNKNOWN       = -3;

	public static int VT_FILE_API_SUCCESS              =  1;
	public static int VT_FILE_API_ERROR_INVALID_FORMAT = -1;
	public static int VT_FILE_API_ERROR_CREATE_THREAD  = -2;
	public static int VT_FILE_API_ERROR_NULL_TEXT      = -3;
	public static int VT_FILE_API_ERROR_EMPTY_TEXT     = -4;
	public static int VT_FILE_API_ERROR_DB_NOT_LOADED  = -5;
	public static int VT_FILE_API_ERROR_OUT_FILE_OPEN  = -6;
	public static int VT_FILE_API_ERROR_UNKNOWN        = -7;
	public static int VT_FILE_API_FMT_S16PCM           = 0;
	public static int VT_FILE_API_FMT_ALAW             = 1;
	public static int VT_FILE_API_FMT_MULAW            = 2;
	public static int VT_FILE_API_FMT_DADPCM           = 3;
	public static int VT_FILE_API_FMT_S16PCM_WAVE      = 4;
	public static int VT_FILE_API_FMT_U08PCM_WAVE      = 5;
	/**
	 * Value 6 is skipped between the wave formats.
	 */
	public static int VT_FILE_API_FMT_ALAW_WAVE        = 7;
	public static int VT_FILE_API_FMT_MULAW_WAVE       = 8;
	public static int VT_FILE_API_FMT_MULAW_AU         = 9;

	/**
	 * Only codes 0 to 3 are aliased for buffer output. These must follow the file-format fields,
	 * since a forward simple-name reference does not compile.
	 */
	public static int VT_BUFFER_API_FMT_S16PCM   = VT_FILE_API_FMT_S16PCM;
	public static int VT_BUFFER_API_FMT_ALAW     = VT_FILE_API_FMT_ALAW;
	public static int VT_BUFFER_API_FMT_MULAW    = VT_FILE_API_FMT_MULAW;
	public static int VT_BUFFER_API_FMT_DADPCM   = VT_FILE_API_FMT_DADPCM;

	/**
	 * Keys for GetTTSInfo, which returns every item as a String.
	 */
	public static int VT_BUILD_DATE            =  0;
	public static int VT_VERIFY_CODE           =  1;
	public static int VT_MAX_CHANNEL           =  2;
	public static int VT_DB_DIRECTORY          =  3;
	public static int VT_LOAD_SUCCESS_CODE     =  4;
	public static int VT_MAX_SPEAKER           =  5;
	public static int VT_DEF_SPEAKER           =  6;
	public static int VT_CODEPAGE              =  7;
	public static int VT_DB_ACCESS_MODE        =  8;
	public static int VT_FIXED_POINT_SUPPORT   =  9;
	public static int VT_SAMPLING_FREQUENCY    =  10;
	public static int VT_MAX_PITCH_RATE        =  11;
	public static int VT_DEF_PITCH_RATE        =  12;
	public static int VT_MIN_PITCH_RATE        =  13;
	public static int VT_MAX_SPEED_RATE        =  14;
	public static int VT_DEF_SPEED_RATE        =  15;
	public static int VT_MIN_SPEED_RATE        =  16;
	public static int VT_MAX_VOLUME            =  17;
	public static int VT_DEF_VOLUME            =  18;
	public static int VT_MIN_VOLUME            =  19;
	public static int VT_MAX_SENT_PAUSE        =  20;
	public static int VT_DEF_SENT_PAUSE        =  21;
	public static int VT_MIN_SENT_PAUSE        =  22;
	public static int VT_DB_BUILD_DATE         =  23;
	public static int VT_MAX_COMMA_PAUSE       =  24;
	public static int VT_DEF_COMMA_PAUSE       =  25;
	public static int VT_MIN_COMMA_PAUSE       =  26;

    public static native int    LOADTTS(String path, byte[] indexList);
    public static native void   UNLOADTTS();
    public static native String GetVersion();
    public static native String GetTTSInfo(int Str);
    public static native int    GetDBSize();
    public static native int    LOADUserDict(int nSpeaker, String filename);
    public static native int    UNLOADUserDict(int nSpeaker);
    public static native void   SetPitchSpeedVolumePause(int pitch, int speed, int volume, int pause);
    public static native void   SetCommaPause(int pause);
    public static native void   SetParenthesisCharNumber(int num);
    public static native int    TextToFile(int tex_fmt, String szText, String filename, int nSpeaker, int pitch, int speed, int volume, int spause, int cpause);
    public static native byte[] TextToBuffer(int tex_fmt, String szText, int nSpeaker, int pitch, int speed, int volume, int spause, int cpause, int format);
    public static native int    TextToBufferRTN();
}
