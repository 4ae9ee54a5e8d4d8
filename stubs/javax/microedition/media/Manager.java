/*
 * Stand-in for the Manager of the MIDP media API (JSR-135), of which MicroEmulator serves only a part
 * (its players have no VolumeControl and no real states). It makes a ClipPlayer; only the member the
 * game and its library call is here.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) != -1;) {
            data.write(buffer, 0, n);
        }
        return new ClipPlayer(data.toByteArray(), type);
    }
}
