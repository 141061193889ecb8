/*
 * Renders a weather screen as a coloured temperature curve along the bottom and three rounded
 * panels across the top for pressure, humidity and light, and maps touches on those areas to
 * scale-change callbacks. drawScreen lets the base class draw first, then drawFutureStyle builds
 * the curve and drawInfosNew builds the panels. Each pass stores layout values (nMiddle, nThird,
 * nMiddle2, tempY) in fields. onTouch reads those same fields, so hit areas match the screen only
 * after a draw at the current size. nMiddle is reused: the curve pass sets it to half the width,
 * and the panel pass then overwrites it with the panel width.
 */
package ch.melravik.android.s4weatherstation.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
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

import java.text.DecimalFormat;

public class FutureStyleDrawer extends BaseDrawerWithInfo implements IDrawer {

	/**
	 * Diameter and radius of the two arcs that form the step in the temperature curve, set to 75
	 * and 37.5 on the first draw.
	 */
	private float nDia;
	private float nRad;
	/**
	 * Height above the bottom edge where the curve outline starts; nStep is the height where its
	 * rising left line meets the first arc.
	 */
	private float nStartY;
	private int nStep;
	/**
	 * With a 1080-wide canvas it is 540 during the curve pass and 240 afterwards.
	 */
	private int nMiddle;
	/**
	 * Left and right edges of the arc pair, fixed at the first draw from the half width at that
	 * time; a later width change does not move them.
	 */
	private float nBeforeMiddle;
	private float nAfterMiddle;

	/**
	 * The same blue-cyan-yellow-red horizontal gradient at three opacities: a faint fill for the
	 * outline, a stronger fill for the temperature part, and an opaque stroke. Each is built once,
	 * at the view size of the first draw.
	 */
	private LinearGradient gradient;
	private LinearGradient gradient2;
	private LinearGradient gradient3;

	/**
	 * Reusable arc bounds; every arcTo that uses one resets it first.
	 */
	private RectF rectF = new RectF();
	private RectF rectF2 = new RectF();

	/**
	 * Pushes panel edges that meet the canvas border 2 px beyond it, so their strokes fall outside
	 * the visible area.
	 */
	protected int limitOffset = 2;
	/**
	 * Height of the top panels and of the top touch band; the advanced rows are placed and
	 * hit-tested as offsets below it.
	 */
	float fTopHeight = 200;
	float fInnerOffset = 75;
	/**
	 * Set by drawInfosNew and read by onTouch to locate the right and middle panels.
	 */
	int nThird = 0;
	int nMiddle2 = 0;
	
	/**
	 * tempY is the top of the curve's right end, and onTouch treats everything at or below it as
	 * the curve. Before the first draw it is 0, so every touch off the camera icon takes that
	 * branch.
	 */
	float tempX = 0.0f;
	float tempY = 0.0f;	

	public FutureStyleDrawer(View view, S4WSSharedPreferences rd, LabelManager lm, DrawViewCallback drawViewCallback) {
		super(view, rd, lm, drawViewCallback);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean bHandled = false;

		// Touches on the temperature curve outside the shown camera icon toggle the temperature scale
		if(event.getY() >= tempY && !isOnCameraIcon(v, event)) {
			bHandled = true;
			if(_callback != null) {
				_callback.tempScaleChanged();
			}
		} else {
			// For width 1080, nThird is 360 and nMiddle is 240, so this test starts at 720 + 120 =
			// 840, which equals width - nMiddle, the light panel's left edge.
			if(rd.enableTouch && (event.getX() >= (nThird*2)+(nThird-nMiddle)) && event.getY() <= fTopHeight) {
				bHandled = true;
				if(_callback != null) {
					_callback.toggleLightScale();
				}
			} else {
				if(rd.enableTouch && (event.getX() <= nMiddle) && event.getY() <= fTopHeight) {
					bHandled = true;
					if(_callback != null) {
						_callback.togglePressureScale();
					}
				} else {
					// Middle panel band, 282..522 at width 1080. Without advanced info the touch
					// is still consumed, but no callback runs.
					if(rd.enableTouch && (event.getX() >= nMiddle2) && event.getX() <= (nMiddle2+nMiddle) && event.getY() <= fTopHeight) {
						bHandled = true;
						if(rd.showAdvancedInfo) {
							if(_callback != null) {
								_callback.humidityScaleChanged();
							}
						}	
					} else {
						// The advanced rows span fTopHeight..+95 (absolute humidity or ground
						// pressure) and +95..+265 (dew or boiling point), matching the text
						// offsets in drawInfosNew.
						if(rd.enableTouch && rd.showAdvancedInfo && (event.getX() >= nMiddle2) && event.getX() <= (nMiddle2+nMiddle) && event.getY() > fTopHeight && event.getY() <= (fTopHeight+95)) { // Humidity Scale
							bHandled = true;
							if(_callback != null) {
								_callback.humidityScaleChanged();
							}
						} else {
							// Ground pressure units follow the humidity scale in drawInfosNew, so
							// this row toggles that scale too.
							if(rd.enableTouch && rd.showAdvancedInfo && (event.getX() <= nMiddle) && event.getY() >= fTopHeight && event.getY() <= (fTopHeight+95)) { // Ground Pressure
								bHandled = true;
								if(_callback != null) {
									_callback.humidityScaleChanged();
								}
							} else {
								if(rd.enableTouch && rd.showAdvancedInfo && (event.getX() <= nMiddle) && event.getY() >= (fTopHeight+95) && event.getY() <= (fTopHeight+265)) { // Boiling point
									bHandled = true;
									if(_callback != null) {
										_callback.tempScaleChanged();
									}
								} else {
									if(rd.enableTouch && rd.showAdvancedInfo && (event.getX() >= nMiddle2) && event.getX() <= (nMiddle2+nMiddle) && event.getY() >= (fTopHeight+95) && event.getY() <= (fTopHeight+265)) { // Dew point
										bHandled = true;
										if(_callback != null) {
											_callback.tempScaleChanged();
										}
									} else {
										bHandled = super.onTouch(v, event);
									}
								}
							}
						}	
						
					}
				}
			}
		}

		return bHandled;
	}

	@Override
	public void drawScreen(View view, Canvas canvas, S4WSSharedPreferences rd) {
		// drawFutureStyle must run first: it sets nRad on the first draw and rebuilds
		// numberFormat, and drawInfosNew uses both.
		super.drawScreen(view, canvas, rd);
		drawFutureStyle(view, canvas, rd);
		drawInfosNew(view, canvas, rd);
	}

	protected void drawInfosNew(View view, Canvas canvas, S4WSSharedPreferences rd) {
		// The 22 prefix is the alpha byte of the ARGB string, so the panel fills are translucent.
		String sAlpha = "22";
		p.setColor(Color.parseColor("#" + sAlpha + "FFFF00"));
		p.setStyle(Paint.Style.FILL);
		p.setTypeface(tf);
		// For width 1080: nThird is 360, nMiddle is 240 and nMiddle2 is 240 + 37 + 5 = 282. That
		// leaves a small gap after the left panel, which ends at nMiddle + nRad.
		nThird = canvas.getWidth() / 3;
		nMiddle = (nThird / 3) * 2;
		nMiddle2 = nMiddle+(int)nRad+5;
		// With advanced info the left and middle panels extend to half the canvas height to hold
		// the extra rows; the light panel always stops at fTopHeight.
		float fTopHeight2 = (canvas.getHeight()/2);
		if(!rd.showAdvancedInfo) {
			fTopHeight2 = fTopHeight;
		}

		// Right panel: it starts beyond the top-right corner, runs down and then left along
		// fTopHeight, and turns a quarter arc from the bottom to the left side of rectF to round
		// its lower-left corner. It then goes up past the top edge.
		rectF.set(canvas.getWidth()-nMiddle, fTopHeight - (2 * nRad), canvas.getWidth()-nMiddle + (2*nRad), fTopHeight);
		Path path = new Path();
		path.moveTo(canvas.getWidth() + limitOffset, 0 - limitOffset);
		path.lineTo(canvas.getWidth() + limitOffset, fTopHeight);
		path.lineTo(canvas.getWidth() - nMiddle + nRad, fTopHeight);
		path.arcTo(rectF, 90, 90);
		path.lineTo(canvas.getWidth() - nMiddle, 0 - limitOffset);
		path.moveTo(canvas.getWidth() + limitOffset, 0 - limitOffset);
		path.close();
		canvas.drawPath(path, p);
		p.setColor(Color.YELLOW);
		p.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, p);
		p.setStyle(Paint.Style.FILL);

		p.setTextSize(rd.nTxt3);
		drawText(canvas, lm.lblLight, canvas.getWidth() - nMiddle+fInnerOffset, (fTopHeight/2) - 50, Color.GRAY, Constants.nShadowOffsetSmall);

		float fLight = ScaleConverter.convertLight(rd.light, rd.lightScale);
		String sLightUnit = ScaleConverter.getLightTxtShort(view.getContext(), rd.lightScale);
		// Drops a trailing .00 so whole values show without decimals; for example, 120.00 becomes
		// 120.
		String sLight = numberFormat.format(fLight).endsWith(".00") ? numberFormat.format(fLight).substring(0, numberFormat.format(fLight).length()-3) : numberFormat.format(fLight);
		sLight = sLight + lm.lblSpace + sLightUnit;
		p.setTextSize(rd.nTxt1);
		drawText(canvas, sLight, canvas.getWidth() - nMiddle+fInnerOffset, (fTopHeight/2) + 30, Color.WHITE, Constants.nShadowOffsetLarge);



		// Left panel: the bottom edge runs to nMiddle, then the arc turns from the bottom point up
		// to the right side of a circle centred on nMiddle, so the panel's right edge is nMiddle +
		// nRad.
		Path path2 = new Path();
		path2.moveTo(0 - limitOffset, fTopHeight2);
		path2.lineTo(nMiddle, fTopHeight2);
		rectF.set(nMiddle - nRad, fTopHeight2 - (2 * nRad), nMiddle + nRad, fTopHeight2);
		path2.arcTo(rectF, 90, -90);
		path2.lineTo(nMiddle + nRad, 0 - limitOffset);
		path2.lineTo(0 - limitOffset, 0 - limitOffset);
		path2.lineTo(0 - limitOffset, fTopHeight2);
		path2.close();		

		p.setTextSize(rd.nTxt3);
		drawText(canvas, lm.lblPressure, fInnerOffset, (fTopHeight/2) - 50, Color.GRAY, Constants.nShadowOffsetSmall);

		float fPressure = ScaleConverter.convertPressure(rd.pressure, rd.pressureScale);
		String sPressureUnit = ScaleConverter.getPressureTxtShort(view.getContext(), rd.pressureScale);
		String sPressure = numberFormat.format(fPressure) + lm.lblSpace + sPressureUnit;
		p.setTextSize(rd.nTxt1);
		drawText(canvas, sPressure, fInnerOffset, (fTopHeight/2) + 30, Color.WHITE, Constants.nShadowOffsetLarge);

		p.setTextSize(rd.nTxt3);

		String sScale = ScaleConverter.getTempTxtShort(view.getContext(), rd.tempScale);

		if(rd.showAdvancedInfo) {


			drawText(canvas, lm.lblOnGround, fInnerOffset, fTopHeight+25, Color.GRAY, Constants.nShadowOffsetSmall);

			drawText(canvas, lm.lblBoilingPoint, fInnerOffset, fTopHeight+195, Color.GRAY, Constants.nShadowOffsetSmall);

			// On the grams-per-cubic-metre scale ground pressure is labelled in kg/cm². Otherwise
			// it is multiplied by 14.22 and labelled in pounds per square inch.
			float fGroundPressure = HumidityConverter.getGroundPressure(rd.pressure);

			float fPressureScale = 1.0f;
			if(rd.humidityScale == HumidityScale.gramm_cubicmeter) {
				fPressureScale = 1.0f;
			} else {
				fPressureScale = fPressureScale * 14.22f;
			}		
			fGroundPressure = fGroundPressure * fPressureScale;

			String sHumidity = numberFormat.format(fGroundPressure) + lm.lblSpace;
			if(rd.humidityScale == HumidityScale.gramm_cubicmeter) {
				sHumidity = sHumidity + lm.lblKilogrammSquareCentimeter;
			} else {
				sHumidity = sHumidity + lm.lblPoundsSquareInch;
			}
			drawText(canvas, sHumidity, fInnerOffset, fTopHeight+95, Color.WHITE, Constants.nShadowOffsetSmall);


			// Derived from the raw pressure, then converted to the chosen temperature scale, as
			// the dew point is below.
			float fBoilingPoint = HumidityConverter.getBoilingPoint(rd.pressure);
			fBoilingPoint = ScaleConverter.convertTemp(fBoilingPoint, rd.tempScale);

			sHumidity = numberFormat.format(fBoilingPoint) + lm.lblSpace + lm.lblGrad + sScale;
			drawText(canvas, sHumidity, fInnerOffset, fTopHeight+260, Color.WHITE, Constants.nShadowOffsetSmall);
		}




		// The left panel is filled after its text, so the translucent blue lies over the labels.
		p.setColor(Color.parseColor("#" + sAlpha + "0000FF"));
		p.setStyle(Paint.Style.FILL);
		canvas.drawPath(path2, p);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.BLUE);
		canvas.drawPath(path2, p);


		// Middle panel with both bottom corners rounded: the first arc turns from the left side
		// down to the bottom, and the second turns from the bottom up to the right side.
		Path path3 = new Path();
		path3.moveTo(nMiddle2, 0 - limitOffset);
		path3.lineTo(nMiddle2, fTopHeight2-nRad);
		rectF.set(nMiddle2, fTopHeight2 - (2 * nRad), nMiddle2 + (2*nRad), fTopHeight2);
		path3.arcTo(rectF, 180, -90);
		path3.lineTo(nMiddle2+nMiddle-nRad, fTopHeight2);
		rectF.set(nMiddle2+nMiddle - (2 * nRad), fTopHeight2 - (2 * nRad), nMiddle2+nMiddle, fTopHeight2);
		path3.arcTo(rectF, 90, -90);
		path3.lineTo(nMiddle2+nMiddle, 0 - limitOffset);
		path3.moveTo(nMiddle2, 0 - limitOffset);
		path3.close();				

		p.setStyle(Paint.Style.FILL);
		p.setTextSize(rd.nTxt3);
		drawText(canvas, lm.lblHumidity, nMiddle2+fInnerOffset, (fTopHeight/2) - 50, Color.GRAY, Constants.nShadowOffsetSmall);
		String sHumidity = numberFormat.format(rd.humidity) + lm.lblSpace + lm.lblPercent;
		p.setTextSize(rd.nTxt1);
		drawText(canvas, sHumidity, nMiddle2+fInnerOffset, (fTopHeight/2) + 30, Color.WHITE, Constants.nShadowOffsetLarge);
		p.setTextSize(rd.nTxt3);
		if(rd.showAdvancedInfo) {

			// Both values use the stored humidity and temperature; only the dew point is converted
			// to the display scale afterwards.
			double fDewPoint = HumidityConverter.getDewPoint(rd.humidity, rd.temp);
			float fAbsHumidity = HumidityConverter.getAbsHumidity(rd.humidity, rd.temp);



			fDewPoint = ScaleConverter.convertTemp((float)fDewPoint, rd.tempScale);

			sHumidity = numberFormat.format(fDewPoint) + lm.lblSpace + lm.lblGrad + sScale;
			drawText(canvas, sHumidity, nMiddle2+fInnerOffset, fTopHeight+260, Color.WHITE, Constants.nShadowOffsetSmall);

			// Absolute humidity stays in g/m³ on that scale. Otherwise it is multiplied by
			// 0.43699571 and labelled in grains per cubic foot.
			float fHumidityScale = 0.43699571f;
			if(rd.humidityScale == HumidityScale.gramm_cubicmeter) {
				fHumidityScale = 1.0f;
			}		
			fAbsHumidity = fAbsHumidity * fHumidityScale;
			sHumidity = numberFormat.format(fAbsHumidity) + lm.lblSpace;
			if(rd.humidityScale == HumidityScale.gramm_cubicmeter) {
				sHumidity = sHumidity + lm.lblGrammCubicmeter;
			} else {
				sHumidity = sHumidity + lm.lblGrainsCubicfoot;
			}
			drawText(canvas, sHumidity, nMiddle2+fInnerOffset, fTopHeight+95, Color.WHITE, Constants.nShadowOffsetSmall);
			drawText(canvas, lm.lblAbsHumidity, nMiddle2+fInnerOffset, fTopHeight+25, Color.GRAY, Constants.nShadowOffsetSmall);
			drawText(canvas, lm.lblDewPoint, nMiddle2+fInnerOffset, fTopHeight+195, Color.GRAY, Constants.nShadowOffsetSmall);
		}

		p.setColor(Color.parseColor("#" + sAlpha + "00FF00"));
		p.setStyle(Paint.Style.FILL);
		canvas.drawPath(path3, p);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.GREEN);
		canvas.drawPath(path3, p);
	}


	private void drawFutureStyle(View view, Canvas canvas, S4WSSharedPreferences rd) {
		// Recomputed every frame, whereas nBeforeMiddle and nAfterMiddle are set only inside the
		// first-draw block.
		nMiddle = canvas.getWidth() / 2;
		if(!initialized) {
			// At width 1080 this gives nRad 37.5, nBeforeMiddle 502.5 and nAfterMiddle 577.5.
			nDia = 75;
			nRad = nDia / 2;

			nStartY = 50;
			nStep = 75;
			nMiddle = canvas.getWidth() / 2;
			nBeforeMiddle = nMiddle - nRad;
			nAfterMiddle = nMiddle + nRad;

			String sAlpha = "1F";
			if(gradient == null) {
				gradient = new LinearGradient(0, view.getHeight()-25, view.getWidth(), view.getHeight()-25, new int[] {Color.parseColor("#" + sAlpha + "0000FF"), Color.parseColor("#" + sAlpha + "00FFFF"), Color.parseColor("#" + sAlpha + "FFFF00"), Color.parseColor("#" + sAlpha + "FF0000")}, new float[] {0.25f, 0.5f, 0.75f, 1}, Shader.TileMode.CLAMP);
			}
			if(gradient3 == null) {
				sAlpha = "66";
				gradient3 = new LinearGradient(0, view.getHeight()-25, view.getWidth(), view.getHeight()-25, new int[] {Color.parseColor("#" + sAlpha + "0000FF"), Color.parseColor("#" + sAlpha + "00FFFF"), Color.parseColor("#" + sAlpha + "FFFF00"), Color.parseColor("#" + sAlpha + "FF0000")}, new float[] {0.25f, 0.5f, 0.75f, 1}, Shader.TileMode.CLAMP);
			}
			if(gradient2 == null) {
				sAlpha = "FF";
				gradient2 = new LinearGradient(0, view.getHeight()-25, view.getWidth(), view.getHeight()-25, new int[] {Color.parseColor("#" + sAlpha + "0000FF"), Color.parseColor("#" + sAlpha + "00FFFF"), Color.parseColor("#" + sAlpha + "FFFF00"), Color.parseColor("#" + sAlpha + "FF0000")}, new float[] {0.25f, 0.5f, 0.75f, 1}, Shader.TileMode.CLAMP);
			}
			initialized = true;
		}

		p.setStyle(Paint.Style.STROKE);

		// path is the full curve outline; path2 is the same outline cut off at the current
		// temperature and filled more strongly.
		Path path = new Path();
		Path path2 = new Path();

		// Start
		path.moveTo(-2, view.getHeight()-nStartY);
		path2.moveTo(-2, view.getHeight()-nStartY);

		// The outline rises from 50 to 75 px above the bottom, two arcs then climb by nDia around
		// the centre, and a final line rises 10 px more to the right edge.
		path.lineTo(nBeforeMiddle, (view.getHeight()-nStep));

		// path2 follows the outline of path up to the point that matches the current temperature
		float nBeforeMiddleReal = nBeforeMiddle;
		float nBeforeMiddleRealY = nStep;
		// For a width of 1080: nLineRatio = 502.5/540 = 0.9306, nArcMaxTemp = 3.47, nArcMinTemp =
		// -3.47. The arcs cover about -3.5..3.5, and ±46.5 reaches the view edges.
		float nLineRatio = 1 / (nMiddle / nBeforeMiddle);
		float nArcMaxTemp = 50 - (50*nLineRatio);
		float nArcMinTemp = nArcMaxTemp * -1;
		if(rd.temp < nArcMinTemp) {
			// Example at -20: nRatio = 0.43, so x moves from 502.5 to 286.5.
			float nRatio = -1 / ((50*nLineRatio) / rd.temp);
			float nShift = nBeforeMiddleReal * nRatio;
			nBeforeMiddleReal = nBeforeMiddleReal - nShift;
			// The y shift keeps the point on the rising left line. At -20, nShiftY is 25 * 0.43 =
			// 10.75, so the point sits 64.25 px above the bottom.
			float nDistance = nBeforeMiddle - nBeforeMiddleReal;
			float nDistanceRatio = 1 / (nBeforeMiddle / nDistance);
			float nShiftY = (nStep - nStartY) * nDistanceRatio;
			nBeforeMiddleRealY -= nShiftY;
		}
		// At or above nArcMinTemp this is simply the arc start, so the whole left line is filled.
		path2.lineTo(nBeforeMiddleReal, (view.getHeight()-nBeforeMiddleRealY));

		float nAfterMiddleReal = canvas.getWidth() - nAfterMiddle;
		float nAfterMiddleRealY = 10;
		// Example at 20 with width 1080: nAfterMiddleReal is 502.5 * 0.43 = 216, so x is 793.5.
		// nDistanceRatio is 286.5 / 502.5 = 0.57, so the point sits 4.3 px above the arc top, on
		// the right line.
		if(rd.temp > nArcMaxTemp) {
			float nRatio = 1 / ((50*nLineRatio) / rd.temp);
			nAfterMiddleReal = nAfterMiddleReal * nRatio;
			float nDistance = canvas.getWidth() - (nAfterMiddle + nAfterMiddleReal);
			float nDistanceRatio = 1 / ((canvas.getWidth() - nAfterMiddle) / nDistance);
			float nShiftY = 10 * nDistanceRatio;
			nAfterMiddleRealY = nAfterMiddleRealY - nShiftY;
		}		

		float ang = 90;
		float ang2 = 90;
		if(rd.temp >= nArcMinTemp && rd.temp <= 0) {

			// The first arc fills from empty at nArcMinTemp to full at 0. Float division, so a
			// temperature of exactly 0 gives the full sweep instead of throwing.
			float nRatio = 1 - 1 / (nArcMinTemp / rd.temp);
			ang = ang * nRatio;
		}
		// The second arc fills from 0 to nArcMaxTemp; half of 3.47 gives 45 degrees. ang stays 90
		// for any temperature above 0, so the first arc is already full.
		if(rd.temp > 0 && rd.temp <= nArcMaxTemp) {
			float nRatio = 1 / (nArcMaxTemp / rd.temp);
			ang2 = ang2 * nRatio;
		}

		rectF.set(nBeforeMiddle - nRad, view.getHeight()-nStep-nDia, nBeforeMiddle + nDia - nRad, view.getHeight() - nStep);		
		rectF2.set(nBeforeMiddle + nRad, view.getHeight()-nStep-nDia, nBeforeMiddle + nDia + nRad, view.getHeight() - nStep);

		path.arcTo(rectF, 90, -90);
		if(rd.temp >= nArcMinTemp) {
			// Below nArcMinTemp both arcs are skipped, and path2 ends on the left line.
			path2.arcTo(rectF, 90, -ang);
		}

		// rectF2 is centred on nAfterMiddle, so this arc rises from the centre line to the top of
		// the step, nDia above the first arc's base.
		path.arcTo(rectF2, 180, 90);
		if(rd.temp > 0) {
			path2.arcTo(rectF2, 180, ang2);
		}

		// nStep + nDia + 10 px above the bottom, where the right line of the outline meets the
		// edge.
		tempX = (view.getWidth()+2);
		tempY = (view.getHeight()-nStep-nDia) - 10;
		path.lineTo((view.getWidth()+2), (view.getHeight()-nStep-nDia) - 10);
		// Only above nArcMaxTemp does path2 continue onto the right line; otherwise it ends inside
		// an arc or on the left line.
		if(rd.temp > nArcMaxTemp) {
			path2.lineTo(nAfterMiddle + nAfterMiddleReal, (view.getHeight()-nStep-nDia) - nAfterMiddleRealY);
		}
		path.lineTo((view.getWidth()+2), view.getHeight()+2);
		// Whatever branch was taken, measuring path2 gives its last point, so the fill can drop
		// straight down from there and close along the bottom edge.
		PathMeasure pm = new PathMeasure(path2, false);
		float[] aCoordinates = {0f, 0f};
		pm.getPosTan(pm.getLength(), aCoordinates, null);
		path2.lineTo(aCoordinates[0], view.getHeight()+2);

		path.lineTo(-2, view.getHeight()+2);
		path2.lineTo(-2, view.getHeight()+2);

		path.lineTo(-2, view.getHeight()-50);
		path2.lineTo(-2, view.getHeight()-50);

		path.close();
		path2.close();		

		// The faint fill of the whole outline goes down first, then the stronger temperature fill
		// over it, then a 3 px opaque stroke of the outline on top.
		p.setStyle(Paint.Style.FILL);
		p.setShader(gradient);
		canvas.drawPath(path, p);
		p.setShader(gradient3);
		canvas.drawPath(path2, p);

		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3);
		p.setShader(gradient2);
		canvas.drawPath(path, p); 


		// Cleared so the text and bitmap below are not painted with the gradient.
		p.setShader(null);


		p.setTypeface(tf);


		p.setTextSize(44);
		p.setStyle(Paint.Style.FILL);

		float nConvTemp = ScaleConverter.convertTemp(rd.temp, rd.tempScale);
		String sScale = ScaleConverter.getTempTxtShort(view.getContext(), rd.tempScale);

		// The colour comes from the unconverted temperature, so it does not change with the
		// display scale.
		p.setColor(ColorHelper.getColor4Temp(rd.temp));

		// Rebuilt on every frame; drawInfosNew formats its values with this instance afterwards.
		numberFormat = new DecimalFormat(view.getContext().getString(R.string.number_format));

		p.setTypeface(tf2);		
		// Writes the 18 dip size back into rd.nTxt2, so rd carries the computed size.
		rd.nTxt2 = (int) ColorHelper.getDIPValue(view.getContext(), 18);
		p.setTextSize(rd.nTxt2);
		String sTemp = numberFormat.format(nConvTemp) + " \u00B0" + sScale;

		float fWT = p.measureText(sTemp);
		// Centred on a quarter of the width, with the baseline at the vertical centre of the arcs.
		canvas.drawText(sTemp, (canvas.getWidth()/4) - (fWT / 2), canvas.getHeight()-nStep-nRad, p);

		if(rd.cameraMode) {
			if(bShowCamera) {
				// Placed 50 px in from the bottom-right corner, and drawn only when camera mode is
				// on and the icon is visible.
				canvas.drawBitmap(bm, view.getWidth()-bm.getWidth()-50, view.getHeight()-bm.getHeight()-50, p);
			}
		}

		canvas.save();						
	}
}
