/*
 * Holds the anti-aliased Paint, the LabelManager and the number format (read from a string
 * resource) that drawing subclasses share. Subclasses draw text through drawText, which paints a
 * black copy offset by the shadow amount first and then the coloured text on top, giving a drop
 * shadow.
 */
package ch.melravik.android.s4weatherstation.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import ch.melravik.android.s4weatherstation.R;
import ch.melravik.android.s4weatherstation.helper.LabelManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class BaseDrawer {
	
	protected Paint p = new Paint();
	
	protected boolean initialized = false;
	protected LabelManager lm;
	protected NumberFormat numberFormat;
	
	public BaseDrawer(View view, LabelManager lm){		
		this.lm = lm;
		
		//Set some screen options
		p.setAntiAlias(true);				
		numberFormat = new DecimalFormat(view.getContext().getString(R.string.number_format));
	}
	
	/**
	 * Leaves p's colour set to the given colour. Text size, style and typeface come from whatever
	 * the caller last set on p.
	 */
	protected void drawText(Canvas canvas, String text, float x, float y, int color, float shadowOffset){
		p.setColor(Color.BLACK);
		canvas.drawText(text, x+shadowOffset, y+shadowOffset, p);
		
		p.setColor(color);
		canvas.drawText(text, x, y, p);
	}
}
