/*
 * Runs a live wallpaper whose engine redraws on a Handler loop: each frame locks the surface, lets
 * the subclass draw into an offscreen bitmap sized to the wallpaper manager's desired minimum
 * size, then paints that bitmap onto a black surface shifted by the current scroll offset.
 * Subclasses receive touches, home-screen scrolls, preview/live switches and a callback once
 * preferences are opened. The loop starts when the surface is created or the wallpaper becomes
 * visible. It stops when the wallpaper is hidden, the surface is destroyed or the engine is
 * destroyed.
 */
package net.jalrilia.wallpaper.magicCircle;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public abstract class AbstractWallpaperService extends WallpaperService {
	
	/**
	 * Pixel offset from the latest scroll, used as the bitmap's drawing position on the surface.
	 */
	protected Point offset=new Point();
	/**
	 * Milliseconds between frames, set by subclasses through the constructor.
	 */
	protected int delay=40;
	boolean isPreview;
	protected SharedPreferences prefs; 
	
	/**
	 * Bitmap width and height from the wallpaper manager, and their halves (the centre point);
	 * they are filled when the bitmap is created, so they are zero before the first frame.
	 */
	int cwidth,cheight,cwidthm,cheightm;
	
	
	public AbstractWallpaperService(int delay){
		this.delay = delay;
	}
	
	protected abstract void onTouch(MotionEvent event);
	protected abstract void onPrefsLoaded();
	public abstract void onDraw(Canvas canvas, Bitmap bmp);
	protected abstract void onModeSwitched(boolean isPreview);
	protected abstract void onDesktopSwitched();
	
	
	class MyLWPEngine extends Engine implements Runnable{

	    /**
	     * The engine posts itself to this Handler as the frame loop.
	     */
	    private final Handler mHandler = new Handler();
	    private Canvas surfaceCanvas;
	    private Canvas drawCanvas;
	    private Bitmap bmp;

	    public MyLWPEngine() {
	        super();
	        setTouchEventsEnabled(true);
	    }

	    @Override
		public void onCreate(SurfaceHolder surfaceHolder) {
	        super.onCreate(surfaceHolder);
	        
	        prefs = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);
		    onPrefsLoaded();
	    }
	    
	    @Override
		public void onTouchEvent(MotionEvent event) {
	    	onTouch(event);
	        super.onTouchEvent(event);
	    }


	    public void onSurfaceCreated(SurfaceHolder holder) {
	    	mHandler.post(this);
	    }
	
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			mHandler.removeCallbacks(this);
	    	super.onSurfaceDestroyed(holder);
	    }
	
	    @Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	    	offset.x = xPixelOffset;
	    	offset.y = yPixelOffset;
	        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
	        onDesktopSwitched();
	    }
	    
	    @Override
	    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    	// Dropping the bitmap makes the next frame rebuild it and its canvas at the current
	    	// desired size.
	    	bmp=null;
	        super.onSurfaceChanged(holder, format, width, height);
	    }
	
	    @Override
	    public void onDestroy() {
	        mHandler.removeCallbacks(this);
	        super.onDestroy();
	    }
	
	    @Override
	    public void onVisibilityChanged(boolean visible) {
	    	// Removing before posting keeps at most one pending frame, so repeated visibility
	    	// events don't speed up the loop.
	    	mHandler.removeCallbacks(this);
	        if (visible) {
	            mHandler.post(this);
	        }
	        super.onVisibilityChanged(visible);
	    }

		@Override
		public void run() {
			try {
				surfaceCanvas = getSurfaceHolder().lockCanvas();
				// The subclass is notified only when the preview state differs from the previous
				// frame, for example when a preview becomes the live wallpaper.
				if(isPreview!=isPreview()){
					isPreview=isPreview();
					onModeSwitched(isPreview());
				}
				if(bmp==null){
					cwidth=WallpaperManager.getInstance(AbstractWallpaperService.this).getDesiredMinimumWidth();
					cwidthm=cwidth/2;
					cheight=WallpaperManager.getInstance(AbstractWallpaperService.this).getDesiredMinimumHeight();
					cheightm=cheight/2;
					bmp = Bitmap.createBitmap(cwidth, cheight, Bitmap.Config.ARGB_8888);
					drawCanvas = new Canvas(bmp);
				}
				if (surfaceCanvas != null) {
					// The subclass draws onto the same bitmap and canvas every frame, so earlier
					// strokes and canvas transforms persist.
					onDraw(drawCanvas,bmp);
					surfaceCanvas.drawColor(Color.BLACK);
					surfaceCanvas.drawBitmap(bmp, offset.x, offset.y,null);
				}
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}finally{
				// A failed frame still unlocks the surface, and a null canvas still reposts, so the
				// loop keeps polling.
				if (surfaceCanvas != null) {
					getSurfaceHolder().unlockCanvasAndPost(surfaceCanvas);
				}
				// Clearing first leaves exactly one scheduled frame.
				mHandler.removeCallbacks(this);
		        mHandler.postDelayed(this, delay);
			}
		}
	}
	  
	@Override
	public Engine onCreateEngine() {
	    return new MyLWPEngine();
	}
}
