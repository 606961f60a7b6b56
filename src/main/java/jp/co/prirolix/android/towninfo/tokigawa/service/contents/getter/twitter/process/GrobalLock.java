/*
 * Holds one shared monitor that JSONParser locks around each native parse.
 */
package jp.co.prirolix.android.towninfo.tokigawa.service.contents.getter.twitter.process;

/**
 * 静的クラスロック用オブジェクト
 * 
 */
class GrobalLock {
	static Object lock = new Object();
}
