/*
 * Animates 50 snow flakes held in static arrays, so all instances share the same flakes. The first
 * call to updateSnowfall scatters them. Every later call moves each flake 4 pixels down and 0 to 5
 * pixels left, and respawns it just above the top once it leaves. DrawSnow paints the first half
 * as 2x2 dots and the second half as larger cross-shaped clumps.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class SnowFall{
	// objs of Snowfall
	private static final int 	FX_RAIN_DENSITY 	= 50;
	static int[]	_fx_rain_x						= new int[FX_RAIN_DENSITY];
	static int[] 	_fx_rain_y						= new int[FX_RAIN_DENSITY];
	static int 		_fx_rain 						= 0;
	
	static Random objRan = new Random(System.currentTimeMillis());
	private static int m_iTmpjRan = 0;
	
	/**
	 * Draws mmm in 0..tt and avoids repeating the last pick by shifting it tt/3, then moving it
	 * back tt/2 when it reaches iMAX. With (0,5) and a repeated 4: 4+1=5, and 5>=5 gives 3.
	 */
	static int RanNo(int iMIN, int iMAX)
	{
		int tt = iMAX-iMIN;
		
		if (tt==0)	return iMAX;
		
		int mmm = Math.abs(objRan.nextInt()%(tt+1));
	
		if (mmm==m_iTmpjRan)
		{
			mmm+=tt/3;
			if ( mmm<=0 )		// 0이면 음수가 안나오기 때문에 양수를 보장해주기 위해 pass
				mmm += tt/2;
			else if ( mmm >= iMAX )
				mmm -= tt/2;
		}
	
		m_iTmpjRan = mmm;
	
		return iMIN + Math.abs(mmm);
	}
	
	
	// 눈오는거
	protected void updateSnowfall(int w, int h) {
		if (_fx_rain==0)
		{
			_fx_rain =1;
			 
			for(int i=0; i< FX_RAIN_DENSITY; i++)
			{				
				// X spans 0..2w-1, so about half the flakes start off the right edge and drift
				// left into view.
				_fx_rain_x[i] = Math.abs(objRan.nextInt())%(w*2);
				_fx_rain_y[i] = Math.abs(objRan.nextInt())%(h);
			}
		}
		
		for(int i=0; i<FX_RAIN_DENSITY; i++)
		{
			_fx_rain_x[i] -= RanNo(0, 5);
			_fx_rain_y[i] += 4;
			if (_fx_rain_x[i] < 0 || _fx_rain_y[i] > h )
			{
				_fx_rain_x[i] = Math.abs(objRan.nextInt())%(w*2);
				// New flakes get a y of -16..-1 so they enter from above the screen.
				_fx_rain_y[i] = Math.abs(objRan.nextInt())%(16)-16;
			}			
		}
	}
	
	protected void DrawSnow(Graphics g)
	{
		// 눈오는거 
		g.setColor(0xDCF2FC);		
		
		for(int i=0; i<FX_RAIN_DENSITY/2; i++)
			g.fillRect(_fx_rain_x[i], _fx_rain_y[i], 2, 2);            

		g.setColor(0xDCF2FC);
		
		for(int i=FX_RAIN_DENSITY/2; i<FX_RAIN_DENSITY; i++) {
			g.fillRect(_fx_rain_x[i], _fx_rain_y[i]+1, 2, 2);            
		
			// 좌우로 눈이 퍼지게 함.
			g.fillRect(_fx_rain_x[i]+1, _fx_rain_y[i], 2, 2);            
			g.fillRect(_fx_rain_x[i]-1, _fx_rain_y[i], 2, 2);            
			g.fillRect(_fx_rain_x[i], _fx_rain_y[i]-1, 2, 2);            

		}
	}
	
}
