/*
 * Implements IScanner for the C40 model on top of BarcodeScan. It listens for ACTION_BAR_SCAN and
 * the mute-key broadcast: a key press triggers or toggles scanning, and scan text is cleaned and
 * forwarded to the caller's Handler with optional vibration and sound. In continuous mode a Timer
 * switches scanning off after inactivity. The expected order is open, setScanModel, startScan,
 * then stopScan or close; startScan moves the one receiver to the new Context.
 */
package com.kk.comlib.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import com.kk.comlib.util.Enums;
import com.kk.comlib.util.SoundUtil;
import com.kk.comlib.util.VibratorUtil;

import java.util.Timer;
import java.util.TimerTask;

public class C40Scanner implements IScanner {

    /**
     * Created lazily on first use; the constructor is public, so other instances can still be made
     * directly.
     */
    private static C40Scanner _instance;
    private Context context;
    /**
     * One receiver object is reused for every registration, which is why startScan unregisters it
     * from the old context before registering it on the new one.
     */
    private ScanBroadcastReceiver sanBroadcast = new ScanBroadcastReceiver();
    private Handler handler;
    private BarcodeScan mBarcodeScan;
    private int scanRawResID;
    private boolean g_mvibrator;
    private boolean g_playVoice;
    private Timer mTimer = null;
    /**
     * isContinue is the configured mode, while isContinueOpened records whether continuous
     * scanning is currently switched on.
     */
    private boolean isContinue = false;
    private long last_scan_time = System.currentTimeMillis();
    private boolean isContinueOpened = false;
    private Vibrator mvibrator;
    /**
     * While true, the receiver ignores every broadcast, including the mute key.
     */
    private boolean isDoingOtherOpt = false;

    public static C40Scanner getInstance() {
        if (_instance == null) {
            _instance = new C40Scanner();
        }
        return _instance;
    }

    private final String ON_MUTE_KEYDOWN = "com.android.action.KEYCODE_MUTE_KEYDOWN";

    public C40Scanner() {

    }

    public void setisDoingOtherOpt(boolean isDoingOther) {
        isDoingOtherOpt = isDoingOther;
    }

    public boolean getisDoingOtherOpt() {
        return isDoingOtherOpt;
    }

    /**
     * The task ticks immediately and then every 15 s on the Timer thread, pausing when continuous
     * scanning is on and at least 10 s have passed since the last scan. Because of the 15 s
     * period, the shutdown lands between 10 s and 25 s after the last scan.
     */
    private void initCheckContinueScanTimer() {
        //关闭闲置扫码
        if (mTimer == null) {
            mTimer = new Timer();
            TimerTask timerTast = new TimerTask() {
                @Override
                public void run() {
                    long cur_time = System.currentTimeMillis();
                    if (cur_time - last_scan_time >= 10 * 1000 && isContinueOpened) {
                        pauseScan();
                    }
                }
            };
            if (mTimer != null)
                mTimer.schedule(timerTast, 0, 1000 * 15);
        }
    }


    /**
     * Cancels the timer and nulls it, because a cancelled Timer cannot schedule again; this lets
     * initCheckContinueScanTimer build a fresh one.
     */
    private void stopTimer() {
        if (mTimer != null) mTimer.cancel();
        mTimer = null;
    }

    private void startContinueScan() {
        isContinueOpened = true;
        mBarcodeScan.setScannerContinuousMode();
    }

    /**
     * In continuous mode each key press toggles: the first press starts continuous scanning, and
     * the next press pauses it. In single mode each press triggers one scan.
     */
    private void doScan() {

        if (mBarcodeScan != null) {
            if (isContinue) {
                if (isContinueOpened) {
                    pauseScan();
                } else {
                    startContinueScan();
                    // Resets the idle clock so the next timer tick does not switch continuous mode
                    // off straight away.
                    last_scan_time = System.currentTimeMillis();
                }
            } else {
                mBarcodeScan.scanning();
            }

        }
    }

    /**
     * These counters are used only in the log lines, to compare registrations against
     * unregistrations.
     */
    private int iRegCount = 0;
    private int unRegCount = 0;

    private void regReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BarcodeScan.ACTION_BAR_SCAN);
        intentFilter.addAction(ON_MUTE_KEYDOWN);
        context.registerReceiver(sanBroadcast, intentFilter);
        iRegCount++;
        Log.i("C40", String.format("reg,regCount:%s,unRegCount:%s", iRegCount, unRegCount));
    }

    /**
     * Swallows the exception Android throws for a receiver that is not registered, so stopScan
     * followed by close does not fail. The counter increments even when unregistering fails.
     */
    private void unRegReceiver(Context context) {
        try {
            context.unregisterReceiver(sanBroadcast);
        } catch (Exception e) {

        }
        unRegCount++;
        Log.i("C40", String.format("unReg,regCount:%s,unRegCount:%s", iRegCount, unRegCount));
    }

    /**
     * Only the first call has any effect until close nulls mBarcodeScan; the engine's result
     * encoding is switched from its default to UTF-8.
     */
    @Override
    public void open(Context context) {
        // 初始化
        if (mBarcodeScan == null) {
            mBarcodeScan = new BarcodeScan(context);
            this.context = context;
            // 注册广播
            regReceiver(context);
            mBarcodeScan.open();
            mBarcodeScan.setResultEncoding("UTF-8");//设置扫描数据编码
        }
    }

    @Override
    public void setScanModel(boolean isSingle, boolean isOpenVibrator, boolean isPlayVoice) {
        g_mvibrator = isOpenVibrator;
        g_playVoice = isPlayVoice;
        this.scanRawResID = scanRawResID;
        isContinue = !isSingle;
        if (isContinue) {
            initCheckContinueScanTimer();
        } else {
            stopTimer();
            pauseScan();
        }
    }

    @Override
    public void startScan(Context context, final Handler handler) {
        unRegReceiver(this.context); // open, or an earlier startScan, registered it there
        this.context = context;
        this.handler = handler;
        regReceiver(context);
    }

    /**
     * If the engine was closed but a context is known, a new BarcodeScan is created so the
     * shutdown can still be sent; with no context, nothing happens.
     */
    private void pauseScan() {
        if (mBarcodeScan == null) {
            if (context == null) return;
            mBarcodeScan = new BarcodeScan(context);
        }
        if (mBarcodeScan != null) {
            isContinueOpened = false;
            mBarcodeScan.scannerContinusousModeShutdown();
        }

    }

    @Override
    public void stopScan(Context context) {
        pauseScan();
        unRegReceiver(context);
    }

    @Override
    public void close(Context context) {
        if (mBarcodeScan != null) {
            stopTimer();
            mBarcodeScan.close();
            unRegReceiver(context);
            mBarcodeScan = null;
        }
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
        boolean flag = false;
        if (context != null) {
            // A value such as "yyyy/MM/dd HH:mm:ss" becomes "yyyy-MM-dd-HH-mm-ss" and splits into
            // six numbers. Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric
            // field throws NumberFormatException.
            String[] sp = serverTime.replace('/', '-').replace(' ', '-').replace(':', '-').split("-");
            int year = Integer.valueOf(sp[0]);
            int month = Integer.valueOf(sp[1]);
            int day = Integer.valueOf(sp[2]);
            int hour = Integer.valueOf(sp[3]);
            int min = Integer.valueOf(sp[4]);
            int secords = Integer.valueOf(sp[5]);

            Intent intent = new Intent("ACTION_USER_SETTIMEZONE");
            intent.putExtra("USER_SETTIMEZONE", "Asia/Shanghai");
            intent.putExtra("USER_SETTIMEZONE_AUTO", 0);
            context.sendBroadcast(intent);

            try {
                // Blocks the calling thread for one second between the time-zone broadcast and the
                // date-time broadcast.
                Thread.sleep(1000);//延时
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Intent dateTimeIntent = new Intent("ACTION_USER_SETDATETIME");
            dateTimeIntent.putExtra("USER_SETDATETIME_YEAR", year);
            dateTimeIntent.putExtra("USER_SETDATETIME_MONTH", month);
            dateTimeIntent.putExtra("USER_SETDATETIME_DAY", day);
            dateTimeIntent.putExtra("USER_SETDATETIME_HOUR", hour);
            dateTimeIntent.putExtra("USER_SETDATETIME_MINUTE", min);
            dateTimeIntent.putExtra("USER_SETDATETIME_SECONDS", secords);
            context.sendBroadcast(dateTimeIntent);
            // true only means both broadcasts were sent, not that the clock actually changed.
            flag = true;
        }
        return flag;
    }

    @Override
    public void setHomeKeyEnable(boolean flag) {
        Intent intent = new Intent("ACTION_INTERCEPT_HOME_KEYS");
        intent.putExtra("INTERCEPT_HOME_KEYS_ENABLE", flag);
        context.sendBroadcast(intent);
    }

    @Override
    public int getLeftKeyCode() {
        return KeyEvent.KEYCODE_MENU;
    }

    private class ScanBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (getisDoingOtherOpt()) {
                return;
            }
            String action = intent.getAction();
            if (C40Scanner.this.handler != null && action.equals(ON_MUTE_KEYDOWN)) {
                doScan();// 环境系统KEY事件
            } else if (C40Scanner.this.handler != null && action.equals(BarcodeScan.ACTION_BAR_SCAN)) {
                String strData = intent.getStringExtra(BarcodeScan.EXTRA_SCAN_DATA);

                //去除\r\n标识
                if (strData.endsWith("\r\n")) {
                    strData = strData.substring(0, strData.length() - 2);
                }

                Message msg = new Message();
                msg.arg1 = DataScanner.MESSAGE_BARCODE;
                msg.obj = strData.trim();

                C40Scanner.this.handler.sendMessage(msg);

                if (g_mvibrator) {
                    VibratorUtil.getIntance().startVibrator(0.1);
                }
                if (g_playVoice) {
                    SoundUtil.getIntance().PlayVoice(Enums.EVoiceType.ok);
                }
                // Refreshes the idle clock that the continuous-scan timer checks.
                last_scan_time = System.currentTimeMillis();
            }
        }
    }
}
