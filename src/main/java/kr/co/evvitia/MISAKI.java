package kr.co.evvitia;

/**
 * Thin JNI binding with only static methods, so engine state is held per process by the native
 * library, not per object. Native symbols are looked up by package, class and method name, so
 * renaming any of them breaks calls with UnsatisfiedLinkError.
 *
 * Declares the same native surface and constant values as HARUKA but binds to its own library and
 * its own JNI symbols. The two classes share no state on the Java side, so initializing one does
 * not load the other's library.
 */
public class MISAKI {
	static {
		// Runs once, on first use of any field or method. If the library cannot be loaded, the
		// error escapes class initialization and the class stays unusable.
		System.loadLibrary("vt_jpn_misaki");
	}
	// Macro ///////////////////////////////////////////////////////////////////////////////////////
	// TEXT_FORMAT
	//TEXT_FORMAT_TYPE
	public static int VT_TEXT_FMT_PLAIN_TEXT = 0;	
	public static int VT_TEXT_FMT_JEITA = 4;

	// LOADTTS RETURN VALUE
	//TTS Init ERROR MESSAGE
	public static int VT_LOADTTS_SUCCESS = 0;
	/**
	 * These fields are not final, so reading one also runs the library load above. LOADTTS reports
	 * success as 0 and failures as positive codes.
	 */
	public static int VT_LOADTTS_ERROR_CONFLICT_DBPATH = 1;	
	public static int VT_LOADTTS_ERROR_TTS_STRUCTURE   = 2;	
	public static int VT_LOADTTS_ERROR_TAGGER          = 3;	
	public static int VT_LOADTTS_ERROR_BREAK_INDEX     = 4;	
	public static int VT_LOADTTS_ERROR_TPP_DICT        = 5;	
	public static int VT_LOADTTS_ERROR_TABLE           = 6;	
	public static int VT_LOADTTS_ERROR_UNIT_INDEX      = 7;	
	public static int VT_LOADTTS_ERROR_PROSODY_DB      = 8;	
	public static int VT_LOADTTS_ERROR_PCM_DB          = 9;	
	public static int VT_LOADTTS_ERROR_PM_DB           = 10;
	public static int VT_LOADTTS_ERROR_UNKNOWN         = 11;

	// USER DICTIONARY RETURN VALUE
	//USER DICTIONARY ERROR MESSAGE
	public static int VT_LOAD_USERDICT_SUCCESS             =  1;
	/**
	 * Here success is 1 and failures are negative, unlike LOADTTS, so compare with the named
	 * constants rather than with zero.
	 */
	public static int VT_LOAD_USERDICT_ERROR_INVALID_INDEX = -1;
	public static int VT_LOAD_USERDICT_ERROR_INDEX_BUSY    = -2;
	public static int VT_LOAD_USERDICT_ERROR_LOAD_FAIL     = -3;	
	public static int VT_LOAD_USERDICT_ERROR_UNKNOWN       = -4;

	public static int VT_UNLOAD_USERDICT_SUCCESS             =  1;
	public static int VT_UNLOAD_USERDICT_ERROR_NULL_INDEX    = -1;
	public static int VT_UNLOAD_USERDICT_ERROR_INVALID_INDEX = -2;
	public static int VT_UNLOAD_USERDICT_ERROR_UNKNOWN       = -3;

	// FILE API RETURN VALUE
	//FILE API ERROR MESSAGE
	public static int VT_FILE_API_SUCCESS             = 1;
	public static int VT_FILE_API_ERROR_INVALID_FORMAT= -1;
	public static int VT_FILE_API_ERROR_CREATE_THREAD = -2;
	public static int VT_FILE_API_ERROR_NULL_TEXT     = -3;
	public static int VT_FILE_API_ERROR_EMPTY_TEXT    = -4;
	public static int VT_FILE_API_ERROR_DB_NOT_LOADED = -5;
	public static int VT_FILE_API_ERROR_OUT_FILE_OPEN = -6;	
	public static int VT_FILE_API_ERROR_UNKNOWN       = -7;
	// FILE FORMAT
	/**
	 * Value 6 is skipped, so these codes do not form a contiguous range.
	 */
	public static int VT_FILE_API_FMT_S16PCM          = 0;
	public static int VT_FILE_API_FMT_ALAW            = 1;
	public static int VT_FILE_API_FMT_MULAW           = 2;
	public static int VT_FILE_API_FMT_DADPCM          = 3;
	public static int VT_FILE_API_FMT_S16PCM_WAVE     = 4;
	public static int VT_FILE_API_FMT_U08PCM_WAVE     = 5;
	public static int VT_FILE_API_FMT_ALAW_WAVE       = 7;
	public static int VT_FILE_API_FMT_MULAW_WAVE      = 8;
	public static int VT_FILE_API_FMT_MULAW_AU        = 9;
	
	//BUFFER API ERROR MESSAGE
	// BUFFER API FORMAT
	public static int VT_BUFFER_API_FMT_S16PCM                   = VT_FILE_API_FMT_S16PCM;
	/**
	 * Only the raw codes 0 to 3 have buffer aliases. These must stay below the file-format fields,
	 * because a forward reference by simple name does not compile.
	 */
	public static int VT_BUFFER_API_FMT_ALAW                     = VT_FILE_API_FMT_ALAW;
	public static int VT_BUFFER_API_FMT_MULAW                    = VT_FILE_API_FMT_MULAW;
	public static int VT_BUFFER_API_FMT_DADPCM                   = VT_FILE_API_FMT_DADPCM;
	// BUFFER API RETURN VALUE
	/**
	 * Status values overlap the format codes, for example 0 is both PROCESSING and S16PCM, so keep
	 * each set to its own calls.
	 */
	public static int VT_BUFFER_API_PROCESSING                   =  0;
	public static int VT_BUFFER_API_DONE                         =  1;
	public static int VT_BUFFER_API_ERROR_INVALID_FORMAT         = -1;
	public static int VT_BUFFER_API_ERROR_CREATE_THREAD          = -2;
	public static int VT_BUFFER_API_ERROR_NULL_TEXT              = -3;
	public static int VT_BUFFER_API_ERROR_EMPTY_TEXT             = -4;
	/**
	 * Codes -5 and -6 differ from the file API, where -5 means the DB is not loaded and -6 means
	 * the output file could not be opened.
	 */
	public static int VT_BUFFER_API_ERROR_NULL_BUFFER            = -5;
	public static int VT_BUFFER_API_ERROR_DB_NOT_LOADED          = -6;
	public static int VT_BUFFER_API_ERROR_THREAD_BUSY            = -7;
	public static int VT_BUFFER_API_ERROR_ABNORMAL_CONDITION     = -8;
	public static int VT_BUFFER_API_ERROR_UNKNOWN                = -9;

	// GET TTS INFO
	//GetTTSInfo() Macro	
	public static int VT_BUILD_DATE               = 0;
	/**
	 * Selectors for GetTTSInfo, which returns a String even for numeric items.
	 */
	public static int VT_VERIFY_CODE              = 1;
	public static int VT_MAX_CHANNEL              = 2;
	public static int VT_DB_DIRECTORY             = 3;
	public static int VT_LOAD_SUCCESS_CODE        = 4;
	public static int VT_MAX_SPEAKER              = 5;
	public static int VT_DEF_SPEAKER              = 6;
	public static int VT_CODEPAGE                 = 7;
	public static int VT_DB_ACCESS_MODE           = 8;
	public static int VT_FIXED_POINT_SUPPORT      = 9;
	public static int VT_SAMPLING_FREQUENCY       = 10;
	public static int VT_MAX_PITCH_RATE           = 11;
	public static int VT_DEF_PITCH_RATE           = 12;
	public static int VT_MIN_PITCH_RATE           = 13;	
	public static int VT_MAX_SPEED_RATE           = 14;
	public static int VT_DEF_SPEED_RATE           = 15;
	public static int VT_MIN_SPEED_RATE           = 16;
	public static int VT_MAX_VOLUME               = 17;
	public static int VT_DEF_VOLUME               = 18;
	public static int VT_MIN_VOLUME               = 19;
	public static int VT_MAX_SENT_PAUSE           = 20;
	public static int VT_DEF_SENT_PAUSE           = 21;
	public static int VT_MIN_SENT_PAUSE           = 22;
	public static int VT_DB_BUILD_DATE            = 23;
	public static int VT_MAX_COMMA_PAUSE          = 24;
	public static int VT_DEF_COMMA_PAUSE          = 25;
	public static int VT_MIN_COMMA_PAUSE          = 26;

	// Function ///////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns 0 on success and 0x01 to 0x0B on failure; the VT_LOADTTS_* fields above name each
	 * code.
	 */
    public static native int    LOADTTS(String path, byte[] indexList);
    public static native void   UNLOADTTS();
    public static native String GetVersion();
    public static native String GetTTSInfo(int infoType);
    public static native int    GetDBSize();
    public static native int    LOADUserDict(int userDictIndex, String filename);
    public static native int    UNLOADUserDict(int userDictIndex);    
    public static native void   SetPitchSpeedVolumePause(int pitch, int speed, int volume, int pause);
    public static native void   SetCommaPause(int pause);
    public static native void   SetParenthesisCharNumber(int num);
    public static native int    TextToFile(int tex_fmt, String szText, String filename, int nSpeaker, int pitch, int speed, int volume, int spause, int cpause);
	/**
	 * Returns audio bytes rather than a status code. spause takes the sentence pause and
	 * cpause the comma pause, whereas TextToFile accepts only a sentence pause.
	 */
    public static native byte[] TextToBuffer(int tex_fmt, String szText, int nSpeaker, int pitch, int speed, int volume, int spause, int cpause, int format);
    public static native int    TextToBufferRTN();
}
