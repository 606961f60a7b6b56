package kr.co.evvitia;

/* Native binding: keep the class name and package unchanged */
/**
 * Same native signatures as MISAKI, but JNI symbol names include the class name, so these bind
 * only to the library loaded here. Renaming the class, package or methods breaks the binding.
 */
public class RYO {
	/**
	 * This block runs once, when the class is first initialized. If the library is missing, the
	 * first use of RYO throws UnsatisfiedLinkError and every later use throws
	 * NoClassDefFoundError, because the class never finishes initializing.
	 */
	static {
		// Runs on first use of any member. A load failure leaves the class unusable for the rest
		// of the process.
		// The name is mapped to the platform file name, for example libvt_jpn_ryo.so on Linux and
		// Android, so the file must be on the library path under that name.
		System.loadLibrary("vt_jpn_ryo");
	}

	/* Text Format */
	public static int VT_TEXT_FMT_PLAIN_TEXT = 0;
	/**
	 * Only 0 and 4 are defined, so the values in between are not text formats here.
	 */
	public static int VT_TEXT_FMT_JEITA = 4;

	/* LOAD TTS Return value */
	/**
	 * These fields are not final, so reading one also loads the library. Success is 0 and failures
	 * are positive, the opposite sign convention to the user-dictionary and file codes below.
	 */
	public static int VT_LOADTTS_SUCCESS                = 0;
	/**
	 * Unlike the other result groups, loading reports success as 0 and every failure as a positive
	 * code. Test for equality with VT_LOADTTS_SUCCESS, not for a sign.
	 */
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

	/* Load User Dict Return value */
	/*
	 * success
	 * return value >= 0
	 * error
	 * return value < 0
	 */
	/**
	 * Success is 1 and failures are negative, so test against the constants, not against zero.
	 */
	public static int VT_LOAD_USERDICT_SUCCESS              =  1;
	/**
	 * The same negative number means different things per group: -1 is an invalid index here but a
	 * null index on unload. Compare only against the constants of the API that returned it.
	 */
	public static int VT_LOAD_USERDICT_ERROR_INVALID_INDEX  = -1;
	public static int VT_LOAD_USERDICT_ERROR_INDEX_BUSY     = -2;
	public static int VT_LOAD_USERDICT_ERROR_LOAD_FAIL      = -3;
	public static int VT_LOAD_USERDICT_ERROR_UNKNOWN        = -4;

	/* UnLoad User Dict Return value */
	/*
	 * success
	 * return value >= 0
	 * error
	 * return value < 0
	 */
	public static int VT_UNLOAD_USERDICT_SUCCESS             = 1;
	public static int VT_UNLOAD_USERDICT_ERROR_NULL_INDEX    = -1;
	public static int VT_UNLOAD_USERDICT_ERROR_INVALID_INDEX = -2;
	public static int VT_UNLOAD_USERDICT_ERROR_UNKNOWN       = -3;

	/* File API Return Value */
	/*
	 * success
	 * VT_FILE_API_SUCCESS                   >= 0
	 * VT_FILE_API_ERROR_INVALID_FORMAT      == -1
	 * VT_FILE_API_ERROR_CREATE_THREAD       == -2
	 * VT_FILE_API_ERROR_NULL_TEXT           == -3
	 * VT_FILE_API_ERROR_EMPTY_TEXT          == -4
	 * VT_FILE_API_ERROR_DB_NOT_LOADED       == -5
	 * VT_FILE_API_ERROR_OUT_FILE_OPEN       == -6
	 * VT_FILE_API_ERROR_UNKNOWN             == -7
	 */
	public static int VT_FILE_API_SUCCESS              =  1;
	/**
	 * These codes belong only to TextToFile. Since any value from zero up is success, test for a
	 * negative result rather than for equality with VT_FILE_API_SUCCESS.
	 */
	public static int VT_FILE_API_ERROR_INVALID_FORMAT = -1;
	public static int VT_FILE_API_ERROR_CREATE_THREAD  = -2;
	public static int VT_FILE_API_ERROR_NULL_TEXT      = -3;
	public static int VT_FILE_API_ERROR_EMPTY_TEXT     = -4;
	public static int VT_FILE_API_ERROR_DB_NOT_LOADED  = -5;
	public static int VT_FILE_API_ERROR_OUT_FILE_OPEN  = -6;
	public static int VT_FILE_API_ERROR_UNKNOWN        = -7;
	/* save file format */
	public static int VT_FILE_API_FMT_S16PCM           = 0;
	/**
	 * There is no value 6, so the formats cannot be walked as a contiguous range.
	 */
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

	/* buffer format */
	/**
	 * Only codes 0 to 3 are aliased for buffer output. These must follow the file-format fields,
	 * since a forward simple-name reference does not compile.
	 */
	public static int VT_BUFFER_API_FMT_S16PCM   = VT_FILE_API_FMT_S16PCM;
	/**
	 * These reuse the numbers of the first four file formats. The wave and au container formats
	 * exist only for TextToFile.
	 */
	public static int VT_BUFFER_API_FMT_ALAW     = VT_FILE_API_FMT_ALAW;
	public static int VT_BUFFER_API_FMT_MULAW    = VT_FILE_API_FMT_MULAW;
	public static int VT_BUFFER_API_FMT_DADPCM   = VT_FILE_API_FMT_DADPCM;

	/* Info Type */
	/**
	 * Keys for GetTTSInfo, which returns every item as a String.
	 */
	public static int VT_BUILD_DATE            =  0;
	/**
	 * Each value is passed to GetTTSInfo, which returns a String. Numeric entries such as the MAX,
	 * DEF and MIN rates therefore come back as text and must be parsed.
	 */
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

	/**
	 * Every method is static and takes no handle, so the loaded database is shared by all callers
	 * in the process, and UNLOADTTS affects them all. TextToBufferRTN likewise reports on the most
	 * recent TextToBuffer call from any thread. It has no named constants here: 0 means still
	 * processing and 1 means finished.
	 */
	// path      : Child DB Directory Path (need last delimiter "/" or "\")
	// indexList : verify code string
	// return value : VT_LOADTTS_SUCCESS or error code (VT_LOADTTS_ERROR_XXX)
    public static native int    LOADTTS(String path, byte[] indexList);
    public static native void   UNLOADTTS();

	/**
	 * The native symbols are found from the package, class and method names. Renaming a native
	 * method makes its first call fail with UnsatisfiedLinkError, and a changed parameter list no
	 * longer matches what the library reads.
	 */
	// return value : version string
    public static native String GetVersion();

	/**
	 * Get Engine's TTS Information
	 */
    public static native String GetTTSInfo(int infoType);

	// return value : total DB size (Mega Byte)
    public static native int    GetDBSize();

	/**
	 * A dictionary is addressed only by this index, so the same index must later be passed to
	 * UNLOADUserDict.
	 */
	// userDictIndex : User Dict object ID for prefix
	// filename      : User Dict Database Full Path
	// return value : success -> VT_LOAD_USERDICT_SUCCESS > 0
	//                error -> < 0
    public static native int    LOADUserDict(int userDictIndex, String filename);

	// return value : success -> VT_UNLOAD_USERDICT_SUCCESS > 0
	//                error -> < 0
    public static native int    UNLOADUserDict(int userDictIndex);

	/*
	 * Set value to Default value
	 */
	// pitch  : Pitch Rate Default
	// speed  : Speed Rate Default
	// volume : Volume Rate Default
	// pause  : Sentence Pause Default
    public static native void   SetPitchSpeedVolumePause(int pitch, int speed, int volume, int pause);

	/**
	 * Comma pause is not among the defaults set by SetPitchSpeedVolumePause, so it has to be set
	 * here separately.
	 */
    public static native void   SetCommaPause(int pause);

	/*
	 * input 1 to turn on parenthesis algorithm, 0 - turn off
	 */
	// num : input value , 0 or 1
    public static native void   SetParenthesisCharNumber(int num);

	// tex_fmt  : Input Text Format
	// szText   : Input text string
	// filename : Output save file fullpath
	// nSpeaker : Speaker ID(0,1,2,....)
	// pitch    : Pitch Rate
	// speed    : Speed Rate
	// volume   : volume rate
	// spause   : Sentence Pause
	// cpause   : Comma Pause
	// return value : success -> VT_FILE_API_SUCCESS > 0
	//                error -> < 0
    public static native int    TextToFile(int tex_fmt, String szText, String filename, int nSpeaker, int pitch, int speed, int volume, int spause, int cpause);

	// tex_fmt  : Input Text Format
	// szText   : Input text string
	// nSpeaker : Speaker ID(0,1,2,....)
	// pitch    : Pitch Rate
	// speed    : Speed Rate
	// volume   : volume rate
	// spause   : Sentence Pause
	// cpause   : Comma Pause
	// format   : output buffer format
	// return value : byte type data or null (on error)
    public static native byte[] TextToBuffer(int tex_fmt, String szText, int nSpeaker, int pitch, int speed, int volume, int spause, int cpause, int format);

	/*
	 * Get Return Value(int) from after use TextToBuffer(RYO)
	 *
	 * return value : 0 -> in processing
	 * return value : 1 -> finish
	 */
    public static native int    TextToBufferRTN();
}
