/*
 * Plays MIDI music from resources through one shared AndroidPlayer held in static state. playSound
 * always stops the current player and records the id. It builds and starts a new player only when
 * isSoundOn is true, so playLastSound can restart the recorded music once sound is switched on.
 */
package com.raldania.monsterjam;

import j2ab.android.media.AndroidPlayer;

import java.io.InputStream;

import javax.microedition.media.MediaException;

public class GameSound {

    public static final int MUSIC_MENU = 0;
    public static final int MUSIC_GAME = 1;
    public static boolean isSoundOn = false;
    /**
     * -1 means nothing has been requested yet, which makes stopSound return at once.
     */
    public static int currentSound = -1;
    static byte m_curSoundId;
    private static InputStream inputMusic;
    private static AndroidPlayer musicPlayer;
    private static final String musicType = "audio/midi";
    private static final String sfxType = "audio/wav";
    private static String soundType = null;

    private static void createPlayer(int id) {
        try {
            String suffix = ".mid";
            inputMusic = null;
            // Id 1 reads /res/raw/sound_1.mid; a missing resource leaves inputMusic null and
            // playSound skips playback.
            inputMusic = GameSound.class.getResourceAsStream("/res/raw/sound_" + id + suffix);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void playSound(int id, int loop) {
        // The id is recorded even when sound is off, so that playLastSound can use it later.
        stopCurrentSound();
        currentSound = id;
        if (!isSoundOn) {
            return;
        }
        try {
            createPlayer(id);
            if (inputMusic != null) {
                musicPlayer = new AndroidPlayer(inputMusic, GameSound.musicType);
                musicPlayer.setLoopCount(loop);//setLoopCount @param loop The number of times that playback is to occur. 
                // The argument value of -1 is used to indicate looping until stop is called explicitly.
                musicPlayer.start();
                // The stream is closed and dropped once the player has started with it.
                inputMusic.close();
                inputMusic = null;
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playLastSound(int loop) {
        playSound(currentSound, loop);
    }

    public static void stopCurrentSound() {
        stopSound(currentSound);
    }

    public static void stopSound(int id) {
        // Apart from -1 the id is not compared, so any other value stops whichever music is
        // playing.
        if (id == -1) {
            return;
        }
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
            } catch (MediaException ex) {           
                ex.printStackTrace();
            }
            musicPlayer.mp.release();
            musicPlayer.mp = null;
            musicPlayer = null;
        }
    }

    public static boolean isNowPlaying() {
        // Returns false both before any playback and after stopSound, since the references are
        // null then.
        if (musicPlayer == null || musicPlayer.mp == null) {
            return false;
        }
        return (musicPlayer.mp.isPlaying());
    }
}
