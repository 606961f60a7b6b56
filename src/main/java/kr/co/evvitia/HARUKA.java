package kr.co.evvitia;

/**
 * VOICEWAREエンジン連携クラス
 *
 * Binds to the native library loaded in the static block. Under the JNI naming rule each native
 * method resolves to a symbol built from the package, class and method name, so renaming or moving
 * this class breaks every call.
 */
public class HARUKA {

	// Macro ///////////////////////////////////////////////////////////////////////////////////////
    //---------------------------------------------------------------------------------------------//
    // Parameter Values for LOADTTS()
	// TEXT_FORMAT
    public static int VT_TEXT_FMT_PLAIN_TEXT;
    public static int VT_TEXT_FMT_JEITA;
	// LOADTTS RETURN VALUE
    public static int VT_LOADTTS_SUCCESS;
	/**
	 * LOADTTS uses 0 for success and positive codes for errors, up to 0x0B (11). The other groups
	 * use 1 for success and negative errors, so a single zero test does not work for every result.
	 */
    public static int VT_LOADTTS_ERROR_CONFLICT_DBPATH;
    public static int VT_LOADTTS_ERROR_TTS_STRUCTURE;
    public static int VT_LOADTTS_ERROR_TAGGER;
    public static int VT_LOADTTS_ERROR_BREAK_INDEX;
    public static int VT_LOADTTS_ERROR_TPP_DICT;
    public static int VT_LOADTTS_ERROR_TABLE;
    public static int VT_LOADTTS_ERROR_UNIT_INDEX;
    public static int VT_LOADTTS_ERROR_PROSODY_DB;
    public static int VT_LOADTTS_ERROR_PCM_DB;
    public static int VT_LOADTTS_ERROR_PM_DB;
    public static int VT_LOADTTS_ERROR_UNKNOWN;

	// USER DICTIONARY RETURN VALUE
    /**
     * 成功
     */
    public static int VT_LOAD_USERDICT_SUCCESS;

    /**
     * 無効なインデックス番号
     */
    public static int VT_LOAD_USERDICT_ERROR_INVALID_INDEX;

    /**
     * インデックスビジー
     */
    public static int VT_LOAD_USERDICT_ERROR_INDEX_BUSY;

    /**
     * ロード失敗
     */
    public static int VT_LOAD_USERDICT_ERROR_LOAD_FAIL;

    /**
     * 不明なエラー
     */
    public static int VT_LOAD_USERDICT_ERROR_UNKNOWN;
    /**
     * 成功
	 *
	 * Unload codes share numbers with load codes but not meanings: -1 is a null index here and an
	 * invalid index for LOADUserDict.
     */
    public static int VT_UNLOAD_USERDICT_SUCCESS;

    /**
     * NULLインデックス
     */
    public static int VT_UNLOAD_USERDICT_ERROR_NULL_INDEX;

    /**
     * 無効インデックス
     */
    public static int VT_UNLOAD_USERDICT_ERROR_INVALID_INDEX;

    /**
     * 不明なエラー
     */
    public static int VT_UNLOAD_USERDICT_ERROR_UNKNOWN;
	// FILE API RETURN VALUE
    /**
     * 成功
     */
    public static int VT_FILE_API_SUCCESS;

    /**
     * 無効フォーマット
     */
    public static int VT_FILE_API_ERROR_INVALID_FORMAT;

    /**
     * スレッド生成エラー
     */
    public static int VT_FILE_API_ERROR_CREATE_THREAD;

    /**
     * Text null
     */
    public static int VT_FILE_API_ERROR_NULL_TEXT;

    /**
     * Text none
     */
    public static int VT_FILE_API_ERROR_EMPTY_TEXT;

    /**
     * データベース・エラー
     */
    public static int VT_FILE_API_ERROR_DB_NOT_LOADED;

    /**
     * 出力ファイル エラー
     */
    public static int VT_FILE_API_ERROR_OUT_FILE_OPEN;

    /**
     * 不明エラー
     */
    public static int VT_FILE_API_ERROR_UNKNOWN;
	// FILE FORMAT
    public static int VT_FILE_API_FMT_S16PCM;
    public static int VT_FILE_API_FMT_ALAW;
    public static int VT_FILE_API_FMT_MULAW;
    public static int VT_FILE_API_FMT_DADPCM;
    public static int VT_FILE_API_FMT_S16PCM_WAVE;
    public static int VT_FILE_API_FMT_U08PCM_WAVE;
    public static int VT_FILE_API_FMT_ALAW_WAVE;
    public static int VT_FILE_API_FMT_MULAW_WAVE;
    public static int VT_FILE_API_FMT_MULAW_AU;
	// BUFFER API FORMAT
    public static int VT_BUFFER_API_FMT_S16PCM;
    public static int VT_BUFFER_API_FMT_ALAW;
    public static int VT_BUFFER_API_FMT_MULAW;
    public static int VT_BUFFER_API_FMT_DADPCM;
	// BUFFER API RETURN VALUE
    public static int VT_BUFFER_API_PROCESSING;
    public static int VT_BUFFER_API_DONE;
    public static int VT_BUFFER_API_ERROR_INVALID_FORMAT;
    public static int VT_BUFFER_API_ERROR_CREATE_THREAD;
    public static int VT_BUFFER_API_ERROR_NULL_TEXT;
    public static int VT_BUFFER_API_ERROR_EMPTY_TEXT;
    public static int VT_BUFFER_API_ERROR_NULL_BUFFER;
    public static int VT_BUFFER_API_ERROR_DB_NOT_LOADED;
    public static int VT_BUFFER_API_ERROR_THREAD_BUSY;
    public static int VT_BUFFER_API_ERROR_ABNORMAL_CONDITION;
    public static int VT_BUFFER_API_ERROR_UNKNOWN;
	// GET TTS INFO
    public static int VT_BUILD_DATE;
    public static int VT_VERIFY_CODE;
    public static int VT_MAX_CHANNEL;
    public static int VT_DB_DIRECTORY;
    public static int VT_LOAD_SUCCESS_CODE;
    public static int VT_MAX_SPEAKER;
    public static int VT_DEF_SPEAKER;
    public static int VT_CODEPAGE;
    public static int VT_DB_ACCESS_MODE;
    public static int VT_FIXED_POINT_SUPPORT;
    public static int VT_SAMPLING_FREQUENCY;
    public static int VT_MAX_PITCH_RATE;
    public static int VT_DEF_PITCH_RATE;
    public static int VT_MIN_PITCH_RATE;
    public static int VT_MAX_SPEED_RATE;
    public static int VT_DEF_SPEED_RATE;
    public static int VT_MIN_SPEED_RATE;
    public static int VT_MAX_VOLUME;
    public static int VT_DEF_VOLUME;
    public static int VT_MIN_VOLUME;
    public static int VT_MAX_SENT_PAUSE;
    public static int VT_DEF_SENT_PAUSE;
    public static int VT_MIN_SENT_PAUSE;
    public static int VT_DB_BUILD_DATE;
    public static int VT_MAX_COMMA_PAUSE;
    public static int VT_DEF_COMMA_PAUSE;
    public static int VT_MIN_COMMA_PAUSE;

    /**
     * ネイティブライブラリのロードと定数の初期化
     */
    static {
		// Runs once, on first use of the class. If the library is not found, System.loadLibrary
		// throws UnsatisfiedLinkError here, and later uses of the class fail with
		// NoClassDefFoundError.
        // The library loads before any field is set, and the native methods below depend on it. If
        // loading throws, class setup fails and later uses of HARUKA fail with
        // NoClassDefFoundError.
        System.loadLibrary("vt_jpn_haruka");
        // These fields are not final, so they are not compile-time constants; readers get whatever
        // value is stored at the time.
        VT_TEXT_FMT_PLAIN_TEXT = 0;
        VT_TEXT_FMT_JEITA = 4;
        // LOADTTS reports success as 0 with positive error codes, unlike the user dictionary and
        // file calls, where success is 1.
        VT_LOADTTS_SUCCESS = 0;
        VT_LOADTTS_ERROR_CONFLICT_DBPATH = 1;
        VT_LOADTTS_ERROR_TTS_STRUCTURE = 2;
        VT_LOADTTS_ERROR_TAGGER = 3;
        VT_LOADTTS_ERROR_BREAK_INDEX = 4;
        VT_LOADTTS_ERROR_TPP_DICT = 5;
        VT_LOADTTS_ERROR_TABLE = 6;
        VT_LOADTTS_ERROR_UNIT_INDEX = 7;
        VT_LOADTTS_ERROR_PROSODY_DB = 8;
        VT_LOADTTS_ERROR_PCM_DB = 9;
        VT_LOADTTS_ERROR_PM_DB = 10;
        VT_LOADTTS_ERROR_UNKNOWN = 11;
        // For user dictionary results, success is 1 and every failure is negative.
        VT_LOAD_USERDICT_SUCCESS = 1;
        VT_LOAD_USERDICT_ERROR_INVALID_INDEX = -1;
        VT_LOAD_USERDICT_ERROR_INDEX_BUSY = -2;
        VT_LOAD_USERDICT_ERROR_LOAD_FAIL = -3;
        VT_LOAD_USERDICT_ERROR_UNKNOWN = -4;
        VT_UNLOAD_USERDICT_SUCCESS = 1;
        VT_UNLOAD_USERDICT_ERROR_NULL_INDEX = -1;
        VT_UNLOAD_USERDICT_ERROR_INVALID_INDEX = -2;
        VT_UNLOAD_USERDICT_ERROR_UNKNOWN = -3;
        // For file calls, success is 1 and errors run from -1 to -7.
        VT_FILE_API_SUCCESS = 1;
        VT_FILE_API_ERROR_INVALID_FORMAT = -1;
        VT_FILE_API_ERROR_CREATE_THREAD = -2;
        VT_FILE_API_ERROR_NULL_TEXT = -3;
        VT_FILE_API_ERROR_EMPTY_TEXT = -4;
        VT_FILE_API_ERROR_DB_NOT_LOADED = -5;
        VT_FILE_API_ERROR_OUT_FILE_OPEN = -6;
        VT_FILE_API_ERROR_UNKNOWN = -7;
        // The file format numbers skip 6.
        VT_FILE_API_FMT_S16PCM = 0;
        VT_FILE_API_FMT_ALAW = 1;
        VT_FILE_API_FMT_MULAW = 2;
        VT_FILE_API_FMT_DADPCM = 3;
        VT_FILE_API_FMT_S16PCM_WAVE = 4;
        VT_FILE_API_FMT_U08PCM_WAVE = 5;
        VT_FILE_API_FMT_ALAW_WAVE = 7;
        VT_FILE_API_FMT_MULAW_WAVE = 8;
        VT_FILE_API_FMT_MULAW_AU = 9;
        // Buffer formats share their values with the matching file formats, so the same number
        // means the same format in both calls.
        VT_BUFFER_API_FMT_S16PCM = VT_FILE_API_FMT_S16PCM;
        VT_BUFFER_API_FMT_ALAW = VT_FILE_API_FMT_ALAW;
        VT_BUFFER_API_FMT_MULAW = VT_FILE_API_FMT_MULAW;
        VT_BUFFER_API_FMT_DADPCM = VT_FILE_API_FMT_DADPCM;
        // For buffer calls, 0 and 1 are status values, not errors; only negative values are
        // errors.
        VT_BUFFER_API_PROCESSING = 0;
        VT_BUFFER_API_DONE = 1;
        VT_BUFFER_API_ERROR_INVALID_FORMAT = -1;
        VT_BUFFER_API_ERROR_CREATE_THREAD = -2;
        VT_BUFFER_API_ERROR_NULL_TEXT = -3;
        VT_BUFFER_API_ERROR_EMPTY_TEXT = -4;
        VT_BUFFER_API_ERROR_NULL_BUFFER = -5;
        VT_BUFFER_API_ERROR_DB_NOT_LOADED = -6;
        VT_BUFFER_API_ERROR_THREAD_BUSY = -7;
        VT_BUFFER_API_ERROR_ABNORMAL_CONDITION = -8;
        VT_BUFFER_API_ERROR_UNKNOWN = -9;
        // These items are numbered 0 to 26 with no gaps.
        VT_BUILD_DATE = 0;
        VT_VERIFY_CODE = 1;
        VT_MAX_CHANNEL = 2;
        VT_DB_DIRECTORY = 3;
        VT_LOAD_SUCCESS_CODE = 4;
        VT_MAX_SPEAKER = 5;
        VT_DEF_SPEAKER = 6;
        VT_CODEPAGE = 7;
        VT_DB_ACCESS_MODE = 8;
        VT_FIXED_POINT_SUPPORT = 9;
        VT_SAMPLING_FREQUENCY = 10;
        VT_MAX_PITCH_RATE = 11;
        VT_DEF_PITCH_RATE = 12;
        VT_MIN_PITCH_RATE = 13;
        VT_MAX_SPEED_RATE = 14;
        VT_DEF_SPEED_RATE = 15;
        VT_MIN_SPEED_RATE = 16;
        VT_MAX_VOLUME = 17;
        VT_DEF_VOLUME = 18;
        VT_MIN_VOLUME = 19;
        VT_MAX_SENT_PAUSE = 20;
        VT_DEF_SENT_PAUSE = 21;
        VT_MIN_SENT_PAUSE = 22;
        VT_DB_BUILD_DATE = 23;
        VT_MAX_COMMA_PAUSE = 24;
        VT_DEF_COMMA_PAUSE = 25;
        VT_MIN_COMMA_PAUSE = 26;
    }

	// Function ///////////////////////////////////////////////////////////////////////////////
    /**
     * The return value is compared against the VT_LOADTTS codes above.
     */
    public native static int LOADTTS(String codePage, byte[] dbAddress);

    public native static void UNLOADTTS();

    public native static int GetDBSize();

    //---------------------------------------------------------------------------------------------//
	/**
	 * Returns audio bytes rather than a status code, so this call gives no int result for the
	 * BUFFER API RETURN VALUE codes. Unlike TextToFile, it takes a comma pause as well as a
	 * sentence pause.
	 */
    public native static byte[] TextToBuffer(int textFormat, String text, int audioFormat,
                                     int speaker, int pitch, int speed, int volume, int sentPause, int commaPause);
    //---------------------------------------------------------------------------------------------//
    // API
    public native static int TextToBufferRTN();
    /**
     * Unlike TextToBuffer, this call takes no comma pause argument.
     */
    public native static int TextToFile(int textFormat, String text, String fileName, int audioFormat,
                                        int speaker, int pitch, int speed, int volume, int sentPause);

    /**
     * ユーザ辞書のロード
     * @param nUD ユーザ辞書インデックス
     * @param strFile ファイルパス
     * @return 結果コード
     */
    public native static int LOADUserDict(int nUD, String strFile);

    /**
     * ユーザ辞書のアンロード
     * @param nUD ユーザ辞書インデックス
     * @return 結果コード
     */
    public native static int UNLOADUserDict(int nUD);

    /**
     * バージョン取得
     * @return バージョン
     */
    public native static String GetVersion();

    /**
     * 設定の取得
	 *
	 * nMacroNumber is one of the GET TTS INFO indexes, 0 to 26. The result comes back as a String
	 * even for numeric entries such as the sampling frequency, so callers must parse it.
     * @param nMacroNumber 設定項目
     * @return 設定値
     */
    public native static String GetTTSInfo(int nMacroNumber);

    /**
     * 丸括弧の発声設定を行う
     */
    public native static void SetParenthesisCharNumber(int nParenCharNum);

    //---------------------------------------------------------------------------------------------//
    // Set/Get API
    public native static void SetPitchSpeedVolumePause(int nPitch, int nSpeed, int nVolume, int nPause);
    /**
     * This is the only setter shown for the comma pause.
     */
    public native static void SetCommaPause(int nPause);
    //---------------------------------------------------------------------------------------------//
}
