/*
 * Subclass that exposes the PDA library VoiceUtil under this package.
 */
package com.kk.comlib.util;

import android.content.Context;

/**
 * SoundPool 播放，同 PDA 的 VoiceUtil
 */
public class VoiceUtil extends com.kk.qfcpda.util.VoiceUtil {

	public VoiceUtil(Context context) {
		super(context);
	}
}
