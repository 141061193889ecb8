/*
 * Holds UI label strings, read once from the string resources of the given context, as public
 * fields that drawers and sharing code read directly.
 */
package ch.melravik.android.s4weatherstation.helper;

import android.content.Context;

import ch.melravik.android.s4weatherstation.R;

public class LabelManager {

    /**
     * The only label not taken from resources, so it stays a single space in every locale.
     */
    public String lblSpace = " ";

    public String lblPercent;
    public String lblGrad;
    public String lblGrammCubicmeter;
    public String lblGrainsCubicfoot;
    public String lblKilogrammSquareCentimeter;
    public String lblPoundsSquareInch;
    public String lblTwitter;
    public String lblGooglePlus;
    public String lblFacebook;
    public String lblYouDontSeemToHaveInstalled;
    public String lblPressure;
    public String lblHumidity;
    public String lblLight;
    public String lblDewPoint;
    public String lblAbsHumidity;
    public String lblBoilingPoint;
    public String lblOnGround;

    /**
     * Each field is looked up once here, so the labels follow the locale active when the manager
     * is built; lblYouDontSeemToHaveInstalled is later used as a String.format pattern filled with
     * an app-name label.
     */
    public LabelManager(Context _context) {
        lblPercent = _context.getString(R.string.percent);
        lblGrad = _context.getString(R.string.grad);
        lblGrammCubicmeter = _context.getString(R.string.gramm_cubicmeter);
        lblGrainsCubicfoot = _context.getString(R.string.grains_cubicfoot);
        lblKilogrammSquareCentimeter = _context.getString(R.string.kilogramm_squarecentimeter);
        lblPoundsSquareInch = _context.getString(R.string.pounds_squareinch);
        lblTwitter = _context.getString(R.string.twitter);
        lblGooglePlus = _context.getString(R.string.googlePlus);
        lblFacebook = _context.getString(R.string.facebook);
        lblYouDontSeemToHaveInstalled = _context.getString(R.string.you_dont_seem_to_have_installed);
        lblPressure = _context.getString(R.string.air_pressure);
        lblHumidity = _context.getString(R.string.humidity);
        lblLight = _context.getString(R.string.light);
        lblDewPoint = _context.getString(R.string.dew_point);
        lblAbsHumidity = _context.getString(R.string.abs_humidity);
        lblBoilingPoint = _context.getString(R.string.boiling_point);
        lblOnGround = _context.getString(R.string.on_ground);
    }

}
