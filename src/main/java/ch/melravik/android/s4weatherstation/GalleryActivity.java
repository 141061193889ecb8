/*
 * Shows the images in the app's pictures folder as a full-screen grid of thumbnails.
 * readPicturesFolder fills listFile and imagePaths in the same order, so a grid position indexes
 * both: the adapter reads paths, while the menu actions read files. pos names the image being
 * acted on; scrolling sets it to the first visible item, and a long press sets it to the pressed
 * one. Share opens a chooser of targets, while delete and delete-all ask for confirmation and then
 * reload. reloadImages rereads the folder and installs a new adapter, so the grid matches what is
 * on disk.
 */
package ch.melravik.android.s4weatherstation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import ch.melravik.android.s4weatherstation.helper.FileHelper;
import ch.melravik.android.s4weatherstation.helper.SharingHelper;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends Activity {
	private ImageAdapter imageAdapter;
	
    private GridView imagegrid;
    
    /**
     * Parallel to listFile: entry i in both refers to the same file.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Only assigned when the pictures location is a directory; a null listing becomes an empty
     * array.
     */
    File[] listFile;
    /**
     * Index of the first visible grid item, updated on every scroll, then of the long-pressed image
     * when its context menu opens; share and delete act on this index. It stays -1 until the grid
     * reports a scroll.
     */
    int pos = -1;
    /**
     * Last position whose name was toasted. Stopping again on the same first item shows nothing
     * new.
     */
    int oldPos = -1;
    
    final int CMD_SHARE=1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        
        imagegrid = (GridView) findViewById(R.id.ImageGrid);
        imagegrid.setOnScrollListener(new OnScrollListener() {
				

			public void onScrollStateChanged(AbsListView view,int scrollState) {
				// For example, scrolling stops with item 4 first visible: 4 > -1 and 4 != -1, so
				// listFile[4]'s name is toasted and oldPos becomes 4. A later stop at 4 stays
				// silent.
				if ( (scrollState == OnScrollListener.SCROLL_STATE_IDLE ) && 
					 (pos > -1) && (pos != oldPos)) {					
					Toast.makeText(GalleryActivity.this, listFile[pos].getName(), Toast.LENGTH_LONG).show(); 
					oldPos = pos;
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				pos =firstVisibleItem;				
			}
		}); 
        
        reloadImages();
    }

    private void reloadImages(){
        readPicturesFolder();
        // A new adapter, rather than a change notice, makes the grid rebuild from the lists just
        // reread.
        imageAdapter = new ImageAdapter(this);
        imagegrid.setAdapter(imageAdapter);    	
    }
 
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // v is the thumbnail that was long-pressed, and its adapter position overrides the value
        // from scrolling.
        pos = imagegrid.getPositionForView(v);

        menu.setHeaderTitle("Gallery Menu");
        
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gallery_activity_menu, menu);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {    	
    	if (item.getItemId() == R.id.action_gallery_share){
    		if (pos > -1)
	    		try{
	    			// The path is captured before the dialog opens, so the chosen target gets the
	    			// file selected at this moment. Any exception while building the dialog ends
	    			// the action with nothing shown.
	    			final String path = listFile[pos].getAbsolutePath();
	    			
		    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    		builder.setTitle(R.string.share_with)
		    		       .setItems(R.array.sharing_options, new DialogInterface.OnClickListener() {
		    		           public void onClick(DialogInterface dialog, int which) {
		    		               // The 'which' argument contains the index position
		    		               // of the selected item
		    		               if (which == 0)
				    			    	SharingHelper.shareGooglePlus(GalleryActivity.this, path);
				    				else if (which == 1)
				    			    	SharingHelper.shareTwitter(GalleryActivity.this, path);
				    				else if (which == 2)
				    			    	SharingHelper.shareFB(GalleryActivity.this, path);
				    				else
				    					Toast.makeText(GalleryActivity.this,
				    							getResources().getString(R.string.txtImageSavedTo) + ": "
				    							+ listFile[pos].getName(), Toast.LENGTH_LONG).show();
		    		           }		    		           
		    		    });
		    		
		    		AlertDialog ad = builder.create();
		    		ad.show();
	    		} catch (Exception e){
	    		}
    	} else if (item.getItemId() == R.id.action_gallery_delete){
    		if (pos > -1){
	    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    		// set title
	    		alertDialogBuilder.setTitle("Delete image?");
	    		alertDialogBuilder.setMessage("Do you really want to delete the image?")
	    		.setCancelable(false)
	    		.setNegativeButton("Cancel", null)
	    		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int id) {
		    				try {
		    					// delete reports failure only through its boolean result, which is
		    					// not checked. The reload afterwards shows what remains either
		    					// way.
		    					listFile[pos].delete();
		    					reloadImages();
		    				} catch (Exception e) {
		    				}
		    			}
	    		});	 
	    		// create alert dialog
	    		AlertDialog alertDialog = alertDialogBuilder.create();	 
	    		// show it
	    		alertDialog.show();
    		}
    	} else if (item.getItemId() == R.id.action_gallery_delete_all){
	    		// This action does not depend on pos and goes through every entry of listFile.
	    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    		// set title
	    		alertDialogBuilder.setTitle("Delete all images?");
	    		alertDialogBuilder.setMessage("Do you really want to delete all the images in the gallery?")
	    		.setCancelable(false)
	    		.setNegativeButton("Cancel", null)
	    		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {
    				try {
    					for(int i=0; i<listFile.length;i++)
    						listFile[i].delete();
    					
    					reloadImages();
    				} catch (Exception e) {
    				}
	    			}
	    		});	 
	    		// create alert dialog
	    		AlertDialog alertDialog = alertDialogBuilder.create();	 
	    		// show it
	    		alertDialog.show();
    	}
    	
    	// Returns true for any item, so every selection counts as handled.
    	return true;
    }
    
    public void readPicturesFolder() {
        File file = FileHelper.getPicturesDirectory(this);
        
        imagePaths = new ArrayList<String>();

        // If the location is not a directory, imagePaths stays empty and the grid shows no items.
        if (file.isDirectory())
        {
            listFile = file.listFiles();
            // listFiles gives null when the folder cannot be listed; it then counts as empty.
            if (listFile == null) listFile = new File[0];
            for (int i = 0; i < listFile.length; i++)
            {
                imagePaths.add(listFile[i].getAbsolutePath());
            }
        }
    }

    /**
     * getItem returns the position itself and getItemId returns 0 for each row, so no row gets its
     * own id.
     */
    public class ImageAdapter extends BaseAdapter  {
    	private LayoutInflater mInflater;
    	private Activity act;
    	
    	
    	public ImageAdapter(Activity _act) {
    		act = _act;
            // getSystemService here belongs to the enclosing activity, not to act.
            mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
 
        public int getCount() {
            return imagePaths.size();
        }
 
        public Object getItem(int position) {
            return position;
        }
 
        public long getItemId(int position) {
            return 0;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.gallery, null);
                holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
		// Registration happens only when a new row is inflated; recycled rows keep the
		// registration they already have.
		act.registerForContextMenu(holder.imageview);
 
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Decodes the whole file at full resolution each time a row is shown. decodeFile
            // returns null for a file it cannot decode, which leaves the thumbnail empty.
            Bitmap myBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
            holder.imageview.setImageBitmap(myBitmap);
            return convertView;
        }
         
    }
    
    /**
     * Stored as the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView imageview;
    }
}
