/*
 * Binds Java to the native library "vt_jpn_show" through static members only. A static initializer
 * loads the library, public static int fields hold the integer codes passed to and returned by the
 * native methods, and the native methods at the end are resolved against that library through JNI.
 * Callers never instantiate the class, and touching any field or method first triggers class
 * initialization and so the library load.
 */
package kr.co.evvitia;

/**
 * The fields are public static but not final, so they are not compile-time constants: javac does
 * not inline them, they cannot be switch case labels, and any code may reassign them.
 */
public class SHOW{
	
	static
	{
		// Runs once at class initialization. If the library is not on java.library.path, this
		// throws UnsatisfiedLinkError and the class is unusable, so even reading
		// VT_TEXT_FMT_PLAIN_TEXT fails.
		System.loadLibrary("vt_jpn_show");
	}

	public static int VT_TEXT_FMT_PLAIN_TEXT = 0;
	public static int VT_TEXT_FMT_JEITA = 4;

	// LOADTTS 에러 코드
	public static int VT_LOADTTS_SUCCESS = 0;
	/**
	 * LOADTTS codes use zero for success and 1 through 11 for errors. The user dictionary and file
	 * groups below use 1 for success and negative errors, so each group needs its own success
	 * check.
	 */
	public static int VT_LOADTTS_ERROR_CONFLICT_DBPATH = 1;
	public static int VT_LOADTTS_ERROR_TTS_STRUCTURE = 2;
	public static int VT_LOADTTS_ERROR_TAGGER = 3;
	public static int VT_LOADTTS_ERROR_BREAK_INDEX = 4;
	public static int VT_LOADTTS_ERROR_TPP_DICT = 5;
	public static int VT_LOADTTS_ERROR_TABLE = 6;
	public static int VT_LOADTTS_ERROR_UNIT_INDEX = 7;
	public static int VT_LOADTTS_ERROR_PROSODY_DB = 8;
	public static int VT_LOADTTS_ERROR_PCM_DB = 9;
	public static int VT_LOADTTS_ERROR_PM_DB = 10;
	public static int VT_LOADTTS_ERROR_UNKNOWN = 11;

	// LOADUserDic 성공코드
	public static int VT_LOAD_USERDICT_SUCCESS = 1;

	// LOADUserDic 에러코드
	public static int VT_LOAD_USERDICT_ERROR_INVALID_INDEX = -1;
	public static int VT_LOAD_USERDICT_ERROR_INDEX_BUSY = -2;
	public static int VT_LOAD_USERDICT_ERROR_LOAD_FAIL = -3;
	public static int VT_LOAD_USERDICT_ERROR_UNKNOWN = -4;

	// UnloadUserDic 성공코드
	public static int VT_UNLOAD_USERDICT_SUCCESS = 1;

	// UnloadUserDic 에러코드
	public static int VT_UNLOAD_USERDICT_ERROR_NULL_INDEX = -1;
	/**
	 * The same number means different things across groups: -2 is INVALID_INDEX here but
	 * INDEX_BUSY for loading.
	 */
	public static int VT_UNLOAD_USERDICT_ERROR_INVALID_INDEX = -2;
	public static int VT_UNLOAD_USERDICT_ERROR_UNKNOWN = -3;

	// 파일 API 성공코드
	public static int VT_FILE_API_SUCCESS = 1;

	// 파일 API 에러코드
	public static int VT_FILE_API_ERROR_INVALID_FORMAT = -1;
	/**
	 * -5 is DB_NOT_LOADED here, whereas the buffer group uses -5 for NULL_BUFFER and -6 for
	 * DB_NOT_LOADED.
	 */
	public static int VT_FILE_API_ERROR_CREATE_THREAD = -2;
	public static int VT_FILE_API_ERROR_NULL_TEXT = -3;
	public static int VT_FILE_API_ERROR_EMPTY_TEXT = -4;
	public static int VT_FILE_API_ERROR_DB_NOT_LOADED = -5;
	public static int VT_FILE_API_ERROR_OUT_FILE_OPEN = -6;
	public static int VT_FILE_API_ERROR_UNKNOWN = -7;

	// 파일 API, 버퍼 API 에서만 사용
	public static int VT_FILE_API_FMT_S16PCM = 0;
	public static int VT_FILE_API_FMT_ALAW = 1;
	public static int VT_FILE_API_FMT_MULAW = 2;
	public static int VT_FILE_API_FMT_DADPCM = 3;
	public static int VT_FILE_API_FMT_S16PCM_WAVE = 4;
	public static int VT_FILE_API_FMT_U08PCM_WAVE = 5;
	public static int VT_FILE_API_FMT_ALAW_WAVE = 7;
	public static int VT_FILE_API_FMT_MULAW_WAVE = 8;
	public static int VT_FILE_API_FMT_MULAW_AU = 9;

	// 버퍼 API 에서만 사용
	public static int VT_BUFFER_API_FMT_S16PCM = VT_FILE_API_FMT_S16PCM;
	/**
	 * Each alias copies the file format value once, at class initialization; for example,
	 * VT_BUFFER_API_FMT_ALAW becomes 1. Reassigning the file field later leaves the alias
	 * unchanged. Only the raw formats 0 to 3 get buffer aliases.
	 */
	public static int VT_BUFFER_API_FMT_ALAW = VT_FILE_API_FMT_ALAW;
	public static int VT_BUFFER_API_FMT_MULAW = VT_FILE_API_FMT_MULAW;
	public static int VT_BUFFER_API_FMT_DADPCM = VT_FILE_API_FMT_DADPCM;

	/**
	 * Status values are 0 and 1, while errors run from -1 to -9, so a negative result always means
	 * failure.
	 */
	public static int VT_BUFFER_API_PROCESSING = 0;
	public static int VT_BUFFER_API_DONE = 1;
	// 버퍼 API 에러코드
	public static int VT_BUFFER_API_ERROR_INVALID_FORMAT = -1;
	public static int VT_BUFFER_API_ERROR_CREATE_THREAD = -2;
	public static int VT_BUFFER_API_ERROR_NULL_TEXT = -3;
	public static int VT_BUFFER_API_ERROR_EMPTY_TEXT = -4;
	public static int VT_BUFFER_API_ERROR_NULL_BUFFER = -5;
	public static int VT_BUFFER_API_ERROR_DB_NOT_LOADED = -6;
	public static int VT_BUFFER_API_ERROR_THREAD_BUSY = -7;
	public static int VT_BUFFER_API_ERROR_ABNORMAL_CONDITION = -8;
	public static int VT_BUFFER_API_ERROR_UNKNOWN = -9;

	//VT_TTS_RESOURCE
	public static int VT_BUILD_DATE = 0;
	/**
	 * These indices run without gaps from 0 to 26.
	 */
	public static int VT_VERIFY_CODE = 1;
	public static int VT_MAX_CHANNEL = 2;
	public static int VT_DB_DIRECTORY = 3;
	public static int VT_LOAD_SUCCESS_CODE = 4;
	public static int VT_MAX_SPEAKER = 5;
	public static int VT_DEF_SPEAKER = 6;
	public static int VT_CODEPAGE = 7;
	public static int VT_DB_ACCESS_MODE = 8;
	public static int VT_FIXED_POINT_SUPPORT = 9;
	public static int VT_SAMPLING_FREQUENCY = 10;
	public static int VT_MAX_PITCH_RATE = 11;
	public static int VT_DEF_PITCH_RATE = 12;
	public static int VT_MIN_PITCH_RATE = 13;
	public static int VT_MAX_SPEED_RATE = 14;
	public static int VT_DEF_SPEED_RATE = 15;
	public static int VT_MIN_SPEED_RATE = 16;
	public static int VT_MAX_VOLUME = 17;
	public static int VT_DEF_VOLUME = 18;
	public static int VT_MIN_VOLUME = 19;
	public static int VT_MAX_SENT_PAUSE = 20;
	public static int VT_DEF_SENT_PAUSE = 21;
	public static int VT_MIN_SENT_PAUSE = 22;
	public static int VT_DB_BUILD_DATE = 23;
	public static int VT_MAX_COMMA_PAUSE = 24;
	public static int VT_DEF_COMMA_PAUSE = 25;
	public static int VT_MIN_COMMA_PAUSE = 26;
	
	// Native 함수에 연결한다.
	public static native String GetVersion();
	/**
	 * A symbol missing from the loaded library surfaces as UnsatisfiedLinkError at the first call,
	 * not when the library loads.
	 */
	public static native int GetDBSize();
	public static native int LOADTTS(String DBPath, byte[] aSEKey);
	public static native void UNLOADTTS();
	public static native int LOADUserDict(int Index, String Filename);
	public static native int UNLOADUserDict(int Index);
	public static native int TextToFile(int TextFormat, String Text, String Filename, int FileFormat, int Speaker, int PitchRate, int SpeedRate, int Volume, int SentPause);
	/**
	 * Unlike TextToFile, this takes a CommaPause argument; otherwise that value is passed only
	 * through SetCommaPause.
	 */
	public static native byte[] TextToBuffer(int TextFormat, String Text, int BufFormat, int Speaker, int PitchRate, int SpeedRate, int Volume, int SentPause, int CommaPause);
	public static native int TextToBufferRTN();
	public static native void SetParenthesisCharNumber(int ParenCharNum);
	public static native void SetPitchSpeedVolumePause(int PitchRate, int SpeedRate, int Volume, int SentPause);
	public static native void SetCommaPause(int CommaPause);
	public static native String GetTTSInfo(int Index);
}
