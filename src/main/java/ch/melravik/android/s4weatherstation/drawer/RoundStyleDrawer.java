/*
 * Renders a round thermometer gauge and routes touches on it. drawScreen lets the base drawer
 * paint first, then drawRoundStyle draws the current temperature text and a 240-degree ring, then
 * drawInfos adds the info block. Geometry, the number format and three sweep gradients are
 * computed once, on the first drawRoundStyle call, and kept in fields that onTouch later reads for
 * its hit tests. When touch is enabled, a touch inside the gauge circle or on either
 * absolute-humidity text zone fires the callback's tempScaleChanged; any other touch goes to the
 * base class.
 */
package ch.melravik.android.s4weatherstation.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import ch.melravik.android.s4weatherstation.Constants;
import ch.melravik.android.s4weatherstation.DrawViewCallback;
import ch.melravik.android.s4weatherstation.R;
import ch.melravik.android.s4weatherstation.config.OverlayMode;
import ch.melravik.android.s4weatherstation.config.S4WSSharedPreferences;
import ch.melravik.android.s4weatherstation.converter.HumidityConverter;
import ch.melravik.android.s4weatherstation.converter.ScaleConverter;
import ch.melravik.android.s4weatherstation.helper.ColorHelper;
import ch.melravik.android.s4weatherstation.helper.LabelManager;
import ch.melravik.android.s4weatherstation.scale.HumidityScale;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class RoundStyleDrawer extends BaseDrawerWithInfo implements IDrawer {

    /**
     * Divisor that sets the ring thickness as a share of the canvas width, or of the height when
     * the canvas is wider than tall; set to 13 on the first draw.
     */
    private int nDivRad;
    /**
     * Gauge centre; nTop sits one sixteenth of the canvas height below the vertical midpoint.
     */
    private int nLeft;
    private int nTop;
    /**
     * Copy of the gauge centre that onTouch uses for its circular hit test.
     */
    protected int nX;
    protected int nY = 0;
    /**
     * Created from the number_format resource on the first draw; onTouch also formats with it, so
     * a draw must come before the first touch.
     */
    private NumberFormat numberFormat;

    /**
     * rectF bounds the outer edge arc and rectF2 the inner one; rectF3 is reset for each step of
     * the ring loops instead of allocating a new rectangle per arc.
     */
    private RectF rectF = new RectF();
    private RectF rectF2 = new RectF();
    private RectF rectF3 = new RectF();
    /**
     * Side lengths of the outer and inner square arc bounds, so the drawn radii are half these
     * values; nRad becomes half the shorter canvas side.
     */
    private int nRad = 1;
    private int nRad2 = 2;
    /**
     * All three share the same six colour stops and differ only in alpha: gradient1 is the faint
     * ring base, gradient3 the brighter filled part and gradient2 the opaque edge arcs.
     */
    private SweepGradient gradient1 = null;
    private SweepGradient gradient2 = null;
    private SweepGradient gradient3 = null;


    public RoundStyleDrawer(View view, S4WSSharedPreferences sharedPreferences, LabelManager labelManager, DrawViewCallback drawViewCallback) {
        super(view, sharedPreferences, labelManager, drawViewCallback);
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean bRet = false;

        // Multiplies the absolute humidity by 1 for gramm_cubicmeter and by 0.43699571 otherwise,
        // appending the matching unit label, so that the text's measured width can size the hit
        // zones.
        float fAbsHumidity = HumidityConverter.getAbsHumidity(rd.humidity, rd.temp);
        String sAbsHumidity = numberFormat.format(fAbsHumidity * (rd.humidityScale == HumidityScale.gramm_cubicmeter ? 1 : 0.43699571f)) + lm.lblSpace + (rd.humidityScale == HumidityScale.gramm_cubicmeter ? lm.lblGrammCubicmeter : lm.lblGrainsCubicfoot);
        // Measured with whatever typeface and size the latest draw left on the paint.
        float fWH = p.measureText(sAbsHumidity);

        // Three hit areas: in Round overlay mode, the circle of radius nRad/2 around the gauge
        // centre (270 px when nRad is 540); and two boxes, each fWH wide and centred at nLine1/2
        // and at nLine2 + nLine1/2, spanning from 90 px above to 30 px below nTopInfo + 325.
        if (rd.enableTouch && ((rd.overlayMode == OverlayMode.Round && isXYInCircle(nX, nY, (int) event.getX(), (int) event.getY(), nRad / 2)) ||
                (rd.showAdvancedInfo && event.getX() >= nLine1 / 2 - fWH / 2 && event.getX() <= nLine1 / 2 - fWH / 2 + fWH && event.getY() >= nTopInfo + 325 - 90 && event.getY() <= nTopInfo + 325 + 30) ||
                (rd.showAdvancedInfo && event.getX() >= nLine2 + nLine1 / 2 - fWH / 2 && event.getX() <= nLine2 + nLine1 / 2 - fWH / 2 + fWH && event.getY() >= nTopInfo + 325 - 90 && event.getY() <= nTopInfo + 325 + 30))) {
            // The touch is consumed here and is not passed on to the base class.
            bRet = true;
            if (_callback != null) {
                _callback.tempScaleChanged();
            }
        } else {
            bRet = super.onTouch(v, event);
        }

        return bRet;
    }

    @Override
    public void drawScreen(View view, Canvas canvas, S4WSSharedPreferences sharedPreferences) {
        // The base drawing comes first, so the gauge and then the info block paint over it.
        super.drawScreen(view, canvas, sharedPreferences);

        drawRoundStyle(view, canvas, sharedPreferences);
        drawInfos(view, canvas, sharedPreferences);
    }


    /**
     * draw the temperature text + round gauge
     */
    public void drawRoundStyle(View view, Canvas canvas, final S4WSSharedPreferences sharedPreferences) {
        // Runs only while initialized is false, so the geometry reflects the canvas size at that
        // draw.
        if (!initialized) {
            nDivRad = 13;
            nLeft = canvas.getWidth() / 2;
            nTop = canvas.getHeight() / 2 + (canvas.getHeight() / 16);
            // Example: a 1080x1920 canvas gives nLeft 540, nTop 960 + 120 = 1080, nRad 540 and
            // nRad2 540 - 83 = 457; a landscape canvas takes these sizes from the height instead.
            nRad = canvas.getWidth() / 2;
            nRad2 = nRad - canvas.getWidth() / nDivRad;
            nX = nLeft;
            nY = nTop;
            if (canvas.getHeight() < canvas.getWidth()) {
                nRad = canvas.getHeight() / 2;
                nRad2 = nRad - canvas.getHeight() / nDivRad;
            }

            numberFormat = new DecimalFormat(view.getContext().getString(R.string.number_format));

            // Square bounds centred on the gauge, computed with integer division, so the outer
            // arc's radius is nRad/2 (270 in the example).
            rectF.set(    nLeft - nRad  / 2,  nTop - nRad  / 2, nLeft - nRad  / 2 + nRad, nTop - nRad  / 2 + nRad);
            rectF2.set(   nLeft - nRad2 / 2,  nTop - nRad2 / 2, nLeft - nRad2 / 2 + nRad2, nTop - nRad2 / 2 + nRad2);

            String sAlpha = "1F";
            // The null checks stop the gradients from being rebuilt; with positions set to null,
            // the six colours are spread evenly around the circle.
            if (gradient1 == null) {
                gradient1 = new SweepGradient(nLeft, nTop,
                        new int[]{
                                Color.parseColor("#" + sAlpha + "FF0000"),
                                Color.parseColor("#" + sAlpha + "FFFF00"),
                                Color.parseColor("#" + sAlpha + "00FFFF"),
                                Color.parseColor("#" + sAlpha + "0000FF"),
                                Color.parseColor("#" + sAlpha + "0000FF"),
                                Color.parseColor("#" + sAlpha + "FFFFFF")
                        }, null);
            }

            sAlpha = "66";
            if (gradient3 == null) {
                gradient3 = new SweepGradient(nLeft, nTop,
                        new int[]{
                                Color.parseColor("#" + sAlpha + "FF0000"),
                                Color.parseColor("#" + sAlpha + "FFFF00"),
                                Color.parseColor("#" + sAlpha + "00FFFF"),
                                Color.parseColor("#" + sAlpha + "0000FF"),
                                Color.parseColor("#" + sAlpha + "0000FF"),
                                Color.parseColor("#" + sAlpha + "FFFFFF")
                        }, null);
            }

            sAlpha = "FF";
            if (gradient2 == null) {
                gradient2 = new SweepGradient(nLeft, nTop,
                        new int[]{
                                Color.parseColor("#" + sAlpha + "FF0000"),
                                Color.parseColor("#" + sAlpha + "FFFF00"),
                                Color.parseColor("#" + sAlpha + "00FFFF"),
                                Color.parseColor("#" + sAlpha + "0000FF"),
                                Color.parseColor("#" + sAlpha + "0000FF"),
                                Color.parseColor("#" + sAlpha + "FFFFFF")
                        }, null);
            }

            initialized = true;
        }

        // The current temperature is coloured by its Celsius value but shown in the chosen scale,
        // centred 30 px below the gauge centre.
        p.setTypeface(tf2);
        p.setTextSize(sharedPreferences.nTxt2);
        p.setStyle(Paint.Style.FILL);

        float nConvTemp = ScaleConverter.convertTemp(sharedPreferences.temp, sharedPreferences.tempScale);
        String sScale = ScaleConverter.getTempTxtShort(view.getContext(), sharedPreferences.tempScale);

        p.setColor(ColorHelper.getColor4Temp(sharedPreferences.temp));
        String sTemp = numberFormat.format(nConvTemp) + " °" + sScale;
        float fWT = p.measureText(sTemp);
        canvas.drawText(sTemp, nLeft - fWT / 2, nTop + 30, p);

        p.setTypeface(tf);

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        // Rotating by -30 makes arc angle 0 point 30 degrees above the right horizontal, so the
        // 240-degree sweep runs clockwise through the bottom and leaves a 120-degree gap at the
        // top.
        canvas.rotate(-30, nLeft, nTop);

        p.setShader(gradient1);
        // Stacks 1 px arcs for every size from nRad2 + 1 to nRad - 1 to fill the band between the
        // inner and outer edges.
        for (int nRad3 = nRad2 + 1; nRad3 < nRad; nRad3++) {
            rectF3.set(   nLeft - nRad3  / 2, nTop - nRad3  / 2, nLeft - nRad3  / 2 + nRad3, nTop - nRad3  / 2 + nRad3);
            canvas.drawArc(rectF3, 0, 240, false, p);
        }

        // Degrees below nMaxTemp, clamped to 0..100; at 2.4 degrees of arc per degree, a span of
        // 100 covers the whole 240-degree sweep.
        float nTmp = Constants.nMaxTemp - sharedPreferences.temp;
        if (nTmp < 0f) {
            nTmp = 0f;
        } else if (nTmp > 100f) {
            nTmp = 100f;
        }

        p.setShader(gradient3);
        // Highlights from angle 2.4 * nTmp to the 240 end. Example: 25 below nMaxTemp gives a
        // start of 60 and a sweep of 180, while 100 or more below gives a zero sweep.
        for (int nRad3 = nRad2 + 1; nRad3 < nRad; nRad3++) {
            rectF3.set(   nLeft - nRad3  / 2, nTop - nRad3  / 2, nLeft - nRad3  / 2 + nRad3, nTop - nRad3  / 2 + nRad3);
            canvas.drawArc(rectF3, nTmp * 2.4f, 240 - 2.4f * nTmp, false, p);
        }

        p.setShader(gradient2);
        canvas.drawArc(rectF,  0, 240, false, p);
        canvas.drawArc(rectF2, 0, 240, false, p);

        // Clearing the shader lets the solid tick colours set below take effect.
        p.setShader( null );

        p.setColor(ColorHelper.getColor4Temp(Constants.nMinTemp));
        // The total rotation is now -60, which turns the vertical tick onto the 240 end of the
        // arc, where the nMinTemp tick and label go.
        canvas.rotate(-30, nLeft, nTop);
        canvas.drawLine(nLeft, nTop - nRad / 2 - 15, nLeft, nTop - nRad2 / 2, p);

        p.setTypeface(tf2);
        p.setTextSize(28);
        p.setStyle(Paint.Style.FILL);

        nConvTemp = ScaleConverter.convertTemp(Constants.nMinTemp, sharedPreferences.tempScale);
        String sConvTemp = numberFormat.format(nConvTemp);
        // Drops a trailing .00, so a formatted "-20.00" becomes "-20"; any other decimals are
        // kept.
        if (sConvTemp.endsWith(".00"))
            sConvTemp = sConvTemp.substring(0, sConvTemp.length() - 3);

        float fWPD = p.measureText(sConvTemp);
        // Drawn 60 px beyond the inner edge along the rotated vertical, so the label stays lined
        // up with its tick.
        canvas.drawText(sConvTemp, nLeft - fWPD / 2, nTop - nRad2 / 2 - 60, p);
        p.setStyle(Paint.Style.STROKE);

        p.setColor(ColorHelper.getColor4Temp(Constants.nMaxTemp));
        // The total rotation becomes +60, which lines the tick up with the start of the arc, the
        // nMaxTemp end.
        canvas.rotate(120, nLeft, nTop);
        canvas.drawLine(nLeft, nTop - nRad / 2 - 15, nLeft, nTop - nRad2 / 2, p);
        p.setStyle(Paint.Style.FILL);

        nConvTemp = ScaleConverter.convertTemp(Constants.nMaxTemp, sharedPreferences.tempScale);
        sConvTemp = numberFormat.format(nConvTemp);
        if (sConvTemp.endsWith(".00"))
            sConvTemp = sConvTemp.substring(0, sConvTemp.length() - 3);

        fWPD = p.measureText(sConvTemp);
        canvas.drawText(sConvTemp, nLeft - fWPD / 2, nTop - nRad2 / 2 - 60, p);
        p.setStyle(Paint.Style.STROKE);


        // Together these two steps undo the net +60 and return to the unrotated canvas, so the 0
        // tick and its label sit straight below the centre.
        canvas.rotate(-90, nLeft, nTop);
        canvas.rotate(30, nLeft, nTop);

        p.setColor(ColorHelper.getColor4Temp(0f));
        canvas.drawLine(nLeft, nTop + nRad / 2, nLeft, nTop + nRad / 2 + 15, p);

        nConvTemp = ScaleConverter.convertTemp(0f, sharedPreferences.tempScale);

        sConvTemp = numberFormat.format(nConvTemp);
        if (sConvTemp.endsWith(".00"))
            sConvTemp = sConvTemp.substring(0, sConvTemp.length() - 3);
        p.setStyle(Paint.Style.FILL);

        fWPD = p.measureText(sConvTemp);
        canvas.drawText(sConvTemp, nLeft - fWPD / 2, nTop + nRad / 2 + 30 + 20, p);

        canvas.save();
    }


    /**
     * Compares squared distances, so no square root is needed; points on the boundary count as
     * inside.
     */
    private boolean isXYInCircle(int centerX, int centerY, int x, int y, int radius) {
        return (centerX - x) * (centerX - x)
                + (centerY - y) * (centerY - y)
                <= radius * radius;
    }
}
