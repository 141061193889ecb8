/*
 * Calls a drawing component makes back to its view: one screenshot request and four scale
 * switches.
 */
package ch.melravik.android.s4weatherstation;

public interface DrawViewCallback {
    public void takeScreenshot();
    public void tempScaleChanged();
    public void humidityScaleChanged();
    public void togglePressureScale();
    public void toggleLightScale();
}
