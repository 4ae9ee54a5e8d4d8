/*
 * Plays a single logo animation as a sprite. The constructor picks the only animation and places
 * it at (81, 182). Each update call advances its frame, and paint draws it.
 */
import com.melrabex.j2me.deviceConstant.DeviceConstant_NK_176X208;

import javax.microedition.lcdui.Graphics;

public class Logo extends AnuSprite implements DeviceConstant_NK_176X208 {

	public static int	DIR_RIGHT	= 0;
	public static int	DIR_LEFT	= 1;


	public static final int	ANU_Logo	= 0;

	public static final int ANIM_Logo = 0;

	int	currentAnimation;
	int characterDirection;

	Logo(AnuData anuData) {
		super(anuData);
		characterDirection = DIR_RIGHT;
		init(0);
		setPosition(81, 182);
	}

	protected void paint(Graphics g) {
		// Resets the clip to the whole 176x208 screen so a smaller clip left over from earlier
		// drawing cannot crop the logo.
		g.setClip(0,0,WIDTH,HEIGHT);
		drawFrame(g, 0, 0, characterDirection != DIR_RIGHT);
	}

	protected void update() {
		switch (currentAnimation) {

		case ANIM_Logo:
			updateFrame(-1);
			addOffset(false, false);
			break;
		}
	}

	protected void init(int idAnimation) {
		switch (idAnimation) {

		case ANIM_Logo:
			currentAnimation = ANIM_Logo;
			setAnimation(ANU_Logo);
			break;
		}
	}
}
