package com.dortanex.timebar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FilePicker extends ListActivity
{
	File mDirectory;
	File path = null;
	protected File baseDirectory;
	
	protected ArrayList<File> mFiles;
	protected	boolean mShowHiddenFiles = false;
	protected String[] acceptedFileExtensions;
	protected FilePickerListAdapter mAdapter;
	String clockNumber;
	int loadBackground = 1;
	LayoutInflater listInflater = null;
	ArrayList<String> collection = null;
	boolean doitnow = false;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		listInflater = null;
		acceptedFileExtensions = null;
		mAdapter = null;
		mFiles = null;
		baseDirectory = null;
		mDirectory = null;
		path = null;
		collection = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);			
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_picker_main);

		//Get intent data
		Intent intent = getIntent();
		if(intent == null)
			finish();
			
		clockNumber = intent.getStringExtra("clockNumber");
		
		loadBackground = intent.getIntExtra("loadBackground", 1);
		
		if(clockNumber == null)
			finish();
			
		//Set default directory path to the root of sdcard or stock backup/restore folder
		try
		{
			// Mode 2 uses the timebar folder on external storage as its base; the other modes use
			// the storage root. The base also limits how far back navigation goes.
			if(loadBackground == 2)
				path = new File(Environment.getExternalStorageDirectory() + "/timebar/");
			else
				path = new File("" + Environment.getExternalStorageDirectory());
		}
		catch(Exception ex)
		{
			//Can't access sdcard		
			alert(getResources().getString(R.string.sdcardmissing));
			finish();
		}
		
		//Make sure there is a sd card
		if(!(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)))
		{
			//Can't access sdcard		
			alert(getResources().getString(R.string.sdcardmissing));
			finish();
		}
		
		//Set file picker adapter
		mDirectory = path;
		baseDirectory = path;
		mFiles = new ArrayList<File>();
		// The adapter wraps mFiles itself, so refreshFilesList only has to refill mFiles and
		// notify. mAdapter.remove also takes the file out of mFiles.
		mAdapter = new FilePickerListAdapter(this, mFiles);
		setListAdapter(mAdapter);
		
		//Filter view to display TTF files, image files or the stock backup/restore file
		acceptedFileExtensions = new String[]{};
		
		//Array for holding allowable file name extensions
		collection = new ArrayList<String>();
		
		TextView filePickerTitle = (TextView)findViewById(R.id.filePickerTitle);

		// loadBackground picks the mode: 1 for background images, 0 for fonts, 2 for backup files.
		if(loadBackground == 1)
		{
			//Load image files for background
			filePickerTitle.setText(getResources().getString(R.string.dialog_selectimage));
					
			//Accepted Image types
			collection.add(".png");
			collection.add(".bmp");
			collection.add(".jpg");
			collection.add(".jpeg");
		}
		else if(loadBackground == 0)
		{
			//Load TTF file for TypeFace
			filePickerTitle.setText(getResources().getString(R.string.dialog_selectttf));

			//Accepted TTF file types
			collection.add(".ttf");
			collection.add(".otf");
		}
		else if(loadBackground == 2)
		{
			//Stock backup/restore selections
			filePickerTitle.setText(getResources().getString(R.string.dialog_selectbackupfile));

			//Accepted stock backup/restore file types
			collection.add(".bkp");
		}
		
		//Set filter view to accept the arraylist of file formats contained
		acceptedFileExtensions = collection.toArray(new String[collection.size()]);
	}

	@Override
	protected void onResume()
	{
		// onCreate leaves the list empty; it is filled here, so files changed while the activity
		// was paused show up too.
		refreshFilesList();
		super.onResume();
	}

	/**
	 * Nothing is saved; everything is rebuilt from the intent in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		//Just callback nothing
	}

	//Simple OK dialog
	void alert(final String message)
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton(getResources().getString(R.string.word_OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				if(dialog != null)
				{
					dialog.dismiss();
				}
				// Dismissing the alert always finishes the activity.
				finish();
			}
		});
		
		// A failure to show the dialog is ignored, so the message is just not seen.
		try
		{
			bld.create().show();
		}
		catch(Exception ex)
		{
			//ignore failures to show the dialog
		}	
	}

	//Restore stock backup file
	boolean confirm(final String message, final String newFile)
	{
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		
		builder.setIcon(R.drawable.ic_launcher)
		.setMessage(message)
		.setPositiveButton(getResources().getString(R.string.word_yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int id)
			{
				// Either result is reported with alert, whose OK button also closes the picker.
				if(loadPreferencesFromFile(newFile))
					alert(getResources().getString(R.string.phraserestsuccs));
				else
					alert(getResources().getString(R.string.phraserestoreerr));
				
				if(d != null)
				{
					d.dismiss();
				}
			}
		})
		.setNegativeButton(getResources().getString(R.string.word_no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int id)
			{
				doitnow = false;
				if(d != null)
				{
					d.dismiss();
				}
			}
		});

		try
		{
			builder.create().show();
		}
		catch(Exception ex)
		{
			//ignore failures to show the dialog
		}
		
		return doitnow;
	}

	//Delete stock backup file
	boolean confirm2(final String message, final File newFile)
	{
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		
		builder.setIcon(R.drawable.ic_launcher)
		.setMessage(message)
		.setPositiveButton(getResources().getString(R.string.word_yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int id)
			{
				try
				{
					//delete the file
					// Removing the deleted file from the adapter updates the list without
					// scanning the directory again.
					if (newFile.delete()) mAdapter.remove(newFile);
				}
				catch(Exception ex)
				{
					//Do nothing
				}
				
				if(d != null)
				{
					d.dismiss();
				}
			}
		})
		.setNegativeButton(getResources().getString(R.string.word_no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int id)
			{
				doitnow = false;
				if(d != null)
				{
					d.dismiss();
				}
			}
		});

		try
		{
			builder.create().show();
		}
		catch(Exception ex)
		{
			//ignore failures to show the dialog
		}	
		
		return doitnow;
	}

	//Rename stock backup file
	boolean confirm3(final String message, final File newFile, final String directory, final String theFile)
	{
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		
	    final EditText input = new EditText(this);
	    // Every ".bkp" in the name is removed for editing, e.g. "mine.bkp" is shown as "mine".
	    input.setText(newFile.getName().replace(".bkp", ""));
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.MATCH_PARENT,
	        LinearLayout.LayoutParams.MATCH_PARENT);
	    input.setLayoutParams(lp);
	    builder.setView(input);
	    
		builder.setIcon(R.drawable.ic_launcher)
		.setMessage(message)
		.setPositiveButton(getResources().getString(R.string.word_yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int id)
			{
				try
				{
			        //Create a new file from the old one
			    	File fileTo = new File(directory, input.getText().toString() + ".bkp");
			    	
			    	//Rename the old file to the one entered in the input box
			    	newFile.renameTo(fileTo);

			    	//Refresh the file picker
			    	refreshFilesList();
				}
				catch(Exception ex)
				{
					//Do nothing
				}
				
				if(d != null)
				{
					d.dismiss();
				}
			}
		})
		.setNegativeButton(getResources().getString(R.string.word_no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int id)
			{
				doitnow = false;
				if(d != null)
				{
					d.dismiss();
				}
			}
		});

		try
		{
			builder.create().show();
		}
		catch(Exception ex)
		{
			//ignore failures to show the dialog
		}	
		
		return doitnow;
	}

	//Get a file list
	protected void refreshFilesList()
	{
		//Clear files from the file picker
		mFiles.clear();

		//Get files from sdcard if applicable to selection
		File[] files = null;
		FilenameFilter filter = new ExtensionFilenameFilter(acceptedFileExtensions);
		files = mDirectory.listFiles(filter);

		// listFiles returns null when mDirectory cannot be listed. The list then stays empty but
		// is still refreshed.
		if (files != null && files.length > 0)
		{
			for (File f : files)
			{
				//Skip hidden files unless mShowHiddenFiles is true
				if (f.isHidden() && !mShowHiddenFiles)
				{
					continue;
				}

				mFiles.add(f);
			}
			// Directories come first, then names in case-insensitive order.
			Collections.sort(mFiles, new FileComparator());
		}

		//Update files list in the file picker
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed()
	{
		if(mDirectory.getParentFile() != null)
		{
			// Back in the base directory closes the activity. Anywhere below it, back moves up one
			// level.
			if(mDirectory.toString().equals(baseDirectory.toString()))
			{
				//Close the activity when back is pressed in the base directory
				finish();
			}
			
			if(!mDirectory.toString().equals(baseDirectory.toString()))
			{
				//go one directory up
				mDirectory = mDirectory.getParentFile();
			}
			else
			{
				//otherwise stay in the base directory
				mDirectory = baseDirectory;
			}

			refreshFilesList();
		}
		else
		{
			// At the filesystem root there is no parent, so the default back handling applies.
			super.onBackPressed();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		final File newFile = (File)l.getItemAtPosition(position);

		if(newFile.isFile())
		{
			//Add the path to a new file to typeface, or background image which stores the path in the preferences
			if(loadBackground == 1)
			{
				// Keys are prefixed with the clock number, e.g. clockNumber "2" writes
				// "2customBackground". The broadcast lets listeners reload the preferences.
				setString(clockNumber + "customBackground", newFile.getAbsolutePath());
				sendBroadcast(new Intent("com.dortanex.timebar.initprefs"));
				finish();
			}
			else if(loadBackground == 0)
			{
				// The font path and TypeFaceNumber 1 are written as two separate updates.
				setString(clockNumber + "TypeFace", newFile.getAbsolutePath());
				setInt(clockNumber + "TypeFaceNumber", 1);
				sendBroadcast(new Intent("com.dortanex.timebar.initprefs"));
				finish();
			}
			else if(loadBackground == 2)
			{
				//Dialog for choosing between stock backup file options
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.file_picker_dialog);

				//Restore database button and click listener
				TextView pickbtn0TV = (TextView)dialog.findViewById(R.id.pickbtn0TV);
				pickbtn0TV.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The restore only runs from the yes button of the confirm dialog.
						confirm(getResources().getString(R.string.phraserushuredb), newFile.getAbsolutePath());
						dialog.dismiss();
					}
				});

				//Delete database button and click listener
				TextView pickbtn1TV = (TextView)dialog.findViewById(R.id.pickbtn1TV);
				pickbtn1TV.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						confirm2(getResources().getString(R.string.wordDeleteFile), newFile);
						dialog.dismiss();
					}
				});

				//Rename file button and click listener
				TextView pickbtn2TV = (TextView)dialog.findViewById(R.id.pickbtn2TV);
				pickbtn2TV.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						confirm3(getResources().getString(R.string.wordRenameFile), newFile, newFile.getParent(), newFile.toString());
						dialog.dismiss();
					}
				});

				//Size the dialog fill the screen's width
				try
				{
					// The layout params are changed in place to make the dialog as wide as the
					// screen. Errors leave the default size.
					WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
				} 
				catch (Exception ex)
				{
					//Catch any errors
				}

				//finally show the dialog after set up
				dialog.show();
			}
		}
		else
		{
			// Clicking a directory opens it; there is no limit going down, only going up.
			mDirectory = newFile;
			refreshFilesList();
		}
		super.onListItemClick(l, v, position, id);
	}

	//Load backup stock file
	private boolean loadPreferencesFromFile(String fileName)
	{
		File src = new File(fileName);
		boolean res = false;

		ObjectInputStream input = null;
		FileInputStream fileInput = null;
		try
		{
          // Only the map, String, Integer and Number classes may be resolved, Number because it is
          // Integer's superclass. Any other class throws InvalidClassException, an IOException, so
          // the restore returns false before anything is written.
          input = new ObjectInputStream(fileInput = new FileInputStream(src))
          {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
              if (!isBackupClass(desc.getName()))
              {
                throw new InvalidClassException(desc.getName(), "Unexpected class in backup file");
              }
              return super.resolveClass(desc);
            }
          };
          
          //Write the strings from the database
          @SuppressWarnings("unchecked")
          Map<String, String> strentries = (Map<String, String>) input.readObject();
          ContentValues values = new ContentValues();
          
          // The file must hold two objects in this order: a String-to-String map, then a
          // String-to-Integer map. Both are merged into one ContentValues, so a key found in both
          // maps keeps its Integer value.
          for (Map.Entry<String, String> entry : strentries.entrySet())
          {
            values.put(entry.getKey(), entry.getValue());
		  }

          //Write the ints from the database
          @SuppressWarnings("unchecked")
          Map<String, Integer> intentries = (Map<String, Integer>) input.readObject();
          for (Map.Entry<String, Integer> entry : intentries.entrySet())
          {
            values.put(entry.getKey(), entry.getValue().intValue());
          }
          
		  // All restored keys go to the provider in a single update, and the broadcast only
		  // follows once that update has returned.
		  getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);

		  sendBroadcast(new Intent("com.dortanex.timebar.initprefs"));
				  
		  res = true;
		}
		catch (FileNotFoundException e)
		{
			//Do nothing
        }
		catch (IOException e)
		{
			//Do nothing
		}
		catch (ClassNotFoundException e)
		{
			//Do nothing
		}
		catch (ClassCastException e)
		{
			// The maps hold other types or come in the other order: a restore error.
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				else if (fileInput != null)
				{
					fileInput.close();
				}
			}
			catch (IOException ex)
			{
				//Do nothing
			}
		}
		return res;
	}

	//Classes that may appear in a stock backup file
	private static boolean isBackupClass(String name)
	{
		// Exact class names are compared, so a subclass or any other map type is rejected.
		return name.equals("java.util.HashMap")
			|| name.equals("java.util.LinkedHashMap")
			|| name.equals("java.util.TreeMap")
			|| name.equals("java.util.Hashtable")
			|| name.equals("java.lang.String")
			|| name.equals("java.lang.Integer")
			|| name.equals("java.lang.Number");
	}

	//Filter to limit the selection of file types
	class ExtensionFilenameFilter implements FilenameFilter
	{
		String[] mExtensions;

		public ExtensionFilenameFilter(String[] extensions)
		{
			super();
			mExtensions = extensions;
		}

		public boolean accept(File dir, String filename)
		{
			// Directories always pass so the user can navigate into them.
			if (new File(dir, filename).isDirectory())
			{
				//Accept all directory names
				return (true);
			}

			// A null or empty extension list shows every file. This happens when loadBackground is
			// not 0, 1 or 2.
			if (mExtensions != null && mExtensions.length > 0)
			{
				//Match file extensions
				for (int i = 0; i < mExtensions.length; i++)
				{
					// The match is case-sensitive, e.g. "photo.JPG" does not match ".jpg".
					if (filename.endsWith(mExtensions[i]))
					{
						return (true);
					}
				}
				return (false);
			}

			//No extension filtering, accept all file names
			return (true);
		}
	}

	//File list adapter
	class FilePickerListAdapter extends ArrayAdapter<File>
	{
		List<File> mObjects;

		public FilePickerListAdapter(Context context, List<File> objects)
		{
			super(context, R.layout.file_picker_list_item, android.R.id.text1, objects);
			mObjects = objects;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The inflater is created on first use and cleared in onDestroy.
			if (listInflater == null)
			{
				listInflater = getLayoutInflater();
			}

			View view;
			
			// Recycled rows are reused and only their icon and text are reset.
			if (convertView == null)
			{
				view = listInflater.inflate(R.layout.file_picker_list_item, parent, false);
			}
			else
			{
				view = convertView;
			}

			File object = mObjects.get(position);

			//Set the file or folder image in the listview row
			ImageView imageView = (ImageView)view.findViewById(R.id.file_picker_image);
			
			//Set the listview item filename text
			TextView textView = (TextView)view.findViewById(R.id.file_picker_text);
			textView.setSingleLine(true);

			//File to string and remove .bkp
			textView.setText(object.getName().replace(".bkp", ""));

			if (object.isFile())
			{
				imageView.setImageResource(R.drawable.img_file);
			}
			else
			{
				imageView.setImageResource(R.drawable.img_folder);
			}
			return (view);
		}
	}

	//Sort files and folders alphabetically
	class FileComparator implements Comparator<File>
	{
		public int compare(File f1, File f2)
		{
			// Only identical references return 0 here. Distinct File objects with the same name
			// get 0 from the name comparison.
			if (f1 == f2)
			{
				return (0);
			}
			else
			{
				// A path that is neither a file nor a directory, such as one removed after
				// listing, falls through to the name comparison.
				if (f1.isDirectory() && f2.isFile())
				{
					//Show directories above files
					return (-1);
				}
				else if (f1.isFile() && f2.isDirectory())
				{
					//show files below directories
					return (1);
				}
				else
				{
					//Sort alphabetically by file name
					return (f1.getName().compareToIgnoreCase(f2.getName()));
				}
			}
		}
	}

	//Write custom background/font path
	void setString(String key, String value)
	{
		ContentValues values = new ContentValues();
	  
		values.put(key, value);
		// The selection "0" is passed unchanged to the provider for each single-key write.
		getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);		
	}

	//Write custom background/font state
	void setInt(String key, int value)
	{
		ContentValues values = new ContentValues();
	  
		values.put(key, value);
		getContentResolver().update(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), values, "0", null);		
	}
}
