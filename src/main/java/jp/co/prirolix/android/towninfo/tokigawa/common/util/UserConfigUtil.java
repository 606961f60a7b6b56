/*
 * Keeps the user's settings as one Java-serialized UserConfigData object in the app's file
 * directory, with a mirror copy under /sdcard/ and defaults built from SystemConfigData as
 * fallbacks. load reads the internal file through loadFile, whose stream admits only allow-listed
 * classes; on null it tries sdLoad, then createDefaultData, and writes the result back through
 * save. save rewrites the internal file and then calls copySD, which mirrors it only when a marker
 * file exists on the card. Failures are reported through ErrorNotification instead of thrown. The
 * last two public methods step the scroll interval through a fixed table of values.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.SystemConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.TabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserConfigData;
import jp.co.prirolix.android.towninfo.tokigawa.common.model.data.UserTabData;
import jp.co.prirolix.android.towninfo.tokigawa.common.resources.AppResources;

public final class UserConfigUtil {
	
	/**
	 * The same name is used for the internal copy and the SD copy, so sdLoad and copySD address
	 * the mirror of the internal file.
	 */
	protected static final String FILE_NAME = "userSetting_tokigawa.dmp";
	
	protected static final String SD_CARD_DIR = "/sdcard/";
	/**
	 * Only the existence of this marker is checked; its contents are never read.
	 */
	protected static final String WRITE_CHECK_FILE_NAME = "writeEnable";
	
	/** スクロール間隔 既知の値一覧 */
	private static final int[] SCROLL_INTERVALS = {5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60};
	
	/**
	 * Shares the class lock with save and copySD, so a load cannot interleave with a write. A
	 * corrupt internal file is reported and then treated like a missing one. Any fallback result
	 * is saved at once, so the next load reads the internal file directly.
	 */
	public static synchronized UserConfigData load(SystemConfigData systemConfig) {
		
		String target = AppResources.instance.getFileDir() + "/" + FILE_NAME;
		File file = new File(target);
		
		UserConfigData retData = loadFile(file);
		if (retData == null) {
			retData = sdLoad();
			if (retData == null) {
				retData = createDefaultData(systemConfig);
			}
			
			save(retData);
		}
		
		return retData;
		
	}
	
	/**
	 * Returns null when the file is null, missing, unreadable, or holds a rejected class; each
	 * exception is reported before null is returned.
	 */
	protected static UserConfigData loadFile(File file) {
		
		UserConfigData retData = null;
		
		if (file != null && file.exists()) {
			FileInputStream fileInput = null;
			ObjectInputStream input = null;
			try {
				fileInput = new FileInputStream(file);
				// Every class descriptor in the stream is checked before it is resolved, and proxy
				// classes are always refused. The resulting InvalidClassException is an
				// IOException, so it lands in the IOException handler.
				input = new ObjectInputStream(fileInput) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!isAllowedClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unexpected class");
						}
						return super.resolveClass(desc);
					}
					
					@Override
					protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
						throw new InvalidClassException("proxy class not allowed");
					}
				};
				retData = (UserConfigData) input.readObject();
			} catch (StreamCorruptedException streamE) {
				ErrorData eData = new ErrorData();
				eData.throwable = streamE;
				eData.message = streamE.getMessage();
				
				ErrorNotification.noteError(eData);
			} catch (FileNotFoundException fileNotFoundE) {
				ErrorData eData = new ErrorData();
				eData.throwable = fileNotFoundE;
				eData.message = fileNotFoundE.getMessage();
				
				ErrorNotification.noteError(eData);
			} catch (IOException ioE) {
				ErrorData eData = new ErrorData();
				eData.throwable = ioE;
				eData.message = ioE.getMessage();
				
				ErrorNotification.noteError(eData);
			} catch (ClassNotFoundException classE) {
				ErrorData eData = new ErrorData();
				eData.throwable = classE;
				eData.message = classE.getMessage();
				
				ErrorNotification.noteError(eData);
			} finally {
				// ストリームのヘッダ読み込みに失敗した場合はファイルだけを閉じる
				Closeable closing = input != null ? input : fileInput;
				// Closing the object stream also closes the file stream it wraps, so one close
				// covers both cases.
				if (closing != null) {
					try {
						closing.close();
					} catch (IOException e) {
						ErrorData eData = new ErrorData();
						eData.throwable = e;
						eData.message = e.getMessage();
						
						ErrorNotification.noteError(eData);
					}
				}
			}
		}
		
		return retData;
	}
	
	/**
	 * Array names are reduced to their element type first. For example, "[I" becomes "I" and is
	 * accepted as a primitive array, and "[Ljava.lang.String;" becomes "java.lang.String" and is
	 * accepted. A name like "java.lang.reflect.Method" is refused because another dot follows the
	 * java.lang. prefix.
	 */
	private static boolean isAllowedClass(String name) {
		String n = name;
		boolean isArray = n.startsWith("[");
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (isArray) {
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		if (n.startsWith("jp.co.prirolix.android.towninfo.tokigawa.") || n.startsWith("java.util.")) {
			return true;
		}
		return n.startsWith("java.lang.") && n.indexOf('.', "java.lang.".length()) < 0;
	}
	
	/**
	 * tabIndex must be a valid index into systemConfig.tabData.
	 */
	public static UserTabData createDefaultTabData(SystemConfigData systemConfig, int tabIndex) {
		
		return extractUserTabDataInfo(systemConfig.tabData[tabIndex]);
	}
	
	protected static UserConfigData createDefaultData(SystemConfigData systemConfig) {
		
		UserConfigData defaultData = new UserConfigData();
		
		// 音声合成・ミュート・一時停止
		defaultData.isMute = UserConfigData.DEFAULT_MUTE;
		defaultData.isPause = UserConfigData.DEFAULT_PAUSE;
		// Reads systemConfig.tabData by the length of isSpeechTabs, so tabData needs at least that
		// many entries.
		for (int i = 0; i < defaultData.isSpeechTabs.length; i++) {
			defaultData.isSpeechTabs[i] = systemConfig.tabData[i].isSynthesisPlay;
		}
		defaultData.scrollInterval = systemConfig.intervalTime;
		
		defaultData.speechEndHour = UserConfigData.DEFAULT_END_HOUR;
		defaultData.speechEndMiniute = UserConfigData.DEFAULT_END_MINIUTE;
		defaultData.speechStartHour = UserConfigData.DEFAULT_START_HOUR;
		defaultData.speechStartMiniute = UserConfigData.DEFAULT_START_MINIUTE;
		defaultData.speed = UserConfigData.DEFAULT_SPEED;
		defaultData.volume = UserConfigData.DEFAULT_VOLUME;
		defaultData.viewFontScale = UserConfigData.DEFAULT_FONT_SCALE;
		
		// Only tabs flagged isUserTab get an entry, added in tabData order.
		for (int i = 0; i < systemConfig.tabData.length; i++) {
			if (systemConfig.tabData[i].isUserTab) {
				UserTabData userTabData = extractUserTabDataInfo(systemConfig.tabData[i]);
				defaultData.userTabDataList.add(userTabData);
			}
		}
		return defaultData;
	}
	
	/**
	 * Both popup flags start from the same tab isPopup value.
	 */
	protected static UserTabData extractUserTabDataInfo(TabData tabData) {
		
		UserTabData userTabData = new UserTabData();
		userTabData.isAutoIn = tabData.isMove;
		userTabData.isPopupSystem = tabData.isPopup;
		userTabData.isPopupUser = tabData.isPopup;
		userTabData.keepHours = tabData.keepMinutes;
		userTabData.searchWord = tabData.searchCondition;
		userTabData.tabName = tabData.tabName;
		userTabData.tabNameFontSize = tabData.fontSizeType;
		userTabData.viewUserNameMode = tabData.userViewMode;
		
		return userTabData;
		
	}
	
	/**
	 * Overwrites the internal file. It returns true once the object is written and the stream
	 * closed, whether or not the SD mirror succeeds.
	 */
	public static synchronized boolean save(UserConfigData userConfigData) {
		
		boolean result = false;
		
		String target = "";
		FileOutputStream fileOutput = null;
		ObjectOutputStream output = null;
		try {
			// Built inside the try so error messages can name the path that failed.
			target = AppResources.instance.getFileDir() + "/" + FILE_NAME;
			File file = new File(target);
			fileOutput = new FileOutputStream(file);
			output = new ObjectOutputStream(fileOutput);
			output.writeObject(userConfigData);
			// Closed before copySD so the full serialized data is on disk when it is copied.
			output.close();
			result = true;
			
			copySD();
			
		} catch (FileNotFoundException e) {
			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = target + ":" + e.getMessage();
			
			ErrorNotification.noteError(eData);
		} catch (IOException e) {
			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = target + ":" + e.getMessage();
			
			ErrorNotification.noteError(eData);
		} finally {
			// ストリームのヘッダ書き込みに失敗した場合はファイルだけを閉じる
			Closeable closing = output != null ? output : fileOutput;
			if (closing != null) {
				try {
					closing.close();
				} catch (IOException e) {
					ErrorData eData = new ErrorData();
					eData.throwable = e;
					eData.message = e.getMessage();
					
					ErrorNotification.noteError(eData);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns false when the marker is absent; otherwise it returns the result of
	 * FileUtil.copyFile.
	 */
	public static synchronized boolean copySD() {
		
		boolean ret = false;
		if (checkWriteSD()) {
			String src = AppResources.instance.getFileDir() + "/" + FILE_NAME;
			String dest = SD_CARD_DIR + FILE_NAME;
			ret = FileUtil.copyFile(src, dest);
		}
		return ret;
	}
	
	/**
	 * Checks only that the marker exists, not that the card can actually be written.
	 */
	protected static boolean checkWriteSD() {
		boolean result = false;
		
		String target = SD_CARD_DIR + WRITE_CHECK_FILE_NAME;
		File file = new File(target);
		result = file.exists();
		
		return result;
	}
	
	/**
	 * Goes through loadFile, so the SD copy is held to the same class allow-list as the internal
	 * file.
	 */
	protected static UserConfigData sdLoad() {

		String target = SD_CARD_DIR + FILE_NAME;
		File file = new File(target);
		return loadFile(file);
	}
	
	/**
	 * Moves to the previous table entry and returns true only if a shorter step still remains. For
	 * example, 15 (index 2) becomes 10 (index 1) and returns true; 10 becomes 5 and returns false.
	 * A value of 5, or one not in the table, is left unchanged and returns false.
	 */
	public static boolean reduceScrollInterval(UserConfigData userConfig) {
		boolean result = false;
		// 現在の値を取得
		int currentInterval = userConfig.scrollInterval;
		// 現在の値が存在するインデックスを取得
		int currentIndex = -1;
		for (int i = 0; i < SCROLL_INTERVALS.length; i++) {
			if (SCROLL_INTERVALS[i] == currentInterval) {
				currentIndex = i;
				break;
			}
		}
		
		if (currentIndex >= 0) {
			// 現在の値が不明でなければ
			if (1 <= currentIndex) {
				// 現在の値が1つ以上小さい場合
				userConfig.scrollInterval = SCROLL_INTERVALS[currentIndex - 1];
				
				if (1 <= currentIndex - 1) {
					// 減らした後もさらに1つ以上小さい場合
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Moves to the next table entry and returns true only if a longer step still remains. For
	 * example, 50 (index 9) becomes 55 and returns true; 55 becomes 60 and returns false. A value
	 * of 60, or one not in the table, is left unchanged and returns false.
	 */
	public static boolean extendScrollInterval(UserConfigData userConfig) {
		boolean result = false;
		// 現在の値を取得
		int currentInterval = userConfig.scrollInterval;
		// 現在の値が存在するインデックスを取得
		int currentIndex = -1;
		for (int i = 0; i < SCROLL_INTERVALS.length; i++) {
			if (SCROLL_INTERVALS[i] == currentInterval) {
				currentIndex = i;
				break;
			}
		}
		
		if (currentIndex >= 0) {
			// 現在の値がが不明でなければ
			if (currentIndex < SCROLL_INTERVALS.length - 1) {
				// 現在の値が1つ以上大きい場合
				userConfig.scrollInterval = SCROLL_INTERVALS[currentIndex + 1];
				
				if (currentIndex + 1 < SCROLL_INTERVALS.length - 1) {
					// 増やした後もさらに1つ以上大きい場合
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * コンストラクタ privateのため、このクラスからのインスタンス生成しかできない。
	 */
	private UserConfigUtil() {
	}
}
