/*
 * Plays short effects through one SoundPool of at most four streams at once. loadSfx maps an id
 * chosen by the caller to the pool's sound id, and play looks it up. Loading is asynchronous, so
 * play right after loadSfx may make no sound.
 */
package com.kk.qfcpda.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 短音效播放:按自定义编号加载raw资源,再按编号播放
 */
public class VoiceUtil {
	private Context context;
	private SoundPool soundPool;
	private SparseIntArray soundMap = new SparseIntArray();

	@SuppressWarnings("deprecation")
	public VoiceUtil(Context context) {
		this.context = context;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	public void loadSfx(int rawId, int id) {
		soundMap.put(id, soundPool.load(context, rawId, 1));
	}

	/**
	 * loop:0为播一次,-1为循环
	 */
	public void play(int id, int loop) {
		int soundId = soundMap.get(id);
		// SparseIntArray gives 0 for an id that was never loaded, which skips playback.
		if (soundId != 0) {
			soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
		}
	}
}
