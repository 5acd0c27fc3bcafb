/*
 * Activity that collects a contact address and a bug description, then sends them either as an
 * ACRA report or through an email chooser. setupLang runs before the layout is inflated and again
 * on every configuration change. It picks a locale from the device language or, when settings8 is
 * set, from the langSelection index stored in the prefsTable provider. The send button does
 * nothing unless both fields are longer than four characters; the other button simply finishes the
 * activity.
 */
package com.dortanex.timebar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.acra.ACRA;

public class BugReport extends Activity {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        setupLang();		
	}
	// --------------------------------------------------
	// Screen: onCreate
	// ---------------------------------------------------------------------------------------------
	WindowManager.LayoutParams WMLP=null;	    	
    /**
     * Does not call super, so no view state, such as typed text, is saved for recreation.
     */
    @Override
	protected void onSaveInstanceState(final Bundle outState){
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // -----------------------------------------------------------------------------------------
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The locale is set before inflation so that the layout's strings resolve in it.
        setupLang();
		setContentView(R.layout.page_bugreport);    
        // LAYOUT
        WMLP = getWindow().getAttributes();
        WMLP.width=LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(WMLP);
        // ----------------------------
		final EditText bugemailaddress = (EditText) findViewById(R.id.bugemailaddress);
        bugemailaddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Hides the keyboard on Done and consumes the action; other actions return false so
            // default handling runs.
            public boolean onEditorAction(TextView view, int actionID, KeyEvent keyEvent) {
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager imm = (InputMethodManager) BugReport.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(bugemailaddress.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
		final EditText bugreportinput = (EditText) findViewById(R.id.bugreportinput);
        bugreportinput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionID, KeyEvent keyEvent) {
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager imm = (InputMethodManager) BugReport.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(bugreportinput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
		// -----------------------------------------------------------------
		// bugyesexitBTN
		final ImageView bugyesexitBTN = (ImageView) findViewById(R.id.bugyesexitBTN);
		bugyesexitBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields need at least 5 characters; for example, a 4-character address makes
				// the click do nothing and show no message.
				if (bugreportinput.getText().toString().length()>4) {
					if (bugemailaddress.getText().toString().length()>4) {
                        final SharedPreferences altPrefs = PreferenceManager.getDefaultSharedPreferences(BugReport.this);
                        final boolean enableACRA=altPrefs.getBoolean("enableACRA", true);
						if (enableACRA) {
							try {
								// The address and text are joined with ':' into an exception
								// message and given to ACRA's error reporter, so they are sent
								// like a crash report; only this path closes the activity.
								throw new RuntimeException(bugemailaddress.getText().toString()+":"+bugreportinput.getText().toString());
							} catch (RuntimeException e) {
								ACRA.getErrorReporter().handleException(e);
								BugReport.this.finish();							
							}
						} else {
			                // With ACRA turned off, a plain-text ACTION_SEND is offered through a
			                // chooser and the activity stays open.
			                final Intent i = new Intent(android.content.Intent.ACTION_SEND);
			                i.setType("text/plain");
			                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
			                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "TimeBot "+getResources().getString(R.string.btnhelp0str));
			                i.putExtra(android.content.Intent.EXTRA_TEXT, bugemailaddress.getText().toString()+"\n\n"+bugreportinput.getText().toString());
			                try {
			                	BugReport.this.startActivity(Intent.createChooser(i, getResources().getString(R.string.bugTV4)+" "+getResources().getString(R.string.word_email) ));
			                } catch (ActivityNotFoundException ex) {
			            		// If no activity can handle the chooser, a long toast shows the
			            		// btnDone string.
			            		final Toast toast = Toast.makeText(BugReport.this, getResources().getString(R.string.btnDone), Toast.LENGTH_LONG);
			            		toast.show();
			                }
						}
					}
				}
			}
		});
		// -----------------------------------------------------------------
		// bugnoexitBTN
		final ImageView bugnoexitBTN = (ImageView) findViewById(R.id.bugnoexitBTN);
		bugnoexitBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BugReport.this.finish();
			}
		});		
	}
	// --------------------------------------------------
	// Get integer
	// --------------------------------------------------
	int getPrefInt(final String key, int theDefault) {
		// Reads the key's column from the first row of the whole table; the default is returned
		// only when the table is empty. Nothing is caught here, so a null cursor or missing column
		// throws to the caller.
		final Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null,null, null, null);
		if (curseIt.moveToFirst()) {
			theDefault = curseIt.getInt(curseIt.getColumnIndex(key));
		}
		curseIt.close();
		return theDefault;
	}
	// --------------------------------------------------
	// Get boolean
	// --------------------------------------------------
	boolean getBoolean(String key, boolean theDefault) {
		// Same rule as the receiver's getBoolean, where 1 means true, but with no exception
		// handling; the default is used only for an empty table.
		Cursor curseIt = getContentResolver().query(Uri.parse("content://com.dortanex.timebar.DBProvider/prefsTable"), null,null, null, null);
		if (curseIt.moveToFirst()) {
			if (curseIt.getInt(curseIt.getColumnIndex(key)) == 1) {
				theDefault=true;
			} else {
				theDefault=false;
			}
		}
		curseIt.close();
		return theDefault;
	}

	// --------------------------------------------------
	void setupLang() {
		Locale locale;
		final int langPref=getPrefInt("langSelection", 0);
		// When settings8 is false the device language is used, falling back to English if that
		// lookup throws.
		if (!getBoolean("settings8",false)) {
			try {
				locale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());
			} catch (Exception e) {
				locale = new Locale("en");
			}
		} else {
			// Maps the index to a language code; for example, 3 gives fr and 9 gives sv.
			switch (langPref) {
			case 0:
                locale = new Locale("en");
                break;
			case 1:
				locale = new Locale("de");
				break;
			case 2:
				locale = new Locale("es");
				break;
			case 3:
				locale = new Locale("fr");
				break;
			case 4:
				locale = new Locale("is");
				break;
			case 5:
				locale = new Locale("it");
				break;
			case 6:
				locale = new Locale("nl");
				break;
			case 7:
				locale = new Locale("no");
				break;
			case 8:
				locale = new Locale("pt");
				break;
			case 9:
				locale = new Locale("sv");
				break;
			// An index outside 0 to 9 leaves locale null, so the current locale is kept.
			default:
				locale=null; break;            	
			}
		}
		if (locale!=null) {
			// Updates both the JVM default and the base context's resources, so later getString
			// calls use the new language.
			Locale.setDefault(locale);
			// A fresh Configuration that carries only the locale.
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
		}
	}
}
