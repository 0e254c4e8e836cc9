/*
 * A lazily created singleton that wraps VoiceUtil to play the two feedback sounds. init must run
 * before PlayVoice so that each clip is loaded under its EVoiceType id.
 */
package com.kk.comlib.util;

import android.content.Context;

import com.kk.comlib.R;

public class SoundUtil {

	private static SoundUtil soundUtil;
	private SoundUtil(Context context) {
		voiceUtil = new VoiceUtil(context);
	}
	/**
	 * Only the first call's context builds the instance; contexts passed on later calls are
	 * ignored.
	 */
	public static SoundUtil getIntance(Context context) {
		if (soundUtil == null) {
			soundUtil = new SoundUtil(context);
		}
		return soundUtil;
	}

	/**
	 * Returns null until getIntance(Context) has been called once.
	 */
	public static SoundUtil getIntance() {
		return soundUtil;
	}

	private VoiceUtil voiceUtil;

	public void init() {

		voiceUtil.loadSfx(R.raw.beep, Enums.EVoiceType.ok.value());
		voiceUtil.loadSfx(R.raw.fail, Enums.EVoiceType.fail.value());
	}
	/**
	 * 播放声音
	 * 
	 * @param voiceType
	 *            (ok=完成 fail=错误)
	 */
	public void PlayVoice(Enums.EVoiceType voiceType) {
		if (voiceUtil != null)
			voiceUtil.play(voiceType.value(), 0);
	}
}
