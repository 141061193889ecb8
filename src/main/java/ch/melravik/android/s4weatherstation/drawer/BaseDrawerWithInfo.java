/*
 * Draws a three-column info band and turns taps on it into DrawViewCallback actions. Pressure goes
 * on the left, light in the middle and humidity on the right. When advanced info is on, ground
 * pressure, boiling point, absolute humidity and dew point appear below, and in camera mode a
 * camera icon is drawn. drawInfos computes the column dividers nLine1 and nLine2 that onTouch
 * reads for its hit boxes, so touches only map to the right columns after a draw. drawScreen here
 * only clears the background. All text shares one Paint, so each section sets its own text size
 * before measuring and drawing.
 */
package ch.melravik.android.s4weatherstation.drawer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import ch.melravik.android.s4weatherstation.Constants;
import ch.melravik.android.s4weatherstation.DrawViewCallback;
import ch.melravik.android.s4weatherstation.R;
import ch.melravik.android.s4weatherstation.config.S4WSSharedPreferences;
import ch.melravik.android.s4weatherstation.converter.HumidityConverter;
import ch.melravik.android.s4weatherstation.converter.ScaleConverter;
import ch.melravik.android.s4weatherstation.helper.ColorHelper;
import ch.melravik.android.s4weatherstation.helper.LabelManager;
import ch.melravik.android.s4weatherstation.scale.HumidityScale;

public class BaseDrawerWithInfo extends BaseDrawer implements IDrawer{
	
	protected DrawViewCallback _callback;
	
	protected S4WSSharedPreferences rd;
	
	protected Bitmap bm;
	protected Typeface tf;
	protected Typeface tf2;
	
	/**
	 * Column divider x positions in pixels, written by drawInfos. Until it first runs both are 0,
	 * so the column hit tests in onTouch only match taps at x = 0.
	 */
	protected int nLine1;
	protected int nLine2 = 0;
	
	/**
	 * Baselines for the grey labels and the values. drawInfos lowers them to 45 and 80 on high and
	 * extra-high density screens, and they keep those values afterwards. The advanced hit boxes in
	 * onTouch are offsets from nTopInfo.
	 */
	protected int nTopInfoDesc = 65;
	protected int nTopInfo = 140;
	
	protected boolean bShowCamera = true;
	
	public BaseDrawerWithInfo(View view, S4WSSharedPreferences rd, LabelManager lm, DrawViewCallback callback){
		super(view, lm);		
		this.rd = rd;		
		_callback = callback;
		
		// The bitmap's size also sets the camera icon's hit box in isOnCameraIcon.
		bm = BitmapFactory.decodeResource(view.getResources(), R.drawable.camera);
		tf = Typeface.create(view.getContext().getString(R.string.typeface), Typeface.NORMAL);
		tf2 = Typeface.create(view.getContext().getString(R.string.typeface), Typeface.BOLD);
	}
	
	
	@Override
	public void setCameraIconVisible(boolean visible){
		this.bShowCamera = visible;
	}

	/**
	 * True for a tap on the camera icon where it is drawn: in camera mode, while it is shown.
	 */
	protected boolean isOnCameraIcon(View v, MotionEvent event){
		// The box matches where drawInfos draws the icon, 50 px in from the right and bottom
		// edges. For example, a 1080x1920 view with a 100x100 bitmap accepts x 930..1030 and y
		// 1770..1870.
		return rd.cameraMode && bShowCamera && event.getX() >= v.getWidth()-bm.getWidth()-50 && event.getX() <= v.getWidth()-50 && event.getY() >= v.getHeight()-bm.getHeight()-50 && event.getY() <= v.getHeight()-50;
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {	
		// Runs on every touch event, not only on ACTION_DOWN.
		float fAbsHumidity = HumidityConverter.getAbsHumidity(rd.humidity, rd.temp);
    	// Rebuilds the absolute humidity and ground pressure value texts only to size their hit
    	// boxes, at the size they are drawn.
    	String sHumidity = getAbsHumidityText(rd, fAbsHumidity);
    	String sGroundPressure = getGroundPressureText(rd);
    	// Measured at nTxt1a, the size drawInfos uses for these values, so the boxes match the
    	// drawn widths. This changes the text size on the shared p, and drawInfos sets it again
    	// before measuring.
    	p.setTextSize(rd.nTxt1a);
    	float fWH = p.measureText(sHumidity);
    	float fWG = p.measureText(sGroundPressure);
    	
		// Only ACTION_DOWN is handled. Every other action returns false.
		switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:        
    			// Branches are tried in order, so a tap exactly on x == nLine1 toggles pressure,
    			// not light. The column taps are ignored when enableTouch is off.
    			if(rd.enableTouch && event.getX() <= nLine1 && event.getY() <= Constants.nTopLine){
            		if(_callback != null) _callback.togglePressureScale();
            		return true;
            	}else if(rd.enableTouch && event.getX() >= nLine1 && event.getX() <= nLine2 && event.getY() <= Constants.nTopLine){
            		if(_callback != null) _callback.toggleLightScale();
            		return true;
            	}else if(rd.enableTouch && rd.showAdvancedInfo && event.getX() >= nLine2 && event.getX() <= nLine2 + (nLine2 - nLine1) && event.getY() <= Constants.nTopLine){
            		if(_callback != null) _callback.humidityScaleChanged();
            		return true;
            	}else if(rd.showAdvancedInfo && ((event.getX() >= nLine2 + nLine1/2 - fWH/2 && event.getX() <= nLine2 + nLine1/2 - fWH/2 + fWH && event.getY() >= nTopInfo + 175 - 90 && event.getY() <= nTopInfo + 175 + 30)
            			  || (event.getX() >= nLine1/2 - fWG/2 && event.getX() <= nLine1/2 - fWG/2 + fWG && event.getY() >= nTopInfo + 175 - 90 && event.getY() <= nTopInfo + 175 + 30))){
            		if(_callback != null) _callback.humidityScaleChanged();
            		return true;
            	}else if(isOnCameraIcon(v, event)){
            		if(_callback != null) _callback.takeScreenshot();
            		return true;
            	}   
        		break;
		}		
		return false;
	}
	
	
	/**
	 * The absolute humidity in the chosen unit. 0.43699571 turns g/m³ into grains per cubic foot,
	 * e.g. 10 gives about 4.37.
	 */
	protected String getAbsHumidityText(S4WSSharedPreferences rd, float fAbsHumidity){
		return numberFormat.format(fAbsHumidity*(rd.humidityScale == HumidityScale.gramm_cubicmeter ? 1 : 0.43699571f)) + lm.lblSpace + (rd.humidityScale == HumidityScale.gramm_cubicmeter ? lm.lblGrammCubicmeter : lm.lblGrainsCubicfoot);
	}

	protected String getGroundPressureText(S4WSSharedPreferences rd){
		// The unit is chosen by humidityScale. 14.22 converts kg/cm² to psi, so 1.0 becomes 14.22.
		return numberFormat.format(HumidityConverter.getGroundPressure(rd.pressure)*(rd.humidityScale == HumidityScale.gramm_cubicmeter ? 1 : 14.22f)) + lm.lblSpace + (rd.humidityScale == HumidityScale.gramm_cubicmeter ? lm.lblKilogrammSquareCentimeter : lm.lblPoundsSquareInch);
	}

	/**
	 * Outside camera mode the canvas is cleared to black; in camera mode existing canvas content
	 * is left. drawInfos is not called here.
	 */
	@Override
	public void drawScreen(View view, Canvas canvas, S4WSSharedPreferences rd){				
		//Clear background
		if(!rd.cameraMode) canvas.drawColor(Color.BLACK);		
	}	
	
	
	/**
	 * Writes rd.nTxt1 and rd.nTxt2 and the divider fields, so it must run before onTouch's column
	 * tests are meaningful.
	 */
	protected void drawInfos(View view, Canvas canvas, S4WSSharedPreferences rd){
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		int nDens = metrics.densityDpi;
		
		// Integer division: a width of 1000 gives nLine1 333 and nLine2 666, and 1080 gives 360
		// and 720. nLine1 comes from the view width and nLine2 from the canvas width.
		nLine1 = view.getWidth()/3 ;
		nLine2 = canvas.getWidth()/3*2;			
		
		//Adjusted text sizes and positions for high and extra high density screens
		if(nDens == DisplayMetrics.DENSITY_XHIGH | nDens == DisplayMetrics.DENSITY_HIGH){
			rd.nTxt1 = 22;
			rd.nTxt2 = 48;
				
			nTopInfoDesc = 45;
			nTopInfo = 80;				
		}
			
		p.setTypeface(tf);
		
		// Overwrites rd.nTxt2 on every call, so the 48 set above never survives this method.
		rd.nTxt2 = (int) ColorHelper.getDIPValue(view.getContext(), 18);
		
		String sScale = ScaleConverter.getTempTxtShort(view.getContext(), rd.tempScale);
		
		//----------------------------------------------------------------------------------
    	//Pressure
    	//----------------------------------------------------------------------------------	
    	p.setStyle(Style.FILL);
    	
		p.setTextSize(rd.nTxt3);					
		float fWPD = p.measureText(lm.lblPressure);		
		// Each text is centred in its column as column centre minus half its measured width; the
		// left column's centre is nLine1/2.
		drawText(canvas, lm.lblPressure, nLine1/2 - fWPD/2, nTopInfoDesc, Color.GRAY, Constants.nShadowOffsetSmall);
		
		//----------------------------------------------------------------------------------
		p.setTextSize(rd.nTxt1);
		float fPressure = ScaleConverter.convertPressure(rd.pressure, rd.pressureScale);
		String sPressureUnit = ScaleConverter.getPressureTxtShort(view.getContext(), rd.pressureScale);		
		
    	String sPressure = numberFormat.format(fPressure) + lm.lblSpace + sPressureUnit;
    	float fWP = p.measureText(sPressure);
		
    	drawText(canvas, sPressure, nLine1/2 - fWP/2, nTopInfo, Color.WHITE, Constants.nShadowOffsetLarge);
    		
		//----------------------------------------------------------------------------------
    	//Humidity
    	//----------------------------------------------------------------------------------
    	p.setTextSize(rd.nTxt3);
    	
    	float fWHD = p.measureText(lm.lblHumidity);
    	// The right column's centre is nLine2 + nLine1/2.
    	drawText(canvas, lm.lblHumidity, nLine2 + nLine1/2 - fWHD/2, nTopInfoDesc, Color.GRAY, Constants.nShadowOffsetSmall);
    	
    	// Advanced rows sit below nTopInfo: labels at +115 and +265, values at +175 and +325.
    	if(rd.showAdvancedInfo){
    		p.setTextSize(rd.nTxt1a);
    		fWHD = p.measureText(lm.lblDewPoint);
    		drawText(canvas, lm.lblDewPoint, nLine2 + nLine1/2 - fWHD/2, nTopInfo + 265, Color.GRAY, Constants.nShadowOffsetSmall);    		
    	}
    	
    	
    	// The text size is still nTxt1a from the dew point label, so these labels are measured at
    	// that size.
    	if(rd.showAdvancedInfo){
    		fWHD = p.measureText(lm.lblAbsHumidity);
    		drawText(canvas, lm.lblAbsHumidity, nLine2 + nLine1/2 - fWHD/2, nTopInfo + 115, Color.GRAY, Constants.nShadowOffsetSmall);
    		   	   	
	    	fWHD = p.measureText(lm.lblBoilingPoint);
	    	drawText(canvas, lm.lblBoilingPoint, nLine1/2 - fWHD/2, nTopInfo + 265, Color.GRAY, Constants.nShadowOffsetSmall);
	    	
	    	fWHD = p.measureText(lm.lblOnGround);
	    	drawText(canvas, lm.lblOnGround, nLine1/2 - fWHD/2, nTopInfo + 115, Color.GRAY, Constants.nShadowOffsetSmall);
    	}
    	
    	//Calculate dew point, absolute humidity and boiling point
    	double fDewPoint = HumidityConverter.getDewPoint(rd.humidity, rd.temp);
    	float fAbsHumidity = HumidityConverter.getAbsHumidity(rd.humidity, rd.temp);		
		float fBoilingPoint = HumidityConverter.getBoilingPoint(rd.pressure);
    	
    	
    	p.setTextSize(rd.nTxt1);
    	String sHumidity = numberFormat.format(rd.humidity) + lm.lblSpace + lm.lblPercent;
    	
    	float fWH = p.measureText(sHumidity);
		drawText(canvas, sHumidity, nLine2 + nLine1/2 - fWH/2, nTopInfo, Color.WHITE, Constants.nShadowOffsetLarge);
    	
    	if(rd.showAdvancedInfo){    		    		
    		// The dew point is converted to the chosen temperature scale, and sScale supplies the
    		// unit suffix.
    		fDewPoint = ScaleConverter.convertTemp((float)fDewPoint, rd.tempScale);
    		
    		p.setTextSize(rd.nTxt1a);
    		sHumidity = numberFormat.format(fDewPoint) + lm.lblSpace + lm.lblGrad + sScale;
        	fWH = p.measureText(sHumidity);
    		drawText(canvas, sHumidity, nLine2 + nLine1/2 - fWH/2, nTopInfo + 325, Color.WHITE, Constants.nShadowOffsetSmall);
    		
    		sHumidity = getAbsHumidityText(rd, fAbsHumidity);
        	fWH = p.measureText(sHumidity);
       		drawText(canvas, sHumidity, nLine2 + nLine1/2 - fWH/2, nTopInfo + 175, Color.WHITE, Constants.nShadowOffsetSmall);
       		
       		sHumidity = getGroundPressureText(rd);
        	fWH = p.measureText(sHumidity);
       		drawText(canvas, sHumidity, nLine1/2 - fWH/2, nTopInfo + 175, Color.WHITE, Constants.nShadowOffsetSmall);
        	   	    		    	
    		// The boiling point is likewise converted before formatting.
    		fBoilingPoint = ScaleConverter.convertTemp(fBoilingPoint, rd.tempScale);
    		
    		sHumidity = numberFormat.format(fBoilingPoint) + lm.lblSpace + lm.lblGrad + sScale;
    		
        	fWH = p.measureText(sHumidity);
    		drawText(canvas, sHumidity, nLine1/2 - fWH/2, nTopInfo + 325, Color.WHITE, Constants.nShadowOffsetSmall);    		
    	}
    	

    	
    	//----------------------------------------------------------------------------------
    	//Lines
    	//----------------------------------------------------------------------------------				
		p.setStyle(Style.STROKE);
		// The dividers use whatever colour p was left with by the last drawText, which is white
		// here. Style is switched back to FILL afterwards for the text that follows.
		p.setStrokeWidth(1);
		// The dividers run from the top down to Constants.nTopLine, the same lower bound onTouch
		// uses for column taps.
		canvas.drawLine(nLine1, 0, nLine1, Constants.nTopLine, p);
		canvas.drawLine(nLine2, 0, nLine2, Constants.nTopLine, p);
		p.setStyle(Style.FILL);
    	

    	//----------------------------------------------------------------------------------
    	//Light
    	//----------------------------------------------------------------------------------		
    	
    	p.setTextSize(rd.nTxt3);					
		float fWFD = p.measureText(lm.lblLight);		
		// The middle column's centre is nLine1 + nLine1/2.
		drawText(canvas, lm.lblLight, nLine1 + nLine1/2 - fWFD/2, nTopInfoDesc, Color.GRAY, Constants.nShadowOffsetSmall);
    	
		
		float fLight = ScaleConverter.convertLight(rd.light, rd.lightScale);
		String sLightUnit = ScaleConverter.getLightTxtShort(view.getContext(), rd.lightScale);		
		// A trailing ".00" is dropped so whole values read as integers: text formatted as
		// "1200.00" becomes "1200".
		String sLight = numberFormat.format(fLight).endsWith(".00") ? numberFormat.format(fLight).substring(0, numberFormat.format(fLight).length()-3) : numberFormat.format(fLight);
		
		sLight += lm.lblSpace + sLightUnit;
		
		p.setTextSize(rd.nTxt1);		
		fWH = p.measureText(sLight);
		
		drawText(canvas, sLight, nLine1 + nLine1/2 - fWH/2, nTopInfo, Color.WHITE, Constants.nShadowOffsetLarge);		
		
		
		//----------------------------------------------------------------------------------
    	//Camera icon
    	//----------------------------------------------------------------------------------
		
		if(rd.cameraMode && bShowCamera) canvas.drawBitmap(bm, view.getWidth()-bm.getWidth()-50, view.getHeight()-bm.getHeight()-50, p);		
	}	
}
