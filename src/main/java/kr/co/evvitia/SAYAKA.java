package kr.co.evvitia;

/* Native binding: keep the class name and package unchanged */
public class SAYAKA
{
	/**
	 * This block runs once, at class initialization. If the library is missing, the first use
	 * throws UnsatisfiedLinkError and later uses throw NoClassDefFoundError. The native methods
	 * below are bound by package, class and method name, so renaming any of them breaks its first
	 * call.
	 */
	static
	{
		// The name maps to a platform file such as libvt_jpn_sayaka.so. Each voice class loads its
		// own library, so this one can be present or missing independently of RYO.
		System.loadLibrary("vt_jpn_sayaka");
	}

	/* Text Format */
	public static int VT_TEXT_FMT_PLAIN_TEXT        = 0;
	/**
	 * Only 0 and 4 are defined, so the values in between are not text formats here.
	 */
	public static int VT_TEXT_FMT_JEITA             = 4;

	/* LOAD TTS Return value */
	public static int VT_LOADTTS_SUCCESS                = 0;
	/**
	 * Loading reports success as 0 and failures as positive codes, the opposite sign to the other
	 * groups. Test for equality with VT_LOADTTS_SUCCESS. Everything is static without a handle, so
	 * one loaded database serves the whole process, and UNLOADTTS removes it for all callers.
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
	public static int VT_LOAD_USERDICT_SUCCESS             = 1;
	/**
	 * Here -1 means an invalid index, while on unload -1 means a null index. Compare only against
	 * the constants of the API that produced the value.
	 */
	public static int VT_LOAD_USERDICT_ERROR_INVALID_INDEX = -1;
	public static int VT_LOAD_USERDICT_ERROR_INDEX_BUSY    = -2;
	public static int VT_LOAD_USERDICT_ERROR_LOAD_FAIL     = -3;
	public static int VT_LOAD_USERDICT_ERROR_UNKNOWN       = -4;

	/* UnLoad User Dict Return value */
	/*
	 * success
	 * return value >= 0
	 * error
	 * return value < 0
	 */
	public static int VT_UNLOAD_USERDICT_SUCCESS             = 1;
	/**
	 * The same index given to LOADUserDict is the key for unloading, since no other handle is
	 * returned.
	 */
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
	public static int VT_FILE_API_SUCCESS                   = 1;
	/**
	 * File and buffer error codes do not line up. For example, DB_NOT_LOADED is -5 here but -6 in
	 * the buffer group, so never test a buffer result against these.
	 */
	public static int VT_FILE_API_ERROR_INVALID_FORMAT      = -1;
	public static int VT_FILE_API_ERROR_CREATE_THREAD       = -2;
	public static int VT_FILE_API_ERROR_NULL_TEXT           = -3;
	public static int VT_FILE_API_ERROR_EMPTY_TEXT          = -4;
	public static int VT_FILE_API_ERROR_DB_NOT_LOADED       = -5;
	public static int VT_FILE_API_ERROR_OUT_FILE_OPEN       = -6;
	public static int VT_FILE_API_ERROR_UNKNOWN             = -7;

	/* save file format */
	public static int VT_FILE_API_FMT_S16PCM         = 0;
	/**
	 * There is no value 6, so the formats cannot be walked as a contiguous range.
	 */
	public static int VT_FILE_API_FMT_ALAW           = 1;
	public static int VT_FILE_API_FMT_MULAW          = 2;
	public static int VT_FILE_API_FMT_DADPCM         = 3;
	public static int VT_FILE_API_FMT_S16PCM_WAVE    = 4;
	public static int VT_FILE_API_FMT_U08PCM_WAVE    = 5;
	public static int VT_FILE_API_FMT_ALAW_WAVE      = 7;
	public static int VT_FILE_API_FMT_MULAW_WAVE     = 8;
	public static int VT_FILE_API_FMT_MULAW_AU       = 9;

	/*
	 * Buffer API End Return Flag
	 * return value : VT_BUFFER_API_PROCESSING -> in processing
	 * return value : VT_BUFFER_API_DONE -> finish
	 */
	public static int VT_BUFFER_API_PROCESSING                 = 0;
	/**
	 * TextToBufferRTN returns DONE, PROCESSING or a negative VT_BUFFER_API_ERROR code. Check for a
	 * negative value first: a loop that waits only for DONE never ends after an error.
	 */
	public static int VT_BUFFER_API_DONE                       = 1;

	/* Buffer API Return Value */
	/*
	 * success
	 * return value                            >= 0
	 * VT_BUFFER_API_ERROR_INVALID_FORMAT      == -1
	 * VT_BUFFER_API_ERROR_CREATE_THREAD       == -2
	 * VT_BUFFER_API_ERROR_NULL_TEXT           == -3
	 * VT_BUFFER_API_ERROR_EMPTY_TEXT          == -4
	 * VT_BUFFER_API_ERROR_NULL_BUFFER         == -5
	 * VT_BUFFER_API_ERROR_DB_NOT_LOADED       == -6
	 * VT_BUFFER_API_ERROR_THREAD_BUSY         == -7
	 * VT_BUFFER_API_ERROR_ABNORMAL_CONDITION  == -8
	 * VT_BUFFER_API_ERROR_UNKNOWN             == -9
	 */

	public static int VT_BUFFER_API_ERROR_INVALID_FORMAT       = -1;
	/**
	 * No success constant exists, and any value from zero up counts as success. TextToBuffer
	 * itself signals failure only with null, so these codes are read through TextToBufferRTN.
	 */
	public static int VT_BUFFER_API_ERROR_CREATE_THREAD        = -2;
	public static int VT_BUFFER_API_ERROR_NULL_TEXT            = -3;
	public static int VT_BUFFER_API_ERROR_EMPTY_TEXT           = -4;
	public static int VT_BUFFER_API_ERROR_NULL_BUFFER          = -5;
	public static int VT_BUFFER_API_ERROR_DB_NOT_LOADED        = -6;
	public static int VT_BUFFER_API_ERROR_THREAD_BUSY          = -7;
	public static int VT_BUFFER_API_ERROR_ABNORMAL_CONDITION   = -8;
	public static int VT_BUFFER_API_ERROR_UNKNOWN              = -9;

	/* buffer format */
	public static int VT_BUFFER_API_FMT_S16PCM       = 0;
	/**
	 * These reuse the numbers of the first four file formats. The wave and au container formats
	 * exist only for TextToFile.
	 */
	public static int VT_BUFFER_API_FMT_ALAW         = 1;
	public static int VT_BUFFER_API_FMT_MULAW        = 2;
	public static int VT_BUFFER_API_FMT_DADPCM       = 3;

	/* Info Type */
	public static int VT_BUILD_DATE                = 0;
	/**
	 * Each value is passed to GetTTSInfo, which returns a String. Numeric entries such as the MAX,
	 * DEF and MIN rates and pauses come back as text and must be parsed before use.
	 */
	public static int VT_VERIFY_CODE               = 1;
	public static int VT_MAX_CHANNEL               = 2;
	public static int VT_DB_DIRECTORY              = 3;
	public static int VT_LOAD_SUCCESS_CODE         = 4;
	public static int VT_MAX_SPEAKER               = 5;
	public static int VT_DEF_SPEAKER               = 6;
	public static int VT_CODEPAGE                  = 7;
	public static int VT_DB_ACCESS_MODE            = 8;
	public static int VT_FIXED_POINT_SUPPORT       = 9;
	public static int VT_SAMPLING_FREQUENCY        = 10;
	public static int VT_MAX_PITCH_RATE            = 11;
	public static int VT_DEF_PITCH_RATE            = 12;
	public static int VT_MIN_PITCH_RATE            = 13;
	public static int VT_MAX_SPEED_RATE            = 14;
	public static int VT_DEF_SPEED_RATE            = 15;
	public static int VT_MIN_SPEED_RATE            = 16;
	public static int VT_MAX_VOLUME                = 17;
	public static int VT_DEF_VOLUME                = 18;
	public static int VT_MIN_VOLUME                = 19;
	public static int VT_MAX_SENT_PAUSE            = 20;
	public static int VT_DEF_SENT_PAUSE            = 21;
	public static int VT_MIN_SENT_PAUSE            = 22;
	public static int VT_DB_BUILD_DATE             = 23;
	public static int VT_MAX_COMMA_PAUSE           = 24;
	public static int VT_DEF_COMMA_PAUSE           = 25;
	public static int VT_MIN_COMMA_PAUSE           = 26;

	/* 
	 * Get Engine Version as String
	 */
	public static native String GetVersion();
	
	/*
	 * Get Database Total Size as MB
	 */
	
	public static native int GetDBSize();
	/* 
	 * 
	* Load database, return value : VT_LOADTTS_SUCCESS(0) - Success, Return error code listed. 
	*
	* ex) LOADTTS(filePath, verifyCode);
	*/                                                                                       
	public static native int LOADTTS(String dbDirectory,       // Engine Database Directory Path (Full Path)
	                                 byte []verifyCode);       // Verify Code

	/* 
	 * Unload engine
	 */
	public static native void UNLOADTTS();

	/* 
	 * Load User Dictionary Database
	 * return value : success -> VT_LOAD_USERDICT_SUCCESS > 0
	 * error -> < 0
	 */
	public static native int LOADUserDict(int userDictIndex,        // User Dict object ID for prefix 
	                                      String userDictFilePath); // User Dict Database Full Path 

	/*
	 * UnLoad User Dictionary Database
	 * return value : success -> VT_UNLOAD_USERDICT_SUCCESS > 0 
	 * error -> < 0 
	 */
	public static native int UNLOADUserDict(int userDictIndex); 

	/*
	 * Create result as File, return value : > 0 - Success
	 */
	public static native int TextToFile(int textFormat,        // Input Text Format (plain JEITA)
	                                    String textInput,      // Input text string
	                                    String outputFilePath, // output file full path
	                                    int speaker,           // Speaker Variation (0 ~ x)
	                                    int pitchRate,         // Pitch Rate
	                                    int speedRate,         // Speed Rate
	                                    int volume,            // volume rate
	                                    int sentencePause,     // Sentence Pause
	                                    int commaPause);       // Comma Pause

	/*
	 * Create result as Stream (byte arrays), return value : null - Failure
	 */
	public static native byte[] TextToBuffer(int textFormat,        // Input Text Format (plain, JEITA)
	                                         String TextInput,      // Input text string
	                                         int speaker,           // Speaker Variation (0 ~ x)
	                                         int pitchRate,         // Pitch Rate
	                                         int speedRate,         // Speed Rate
	                                         int volume,            // volume rate
	                                         int sentencePause,     // Sentence Pause
	                                         int commaPause,        // Comma Pause
	                                         int bufferFormat);     // output buffer format 

  /*
   * (SAYAKA Read multiple texts)
   * return value :
   * VT_BUFFER_API_DONE : 1 -> finish
   * VT_BUFFER_API_PROCESSING : 0 -> if processing
   * being under 0 -> error return value).
   */
	public static native int TextToBufferRTN();

	/*
	 * input 1 to turn on parenthesis algorithm, 0 - turn off 
	 */
	public static native void SetParenthesisCharNumber(int parenthesisCharNum); 

	/* 
	 * Set value to Default value 
	 */
	public static native void SetPitchSpeedVolumePause(int newPitchRate,       // Pitch Rate Default
	                                                   int newSpeedRate,       // Speed Rate Default
	                                                   int newVolumeRate,      // Volume Rate Default
	                                                   int newSentencePause);  // Sentence Pause Default

	/* 
	 * Set Comma Pause
	 */
	public static native void SetCommaPause (int commaPause);

	/**
	 * Get Engine's TTS Information
	 */
	public static native String GetTTSInfo(int InfoType);

}
