/*
 * Lazily created singleton that wraps a VoiceUtil. The first getIntance(Context) call creates it,
 * and later calls ignore their context. The no-argument getIntance returns null until then. init
 * loads the beep and fail sounds under their EVoiceType values, and PlayVoice plays a sound by the
 * same value.
 */
package com.kk.qfcpda.util;

import android.content.Context;

import com.kk.qfcpda.R;
import com.kk.qfcpda.model.Enums;

public class SoundUtil {
    private static SoundUtil soundUtil;
    private VoiceUtil voiceUtil;
    private SoundUtil(Context context) {
        voiceUtil = new VoiceUtil(context);
    }
    public static SoundUtil getIntance(Context context) {
        // Only the context from the first call is used to build VoiceUtil.
        if (soundUtil == null) soundUtil = new SoundUtil(context);
        return soundUtil;
    }

    public static SoundUtil getIntance() {
        return soundUtil;
    }

    public void init() {
        // Sounds are keyed by EVoiceType.value(), the same key PlayVoice passes to play.
        voiceUtil.loadSfx(R.raw.beep, Enums.EVoiceType.ok.value());
        voiceUtil.loadSfx(R.raw.fail, Enums.EVoiceType.fail.value());
    }

    public void PlayVoice(Enums.EVoiceType voiceType) {
        if (voiceUtil != null)
            voiceUtil.play(voiceType.value(), 0);
    }
}
