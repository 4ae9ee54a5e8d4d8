/*
 * Stand-in for a phone's media Player (JSR-135), made by the stand-in Manager. WAV plays through
 * javax.sound.sampled; AMR, which Java Sound can't decode, plays silent for its length (20 ms a frame).
 * States go UNREALIZED, REALIZED, PREFETCHED, STARTED, CLOSED as the calls say, and back to
 * PREFETCHED with END_OF_MEDIA when the media ends. Its VolumeControl keeps the level and applies it
 * to the line's gain where the line has one.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class ClipPlayer implements Player, LineListener, Runnable {

    // bytes after the header byte of an AMR-NB frame, by frame type
    private static final int[] AMR_FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final String AMR_MAGIC = "#!AMR\n";

    private final byte[] data;
    private final String type;
    private final boolean wav;
    private final Vector listeners = new Vector();
    private final Volume volume = new Volume();
    private int state = UNREALIZED;
    private int loopCount = 1;
    private long duration = TIME_UNKNOWN;
    private Clip clip;
    private Thread silence;

    ClipPlayer(byte[] data, String type) throws MediaException {
        this.data = data;
        this.type = type;
        wav = "audio/x-wav".equals(type) || "audio/wav".equals(type);
        if (!wav && !"audio/amr".equals(type)) {
            throw new MediaException("unsupported content type " + type);
        }
    }

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state != UNREALIZED) {
            return;
        }
        try {
            if (wav) {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(data));
                duration = (long) (format.getFrameLength() * 1000000L / format.getFormat().getFrameRate());
            } else {
                duration = amrFrames() * 20000L;
            }
        } catch (Exception e) {
            throw new MediaException(e.toString());
        }
        state = REALIZED;
    }

    private int amrFrames() throws MediaException {
        if (!new String(data, 0, Math.min(data.length, AMR_MAGIC.length())).equals(AMR_MAGIC)) {
            throw new MediaException("not an AMR-NB file");
        }
        int frames = 0;
        for (int i = AMR_MAGIC.length(); i < data.length; i += 1 + AMR_FRAME_BYTES[(data[i] >> 3) & 0x0F]) {
            frames++;
        }
        return frames;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state != REALIZED) {
            return;
        }
        if (wav) {
            try {
                clip = AudioSystem.getClip();
                clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(data)));
                clip.addLineListener(this);
            } catch (Exception e) {
                clip = null;
                throw new MediaException(e.toString());
            }
            volume.apply();
        }
        state = PREFETCHED;
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        state = STARTED;
        if (clip != null) {
            if (clip.getFramePosition() >= clip.getFrameLength()) {
                clip.setFramePosition(0);
            }
            if (loopCount == 1) {
                clip.start();
            } else {
                clip.loop(loopCount < 0 ? Clip.LOOP_CONTINUOUSLY : loopCount - 1);
            }
        } else {
            silence = new Thread(this);
            silence.start();
        }
    }

    // plays the silent media for its length, loopCount times
    public void run() {
        try {
            for (int i = 0; loopCount < 0 || i < loopCount; i++) {
                Thread.sleep(duration / 1000);
            }
        } catch (InterruptedException e) {
            return;
        }
        synchronized (this) {
            if (silence == Thread.currentThread()) {
                endOfMedia();
            }
        }
    }

    public void update(LineEvent event) {
        if (event.getType() == LineEvent.Type.STOP) {
            synchronized (this) {
                if (state == STARTED && event.getLine() == clip) {
                    endOfMedia();
                }
            }
        }
    }

    /**
     * A real JSR-135 Player also sends its listeners STARTED, STOPPED and CLOSED events. This stub
     * only ever sends END_OF_MEDIA.
     */
    private void endOfMedia() {
        state = PREFETCHED;
        silence = null;
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(duration));
        }
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (state != STARTED) {
            return;
        }
        state = PREFETCHED;
        if (clip != null) {
            clip.stop();
        } else {
            silence.interrupt();
            silence = null;
        }
    }

    public synchronized void deallocate() {
        if (state == STARTED) {
            try {
                stop();
            } catch (MediaException e) {
                // not reached: the player is open
            }
        }
        if (state == PREFETCHED) {
            if (clip != null) {
                clip.close();
                clip = null;
            }
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            deallocate();
            state = CLOSED;
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player is closed");
        }
    }

    /**
     * A real Player throws IllegalStateException here while unrealized, but this stub doesn't.
     * With no clip, as for AMR, it moves nothing and returns 0.
     */
    public synchronized long setMediaTime(long now) throws MediaException {
        checkOpen();
        if (clip != null) {
            clip.setMicrosecondPosition(now);
            return clip.getMicrosecondPosition();
        }
        return 0;
    }

    /**
     * For AMR this always returns 0, whereas a real player's media time advances as it plays.
     */
    public synchronized long getMediaTime() {
        return clip != null ? clip.getMicrosecondPosition() : 0;
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    /**
     * A real Player throws IllegalStateException when this is called while started or closed. This
     * stub accepts it in any state.
     */
    public void setLoopCount(int count) {
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = count;
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] {volume};
    }

    public Control getControl(String name) {
        return name.endsWith("VolumeControl") ? volume : null;
    }

    private class Volume implements VolumeControl {
        private int level = 100;
        private boolean muted;

        public synchronized int setLevel(int newLevel) {
            level = Math.max(0, Math.min(100, newLevel));
            apply();
            return level;
        }

        public synchronized int getLevel() {
            return level;
        }

        public synchronized void setMute(boolean mute) {
            muted = mute;
            apply();
        }

        public synchronized boolean isMuted() {
            return muted;
        }

        // level 100 is the line's own gain, each halving of the level 6 dB less
        void apply() {
            Clip line = clip;
            if (line != null && line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
                float db = (muted || level == 0) ? gain.getMinimum() : (float) (20 * Math.log10(level / 100.0));
                gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
            }
        }
    }
}
