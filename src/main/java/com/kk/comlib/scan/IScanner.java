/*
 * Sets the contract every device scanner meets, and DataScanner hands one out by model.
 * Implementations expect open before startScan, a Handler from startScan to receive
 * MESSAGE_BARCODE messages, and stopScan or close called with the same Context that was
 * registered.
 */
package com.kk.comlib.scan;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

public interface IScanner {
    public static final String TAG = "scan";

    /**
     * 初始化环境，设置各模块数据、发声
     */
    public void open(Context context);

    /**
     * @param single       是否单次扫描
     * @param mvibrator    高频震动
     * @param enableSoundP 使用播放声音
     */
    public void setScanModel(boolean single, boolean mvibrator, boolean enableSoundP);

    /**
     * 开始扫描，注册接收
     */
    public void startScan(Context context, Handler handler);

    /**
     * 停止扫描，注销接收
     */
    public void stopScan(Context context);

    /**
     * 软件关闭 ，销毁资源
     */
    public void close(Context context);

    /**
     * Dispatches a key event.
     */
    public boolean scan(KeyEvent event);

    /**
     * 设置系统日期 serverTime " yyyy/MM/dd HH:mm:ss"
     */
    boolean updateSysTime(String serverTime);

    /**
     * 是否禁用HOME键
     */
    void setHomeKeyEnable(boolean flag);

    /**
     * 左按钮键值
     */
    public int getLeftKeyCode();
}
