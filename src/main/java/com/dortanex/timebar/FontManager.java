package com.dortanex.timebar;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

//Class to gather font file paths
public class FontManager
{
	//Get a list of fonts from the assets folder or the system font directories
	public static ArrayList<LinkedHashMap<String, String>> enumerateFonts(int type, Context context)
	{
		ArrayList<LinkedHashMap<String, String>> fonts = new ArrayList<LinkedHashMap<String, String>>();

		//Set up a date format to apply at the end of font title in the list view
		String timeFormat = null;
		SimpleDateFormat sdfFormat = null;
		Date now = new Date();
		try
		{
			sdfFormat = new SimpleDateFormat("MM/dd/yyyy, h:mm a", Locale.US);
		}
		catch(Exception ex)
		{
			//Do nothing
		}
		try
		{
			// The same timestamp is added after a newline to every font name.
			timeFormat = sdfFormat.format(now);
		}
		catch(Exception ex)
		{
			//Do nothing
		}	
		
		//Number of font category folders in the assets
		int numberOfFontCategories = 4;

		TTFAnalyzer analyzer = new TTFAnalyzer();

		switch(type)
		{
		//Assets font file paths
		case 0:

			//Set the asset manager
			AssetManager mgr = context.getAssets();

			//Iterate font categories
			for(int i = 0; i < numberOfFontCategories; i++)
			{
				//Load all the assets from each category in the assets folders
				String[] fileNames;
				try
				{
					fileNames = mgr.list("fonts/" + context.getResources().getString(context.getResources().getIdentifier("font" + String.valueOf(i), "string", "com.dortanex.timebar")));
				}
				catch (IOException e)
				{
					// A listing failure stops the category loop. Fonts from earlier categories are
					// kept, and later categories are skipped.
					break;
				}

				//Iterate loaded font files in the assets
				for(String file: fileNames)
				{
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("path", "fonts/" + context.getResources().getString(context.getResources().getIdentifier("font" + String.valueOf(i), "string", "com.dortanex.timebar")) + "/" + file);

					//Set the font name label based on the folder category
					map.put("name", context.getResources().getString(context.getResources().getIdentifier("font" + String.valueOf(i), "string", "com.dortanex.timebar")) + file + "\n" + timeFormat);
					fonts.add(map);
				}
			}

			break;
		//System font file paths
		case 1:

			//Directories where system fonts may reside
			String[] fontdirs = {"/system/fonts", "/system/font", "/data/fonts"};

			//Iterate possible installed font dirs if they exist on the system
			for (String fontdir : fontdirs)
			{
				File dir = new File(fontdir);

				if(dir.exists())
				{
					// listFiles may return null for a directory that cannot be read; that
					// directory is skipped.
					File[] files = dir.listFiles();

					if(files != null)
					{
						//Get font names to place in the fonts map for all available fonts
						for(File file: files)
						{
							String fontname = analyzer.getTtfFontName(file.getAbsolutePath(), 1);

							// Files whose lookup gives null are left out.
							if(fontname != null)
							{
								LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
								map.put("path", file.getAbsolutePath());
								map.put("name", fontname + "\n" + timeFormat);
								fonts.add(map);
							}
						}
					}
				}
			}

			break;
		}
		
		//null if there are not any fonts available
		if(fonts.isEmpty())
		{
			// Callers get null, not an empty list, when nothing was found or the type is neither 0
			// nor 1.
			fonts = null;
		}

		return fonts;
	}
}
