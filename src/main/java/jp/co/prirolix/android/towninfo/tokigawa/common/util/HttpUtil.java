package jp.co.prirolix.android.towninfo.tokigawa.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.prirolix.android.towninfo.tokigawa.common.resources.AppResources;

public final class HttpUtil {

	/**
	 * File name that download(String) uses inside the app's file directory, so every call to that
	 * overload targets the same path.
	 */
	public static final String DEFAULT_DOWNLOAD_FILE_NAME = "download.dat";

	public static final String STREAM_CHAR_CODE = "UTF-8";

	public static final String STREAM_CHAR_CODE_SJIS = "sjis";

	protected static final String METHOD = "GET";

	/**
	 * Substring that makes isFindRelative, and so download(String, String), reject a URL.
	 */
	private static final String RELATIVE_PATH = "/../";

	private static final int BUFFER_SIZE = 8192;

	private static final String HEADER_KEY_PRAGMA = "Pragma";

	private static final String HEADER_KEY_CACHECONTROLL = "Cache-control";

	private static final String HEADER_KEY_EXPIRES = "Expires";

	private static final String HEADER_VALUE_NOCACHE = "no-cache";

	private static final String HEADER_VALUE_ZERO = "0";

	/**
	 * Number of attempts getText makes before it gives up.
	 */
	private static final int LOOP_NUM = 3;

	private HttpUtil() {
	}

	/**
	 * Fetches the body as text decoded with charCode, trying up to LOOP_NUM times. An attempt
	 * counts only on a 200 response; a non-200 response or an IO error moves on to the next
	 * attempt, and after three failures the method returns null. Lines are joined without their
	 * line breaks, so a body of "a\nb" comes back as "ab".
	 */
	public static String getText(String url, String charCode) {

		StringBuffer ret = new StringBuffer();
		String retStr = null;

		for (int i = 0; i < LOOP_NUM; i++) {
			String useUrl = url;
			// Clears text left from a failed attempt so that bodies do not pile up across retries.
			ret.setLength(0);
			HttpURLConnection hCon = null;
			BufferedReader reader = null;

			try {
				URL urlObj = new URL(useUrl);
				hCon = (HttpURLConnection) urlObj.openConnection();
				hCon.setRequestMethod(METHOD);
				hCon.addRequestProperty(HEADER_KEY_PRAGMA, HEADER_VALUE_NOCACHE);
				hCon.addRequestProperty(HEADER_KEY_CACHECONTROLL, HEADER_VALUE_NOCACHE);
				hCon.addRequestProperty(HEADER_KEY_EXPIRES, HEADER_VALUE_ZERO);
				hCon.setInstanceFollowRedirects(true);
				hCon.connect();

				// On a non-200 response the body is read from the error stream only so that it can
				// be logged. A response without a body has no error stream and is read as empty.
				if (hCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
					reader = new BufferedReader(new InputStreamReader(hCon.getInputStream(), charCode));
				} else {
					InputStream errorStream = hCon.getErrorStream();
					reader = new BufferedReader(new InputStreamReader(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]), charCode));
				}

				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					ret.append(line);
				}

				retStr = ret.toString();

				if (hCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
					String message = "http error code = : " + hCon.getResponseCode() + ", url = " + url + ":" + retStr;
					LogUtil.instance.log(message, HttpUtil.class.getName(), true);
					// 強制的にリトライ。
					retStr = null;
				}

				if (retStr != null) {
					return retStr;
				}
			} catch (MalformedURLException e) {
				retStr = null;
				ErrorData eData = new ErrorData();
				eData.throwable = e;
				eData.message = e.getMessage();
				ErrorNotification.noteError(eData);
			} catch (IOException e) {
				retStr = null;
				ErrorData eData = new ErrorData();
				eData.throwable = e;
				eData.message = e.getMessage();
				ErrorNotification.noteError(eData);
			} finally {
				// 成否にかかわらず読み込みと接続を閉じる
				try {
					if (reader != null) {
						reader.close();
					}

					if (hCon != null) {
						hCon.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return retStr;
	}

	/**
	 * Reads the whole response into memory through a 1024-byte buffer and returns it, or null on
	 * any URL or IO error. There is no explicit status check: HttpURLConnection.getInputStream
	 * throws IOException for error statuses, so those also end as null. Unlike getText, this
	 * method makes only one attempt.
	 */
	public static byte[] getByteArrayFromURL(String strUrl) {

		URL url;
		HttpURLConnection con = null;
		InputStream in = null;
		ByteArrayOutputStream out = null;
		byte[] result = null;
		byte[] byteArray = new byte[1024];
		int size;

		try {
			url = new URL(strUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod(METHOD);
			con.setUseCaches(false);
			con.addRequestProperty(HEADER_KEY_PRAGMA, HEADER_VALUE_NOCACHE);
			con.addRequestProperty(HEADER_KEY_CACHECONTROLL, HEADER_VALUE_NOCACHE);
			con.addRequestProperty(HEADER_KEY_EXPIRES, HEADER_VALUE_ZERO);
			con.connect();

			in = con.getInputStream();
			out = new ByteArrayOutputStream();

			while (true) {
				size = in.read(byteArray);
				if (size == -1) {
					break;
				}
				out.write(byteArray, 0, size);
			}
			result = out.toByteArray();
		} catch (MalformedURLException e) {
			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);

		} catch (IOException e) {
			ErrorData eData = new ErrorData();
			eData.throwable = e;
			eData.message = e.getMessage();
			ErrorNotification.noteError(eData);

		} finally {
			try {
				if (con != null) {
					con.disconnect();
				}

				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Shorthand for getText with UTF-8 decoding.
	 */
	public static String getText(String url) {
		return getText(url, STREAM_CHAR_CODE);
	}

	/**
	 * Downloads into the fixed DEFAULT_DOWNLOAD_FILE_NAME under the app file directory and returns
	 * that path, or null when download(String, String) reports failure.
	 */
	public static String download(String url) {

		String downloadFileName = AppResources.instance.getFileDir() + "/" + DEFAULT_DOWNLOAD_FILE_NAME;
		if (download(url, downloadFileName) == false) {
			downloadFileName = null;
		}
		return downloadFileName;
	}

	/**
	 * Streams the URL into filePath + ".dummy", then passes that file to FileUtil.copyFile, whose
	 * result becomes the return value. The temporary file is deleted in finally whether or not the
	 * copy ran. URL.openStream is used, so no no-cache headers are sent here. Returns false
	 * without touching the network when the URL contains "/../".
	 */
	public static boolean download(String url, String filePath) {

		boolean ret = true;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		File dummyFile = null;

		if (isFindRelative(url)) {
			ret = false;
		} else {
			try {
				URL downloadUrl = new URL(url);
				String dummyFileName = filePath + ".dummy";
				dummyFile = new File(dummyFileName);
				int readSize;

				in = new BufferedInputStream(downloadUrl.openStream());
				// A temporary file left by an earlier run is removed before the new one is opened.
				if (dummyFile.exists()) {
					dummyFile.delete();
				}
				out = new BufferedOutputStream(new FileOutputStream(dummyFile));

				while (true) {
					byte[] buffer = new byte[BUFFER_SIZE];
					readSize = in.read(buffer);
					if (readSize == -1) {
						break;
					}
					out.write(buffer, 0, readSize);
				}

				// Both streams are closed before the copy so that all buffered bytes are on disk;
				// finally closes them again in case an exception skipped this step.
				in.close();
				out.close();

				ret = FileUtil.copyFile(dummyFileName, filePath);

			} catch (MalformedURLException e) {
				ErrorData eData = new ErrorData();
				eData.throwable = e;
				eData.message = e.getMessage();
				ErrorNotification.noteError(eData);
				ret = false;
			} catch (IOException e) {
				ErrorData eData = new ErrorData();
				eData.throwable = e;
				eData.message = e.getMessage();
				ErrorNotification.noteError(eData);
				ret = false;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						ErrorData eData = new ErrorData();
						eData.throwable = e;
						eData.message = e.getMessage();
						ErrorNotification.noteError(eData);
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						ErrorData eData = new ErrorData();
						eData.throwable = e;
						eData.message = e.getMessage();
						ErrorNotification.noteError(eData);
					}
				}
				if (dummyFile != null && dummyFile.exists()) {
					dummyFile.delete();
				}
			}
		}

		return ret;
	}

	public static String extractFilePath(String urlStr) {
		String ret;
		try {
			URL url = new URL(urlStr);
			ret = url.getPath();
			int index = ret.lastIndexOf("/");
			ret = ret.substring(index + 1);
		} catch (MalformedURLException e) {
			ret = "";
		}
		return ret;
	}

	/**
	 * Sends a HEAD request and returns its status code, or -1 when the URL is malformed or the
	 * connection fails. Those failures are not reported, so callers can probe for resources that
	 * may not exist without raising error notices.
	 */
	public static int getHeadResponseCodeFromURL(String strUrl) {

		URL url;
		HttpURLConnection con = null;
		int result = -1;

		try {
			url = new URL(strUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("HEAD");
			con.setUseCaches(false);
			con.addRequestProperty(HEADER_KEY_PRAGMA, HEADER_VALUE_NOCACHE);
			con.addRequestProperty(HEADER_KEY_CACHECONTROLL, HEADER_VALUE_NOCACHE);
			con.addRequestProperty(HEADER_KEY_EXPIRES, HEADER_VALUE_ZERO);
			con.connect();

			result = con.getResponseCode();

		} catch (MalformedURLException e) {
			// 見つからない場合はエラー通知しない。
			result = -1;
		} catch (IOException e) {
			// 見つからない場合はエラー通知しない。
			result = -1;
		} finally {
			try {
				if (con != null) {
					con.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static boolean isFindRelative(String baseUrl) {
		boolean ret = false;
		if (baseUrl.indexOf(RELATIVE_PATH) >= 0) {
			ret = true;
		}
		return ret;
	}
}
