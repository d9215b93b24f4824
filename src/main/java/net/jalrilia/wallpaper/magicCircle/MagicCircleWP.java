/*
 * Draws a repeating animated pattern: for a fixed number of frames it strokes a few vertical lines
 * at random positions in a colour cycling through the hue wheel. Meanwhile the reused canvas turns
 * a few degrees each frame, so the lines sweep round the bitmap centre. A run starts once
 * preferences are loaded, after a timed interval, on a double tap, on a home-screen scroll if
 * enabled, or when leaving preview, and it fades out at its end. Preferences set these triggers
 * and are reread when they change.
 */
package net.jalrilia.wallpaper.magicCircle;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Random;

public class MagicCircleWP extends AbstractWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener{

	private final Paint p = new Paint();
	private final Paint bg = new Paint();
	private float scale;
	private SharedPreferences prefs;
	private final Random rand = new Random(System.currentTimeMillis());
	/**
	 * Only the hue changes, advancing 2 degrees per frame and wrapping to 0 after passing 360.
	 */
	float[] hsv={0,1,1};
	
	boolean ready=false;
	boolean drawOnDoubleTap=true;
	boolean drawOnDesktopSwitch=false;
	int drawEvery=3600;
	long lastDraw=System.currentTimeMillis();
	boolean draw=true;
	int x=0;
	int stars=4;
	int counter=0;
	int alpha=255;
	int[] dist=new int[8];
	int lines=rand.nextInt(5)+3;
	int rot=rand.nextInt(3)+3;
	int turns=rand.nextInt(1100)+110;
	
	
	public MagicCircleWP() {
		super(30);
		p.setAntiAlias(true);
		p.setStrokeWidth(2);
		p.setDither(true);
		bg.setColor(Color.BLACK);
		// Black at alpha 1, laid over the whole bitmap on each full-opacity frame, slowly dimming
		// older strokes.
		bg.setAlpha(1);
	}
	
	@Override
    public void onCreate() {
		prefs = getSharedPreferences(getResources().getString(R.string.pref_name), MODE_PRIVATE);
		drawOnDoubleTap=prefs.getBoolean("drawOnDoubleTap", true);
        drawOnDesktopSwitch=prefs.getBoolean("drawOnDesktopSwitch", false);
        // Interval in seconds between automatic runs; the stored string must parse as an integer.
        drawEvery=Integer.parseInt(prefs.getString("drawEvery", "3600"));
        super.onCreate();
    }
	
	@Override
	public void onDraw(Canvas canvas, Bitmap bmp) {
		// Display density for dip(); it is zero until the first frame.
		scale = getApplicationContext().getResources().getDisplayMetrics().density;
		if(ready){
			// With the default of 3600, a new run is triggered once more than an hour has passed
			// since the last trigger.
			if(System.currentTimeMillis()-lastDraw>drawEvery*1000){
				lastDraw=System.currentTimeMillis();
				draw=true;
			}
			hsv[0]+=2;
			if(hsv[0]>360){
				hsv[0]=0;
			}
			p.setColor(Color.HSVToColor(hsv));
			p.setAlpha(alpha);
			// The rotation accumulates on the persistent canvas, so the lines turn rot degrees
			// further each frame, including frames where nothing is drawn.
			canvas.rotate(rot,cwidthm,cheightm);
			if(draw){
				if(counter==0){
					//init
					alpha=255;
					turns=360;
					for(int i=0;i<dist.length;i++){
						// Positions range from 50 to cwidthm-1, so cwidthm must exceed 50.
						dist[i] = rand.nextInt(cwidthm-50)+50;
					}
					lines=rand.nextInt(5)+3;
					rot=rand.nextInt(3)+3;
				}
				if(alpha==255){
					canvas.drawPaint(bg);
				}
				//draw
				for(int i=1;i<lines;i++){
					canvas.drawLine(dist[i],dip(-200),dist[i],cheight+200, p);
				}
				
				counter++;
				// With turns at 360, lines are drawn while counter enters at 0 through 360, which
				// is 361 frames; the run then ends.
				if(counter>turns){
					draw=false;
					counter=0;
					return;
				}
				// fade out during the last 100 frames
				if(alpha>10&&counter>turns-100){
					alpha-=10;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	long lastDownTime=0;
	
	@Override
	protected void onTouch(MotionEvent e) {
		if(drawOnDoubleTap){
			// A double tap counts when consecutive down times are more than 50 ms and less than
			// 500 ms apart, and only while no run is active.
			if(!draw&&e.getDownTime()-lastDownTime<500&&e.getDownTime()-lastDownTime>50){
				draw=true;
			}
			lastDownTime=e.getDownTime();
		}
		
	}

	@Override
	protected void onPrefsLoaded() {
		prefs.registerOnSharedPreferenceChangeListener(this);
		stars=Integer.parseInt(prefs.getString("stars", "4"));
		
		ready=true;
	}
	
	public void onSharedPreferenceChanged(SharedPreferences p, String key){
            // Values are reread from the prefs field set in onCreate, not from the parameter.
            if(key.equals("drawOnDoubleTap")){
            	 drawOnDoubleTap=prefs.getBoolean("drawOnDoubleTap", true);
            }else if(key.equals("drawOnDesktopSwitch")){
            	 drawOnDesktopSwitch=prefs.getBoolean("drawOnDesktopSwitch", false);
            }else if(key.equals("drawEvery")){
            	drawEvery=Integer.parseInt(prefs.getString("drawEvery", "3600"));
            }
    }
	
	public float dip(float i){
		return scale*i;
	}
	
	public int dip(int i){
		return (int)(i*scale);
	}

	@Override
	protected void onDesktopSwitched() {
		if(drawOnDesktopSwitch){
			draw=true;
		}
	}

	@Override
	protected void onModeSwitched(boolean isPreview) {
		// Leaving preview restarts the run from its first frame.
		if(!isPreview){
			counter=0;
			draw=true;
		}
	}
	
}
