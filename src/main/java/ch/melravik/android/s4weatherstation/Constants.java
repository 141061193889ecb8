/*
 * Holds fixed integer codes and static drawing values, such as a temperature range of -50 to 50.
 * The drawing values are not final, so code anywhere can reassign them at runtime.
 */
package ch.melravik.android.s4weatherstation;

public class Constants {
	public final static int ACTIVITY_SETTINGS = 1;
	public final static int ACTIVITY_ABOUT = 2;
	public final static int ACTIVITY_GALLERY = 3;
	public final static int ACTIVITY_SHARE_GOOGLE_PLUS = 50;
	public final static int ACTIVITY_SHARE_TWITTER = 51;
	public final static int ACTIVITY_SHARE_FACEBOOK = 52;
	
	public static int nTopLine = 180;
	public static float nMaxTemp = 50;
	public static float nMinTemp = -50;
	public static int nShadowOffsetSmall = 2;
	public static int nShadowOffsetMedium = 3;
	public static int nShadowOffsetLarge = 4;
}
