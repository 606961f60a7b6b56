package jp.co.prirolix.android.towninfo.tokigawa.common.queue;

/**
 * 再生用処理
 * 
 */
public abstract class PlayRequest extends Request {

    /**
     * 再生中の処理を強制停止させる
     * 
     * @return 停止に成功したらtrue
     */
    public abstract boolean stop();
}
