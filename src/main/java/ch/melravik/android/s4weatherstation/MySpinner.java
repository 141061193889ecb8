package ch.melravik.android.s4weatherstation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The temperature spinner of the settings screen, inflated from activity_settings.
 */
public class MySpinner extends Spinner {

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
