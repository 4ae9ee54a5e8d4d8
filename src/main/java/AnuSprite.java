import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/*
 * A sprite drawn from the frames of an AnuData, playing one of its animations.
 */
public abstract class AnuSprite {

	protected AnuData anuData;
	protected int posX;
	protected int posY;
	protected int animation;
	protected int frame;

	AnuSprite(AnuData anuData) {
		this.anuData = anuData;
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	/**
	 * Frame goes back to 0 so it is always within the new animation's length.
	 */
	public void setAnimation(int idAnimation) {
		animation = idAnimation;
		frame = 0;
	}

	// next frame of the animation; past its end it starts again when loop is -1, else it stays on the last frame
	public void updateFrame(int loop) {
		frame++;
		if (frame >= anuData.animations[animation].length) {
			// With an animation 4 frames long, frame 3 becomes 4 here, then 0 when looping, else
			// 3.
			frame = (loop == -1) ? 0 : anuData.animations[animation].length - 1;
		}
	}

	// moves the sprite by the current frame's movement offset, mirrored in x and y as asked
	public void addOffset(boolean mirrorX, boolean mirrorY) {
		short[] f = anuData.frames[anuData.animations[animation][frame]];
		posX += mirrorX ? -f[AnuData.MOVE_X] : f[AnuData.MOVE_X];
		posY += mirrorY ? -f[AnuData.MOVE_Y] : f[AnuData.MOVE_Y];
	}

	// draws the current frame at the sprite position plus x, y
	public void drawFrame(Graphics g, int x, int y, boolean mirror) {
		short[] f = anuData.frames[anuData.animations[animation][frame]];
		int w = f[AnuData.FRAME_WIDTH];
		int h = f[AnuData.FRAME_HEIGHT];
		// Vertical placement is the same in all three branches; only x is mirrored.
		y += posY + f[AnuData.DRAW_Y];
		if (!mirror) {
			g.drawRegion(anuData.image, f[AnuData.FRAME_X], f[AnuData.FRAME_Y], w, h, Sprite.TRANS_NONE, posX + x + f[AnuData.DRAW_X], y, Graphics.TOP | Graphics.LEFT);
		} else if (anuData.mirrored) {
			// The region is taken from the mirrored image, so its x is flipped: in a 100 wide
			// image a frame at x 10, 20 wide, starts at 70.
			g.drawRegion(anuData.mirrorImage, anuData.mirrorImage.getWidth() - f[AnuData.FRAME_X] - w, f[AnuData.FRAME_Y], w, h, Sprite.TRANS_NONE, posX + x - f[AnuData.DRAW_X] - w, y, Graphics.TOP | Graphics.LEFT);
		} else {
			// TRANS_MIRROR flips the region as it is drawn, so the source rectangle is the
			// unmirrored one.
			g.drawRegion(anuData.mirrorImage, f[AnuData.FRAME_X], f[AnuData.FRAME_Y], w, h, Sprite.TRANS_MIRROR, posX + x - f[AnuData.DRAW_X] - w, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
