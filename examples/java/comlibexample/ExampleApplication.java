/*
 * Application class that runs CommApplication's setup, then initialises SoundUtil and creates the
 * shared VibratorUtil before any screen uses them.
 */
package comlibexample;

import com.kk.comlib.util.CommApplication;
import com.kk.comlib.util.SoundUtil;
import com.kk.comlib.util.VibratorUtil;

/**
 * A program built on comlib: its application is a CommApplication, which also readies the scan
 * sounds and the vibrator that the scanners use.
 */
public class ExampleApplication extends CommApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		SoundUtil.getIntance(this).init();
		// The result is not kept: the call only creates the shared instance, so
		// VibratorUtil.getIntance() without a context stops returning null.
		VibratorUtil.getIntance(this);
	}
}
