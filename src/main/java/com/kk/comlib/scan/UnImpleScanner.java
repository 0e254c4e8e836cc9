/*
 * No-op IScanner used for every model other than C40: each call is accepted and ignored, so
 * callers need no device check. scan and updateSysTime report false, and getLeftKeyCode returns 0.
 */
package com.kk.comlib.scan;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

public class UnImpleScanner implements IScanner {
    @Override
    public void open(Context context) {

    }

    @Override
    public void setScanModel(boolean single, boolean mvibrator, boolean enableSoundP) {

    }

    @Override
    public void startScan(Context context, Handler handler) {

    }

    @Override
    public void stopScan(Context context) {

    }

    @Override
    public void close(Context context) {

    }

    @Override
    public boolean scan(KeyEvent event) {
        return false;
    }

    /**
     * 设置系统日期
     *
     * @param serverTime 格式yyyy/MM/dd HH:mm:ss
     */
    @Override
    public boolean updateSysTime(String serverTime) {
        return false;
    }

    @Override
    public void setHomeKeyEnable(boolean flag) {

    }

    /**
     * Returns a new object on each call, unlike C40Scanner's shared instance; since this class
     * holds no state, that makes no difference to callers.
     */
    public static IScanner getInstance() {
        return new UnImpleScanner();
    }

    @Override
    public int getLeftKeyCode() {
        return 0;
    }
}
