/*
 * Drives a barcode engine from the app side: the mode methods build command bytes or command
 * strings for the selected scanner type and hand them to sendCmd, and each one makes sure a single
 * ReadThread is running. That thread turns received bytes into text and rebroadcasts it as
 * ACTION_BAR_SCAN, with the scan data and the app's package name as extras. The caller's thread
 * and the reader share mReadThread, the scan flags and the reused broadcast intent. close stops
 * the reader, and a later scanning or mode call starts a new one.
 */
package com.kk.comlib.scan;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class BarcodeScan {
    // scan broadcase string
    public static final String ACTION_BAR_SCAN = "ACTION_BAR_SCAN";
    // scan string extra
    public static final String EXTRA_SCAN_DATA = "EXTRA_SCAN_DATA";
    // scan package name extra
    public static final String EXTRA_SCAN_PACKNAME = "EXTRA_SCAN_PACKNAME";
    private static final String TAG = "BarcodeScan";
    private static final int MESSAGE_TEXT = 1;
    private ReadThread mReadThread;
    private PowerManager pm;
    private int signalscantimes = 0;
    private boolean contscanmode = false;

    private Context mContext;

    private Intent intent;

    private String resultEncoding = "GBK";

    /**
     * Chooses which command set the mode methods send: barcodeScanner sends the byte frames below,
     * xDLTDScanner sends the repeated text command strings.
     */
    private enum EScannerType {
        barcodeScanner(0), xDLTDScanner(1);

        public int value;

        EScannerType(int _value) {
            this.value = _value;
        }

        /**
         * Any value other than 1, negatives included, maps to barcodeScanner, so setScannerType
         * never fails; for example, getEnum(5) gives barcodeScanner.
         */
        public static EScannerType getEnum(int value) {
            EScannerType type;
            switch (value) {
                case 0:
                default:
                    type = barcodeScanner;
                    break;
                case 1:
                    type = EScannerType.xDLTDScanner;
                    break;
            }
            return type;
        }
    }

    /**
     * Both are fixed 1024-byte buffers allocated once in the constructor; the reader takes bytes
     * from mInputBuffer starting at its current position, which then advances.
     */
    private ByteBuffer mOutputBuffer;
    private ByteBuffer mInputBuffer;

    /**
     * These are the command frames for the barcodeScanner type; the continuous-mode frames are
     * always preceded by the wake byte from setScannerWakeup.
     */
    private byte[] byteScan966_955 = {0x04, (byte) 0xE4, 0x04, 0x00, (byte) 0xFF, 0x14};
    private byte[] byteScanShutdown966_955 = {0x04, (byte) 0xE4, 0x04, 0x00, (byte) 0xFF, 0x13};

    private byte[] byteContinuousScan966_955 = {0x07, (byte) 0xC6, 0x04, 0x00, (byte) 0xFF, (byte) 0x8A, 0x04, (byte) 0xFD, (byte) 0xA2};
    private byte[] byteContinuousScanShutdown966_955 = {0x07, (byte) 0xC6, 0x04, 0x00, (byte) 0xFF, (byte) 0x8A, 0x08, (byte) 0xFD, (byte) 0x9E};

    private byte[] byteFactorySetup955 = {0x04, (byte) 0xD0, 0x00, 0x00, (byte) 0xFF, 0x2C};
    private byte[] byteFactorySetup966 = {0x07, (byte) 0xC6, 0x04, 0x08, (byte) 0xFF, 0x01, 0x00, (byte) 0xFE, 0x27};

    /**
     * Stays barcodeScanner until setScannerType is called, so the byte frames are the default
     * path.
     */
    private EScannerType scannerType = EScannerType.barcodeScanner;

    public void setScannerType(int nType) {
        scannerType = EScannerType.getEnum(nType);
    }

    public void setResultEncoding(String resultEncoding) {
        this.resultEncoding = resultEncoding;
    }

    public BarcodeScan(Context context) {
        mContext = context;
        intent = new Intent();
        pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);

        mInputBuffer = ByteBuffer.allocate(1024);
        mOutputBuffer = ByteBuffer.allocate(1024);
    }

    public void open() {
    }


    /**
     * Resets signalscantimes to 0 and ensures the reader runs; it sends no command itself.
     */
    public void scanning() {
        signalscantimes = 0;
        startRec();
    }


    /**
     * Copies the command into a fresh 1024-byte buffer, so a command longer than 1024 bytes throws
     * BufferOverflowException. It passes cmd.length because the buffer's position is left after
     * the data, and the length tells sendCmd how many leading bytes count.
     */
    private void sendCommand(byte[] cmd) {
        ByteBuffer buf = ByteBuffer.allocate(1024);
        buf.put(cmd);
        sendCmd(buf, cmd.length);
    }

    private void setScannerWakeup() {
        // wake the scanner with a single zero byte
        byte[] byAddress = new byte[1];
        ByteBuffer buf;
        // Wrapping a new one-element array yields the single zero byte.
        buf = ByteBuffer.wrap(byAddress);
        sendCmd(buf, byAddress.length);
        try {
            // Waits 20 ms after the wake byte so the following frame does not go out right behind
            // it.
            Thread.sleep(20);//延时
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * For barcodeScanner, sends the wake byte and then one frame. For xDLTDScanner, sends the same
     * text seven times 100 ms apart, blocking the caller for about 700 ms, then calls scanning().
     * Either way it ends with contscanmode true and a reader running.
     */
    public void setScannerContinuousMode() {
        ByteBuffer buf = null;
        if (scannerType == EScannerType.barcodeScanner) {
            setScannerWakeup();
            buf = ByteBuffer.wrap(byteContinuousScan966_955);
            sendCmd(buf, byteContinuousScan966_955.length);
        } else if (scannerType == EScannerType.xDLTDScanner) {
            for (int i = 0; i < 7; i++) {
                String str = "NLS0006010;NLS0302003;NLS0006000;";
                byte[] cmds = str.getBytes();
                sendCommand(cmds);
                try {
                    Thread.sleep(100);//延时
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            scanning();
        }
        contscanmode = true;
        // Running this after scanning() is harmless, because startRec only creates a thread when
        // none exists.
        startRec();
    }

    /**
     * Mirrors setScannerContinuousMode with the shutdown frame or shutdown string. It leaves
     * signalscantimes at 2 and still calls startRec, so the reader stays alive after continuous
     * mode ends.
     */
    public void scannerContinusousModeShutdown() {
        ByteBuffer buf = null;

        if (scannerType == EScannerType.barcodeScanner) {
            setScannerWakeup();
            buf = ByteBuffer.wrap(byteContinuousScanShutdown966_955);
            sendCmd(buf, byteContinuousScanShutdown966_955.length);
        } else if (scannerType == EScannerType.xDLTDScanner) {
            for (int i = 0; i < 7; i++) {
                String str = "NLS0006010;NLS0302000;NLS0006000;";
                Log.i(TAG, String.format("%s - %s", i, str));

                byte[] cmds = str.getBytes();
                sendCommand(cmds);
                try {
                    Thread.sleep(100);//延时
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        contscanmode = false;
        signalscantimes = 2;
        startRec();
    }

    public void close() {
        stopRec();
    }

    /**
     * Interrupts the reader and forgets it at once, so the next startRec creates a new thread even
     * before the old one has finished its loop.
     */
    private void stopRec() {
        Log.i(TAG, "---stopRec---");
        if (mReadThread != null)
            mReadThread.interrupt();
        mReadThread = null;
    }

    private void startRec() {
        Log.i(TAG, "---StartRec---");
        if (mReadThread == null) {
            mReadThread = new ReadThread();
            mReadThread.start();
        }
    }


    private void sendCmd(ByteBuffer mOutputBuffer, int len) {
    }

    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The loop runs until the thread is interrupted, which only stopRec does.
            while (!isInterrupted()) {
                int ret = 0;
                if (ret > 0) {
                    byte[] buffer = new byte[ret];
                    mInputBuffer.get(buffer, 0, ret);
                    String text;
                    try {
                        // Decodes using resultEncoding; an unknown charset name falls back to the
                        // platform default charset instead of dropping the scan.
                        text = new String(buffer, 0, ret, resultEncoding);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        text = new String(buffer, 0, ret);
                    }

                    // Hex-dumps the raw bytes for the log and for the filter below; for example,
                    // bytes 0x04 0xD0 become "04D0".
                    String str = Util.ByteArrayToHexString(buffer).trim();
                    Log.d(TAG, "SerialChat ByteArrayToHexString: " + str);
                    Log.d(TAG, "ReadThread -- SerialChat chat: " + text);
                    // A reply starting with the same six bytes as byteFactorySetup955 is logged
                    // but not broadcast.
                    if (!str.startsWith("04D00000FF2C")) {
                        sendBroadcastText(text);
                    }
                }
            }
            Log.d(TAG, "-----ReadThread run over!!!!");
            // Clears the field on exit so a later startRec can create a new thread.
            mReadThread = null;
        }
    }

    /**
     * Reuses the single intent field: putExtra overwrites the previous values under the same keys.
     * If the package name is null, the previous package extra stays on the intent.
     */
    private void sendBroadcastText(String text) {
        String packagename = mContext.getApplicationContext()
                .getPackageName();
        Log.d(TAG, "---sendbroadcast packagename: " + packagename);
        intent.setAction(ACTION_BAR_SCAN);
        intent.putExtra(EXTRA_SCAN_DATA, text);
        if (packagename != null)
            intent.putExtra(EXTRA_SCAN_PACKNAME, packagename);
        mContext.sendBroadcast(intent);
    }

}
