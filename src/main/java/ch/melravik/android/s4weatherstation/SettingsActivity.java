/*
 * Edits a settings object handed over in the launching intent under "rd", binding radio buttons,
 * spinners and checkboxes to its fields. Each widget is first set from the object's current
 * values, and only then gets its listener, so the setup itself does not write back. Every user
 * change writes straight into that same object. Nothing is stored until the save action commits
 * the object to the shared preferences and returns it as the "rd" extra with RESULT_OK. Leaving
 * with the Up button finishes without a result, so the caller gets RESULT_CANCELED and the edits
 * are dropped.
 */
package ch.melravik.android.s4weatherstation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import ch.melravik.android.s4weatherstation.config.OverlayMode;
import ch.melravik.android.s4weatherstation.config.S4WSPreferenceManager;
import ch.melravik.android.s4weatherstation.config.S4WSSharedPreferences;
import ch.melravik.android.s4weatherstation.helper.FileHelper;
import ch.melravik.android.s4weatherstation.scale.HumidityScale;
import ch.melravik.android.s4weatherstation.scale.LightScale;
import ch.melravik.android.s4weatherstation.scale.PressureScale;
import ch.melravik.android.s4weatherstation.scale.TempScale;

public class SettingsActivity extends ActionBarActivity implements 	CompoundButton.OnCheckedChangeListener, 
																	View.OnClickListener,
																	AdapterView.OnItemSelectedListener
{

	/**
	 * Deserialized copy of the caller's settings; the caller must supply it under "rd", because
	 * the setup below reads its fields without a null check.
	 */
	private S4WSSharedPreferences rd;
	
	private RadioButton rdbRound;
	private RadioButton rdbFuture;
	
	private MySpinner spnTemp;
	private Spinner spnPressure;
	private Spinner spnLight;
	private Spinner spnAbsHumidity;
	
	private CheckBox chkCameraMode;
	private CheckBox chkShowSharing;
	private CheckBox chkShowAdvancedInfo;
	private CheckBox chkEnableTouch;
	
	private TextView txtGalleryFolder;
	
	int lastSelected = -1;
	
	/**
	 * Counts skipped selection events: the first three calls to onItemSelected only increment it
	 * (0 to 3), and from the fourth call on, selections are written to rd.
	 */
	int loaded = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);		
		
		rd = (S4WSSharedPreferences)getIntent().getSerializableExtra("rd");
	
		/* Objects */
		rdbRound = (RadioButton)findViewById(R.id.rdbRound);
		rdbFuture = (RadioButton)findViewById(R.id.rdbFuture);
		
		txtGalleryFolder = (TextView)findViewById(R.id.txtGalleryFolder); 

		spnTemp = (MySpinner)findViewById(R.id.spnTemp);
		spnPressure = (Spinner)findViewById(R.id.spnPressure);
		spnLight = (Spinner)findViewById(R.id.spnLight);
		spnAbsHumidity = (Spinner)findViewById(R.id.spnAbsHumidity);

		chkCameraMode = (CheckBox)findViewById(R.id.chkCameraMode);
		chkShowSharing = (CheckBox)findViewById(R.id.chkShowSharing);
		chkShowAdvancedInfo = (CheckBox)findViewById(R.id.chkShowAdvancedInfo);
		chkEnableTouch = (CheckBox)findViewById(R.id.chkEnableTouch);
		
		// Each widget block runs only if the layout contains that view, so a layout without one of
		// them still loads.
		if((rdbRound != null) && (rdbFuture != null)) {
			// Any mode other than Future, including Round, checks the Round button.
			if(rd.overlayMode == OverlayMode.Future){
				rdbFuture.setChecked(true);
			} else {
				rdbRound.setChecked(true);
			}
			
			// Registered after setChecked, so the initial check does not reach onCheckedChanged.
			rdbRound.setOnCheckedChangeListener(this);
			rdbFuture.setOnCheckedChangeListener(this);
		}
		
		if(txtGalleryFolder != null) {
			// The hint shows the pictures directory path, and a tap opens the gallery.
			txtGalleryFolder.setHint(FileHelper.getPicturesDirectory(this).getAbsolutePath());
			txtGalleryFolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(SettingsActivity.this, GalleryActivity.class);
					startActivityForResult(myIntent, Constants.ACTIVITY_GALLERY);					
				}
			});
		}
		
		if(spnTemp != null){
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.temp_scales, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnTemp.setAdapter(adapter);
			// The temperature scale is matched by comparing each label with
			// rd.tempScale.toString(); if nothing matches, the spinner stays on its default first
			// entry.
			String[] arrTemp = getResources().getStringArray(R.array.temp_scales);
			for (int i=0; i<arrTemp.length; i++) {
				if (arrTemp[i].equals(rd.tempScale.toString())) {
					spnTemp.setSelection(i);
					break;
				}
			}
			spnTemp.setOnItemSelectedListener(this);
		}
		
		if(spnPressure != null){
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.pressure_scales, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnPressure.setAdapter(adapter);
			// Here the enum constant names are compared, and the constant's index is used as the
			// spinner position, so this relies on the order of the pressure_scales array matching
			// the enum's declaration order; for example, the third constant selects the third
			// label.
			for (int i=0; i<PressureScale.values().length; i++) {
				if (PressureScale.values()[i].name().equals(rd.pressureScale.toString())) {
					spnPressure.setSelection(i);
					break;
				}
			}
			spnPressure.setOnItemSelectedListener(this);
		}
		
		if(spnLight != null){
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.light_scales, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnLight.setAdapter(adapter);
			for (int i=0; i<LightScale.values().length; i++) {
				if (LightScale.values()[i].name().equals(rd.lightScale.toString())) {
					spnLight.setSelection(i);
					break;
				}
			}
			spnLight.setOnItemSelectedListener(this);
		}
		
		if(spnAbsHumidity != null){
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.abs_humidity_scales, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnAbsHumidity.setAdapter(adapter);
			for (int i=0; i<HumidityScale.values().length; i++) {
				if (HumidityScale.values()[i].name().equals(rd.humidityScale.toString())) {
					spnAbsHumidity.setSelection(i);
					break;
				}
			}
			spnAbsHumidity.setOnItemSelectedListener(this);
		}

		
		if(chkCameraMode != null){
			// Set before the listener is attached, for the same reason as the radio buttons.
			chkCameraMode.setChecked(rd.cameraMode);
			chkCameraMode.setOnCheckedChangeListener(this);
		}
		
		if(chkShowSharing != null){
			chkShowSharing.setChecked(rd.showSharing);
			chkShowSharing.setOnCheckedChangeListener(this);
		}
		
		if(chkShowAdvancedInfo != null){
			chkShowAdvancedInfo.setChecked(rd.showAdvancedInfo);
			chkShowAdvancedInfo.setOnCheckedChangeListener(this);
		}			
		
		if(chkEnableTouch != null){
			chkEnableTouch.setChecked(rd.enableTouch);
			chkEnableTouch.setOnCheckedChangeListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {		
		//Save to SharedPrefs
		S4WSPreferenceManager.commitDefaultSharedPreferences(getBaseContext(), rd);
			        
		// send the result back
		Intent intent = new Intent();
		    	
		// Pass the new runtimeData to the calling activity
		intent.putExtra("rd", rd);
	        
	    setResult(RESULT_OK, intent);
	    finish();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Radio buttons fire for both unchecking and checking; only the button that becomes
		// checked writes overlayMode, so switching from Round to Future gives two calls but one
		// write.
		if (buttonView == chkCameraMode) {
			rd.cameraMode = isChecked;
		} else if (buttonView == chkShowSharing) {
			rd.showSharing = isChecked;
		} else if (buttonView == chkShowAdvancedInfo) {
			rd.showAdvancedInfo = isChecked;
		} else if ((buttonView == rdbRound) && (isChecked)) {
			rd.overlayMode = OverlayMode.Round;
		} else if ((buttonView == rdbFuture) && (isChecked)) {
			rd.overlayMode = OverlayMode.Future;
		} else if (buttonView == chkEnableTouch) {
			rd.enableTouch = isChecked;
		}
	}

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The first selection events fired while the activity loads are skipped
		if (loaded > 2) {
			// Each branch finds the selected label's index in the string array and stores the enum
			// constant at that same index; for example, picking the second label gives i = 1 and
			// stores values()[1]. This requires the array order to match the enum order.
			if (parent == spnTemp) {
				String[] arrTemp = getResources().getStringArray(R.array.temp_scales);
				for (int i=0; i<arrTemp.length; i++) {
					if (arrTemp[i].equals(spnTemp.getSelectedItem().toString())) {
						rd.tempScale = TempScale.values()[i];
						break;
					}
				}
			} else if (parent == spnPressure) {
				String[] arrPressure = getResources().getStringArray(R.array.pressure_scales);
				for (int i=0; i<arrPressure.length; i++) {
					if (arrPressure[i].equals(spnPressure.getSelectedItem().toString())) {
						rd.pressureScale = PressureScale.values()[i];
						break;
					}
				}
			} else if (parent == spnLight) {
				String[] arrLight = getResources().getStringArray(R.array.light_scales);
				for (int i=0; i<arrLight.length; i++) {
					if (arrLight[i].equals(spnLight.getSelectedItem().toString())) {
						rd.lightScale = LightScale.values()[i];
						break;
					}
				}		
			} else if (parent == spnAbsHumidity) {
				String[] arrHumidity = getResources().getStringArray(R.array.abs_humidity_scales);
				for (int i=0; i<arrHumidity.length; i++) {
					if (arrHumidity[i].equals(spnAbsHumidity.getSelectedItem().toString())) {
						rd.humidityScale = HumidityScale.values()[i];
						break;
					}
				}		
			}
		} else {
			loaded++;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.settings_activity_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Persists rd, then hands it back, and MainActivity applies it on RESULT_OK.
	        case R.id.action_settings_save:
	        {
	    		//Save to SharedPrefs
	    		S4WSPreferenceManager.commitDefaultSharedPreferences(getBaseContext(), rd);
	    		
	    		Intent intent = new Intent();
	        	
	        	// Pass the new runtimeData to the calling activity
	        	intent.putExtra("rd", rd);
	            
	            setResult(RESULT_OK, intent);
	            finish();
	    		
	        }
	        break;
	        
	        // Finishes without setResult, so the caller receives RESULT_CANCELED and nothing is
	        // committed.
	        case android.R.id.home:
	            finish();
	        break;
	    }
	    // Every item, including unrecognized ones, is reported as handled.
	    return true;
	}
	
}
