package ch.melravik.android.s4weatherstation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.melravik.android.s4weatherstation.config.OverlayMode;
import ch.melravik.android.s4weatherstation.config.S4WSPreferenceManager;
import ch.melravik.android.s4weatherstation.config.S4WSSharedPreferences;
import ch.melravik.android.s4weatherstation.helper.CameraHelper;
import ch.melravik.android.s4weatherstation.helper.PhotoHandlerCallback;
import ch.melravik.android.s4weatherstation.helper.SharingHelper;
import ch.melravik.android.s4weatherstation.scale.LightScale;
import ch.melravik.android.s4weatherstation.scale.PressureScale;
import ch.melravik.android.s4weatherstation.scale.TempScale;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MainActivity extends Activity implements MainActivityCallback, PhotoHandlerCallback {
	
	private S4WSSharedPreferences rd;
	
	private Camera 			mCamera;
    private CameraPreview 	mPreview;            
	private DrawView 		drawontop;
	private FrameLayout 	frame;
	
	private MenuItem 		mniCameraMode;
	private MenuItem 		mniShowAdvancedInfo;
	
	private InterstitialAd interstitialAd; 
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the key "rd". onCreate and onRestoreInstanceState read the same key, so all
		// three must change together.
		outState.putSerializable("rd", drawontop.getRuntimeData());	// save our runtimeData
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so it replaces the rd that onCreate loaded. drawontop already
		// exists here and gets the restored value.
		rd = (S4WSSharedPreferences) savedInstanceState.getSerializable("rd"); // restore our runtimeData
		drawontop.setRuntimeData(rd);  // and apply saved value
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// NOTE: rd (RuntimeData) will be populated for further processing.
		if(savedInstanceState != null){
			// Restore runtimeData from previous state
			rd = (S4WSSharedPreferences)savedInstanceState.getSerializable("rd");
		} else {
			// Get runtimeData from shared preferences
			rd = S4WSPreferenceManager.getDefaultSharedPreferences(getBaseContext());
		}
		
		// requestWindowFeature must come before any content is added. Android throws if it is
		// called after addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
		frame = new FrameLayout(this);		// Big frame that contains everything
		
		addContentView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Added after the frame, so it sits above the camera preview that cameraOn later puts into
		// the frame. bringToFront keeps it above.
		drawontop = new DrawView(getBaseContext());		// initialize DrawView and place it on the BigFrame (to be a transparent overlay)
		drawontop.init(this, rd);		// Init DrawViews so it knows where it's getting data from (MainActivity, rd & resources
		addContentView(drawontop, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));    
  	
		drawontop.setVisibility(View.VISIBLE);
		drawontop.bringToFront();

		// First-Run Alert
		if(rd.firstRun){
			SpannableString s = new SpannableString(getResources().getString(R.string.msgFirstRun));
		    Linkify.addLinks(s, Linkify.ALL); 
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
			// set title
			alertDialogBuilder.setTitle(R.string.msgFirstRunTitle);

			
			// Use TextView to show the Message
		    TextView emailLink = new TextView( this );
			emailLink.setAutoLinkMask( Linkify.ALL );
			emailLink.setText( s );
			
			// set dialog message
			alertDialogBuilder
				.setView(emailLink)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// firstRun is cleared and committed only through OK. Cancelling the dialog
					// with Back leaves it true, so the dialog shows again on the next launch.
					public void onClick(DialogInterface dialog,int id) 
					{
						// set firstRun to false and save the SharedPrefs for further use
						rd.firstRun = false;
						drawontop.setRuntimeData(rd);
						S4WSPreferenceManager.commitDefaultSharedPreferences(getBaseContext(), rd);
					}
				});
			
			
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		    
		}
		// First-Run Alert END
		

		// setup intestitial
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_2));
	 
	    // Closing an ad starts loading the next one, so a later showInterstitial can find one
	    // ready.
	    interstitialAd.setAdListener(new AdListener() {
	      @Override
	      public void onAdLoaded() {
	      }
	 
	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	        String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
	        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
	      }
	 
	      @Override
	      public void onAdClosed() {
	        // Load the next interstitial
	        loadInterstitial(null);
	      }
	    });
		
	    // Begin loading your interstitial.
	    loadInterstitial(null);
	    // setup intestitial END		
	}
	
	public void loadInterstitial(View v) {           
	    AdRequest interstitialRequest = new AdRequest.Builder().build();
	    interstitialAd.loadAd(interstitialRequest);
	}
	
	public void showInterstitial(View v) {
	    // If no ad has loaded yet, nothing is shown and no load is started.
	    if (interstitialAd.isLoaded()) {
	    	interstitialAd.show();
	    }
	}	
	
	/**
	 * Any code not listed below gives "", which shows the toast as "onAdFailedToLoad ()".
	 */
	private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		cameraOff();
	}	
	
	private void cameraOff() {
		// The camera is released only while cameraMode is true. Callers that flip cameraMode must
		// call this before flipping, or the camera stays open. The callback is cleared before
		// release so no frame arrives after release. The frame is emptied so cameraOn can add a
		// fresh preview.
		if (rd.cameraMode) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
				frame.removeAllViews();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		cameraOn();
	}	
	
	private void cameraOn() {
		if (rd.cameraMode) {
			try {
				if (CameraHelper.checkCameraHardware(this)) {
					mCamera = CameraHelper.getCameraInstance(this);
					
			        // Enable Camera-AutoFocus
					Camera.Parameters params = mCamera.getParameters();
					// Only where the camera offers it: setParameters throws on an unsupported mode.
					if (params.getSupportedFocusModes() != null && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
						params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);	
					mCamera.setParameters(params);

	       			// Preview frames are not delivered to any callback here.
	       			mCamera.setPreviewCallback(null);
	            
			        // Create our Preview view and set it as the content of our activity.
					mPreview = new CameraPreview(this);
					mPreview.setAttribs(mCamera, this);
					// The preview view goes into the frame before startPreview, so frames have a
					// surface to render to.
					frame.addView(mPreview);   		
					mCamera.startPreview();
	
				} else {
					Toast.makeText(this, getResources().getString(R.string.noCameraFound), Toast.LENGTH_LONG).show();
				}			
			} catch (Exception e) {
				
			}
		}
	}

		
	/**
	 * Each scale change is committed to the shared preferences first, then pushed to DrawView and
	 * the menu titles.
	 */
	@Override
	public void tempScaleChanged(TempScale tempScale) {
		rd.tempScale = tempScale;
		S4WSPreferenceManager.commitDefaultSharedPreferences(getBaseContext(), rd);
		setRuntimeData(rd);
	}

	@Override
	public void pressureScaleChanged(PressureScale pressureScale) {
		rd.pressureScale = pressureScale;
		S4WSPreferenceManager.commitDefaultSharedPreferences(getBaseContext(), rd);
		setRuntimeData(rd);
	}

	@Override
	public void lightScaleChanged(LightScale lightScale) {
		rd.lightScale = lightScale;
		S4WSPreferenceManager.commitDefaultSharedPreferences(getBaseContext(), rd);
		setRuntimeData(rd);
	}
	
	@Override
	public void overlayModeChanged(OverlayMode overlayMode) {
		rd.overlayMode = overlayMode;
		S4WSPreferenceManager.commitDefaultSharedPreferences(getBaseContext(), rd);
		setRuntimeData(rd);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// search and store the menu items (in case we want to modify them later)
		mniCameraMode = menu.findItem(R.id.action_camera_mode);
		// Either item may be null. The toggle methods skip null items, so setRuntimeData is safe
		// before the menu exists.
		mniShowAdvancedInfo = menu.findItem(R.id.action_show_advanced_info);

		// update the items for the first time
		toggleMniCameraMode();
		toggleMniAdvancedInfo();
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle item selection
		if (item.getItemId() == R.id.action_settings) {
			// start the Settings-Activity
			Intent myIntent = new Intent(this, SettingsActivity.class);
			myIntent.putExtra("rd", rd);
			// Only the settings screen returns rd; the about and gallery results are ignored.
			startActivityForResult(myIntent, Constants.ACTIVITY_SETTINGS); 	
		} else if (item.getItemId() == R.id.action_about) {
			// start the About-Activity
			Intent myIntent = new Intent(this, AboutActivity.class);
			startActivityForResult(myIntent, Constants.ACTIVITY_ABOUT); 	
		} else if (item.getItemId() == R.id.action_show_advanced_info) {
			rd.showAdvancedInfo = !rd.showAdvancedInfo;
			toggleMniAdvancedInfo();
			S4WSPreferenceManager.commitDefaultSharedPreferences(getBaseContext(), rd);
			setRuntimeData(rd);
		} else if (item.getItemId() == R.id.action_gallery) {
				Intent myIntent = new Intent(this, GalleryActivity.class);
				startActivityForResult(myIntent, Constants.ACTIVITY_GALLERY); 				
		} else {
			// Every item not matched above toggles camera mode. cameraOff must run while
			// cameraMode still holds the old value, and cameraOn then uses the new value.
			cameraOff();
			rd.cameraMode = !rd.cameraMode;
			setRuntimeData(rd);
			cameraOn();
			S4WSPreferenceManager.commitDefaultSharedPreferences(getBaseContext(), rd);
		}
		
	
		return true;
	}	
	
	
	// Called when returning from other Activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onActivityResult runs before onResume. So a cameraMode change made in settings is
		// applied by cameraOn in onResume, after onPause had released the camera under the old
		// value.
		if (requestCode == Constants.ACTIVITY_SETTINGS) {
			if(resultCode == RESULT_OK){      
				// If the result is not RESULT_OK, for example after Back or Up, the current rd is
				// kept unchanged.
				rd = (S4WSSharedPreferences)data.getSerializableExtra("rd");
				setRuntimeData(rd);
			}
		} else if ((requestCode == Constants.ACTIVITY_SHARE_GOOGLE_PLUS) || (requestCode == Constants.ACTIVITY_SHARE_TWITTER) || (requestCode == Constants.ACTIVITY_SHARE_FACEBOOK)) {
			// The shares are started by SharingHelper. They only trigger an interstitial if one is
			// loaded.
			showInterstitial(null);
		}
	}	

	// Sets our RuntimeData back to DrawView 
	private void setRuntimeData(S4WSSharedPreferences rd) {
		// Apply the Settings to the runtime-variables
		drawontop.setRuntimeData(rd);
		
		// Update the title of the Camera-Menu-Item referring to the settings
		toggleMniCameraMode();
		
		// Update the title of the AdvancedInfo-Menu-Item referring to the settings
		toggleMniAdvancedInfo();		
	}
	
	private void toggleMniAdvancedInfo() {
		if (mniShowAdvancedInfo != null) {
			mniShowAdvancedInfo.setTitle(getResources().getString(R.string.txtAdvancedInfo) + 
					": " + 
					(rd.showAdvancedInfo ? getResources().getString(R.string.txtON) : getResources().getString(R.string.txtOFF)));
		}
	}
	
	private void toggleMniCameraMode() {
		if (mniCameraMode != null) {
			mniCameraMode.setTitle(getResources().getString(R.string.txtCameraMode) + 
					": " + 
					(rd.cameraMode ? getResources().getString(R.string.txtON) : getResources().getString(R.string.txtOFF)));
		}
	}

	@Override
	public void takeScreenshot(Bitmap backBitmap) {
		// Only with a preview in the frame: cameraOn adds one only when the camera opened, and
		// cameraOff removes it.
		if (rd.cameraMode && mPreview != null && mPreview.getParent() != null) {
			mPreview.takeScreenshot(getBaseContext(), backBitmap, this);
		}
	}

	@Override
	public void pictureTaken(final String path, final File fpath) {
		// show the sharing dialog if enabled in preferences, else only show a toast-message
		if (rd.showSharing) {
			AlertDialog ad;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.share_with)
					.setItems(R.array.sharing_options, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Positions 0 to 2 follow the order of R.array.sharing_options. Any
							// other position only reports the saved file name.
							if (which == 0) {
								SharingHelper.shareGooglePlus(MainActivity.this, path);							
							} else if (which == 1) {
								SharingHelper.shareTwitter(MainActivity.this, path);							
							} else if (which == 2) {
								SharingHelper.shareFB(MainActivity.this, path);							
							} else {
								Toast.makeText(MainActivity.this, 
												getResources().getString(R.string.txtImageSavedTo) + ": " + fpath.getName(), 
												Toast.LENGTH_LONG).show();
							}
							// Reset after every choice, so the next screenshot can be taken.
							mPreview.bIsTakingScreenshot = false;			
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// Back or a tap outside also ends the screenshot.
						public void onCancel(DialogInterface dialog) {
							mPreview.bIsTakingScreenshot = false;
						}
					});
			ad = builder.create();
			ad.show();
		} else {
			Toast.makeText(this, 
					getResources().getString(R.string.txtImageSavedTo) + ": " + fpath.getName(), 
					Toast.LENGTH_LONG).show();
			mPreview.bIsTakingScreenshot = false;			
		}
	}
}
