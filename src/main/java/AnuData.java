import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/*
 * Frames and animations of a sprite, read from an .anu resource.
 *
 * The resource is read with DataInputStream, every number a short:
 *   frameCount
 *   frameCount times: x, y, width, height   source rectangle in the image
 *                     drawX, drawY          draw offset from the sprite position
 *                     moveX, moveY          movement offset (see AnuSprite.addOffset)
 *   animationCount
 *   animationCount times: length, then length frame indexes
 *
 * The second image is the first one mirrored when mirrored is true;
 * when it is false the second image is mirrored as it is drawn.
 */
public class AnuData {

	/**
	 * Indexes into one row of frames, in the order the resource stores them; FRAME_SIZE must equal
	 * the number of shorts read per frame, or every later frame and the animations are misread.
	 */
	static final int FRAME_X = 0;
	static final int FRAME_Y = 1;
	static final int FRAME_WIDTH = 2;
	static final int FRAME_HEIGHT = 3;
	static final int DRAW_X = 4;
	static final int DRAW_Y = 5;
	static final int MOVE_X = 6;
	static final int MOVE_Y = 7;
	static final int FRAME_SIZE = 8;

	Image image;
	Image mirrorImage;
	boolean mirrored;
	short[][] frames;
	short[][] animations;

	public AnuData(String anuResource, Image image, Image mirrorImage, boolean mirrored) throws IOException {
		this.image = image;
		this.mirrorImage = mirrorImage;
		this.mirrored = mirrored;
		// A missing resource makes getResourceAsStream return null, and the first readShort then
		// fails instead of this line.
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream(anuResource));
		// The count comes first in the resource, so it must be read before any frame; a negative
		// count throws NegativeArraySizeException.
		frames = new short[in.readShort()][FRAME_SIZE];
		for (int i = 0; i < frames.length; i++) {
			for (int j = 0; j < FRAME_SIZE; j++) {
				frames[i][j] = in.readShort();
			}
		}
		// Animations are read only after every frame, since they follow the frames in the
		// resource.
		animations = new short[in.readShort()][];
		for (int i = 0; i < animations.length; i++) {
			animations[i] = new short[in.readShort()];
			for (int j = 0; j < animations[i].length; j++) {
				animations[i][j] = in.readShort();
			}
		}
		in.close();
	}
}
