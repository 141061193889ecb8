/*
 * Shares a saved picture file to Google Plus, Facebook or Twitter by building a send intent aimed
 * at that app and starting it for a result, using a request code from Constants for each target.
 * When the target app cannot be found or started, each method shows a toast built from the
 * install-missing label, and a suffix of (1) or (2) tells which failure path was hit.
 */
package ch.melravik.android.s4weatherstation.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.ShareCompat;
import android.widget.Toast;

import ch.melravik.android.s4weatherstation.Constants;
import ch.melravik.android.s4weatherstation.R;

import java.io.File;
import java.util.List;

public class SharingHelper {
    /**
     * Share a picture to Google Plus
     *
     * @param activity      Context
     * @param fileName      file name of the picture
     */
    public static void shareGooglePlus(Activity activity, final String fileName) {
        // Created on each call only to supply the localized toast texts.
        LabelManager lm = new LabelManager(activity);

        try {
            File pictureFile = new File(fileName);
            Uri pictureUri = Uri.fromFile(pictureFile);

            // ShareCompat builds an ACTION_SEND intent with the caption, the JPEG type and the
            // file stream; setPackage limits it to the Google Plus package, so if that app is
            // absent, startActivityForResult throws and the toast below is shown.
            Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                    .setText(activity.getString(R.string.s4wsimages))
                    .setType("image/jpeg")
                    .setStream(pictureUri)
                    .getIntent()
                    .setPackage("com.google.android.apps.plus");

            activity.startActivityForResult(shareIntent, Constants.ACTIVITY_SHARE_GOOGLE_PLUS);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(activity, String.format(lm.lblYouDontSeemToHaveInstalled, lm.lblGooglePlus) + " (1)", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Share a picture to Facebook
     *
     * @param activity      Context
     * @param fileName      file name of the picture
     */
    public static void shareFB(Activity activity, final String fileName) {
        LabelManager lm = new LabelManager(activity);

        try {
            File pictureFile = new File(fileName);
            Uri pngUri = Uri.fromFile(pictureFile);

            // The same action as Intent.ACTION_SEND, carrying the caption as both subject and
            // text, plus the picture stream.
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.s4wsimages));
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.s4wsimages));
            shareIntent.putExtra(Intent.EXTRA_STREAM, pngUri);

            // Lists every activity that accepts this intent; a match is recognised when "facebook"
            // appears in the activity class name.
            List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
            boolean resolved = false;

            // The loop does not stop on a match, so when several activities match, the last one
            // becomes the component.
            for(ResolveInfo app : activities) {
                if(app.activityInfo.name.contains("facebook")) {
                    ActivityInfo activityInfo = app.activityInfo;
                    ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);

                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(componentName);
                    resolved = true;
                }
            }
            // Without a match the intent is never started, and the long toast with suffix (1) is
            // shown.
            if(resolved) {
                activity.startActivityForResult(shareIntent, Constants.ACTIVITY_SHARE_FACEBOOK);
            } else {
                Toast.makeText(activity, String.format(lm.lblYouDontSeemToHaveInstalled, lm.lblFacebook) + " (1)", Toast.LENGTH_LONG).show();
            }
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(activity, String.format(lm.lblYouDontSeemToHaveInstalled, lm.lblFacebook) + " (2)", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Share a picture to Twitter
     *
     * @param activity      Context
     * @param fileName      file name of the picture
     */
    public static void shareTwitter(Activity activity, final String fileName) {
        LabelManager lm = new LabelManager(activity);

        try {
            File file = new File(fileName);

            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.s4wsimages));
            tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // The type is text/plain even though an image stream is attached, so the resolved list
            // holds the apps that accept text shares.
            tweetIntent.setType("text/plain");

            PackageManager packManager = activity.getPackageManager();
            // MATCH_DEFAULT_ONLY limits the list to activities that take the default category,
            // which an implicit start requires.
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

            boolean resolved = false;
            for(ResolveInfo resolveInfo : resolvedInfoList){
                // The first activity whose package starts with the Twitter prefix is chosen, and
                // the search stops there.
                if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                    tweetIntent.setClassName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name );
                    resolved = true;
                    break;
                }
            }
            if(resolved) {
                activity.startActivityForResult(tweetIntent, Constants.ACTIVITY_SHARE_TWITTER);
            } else {
                Toast.makeText(activity, String.format(lm.lblYouDontSeemToHaveInstalled, lm.lblTwitter) + " (1)", Toast.LENGTH_LONG).show();
            }
        } catch (android.content.ActivityNotFoundException ex) {
            // Reached only if the explicitly targeted activity cannot be started.
            Toast.makeText(activity, String.format(lm.lblYouDontSeemToHaveInstalled, lm.lblTwitter) + " (2)", Toast.LENGTH_SHORT).show();
        }
    }

}
