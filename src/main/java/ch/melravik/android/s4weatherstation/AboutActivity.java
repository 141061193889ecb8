package ch.melravik.android.s4weatherstation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * One screen of about text, started from the main menu.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView txtAbout = new TextView(this);
		txtAbout.setText(R.string.about_text);
		setContentView(txtAbout);
	}
}
