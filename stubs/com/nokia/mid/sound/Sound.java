/*
 * Stand-in for com.nokia.mid.sound.Sound, the Nokia UI API's sound device, which isn't served for
 * MicroEmulator. It keeps the gain and the state: playing while a play is under way, stopped after
 * stop(), uninitialized after release(). It takes a tone or a WAV, as the device does; a WAV is
 * handed on to the media API's Player, so that playing ends when the sound does; a tone has no
 * device to sound on and plays until stopped.
 */
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;

    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    private int state = SOUND_STOPPED;
    private int gain = 255;
    private Player player;

    public Sound(byte[] data, int type) {
        if (type != FORMAT_TONE && type != FORMAT_WAV) {
            throw new IllegalArgumentException("unknown sound format " + type);
        }
        if (type == FORMAT_WAV) {
            try {
                player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
                player.prefetch();
            } catch (Exception e) {
                // data the media API can't sound plays like a tone
                player = null;
            }
        }
    }

    public synchronized int getState() {
        if (state == SOUND_PLAYING && player != null && player.getState() != Player.STARTED) {
            state = SOUND_STOPPED;
        }
        return state;
    }

    // loop is how many times the sound plays, 0 for ever
    public synchronized void play(int loop) {
        if (state == SOUND_UNINITIALIZED) {
            throw new IllegalStateException("sound released");
        }
        // A tone has no player, so the state stays playing until stop() or release(). On a device
        // a tone ends after its length.
        state = SOUND_PLAYING;
        if (player != null) {
            try {
                player.setLoopCount(loop == 0 ? -1 : loop);
                player.start();
            } catch (Exception e) {
                state = SOUND_STOPPED;
            }
        }
    }

    public synchronized void stop() {
        if (state == SOUND_PLAYING) {
            state = SOUND_STOPPED;
        }
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                // the player is closed only by release()
            }
        }
    }

    public synchronized void release() {
        stop();
        if (player != null) {
            player.close();
            player = null;
        }
        state = SOUND_UNINITIALIZED;
    }

    // gain from 0 to 255
    public synchronized void setGain(int gain) {
        this.gain = Math.max(0, Math.min(255, gain));
        if (player != null) {
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(this.gain * 100 / 255);
        }
    }

    public synchronized int getGain() {
        return gain;
    }
}
