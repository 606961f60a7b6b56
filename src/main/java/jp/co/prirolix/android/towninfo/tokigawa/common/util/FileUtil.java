/*
 * Copies files through NIO channels and reads Shift_JIS text files into a string. Checked IO
 * failures are reported through ErrorNotification instead of being thrown. copyFile signals the
 * outcome with its boolean result, and readFile returns an empty string on failure. Both methods
 * close their streams in finally blocks.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

/**
 * ファイル操作ユーティリティクラス
 */
public final class FileUtil {

	/**
	 * ファイルの転送サイズ
	 */
	private static final long DEFAULT_TRANSFER_SIZE = 64 * 1024L;

	/**
	 * 「sjis」キャラクターセット
	 */
	private static final String CHAR_CODE_SJIS = "sjis";

	/**
	 * ファイルをコピー
	 *
	 * @param src
	 * @param dst
	 * 
	 * @return ファイルコピーができた場合、true
	 */
	public static boolean copyFile(String src, String dst) {
		return copyFile(new File(src), new File(dst));
	}

	/**
	 * ファイルをコピー
	 *
	 * @param srcFile
	 * @param dstFile
	 * 
	 * @return ファイルコピーができた場合、true
	 */
	public static boolean copyFile(File srcFile, File dstFile) {
		boolean result = false;

        // Read before any stream is opened so the copy can take the source timestamp;
        // File.lastModified gives 0 for a missing source.
        long lastModifiedTime = srcFile.lastModified();

        FileInputStream in = null;
		FileOutputStream out = null;
		try {
			// 入力・出力用のストリーム生成
			in = new FileInputStream(srcFile);
			// Opening the output creates dstFile or truncates an existing one.
			out = new FileOutputStream(dstFile);

			// 入力・出力用のチャネルを生成
			FileChannel fcin = in.getChannel();
			FileChannel fcout = out.getChannel();

			// 転送
			long pos = 0L;
            while (true) {
                // Each call transfers up to 64 KB starting at pos and may move fewer bytes. A 150
                // KB file goes 64 + 64 + 22, then a zero return ends the loop.
                long writeLength = fcin.transferTo(pos, DEFAULT_TRANSFER_SIZE, fcout);
                if (writeLength == 0) {
                    // Success requires pos to equal the source size when a transfer returns zero,
                    // so an empty source succeeds on the first pass.
                    if (pos == fcin.size()) {
                        result = true;
                    }
                    break;
                } else {
                    pos += writeLength;
                }
			}

		} catch (OutOfMemoryError oom) {
			// OOM に対処する
			System.gc();
			try {
				// After an OutOfMemoryError, result stays false; garbage collection and a short
				// pause run before the finally block closes the streams.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// 空処理 ignore
			}
		} catch (IOException e) {
			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);
		} finally {
			// クローズ
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					ErrorData eData = new ErrorData();
					eData.throwable = e;
					eData.message = e.getMessage();
					ErrorNotification.noteError(eData);
				}
			}
			if (null != out) {
				try {
					// Closing first flushes the output. The timestamp is applied only if the close
					// succeeds, and this happens even when the copy itself returned false.
					out.close();
					// 更新日時をコピー元に合わせる
					dstFile.setLastModified(lastModifiedTime);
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
	 * ファイルより文字列を読み込む
	 *
	 * @param file ファイル
	 * 
	 * @return 読み込んだ文字列
	 */
	public static String readFile(File file) {
		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = null;
		try {
			// Decodes as Shift_JIS, and readLine strips line terminators. Each line is
			// re-terminated with "\n", so CRLF files come back with LF endings and a trailing
			// newline is always added.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHAR_CODE_SJIS));
			// 1.読み込み
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				buffer.append(line);
				buffer.append("\n");
			}
		} catch (FileNotFoundException e) {
			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);
			// Any partially read text is discarded so that a failure yields an empty string.
			buffer = new StringBuffer();
		} catch (IOException e) {
			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);
			buffer = new StringBuffer();
		} finally {
			// クローズ
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					ErrorData eData = new ErrorData();
					eData.throwable = e;
					eData.message = e.getMessage();
					ErrorNotification.noteError(eData);
				}
			}
		}

		return buffer.toString();
	}

	private FileUtil() {
	}
}
