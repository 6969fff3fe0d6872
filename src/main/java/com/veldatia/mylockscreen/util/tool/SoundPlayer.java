/*
 * Holds one shared SoundPool for playing sound effects through a lazily created singleton.
 */
package com.veldatia.mylockscreen.util.tool;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {

    private SoundPlayer() {
        // The pool plays at most two streams at once on the music stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances and two pools.
     */
    public static synchronized SoundPlayer getInstence() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer();
        }
        return soundPlayer;
    }

    private AudioManager am = null;

    float audioCurrentVolumn;
    float audioMaxVolumn;
    float volumnRatio;

    private static SoundPlayer soundPlayer;
    private SoundPool soundPool;
    private Map<Integer, Integer> map = new HashMap<>();

    public void play() {
    }
}
