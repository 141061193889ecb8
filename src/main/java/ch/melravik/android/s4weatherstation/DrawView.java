/*
 * Custom view that draws the station's readings through an IDrawer picked by overlay mode.
 * Everything it shows comes from one shared S4WSSharedPreferences object, rd. Sensor updates swap
 * rd in and redraw. Scale setters change rd, commit it to default shared preferences, then redraw.
 * A touch is offered to the drawer first, and may otherwise switch overlay mode. Drawers are given
 * this view as their DrawViewCallback, so screenshot and scale requests come back here. init must
 * run before the view is drawn or touched, since drawer and rd are only set there.
 */
package ch.melravik.android.s4weatherstation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import ch.melravik.android.s4weatherstation.config.OverlayMode;
import ch.melravik.android.s4weatherstation.config.S4WSPreferenceManager;
import ch.melravik.android.s4weatherstation.config.S4WSSharedPreferences;
import ch.melravik.android.s4weatherstation.converter.HumidityConverter;
import ch.melravik.android.s4weatherstation.converter.LightConverter;
import ch.melravik.android.s4weatherstation.converter.PressureConverter;
import ch.melravik.android.s4weatherstation.converter.TempConverter;
import ch.melravik.android.s4weatherstation.drawer.FutureStyleDrawer;
import ch.melravik.android.s4weatherstation.drawer.IDrawer;
import ch.melravik.android.s4weatherstation.drawer.RoundStyleDrawer;
import ch.melravik.android.s4weatherstation.helper.LabelManager;
import ch.melravik.android.s4weatherstation.scale.HumidityScale;
import ch.melravik.android.s4weatherstation.scale.LightScale;
import ch.melravik.android.s4weatherstation.scale.PressureScale;
import ch.melravik.android.s4weatherstation.scale.TempScale;
import ch.melravik.android.s4weatherstation.sensor.S4WSSensorManager;
import ch.melravik.android.s4weatherstation.sensor.S4WSSensorManagerCallback;

public class DrawView extends View implements View.OnTouchListener, S4WSSensorManagerCallback, DrawViewCallback {
	private S4WSSensorManager sensorManager;	
	/**
	 * Changed in place by the touch handler and the scale setters, and replaced as a whole by
	 * setRuntimeData and onSensorChanged.
	 */
	private S4WSSharedPreferences rd;	
	
	private LabelManager lm;	
    private IDrawer drawer;
    private Context _context;
    /**
     * May be null; every use checks it first.
     */
    private MainActivityCallback _callback;

    public DrawView(Context context) {
        super(context);
        _context = context;
    }

    /**
     * rd and lm must be set before newDrawer runs, because it reads rd.overlayMode and hands lm to
     * the drawer.
     */
    public void init(MainActivityCallback callback, S4WSSharedPreferences runtimeData){    
        _callback = callback;
        rd = runtimeData;
    	lm = new LabelManager(_context);
        
        drawer = newDrawer();
        	
        setOnTouchListener(this);
        
        sensorManager = new S4WSSensorManager(getContext(), rd, this);
    }
    public S4WSSharedPreferences getRuntimeData(){return rd;}

    /**
     * Each drawer class renders a single style, so a new one is built for the current mode. Any
     * overlay mode other than Future gets the round style.
     */
    private IDrawer newDrawer(){
        if (rd.overlayMode == OverlayMode.Future)
            return new FutureStyleDrawer(this, rd, lm, this);
        else
            return new RoundStyleDrawer(this, rd, lm, this);
    }
    
    /**
     * Returns null while width or height is 0, as before layout. ARGB_8888 takes 4 bytes a pixel,
     * so a 1080x1920 view needs about 8.3 MB.
     */
    public Bitmap getBitmapFromView() {
        //Define a bitmap with the same size as the view
    	Bitmap returnedBitmap = null;
    	
    	if (this.getWidth()!=0 && this.getHeight()!=0){    	
	        returnedBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),	Bitmap.Config.ARGB_8888);
	        //Bind a canvas to it
	        Canvas canvas = new Canvas(returnedBitmap);
	        this.setDrawingCacheEnabled(false);
	
	        //Measure the view
	        this.measure(this.getWidth(), this.getHeight());
	
	        //Assign a size and position to the view and all of its descendants
	        this.layout(0, 0, this.getWidth(), this.getHeight());
	
	        // Hide camera icon for screenshot
	        drawer.setCameraIconVisible(false);
	        
	        // Draw view to bitmap
	        this.draw(canvas);
	        
	        // Show camera icon again
	        drawer.setCameraIconVisible(true);
    	}
    	
        return returnedBitmap;
    }
    /**
     * The sensor manager gets the same object, because each sensor update replaces rd with the
     * object it passes back. The drawer is rebuilt so the style and switches take effect at once.
     */
    public void setRuntimeData(S4WSSharedPreferences runtimeData){
    	rd = runtimeData;
    	sensorManager.setRuntimeData(runtimeData);
    	drawer = newDrawer();
    	
    	invalidate();
    }    
    

    @Override
    public void togglePressureScale(){
    	// The converter returns the next scale; the setter stores it, commits rd and redraws. The
    	// other three toggles work the same way.
    	setPressureScale(PressureConverter.togglePressureScale(rd.pressureScale));
    }
    
    @Override
    public void toggleLightScale(){
    	setLightScale(LightConverter.toggleLightScale(rd.lightScale));
    }

    public void toggleTempScale(){
    	setTempScale(TempConverter.toggleTempScale(rd.tempScale));
    }

    public void toggleHumidityScale(){
    	setHumidityScale(HumidityConverter.toggleHumidityScale(rd.humidityScale));
    }    

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // let the drawer handle the onTouch event
        if (drawer.onTouch(v, event)) return false;
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN 	: {
        		// Round becomes Future, and every other mode, Future included, becomes Round.
        		// Unlike the scale setters, this does not commit rd; the new mode is only reported
        		// to the callback.
        		if (rd.enableTouch){	        		
				if(rd.overlayMode == OverlayMode.Round)
					rd.overlayMode = OverlayMode.Future;
				else
					rd.overlayMode = OverlayMode.Round;
	        		
	    				// A drawer renders a single style, so a mode change needs a new one.
	    				drawer = newDrawer();
    	        		
	    				if(_callback != null)
    		        		_callback.overlayModeChanged(rd.overlayMode);
	    				invalidate();        			        		    	     
            	} 
    	        		                
                break; } 
        default: break;
        }
        
	    return false;
    }

    public TempScale getTempScale(){
    	return rd.tempScale;
    }
    public void setHumidityScale(HumidityScale _humidityScale){
    	rd.humidityScale = _humidityScale;
    	// The whole rd object is committed, not only the changed scale, and this happens before
    	// the redraw.
    	S4WSPreferenceManager.commitDefaultSharedPreferences(_context, rd);
    	invalidate();
    }
    public void setTempScale(TempScale _tempScale){
    	rd.tempScale = _tempScale;
    	S4WSPreferenceManager.commitDefaultSharedPreferences(_context, rd);
    	invalidate();
    }

    public PressureScale getPressureScale(){
    	return rd.pressureScale;
    }
    public void setLightScale(LightScale _lightScale){
    	rd.lightScale = _lightScale;
    	S4WSPreferenceManager.commitDefaultSharedPreferences(_context, rd);
	invalidate();
    }    
    public LightScale getLightScale(){
    	return rd.lightScale;
    }
    public void setPressureScale(PressureScale _pressureScale){
    	rd.pressureScale = _pressureScale;
    	S4WSPreferenceManager.commitDefaultSharedPreferences(_context, rd);
	invalidate();
    }
    
    
    @Override 
    protected void onDraw(Canvas canvas) { 
        super.onDraw(canvas);
		// rd is passed on every call, so after onSensorChanged the drawer works from the new
		// object without being rebuilt.
		drawer.drawScreen(this, canvas, rd); 
    	canvas.save(); 
    }

	@Override
	public void onSensorChanged(S4WSSharedPreferences _runtimeData) {		
		// Unlike setRuntimeData, the sensor manager and the drawer are left as they are; only the
		// reference and the picture change.
		rd = _runtimeData;
		invalidate(); 		
	}
    @Override
    public void takeScreenshot(){
    	// Can be null if the view has no size yet, and is handed to the callback as it is.
    	Bitmap bmp = this.getBitmapFromView();
    	if(_callback != null)
    		_callback.takeScreenshot(bmp);
    }
    @Override
    public void tempScaleChanged(){
    	// The drawer only reports that a scale was touched; the view then moves to the next scale
    	// and saves it.
    	toggleTempScale();
    }
    @Override
    public void humidityScaleChanged(){
    	toggleHumidityScale();
    }
}
