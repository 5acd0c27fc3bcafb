/*
 * Exposes a single SQLite settings table to the rest of the app through Android's ContentProvider
 * interface, with two URI shapes: the table path, and the table path followed by a numeric row id.
 * A nested SQLiteOpenHelper creates the table the first time the database is opened, picking one
 * of two column lists by the SIM country, and when upgrading from schema 1 it appends the columns
 * that schema 2 added. The provider's onCreate only builds that helper. After that, query, insert,
 * delete and update each resolve the incoming URI through the shared static matcher, get a
 * database from the helper, and notify observers of the URI after writes. update always writes the
 * row whose _id is 1, so it changes nothing until an insert on the table URI has created that row.
 */
package com.dortanex.timebar;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Central database access point.  See contentType and contentItemType for URI's
 *
 */


public class DBProvider extends ContentProvider {

	/**
	 * Public flag fixed at false. Because it is a compile-time constant, Java inlines its value
	 * into every class that reads it, so changing it means recompiling those classes as well as
	 * this one.
	 */
	public static final boolean debugIt = false;

	public static final String authority = "com.dortanex.timebar.DBProvider";
	/**
	 * getType returns the platform's bare directory cursor type "vnd.android.cursor.dir" for the
	 * table URI and the item type for a row URI, with no app-specific subtype appended.
	 */
	public static final String contentType = ContentResolver.CURSOR_DIR_BASE_TYPE;
	public static final String contentItemType = ContentResolver.CURSOR_ITEM_BASE_TYPE;

	/**
	 * File name handed to SQLiteOpenHelper. The database file is created under exactly this name,
	 * so renaming it makes existing installs start from a new, empty database.
	 */
	public static final String dbName = "timebar";

	/**
	 * Path segment clients put in content URIs. It is a separate constant from the table name even
	 * though the text is the same, so changing it alters the public URIs but not the SQL.
	 */
	public static final String prefsQuery = "prefsTable";

	/**
	 * Table name used in every CREATE, ALTER, query, insert, update and delete here. Renaming it
	 * would leave databases that already exist with a table these statements no longer find.
	 */
	public static final String prefsTable = "prefsTable";

	/**
	 * Primary key column. Single-row delete and query match on it, and update fixes it to 1. The
	 * "_id" name is the one the platform's cursor adapters require.
	 */
	public static final String prefsTableID = "_id";

	/**
	 * Schema version passed to the helper. When the stored file carries a lower number, the helper
	 * calls onUpgrade with both values; for example, stored 1 and this value 2 run the oldVersion
	 * == 1 branch. Raising it requires a matching branch in onUpgrade.
	 */
	public static int dbVersion = 2; //curent schema

	/**
	 * Platform API level, captured once when the class loads.
	 */
	public static int apiVersion = Build.VERSION.SDK_INT;

	// Uri codes
	public static final int prefsNoFilter = 1;
	/**
	 * Codes returned by the matcher: 1 for the bare table URI and 2 for the table URI plus a
	 * numeric id. Every switch below branches on these values, and any other URI yields
	 * UriMatcher.NO_MATCH (-1), which no case handles.
	 */
	public static final int prefsRowID = 2;

	/**
	 * Column list appended directly after "CREATE TABLE IF NOT EXISTS prefsTable". Because it
	 * starts with "(", the joined text is valid SQL. Each column besides _id is not null with a
	 * default, so an insert need only supply the columns it sets. Quoted defaults on integer
	 * columns such as '102' are stored as integers through SQLite's integer affinity. Text columns
	 * use nocase collation, so comparisons and ordering on them ignore ASCII case. Weather fields
	 * repeat for slots 0 to 5, and clock0–3 and clockLock0–3 each repeat one set of display
	 * fields.
	 */
	private static final String prefsTableCreateUS = 
			"(_id integer primary key autoincrement, "
			+ "versionNumber integer not null default '102', "
            + "langSelection integer not null default '0', "
            + "uiopen integer not null default '0', "
            + "uiShowingLock integer not null default '0', "
            + "uiCLockNumber integer not null default '0', "
            + "settings0 integer not null default '1', "
            + "settings1 integer not null default '0', "
            + "settings2 integer not null default '0', "
            + "settings3 integer not null default '0', "
            + "settings4 integer not null default '0', "
            + "settings5 integer not null default '0', "
            + "settings6 integer not null default '0', "
            + "settings7 integer not null default '0', "
            + "settings8 integer not null default '0', "
            + "settings9 integer not null default '1', "
            + "clockDisplayCount integer not null default '0', "
            + "bootStrap text not null collate nocase default '0', " 
            + "clockOrderby0 integer not null default '0', "
            + "hideClock integer not null default '0', "
            + "horticulture integer not null default '0', "
            + "hideClockTouched integer not null default '0', "
            + "userupdateInterval integer not null default '60', "
            + "toggleTouched integer not null default '0', "
            + "weatherorderBy1 integer not null default '-32341243212', "
            + "screenIsLocked integer not null default '0', "
            + "upgradeNoticeCount integer not null default '1', "
            + "weatherRefresh integer not null default '30', "
            + "weatherorderBy0 integer not null default '11111', "
            + "intparam0 integer not null default '1', "
            + "intparam1 integer not null default '1', "
            + "intparam2 integer not null default '1', "
            + "intparam3 integer not null default '1', "
            + "intparam4 integer not null default '1', "
            + "intparam5 integer not null default '0', "
            + "intparam6 integer not null default '2', "
            + "intparam7 integer not null default '1', "
            + "intparam8 integer not null default '1', "
            + "intparam9 integer not null default '0', "
            + "strparam0 text not null collate nocase default ' ', "
            + "strparam1 text not null collate nocase default ' ', "
            + "strparam2 text not null collate nocase default ' ', "
            + "strparam3 text not null collate nocase default ' ', "
            + "strparam4 text not null collate nocase default ' ', "
            + "strparam5 text not null collate nocase default ' ', "
            + "strparam6 text not null collate nocase default ' ', "
            + "strparam7 text not null collate nocase default ' ', "
            + "strparam8 text not null collate nocase default ' ', "
            + "strparam9 text not null collate nocase default ' ', "
            + "lastWeatherUpdate integer not null default '-1', "
            + "lastWeatherUpdateTime0 integer not null default '0', " 
            + "lastWeatherUpdateTime1 integer not null default '0', " 
            + "lastWeatherUpdateTime2 integer not null default '0', " 
            + "lastWeatherUpdateTime3 integer not null default '0', " 
            + "lastWeatherUpdateTime4 integer not null default '0', " 
            + "lastWeatherUpdateTime5 integer not null default '0', " 
            + "lastWeatherCondition0 text not null collate nocase default '?', " 
            + "lastWeatherCondition1 text not null collate nocase default '?', " 
            + "lastWeatherCondition2 text not null collate nocase default '?', " 
            + "lastWeatherCondition3 text not null collate nocase default '?', " 
            + "lastWeatherCondition4 text not null collate nocase default '?', " 
            + "lastWeatherCondition5 text not null collate nocase default '?', " 
            + "lastWeatherStatus0 integer not null default '0', "
            + "lastWeatherStatus1 integer not null default '0', "
            + "lastWeatherStatus2 integer not null default '0', "
            + "lastWeatherStatus3 integer not null default '0', "
            + "lastWeatherStatus4 integer not null default '0', "
            + "lastWeatherStatus5 integer not null default '0', "
            + "weatherRefreshed0 text not null collate nocase default ' ', "
            + "weatherRefreshed1 text not null collate nocase default ' ', "
            + "weatherRefreshed2 text not null collate nocase default ' ', "
            + "weatherRefreshed3 text not null collate nocase default ' ', "
            + "weatherRefreshed4 text not null collate nocase default ' ', "
            + "weatherRefreshed5 text not null collate nocase default ' ', "
            + "weatherLocationType0 integer not null default '0', "  
            + "weatherLocationType1 integer not null default '0', "  
            + "weatherLocationType2 integer not null default '0', "  
            + "weatherLocationType3 integer not null default '0', "  
            + "weatherLocationType4 integer not null default '0', "
            + "weatherLocationType5 integer not null default '0', "
            + "weatherLocationName0 text not null collate nocase default ' ', "
            + "weatherLocationName1 text not null collate nocase default ' ', " 
            + "weatherLocationName2 text not null collate nocase default ' ', " 
            + "weatherLocationName3 text not null collate nocase default ' ', " 
            + "weatherLocationName4 text not null collate nocase default ' ', " 
            + "weatherLocationName5 text not null collate nocase default ' ', "
            + "weatherLocationZMW0 text not null collate nocase default 'autoip', " 
            + "weatherLocationZMW1 text not null collate nocase default 'autoip', " 
            + "weatherLocationZMW2 text not null collate nocase default 'autoip', " 
            + "weatherLocationZMW3 text not null collate nocase default 'autoip', " 
            + "weatherLocationZMW4 text not null collate nocase default 'autoip', " 
            + "weatherLocationZMW5 text not null collate nocase default 'autoip', " 
            + "weatherLocationstation0 text not null collate nocase default ' ', " 
            + "weatherLocationstation1 text not null collate nocase default ' ', " 
            + "weatherLocationstation2 text not null collate nocase default ' ', " 
            + "weatherLocationstation3 text not null collate nocase default ' ', " 
            + "weatherLocationstation4 text not null collate nocase default ' ', " 
            + "weatherLocationstation5 text not null collate nocase default ' ', "
            + "weatherLocationID0 text not null collate nocase default ' ', " 
            + "weatherLocationID1 text not null collate nocase default ' ', " 
            + "weatherLocationID2 text not null collate nocase default ' ', " 
            + "weatherLocationID3 text not null collate nocase default ' ', " 
            + "weatherLocationID4 text not null collate nocase default ' ', " 
            + "weatherLocationID5 text not null collate nocase default ' ', "
            + "weatherLocationState0 text not null collate nocase default 'AL', "
            + "weatherLocationState1 text not null collate nocase default 'AL', "
            + "weatherLocationState2 text not null collate nocase default 'AL', "
            + "weatherLocationState3 text not null collate nocase default 'AL', "
            + "weatherLocationState4 text not null collate nocase default 'AL', "
            + "weatherLocationState5 text not null collate nocase default 'AL', "
            + "weatherLocationCountry0 text not null collate nocase default 'US', "
            + "weatherLocationCountry1 text not null collate nocase default 'US', "
            + "weatherLocationCountry2 text not null collate nocase default 'US', "
            + "weatherLocationCountry3 text not null collate nocase default 'US', "
            + "weatherLocationCountry4 text not null collate nocase default 'US', "
            + "weatherLocationCountry5 text not null collate nocase default 'US', "
            + "weatherDataParm0 text not null collate nocase default 'tempF', "
            + "weatherDataParm1 text not null collate nocase default 'tempF', "
            + "weatherDataParm2 text not null collate nocase default 'tempF', "
            + "weatherDataParm3 text not null collate nocase default 'tempF', "
            + "weatherDataParm4 text not null collate nocase default 'tempF', "
            + "weatherDataParm5 text not null collate nocase default 'tempF', "
            + "clickHold integer not null default '0', "
            + "clock0windowGravity integer not null default '1', "
            + "clock0CheckBox0 integer not null default '1', "
            + "clock0CheckBox1 integer not null default '0', "
            + "clock0SetupComplete0 integer not null default '0', "
            + "clock0SetupComplete1 integer not null default '0', "
            + "clock0SetupComplete2 integer not null default '0', "
            + "clock0SetupComplete3 integer not null default '0', "
            + "clock0SetupComplete4 integer not null default '0', "
            + "clock0SetupComplete5 integer not null default '0', "
            + "clock0doNotStretch integer not null default '1', "
            + "clock0matchSize integer not null default '1', "
            + "clock0vOffset integer not null default '-3', "
            + "clock0hOffset integer not null default '0', "
            + "clock0toptype integer not null default '0', "
            + "clock0btmtype integer not null default '4', "
            + "clock0SetupBG integer not null default '0', "
            + "clock0Background integer not null default '-16777216', "
            + "clock0GRDBackground integer not null default '-16777216', "
            + "clock0Gradient integer not null default '0', "
            + "clock0Color integer not null default '1', "
            + "clock0Color4 integer not null default '1', "
            + "clock0Color5 integer not null default '1', "
            + "clock0Color6 integer not null default '1', "
            + "clock0Color7 integer not null default '1', "
            + "clock0Gravity integer not null default '1', "
            + "clock0statusBarUser integer not null default '1', "
            + "clock0totalWidthNoon integer not null default '35', "
            + "clock0totalWidthOne integer not null default '35', "
            + "clock0ColorTrans integer not null default '255', "
            + "clock0ColorBackTrans integer not null default '0', "
            + "clock0Xoffset integer not null default '0', "
            + "clock0Yoffset integer not null default '0', "
            + "clock0TypeFaceNumber integer not null default '-1', "
            + "clock0Format0 text not null collate nocase default 'n/d', "
            + "clock0Format1 text not null collate nocase default 'h:mm', "
            + "clock0customBackground text not null collate nocase default 'nofile', "
            + "clock0TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clock0MatchWidth integer not null default '1', "
            + "clockFavorite0 text not null collate nocase default 'n/d', "
            + "clockFavorite1 text not null collate nocase default 'h:mm', "
            + "clockFavorite2 text not null collate nocase default 'open', "
            + "clockFavorite3 text not null collate nocase default 'open', "
            + "clockFavorite4 text not null collate nocase default 'open', "
            + "clockFavorite5 text not null collate nocase default 'open', "
            + "clockFavorite6 text not null collate nocase default 'open', "
            + "clockFavorite7 text not null collate nocase default 'open', "
            + "clockFavorite8 text not null collate nocase default 'open', "
            + "clockFavorite9 text not null collate nocase default 'open', "
            + "clockFavorite10 text not null collate nocase default 'open', "
            + "clockFavorite11 text not null collate nocase default 'open', "
            + "clockFavorite12 text not null collate nocase default 'open', "
            + "clockFavorite13 text not null collate nocase default 'open', "
            + "clockFavorite14 text not null collate nocase default 'open', "
            + "clockFavorite15 text not null collate nocase default 'open', "
            + "clockFavorite16 text not null collate nocase default 'open', "
            + "clockFavorite17 text not null collate nocase default 'open', "
            + "clockFavorite18 text not null collate nocase default 'open', "
            + "clockFavorite19 text not null collate nocase default 'open', "
            + "clock1MatchWidth integer not null default '1', "
            + "clock1windowGravity integer not null default '1', "
            + "clock1CheckBox0 integer not null default '0', "
            + "clock1CheckBox1 integer not null default '0', "
            + "clock1SetupComplete0 integer not null default '0', "
            + "clock1SetupComplete1 integer not null default '0', "
            + "clock1SetupComplete2 integer not null default '0', "
            + "clock1SetupComplete3 integer not null default '0', "
            + "clock1SetupComplete4 integer not null default '0', "
            + "clock1SetupComplete5 integer not null default '0', "
            + "clock1doNotStretch integer not null default '1', "
            + "clock1matchSize integer not null default '1', "
            + "clock1vOffset integer not null default '0', "
            + "clock1hOffset integer not null default '0', "
            + "clock1toptype integer not null default '0', "
            + "clock1btmtype integer not null default '4', "
            + "clock1SetupBG integer not null default '0', "
            + "clock1Background integer not null default '-16777216', "
            + "clock1GRDBackground integer not null default '-16777216', "
            + "clock1Gradient integer not null default '0', "
            + "clock1Color integer not null default '1', "
            + "clock1Color4 integer not null default '1', "
            + "clock1Color5 integer not null default '1', "
            + "clock1Color6 integer not null default '1', "
            + "clock1Color7 integer not null default '1', "
            + "clock1Gravity integer not null default '1', "
            + "clock1statusBarUser integer not null default '1', "
            + "clock1totalWidthNoon integer not null default '35', "
            + "clock1totalWidthOne integer not null default '35', "
            + "clock1ColorTrans integer not null default '255', "
            + "clock1ColorBackTrans integer not null default '0', "
            + "clock1Xoffset integer not null default '0', "
            + "clock1Yoffset integer not null default '0', "
            + "clock1TypeFaceNumber integer not null default '1', "
            + "clock1Format0 text not null collate nocase default 'h:mm', "
            + "clock1Format1 text not null collate nocase default 'n/dd', "
            + "clock1customBackground text not null collate nocase default 'nofile', "
            + "clock1TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clockLock0MatchWidth integer not null default '1', "
            + "clockLock0windowGravity integer not null default '1', "
            + "clockLock0CheckBox0 integer not null default '0', "
            + "clockLock0CheckBox1 integer not null default '0', "
            + "clockLock0SetupComplete0 integer not null default '0', "
            + "clockLock0SetupComplete1 integer not null default '0', "
            + "clockLock0SetupComplete2 integer not null default '0', "
            + "clockLock0SetupComplete3 integer not null default '0', "
            + "clockLock0SetupComplete4 integer not null default '0', "
            + "clockLock0SetupComplete5 integer not null default '0', "
            + "clockLock0doNotStretch integer not null default '1', "
            + "clockLock0matchSize integer not null default '1', "
            + "clockLock0vOffset integer not null default '0', "
            + "clockLock0hOffset integer not null default '0', "
            + "clockLock0toptype integer not null default '0', "
            + "clockLock0btmtype integer not null default '4', "
            + "clockLock0SetupBG integer not null default '0', "
            + "clockLock0Background integer not null default '-16777216', "
            + "clockLock0GRDBackground integer not null default '-16777216', "
            + "clockLock0Gradient integer not null default '0', "
            + "clockLock0Color integer not null default '1', "
            + "clockLock0Color4 integer not null default '1', "
            + "clockLock0Color5 integer not null default '1', "
            + "clockLock0Color6 integer not null default '1', "
            + "clockLock0Color7 integer not null default '1', "
            + "clockLock0Gravity integer not null default '1', "
            + "clockLock0statusBarUser integer not null default '1', "
            + "clockLock0totalWidthNoon integer not null default '35', "
            + "clockLock0totalWidthOne integer not null default '35', "
            + "clockLock0ColorTrans integer not null default '255', "
            + "clockLock0ColorBackTrans integer not null default '255', "
            + "clockLock0Xoffset integer not null default '0', "
            + "clockLock0Yoffset integer not null default '0', "
            + "clockLock0TypeFaceNumber integer not null default '1', "
            + "clockLock0Format0 text not null collate nocase default 'h:mm', "
            + "clockLock0Format1 text not null collate nocase default 'n/dd', "
            + "clockLock0customBackground text not null collate nocase default 'nofile', "
            + "clockLock0TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clockLock1MatchWidth integer not null default '1', "
            + "clockLock1windowGravity integer not null default '1', "
            + "clockLock1CheckBox0 integer not null default '0', "
            + "clockLock1CheckBox1 integer not null default '0', "
            + "clockLock1SetupComplete0 integer not null default '0', "
            + "clockLock1SetupComplete1 integer not null default '0', "
            + "clockLock1SetupComplete2 integer not null default '0', "
            + "clockLock1SetupComplete3 integer not null default '0', "
            + "clockLock1SetupComplete4 integer not null default '0', "
            + "clockLock1SetupComplete5 integer not null default '0', "
            + "clockLock1doNotStretch integer not null default '1', "
            + "clockLock1matchSize integer not null default '1', "
            + "clockLock1vOffset integer not null default '0', "
            + "clockLock1hOffset integer not null default '0', "
            + "clockLock1toptype integer not null default '0', "
            + "clockLock1btmtype integer not null default '4', "
            + "clockLock1SetupBG integer not null default '0', "
            + "clockLock1Background integer not null default '-16777216', "
            + "clockLock1GRDBackground integer not null default '-16777216', "
            + "clockLock1Gradient integer not null default '0', "
            + "clockLock1Color integer not null default '1', "
            + "clockLock1Color4 integer not null default '1', "
            + "clockLock1Color5 integer not null default '1', "
            + "clockLock1Color6 integer not null default '1', "
            + "clockLock1Color7 integer not null default '1', "
            + "clockLock1Gravity integer not null default '1', "
            + "clockLock1statusBarUser integer not null default '1', "
            + "clockLock1totalWidthNoon integer not null default '35', "
            + "clockLock1totalWidthOne integer not null default '35', "
            + "clockLock1ColorTrans integer not null default '255', "
            + "clockLock1ColorBackTrans integer not null default '0', "
            + "clockLock1Xoffset integer not null default '0', "
            + "clockLock1Yoffset integer not null default '0', "
            + "clockLock1TypeFaceNumber integer not null default '1', "
            + "clockLock1Format0 text not null collate nocase default 'h:mm', "
            + "clockLock1Format1 text not null collate nocase default 'n/dd', "
            + "clockLock1customBackground text not null collate nocase default 'nofile', "
            + "clockLock1TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clockLock2MatchWidth integer not null default '1', "
            + "clockLock2windowGravity integer not null default '1', "
            + "clockLock2CheckBox0 integer not null default '0', "
            + "clockLock2CheckBox1 integer not null default '0', "
            + "clockLock2SetupComplete0 integer not null default '0', "
            + "clockLock2SetupComplete1 integer not null default '0', "
            + "clockLock2SetupComplete2 integer not null default '0', "
            + "clockLock2SetupComplete3 integer not null default '0', "
            + "clockLock2SetupComplete4 integer not null default '0', "
            + "clockLock2SetupComplete5 integer not null default '0', "
            + "clockLock2doNotStretch integer not null default '1', "
            + "clockLock2matchSize integer not null default '1', "
            + "clockLock2vOffset integer not null default '0', "
            + "clockLock2hOffset integer not null default '0', "
            + "clockLock2toptype integer not null default '0', "
            + "clockLock2btmtype integer not null default '4', "
            + "clockLock2SetupBG integer not null default '0', "
            + "clockLock2Background integer not null default '-16777216', "
            + "clockLock2GRDBackground integer not null default '-16777216', "
            + "clockLock2Gradient integer not null default '0', "
            + "clockLock2Color integer not null default '1', "
            + "clockLock2Color4 integer not null default '1', "
            + "clockLock2Color5 integer not null default '1', "
            + "clockLock2Color6 integer not null default '1', "
            + "clockLock2Color7 integer not null default '1', "
            + "clockLock2Gravity integer not null default '1', "
            + "clockLock2statusBarUser integer not null default '1', "
            + "clockLock2totalWidthNoon integer not null default '35', "
            + "clockLock2totalWidthOne integer not null default '35', "
            + "clockLock2ColorTrans integer not null default '255', "
            + "clockLock2ColorBackTrans integer not null default '0', "
            + "clockLock2Xoffset integer not null default '0', "
            + "clockLock2Yoffset integer not null default '0', "
            + "clockLock2TypeFaceNumber integer not null default '1', "
            + "clockLock2Format0 text not null collate nocase default 'h:mm', "
            + "clockLock2Format1 text not null collate nocase default 'n/dd', "
            + "clockLock2customBackground text not null collate nocase default 'nofile', "
            + "clockLock2TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clockLock3MatchWidth integer not null default '1', "
            + "clockLock3windowGravity integer not null default '1', "
            + "clockLock3CheckBox0 integer not null default '0', "
            + "clockLock3CheckBox1 integer not null default '0', "
            + "clockLock3SetupComplete0 integer not null default '0', "
            + "clockLock3SetupComplete1 integer not null default '0', "
            + "clockLock3SetupComplete2 integer not null default '0', "
            + "clockLock3SetupComplete3 integer not null default '0', "
            + "clockLock3SetupComplete4 integer not null default '0', "
            + "clockLock3SetupComplete5 integer not null default '0', "
            + "clockLock3doNotStretch integer not null default '1', "
            + "clockLock3matchSize integer not null default '1', "
            + "clockLock3vOffset integer not null default '0', "
            + "clockLock3hOffset integer not null default '0', "
            + "clockLock3toptype integer not null default '0', "
            + "clockLock3btmtype integer not null default '4', "
            + "clockLock3SetupBG integer not null default '0', "
            + "clockLock3Background integer not null default '-16777216', "
            + "clockLock3GRDBackground integer not null default '-16777216', "
            + "clockLock3Gradient integer not null default '0', "
            + "clockLock3Color integer not null default '1', "
            + "clockLock3Color4 integer not null default '1', "
            + "clockLock3Color5 integer not null default '1', "
            + "clockLock3Color6 integer not null default '1', "
            + "clockLock3Color7 integer not null default '1', "
            + "clockLock3Gravity integer not null default '1', "
            + "clockLock3statusBarUser integer not null default '1', "
            + "clockLock3totalWidthNoon integer not null default '35', "
            + "clockLock3totalWidthOne integer not null default '35', "
            + "clockLock3ColorTrans integer not null default '255', "
            + "clockLock3ColorBackTrans integer not null default '0', "
            + "clockLock3Xoffset integer not null default '0', "
            + "clockLock3Yoffset integer not null default '0', "
            + "clockLock3TypeFaceNumber integer not null default '1', "
            + "clockLock3Format0 text not null collate nocase default 'h:mm', "
            + "clockLock3Format1 text not null collate nocase default 'n/dd', "
            + "clockLock3customBackground text not null collate nocase default 'nofile', "
            + "clockLock3TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clock2MatchWidth integer not null default '1', "
            + "clock2windowGravity integer not null default '1', "
            + "clock2CheckBox0 integer not null default '0', "
            + "clock2CheckBox1 integer not null default '0', "
            + "clock2SetupComplete0 integer not null default '0', "
            + "clock2SetupComplete1 integer not null default '0', "
            + "clock2SetupComplete2 integer not null default '0', "
            + "clock2SetupComplete3 integer not null default '0', "
            + "clock2SetupComplete4 integer not null default '0', "
            + "clock2SetupComplete5 integer not null default '0', "
            + "clock2doNotStretch integer not null default '1', "
            + "clock2matchSize integer not null default '1', "
            + "clock2vOffset integer not null default '0', "
            + "clock2hOffset integer not null default '0', "
            + "clock2toptype integer not null default '0', "
            + "clock2btmtype integer not null default '4', "
            + "clock2SetupBG integer not null default '0', "
            + "clock2Background integer not null default '-16777216', "
            + "clock2GRDBackground integer not null default '-16777216', "
            + "clock2Gradient integer not null default '0', "
            + "clock2Color integer not null default '1', "
            + "clock2Color4 integer not null default '1', "
            + "clock2Color5 integer not null default '1', "
            + "clock2Color6 integer not null default '1', "
            + "clock2Color7 integer not null default '1', "
            + "clock2Gravity integer not null default '4', "
            + "clock2statusBarUser integer not null default '1', "
            + "clock2totalWidthNoon integer not null default '35', "
            + "clock2totalWidthOne integer not null default '35', "
            + "clock2ColorTrans integer not null default '255', "
            + "clock2ColorBackTrans integer not null default '0', "
            + "clock2Xoffset integer not null default '0', "
            + "clock2Yoffset integer not null default '0', "
            + "clock2TypeFaceNumber integer not null default '1', "
            + "clock2Format0 text not null collate nocase default 'h:mm', "
            + "clock2Format1 text not null collate nocase default 'n/dd', "
            + "clock2customBackground text not null collate nocase default 'nofile', "
            + "clock2TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clock3MatchWidth integer not null default '1', "
            + "clock3windowGravity integer not null default '1', "
            + "clock3CheckBox0 integer not null default '0', "
            + "clock3CheckBox1 integer not null default '0', "
            + "clock3SetupComplete0 integer not null default '0', "
            + "clock3SetupComplete1 integer not null default '0', "
            + "clock3SetupComplete2 integer not null default '0', "
            + "clock3SetupComplete3 integer not null default '0', "
            + "clock3SetupComplete4 integer not null default '0', "
            + "clock3SetupComplete5 integer not null default '0', "
            + "clock3doNotStretch integer not null default '1', "
            + "clock3matchSize integer not null default '1', "
            + "clock3vOffset integer not null default '0', "
            + "clock3hOffset integer not null default '0', "
            + "clock3toptype integer not null default '0', "
            + "clock3btmtype integer not null default '4', "
            + "clock3SetupBG integer not null default '0', "
            + "clock3Background integer not null default '-16777216', "
            + "clock3GRDBackground integer not null default '-16777216', "
            + "clock3Gradient integer not null default '0', "
            + "clock3Color integer not null default '1', "
            + "clock3Color4 integer not null default '1', "
            + "clock3Color5 integer not null default '1', "
            + "clock3Color6 integer not null default '1', "
            + "clock3Color7 integer not null default '1', "
            + "clock3Gravity integer not null default '5', "
            + "clock3statusBarUser integer not null default '1', "
            + "clock3totalWidthNoon integer not null default '35', "
            + "clock3totalWidthOne integer not null default '35', "
            + "clock3ColorTrans integer not null default '255', "
            + "clock3ColorBackTrans integer not null default '0', "
            + "clock3Xoffset integer not null default '0', "
            + "clock3Yoffset integer not null default '0', "
            + "clock3TypeFaceNumber integer not null default '1', "
            + "clock3Format0 text not null collate nocase default 'h:mm', "
            + "clock3Format1 text not null collate nocase default 'n/dd', "
            + "clock3customBackground text not null collate nocase default 'nofile', "
            + "clock3TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf'"
            + ");"
            ; 
	
	/**
	 * Same column list as the US string, except that clock0Format0 and clockFavorite0 default to
	 * 'd/n' instead of 'n/d'. Both strings must gain or lose columns together. Otherwise devices
	 * get different schemas depending on the SIM country at first creation, and onUpgrade would
	 * need to serve both.
	 */
	private static final String prefsTableCreateNONUS = 
			"(_id integer primary key autoincrement, "
			+ "versionNumber integer not null default '102', "
            + "langSelection integer not null default '0', "
            + "uiopen integer not null default '0', "
            + "uiShowingLock integer not null default '0', "
            + "uiCLockNumber integer not null default '0', "
            + "settings0 integer not null default '1', "
            + "settings1 integer not null default '0', "
            + "settings2 integer not null default '0', "
            + "settings3 integer not null default '0', "
            + "settings4 integer not null default '0', "
            + "settings5 integer not null default '0', "
            + "settings6 integer not null default '0', "
            + "settings7 integer not null default '0', "
            + "settings8 integer not null default '0', "
            + "settings9 integer not null default '1', "
            + "clockDisplayCount integer not null default '0', "
            + "bootStrap text not null collate nocase default '0', " 
            + "clockOrderby0 integer not null default '0', "
            + "hideClock integer not null default '0', "
            + "horticulture integer not null default '0', "
            + "hideClockTouched integer not null default '0', "
            + "userupdateInterval integer not null default '60', "
            + "toggleTouched integer not null default '0', "
            + "weatherorderBy1 integer not null default '-32341243212', "
            + "screenIsLocked integer not null default '0', "
            + "upgradeNoticeCount integer not null default '1', "
            + "weatherRefresh integer not null default '30', "
            + "weatherorderBy0 integer not null default '11111', "
            + "intparam0 integer not null default '1', "
            + "intparam1 integer not null default '1', "
            + "intparam2 integer not null default '1', "
            + "intparam3 integer not null default '1', "
            + "intparam4 integer not null default '1', "
            + "intparam5 integer not null default '0', "
            + "intparam6 integer not null default '2', "
            + "intparam7 integer not null default '1', "
            + "intparam8 integer not null default '1', "
            + "intparam9 integer not null default '0', "
            + "strparam0 text not null collate nocase default ' ', "
            + "strparam1 text not null collate nocase default ' ', "
            + "strparam2 text not null collate nocase default ' ', "
            + "strparam3 text not null collate nocase default ' ', "
            + "strparam4 text not null collate nocase default ' ', "
            + "strparam5 text not null collate nocase default ' ', "
            + "strparam6 text not null collate nocase default ' ', "
            + "strparam7 text not null collate nocase default ' ', "
            + "strparam8 text not null collate nocase default ' ', "
            + "strparam9 text not null collate nocase default ' ', "
            + "lastWeatherUpdate integer not null default '-1', "
            + "lastWeatherUpdateTime0 integer not null default '0', " 
            + "lastWeatherUpdateTime1 integer not null default '0', " 
            + "lastWeatherUpdateTime2 integer not null default '0', " 
            + "lastWeatherUpdateTime3 integer not null default '0', " 
            + "lastWeatherUpdateTime4 integer not null default '0', " 
            + "lastWeatherUpdateTime5 integer not null default '0', " 
            + "lastWeatherCondition0 text not null collate nocase default '?', " 
            + "lastWeatherCondition1 text not null collate nocase default '?', " 
            + "lastWeatherCondition2 text not null collate nocase default '?', " 
            + "lastWeatherCondition3 text not null collate nocase default '?', " 
            + "lastWeatherCondition4 text not null collate nocase default '?', " 
            + "lastWeatherCondition5 text not null collate nocase default '?', " 
            + "lastWeatherStatus0 integer not null default '0', "
            + "lastWeatherStatus1 integer not null default '0', "
            + "lastWeatherStatus2 integer not null default '0', "
            + "lastWeatherStatus3 integer not null default '0', "
            + "lastWeatherStatus4 integer not null default '0', "
            + "lastWeatherStatus5 integer not null default '0', "
            + "weatherRefreshed0 text not null collate nocase default ' ', "
            + "weatherRefreshed1 text not null collate nocase default ' ', "
            + "weatherRefreshed2 text not null collate nocase default ' ', "
            + "weatherRefreshed3 text not null collate nocase default ' ', "
            + "weatherRefreshed4 text not null collate nocase default ' ', "
            + "weatherRefreshed5 text not null collate nocase default ' ', "
            + "weatherLocationType0 integer not null default '0', "  
            + "weatherLocationType1 integer not null default '0', "  
            + "weatherLocationType2 integer not null default '0', "  
            + "weatherLocationType3 integer not null default '0', "  
            + "weatherLocationType4 integer not null default '0', "
            + "weatherLocationType5 integer not null default '0', "
            + "weatherLocationName0 text not null collate nocase default ' ', "
            + "weatherLocationName1 text not null collate nocase default ' ', " 
            + "weatherLocationName2 text not null collate nocase default ' ', " 
            + "weatherLocationName3 text not null collate nocase default ' ', " 
            + "weatherLocationName4 text not null collate nocase default ' ', " 
            + "weatherLocationName5 text not null collate nocase default ' ', "
            + "weatherLocationZMW0 text not null collate nocase default 'autoip', " 
            + "weatherLocationZMW1 text not null collate nocase default 'autoip', " 
            + "weatherLocationZMW2 text not null collate nocase default 'autoip', " 
            + "weatherLocationZMW3 text not null collate nocase default 'autoip', " 
            + "weatherLocationZMW4 text not null collate nocase default 'autoip', " 
            + "weatherLocationZMW5 text not null collate nocase default 'autoip', " 
            + "weatherLocationstation0 text not null collate nocase default ' ', " 
            + "weatherLocationstation1 text not null collate nocase default ' ', " 
            + "weatherLocationstation2 text not null collate nocase default ' ', " 
            + "weatherLocationstation3 text not null collate nocase default ' ', " 
            + "weatherLocationstation4 text not null collate nocase default ' ', " 
            + "weatherLocationstation5 text not null collate nocase default ' ', "
            + "weatherLocationID0 text not null collate nocase default ' ', " 
            + "weatherLocationID1 text not null collate nocase default ' ', " 
            + "weatherLocationID2 text not null collate nocase default ' ', " 
            + "weatherLocationID3 text not null collate nocase default ' ', " 
            + "weatherLocationID4 text not null collate nocase default ' ', " 
            + "weatherLocationID5 text not null collate nocase default ' ', "
            + "weatherLocationState0 text not null collate nocase default 'AL', "
            + "weatherLocationState1 text not null collate nocase default 'AL', "
            + "weatherLocationState2 text not null collate nocase default 'AL', "
            + "weatherLocationState3 text not null collate nocase default 'AL', "
            + "weatherLocationState4 text not null collate nocase default 'AL', "
            + "weatherLocationState5 text not null collate nocase default 'AL', "
            + "weatherLocationCountry0 text not null collate nocase default 'US', "
            + "weatherLocationCountry1 text not null collate nocase default 'US', "
            + "weatherLocationCountry2 text not null collate nocase default 'US', "
            + "weatherLocationCountry3 text not null collate nocase default 'US', "
            + "weatherLocationCountry4 text not null collate nocase default 'US', "
            + "weatherLocationCountry5 text not null collate nocase default 'US', "
            + "weatherDataParm0 text not null collate nocase default 'tempF', "
            + "weatherDataParm1 text not null collate nocase default 'tempF', "
            + "weatherDataParm2 text not null collate nocase default 'tempF', "
            + "weatherDataParm3 text not null collate nocase default 'tempF', "
            + "weatherDataParm4 text not null collate nocase default 'tempF', "
            + "weatherDataParm5 text not null collate nocase default 'tempF', "
            + "clickHold integer not null default '0', "
            + "clock0windowGravity integer not null default '1', "
            + "clock0CheckBox0 integer not null default '1', "
            + "clock0CheckBox1 integer not null default '0', "
            + "clock0SetupComplete0 integer not null default '0', "
            + "clock0SetupComplete1 integer not null default '0', "
            + "clock0SetupComplete2 integer not null default '0', "
            + "clock0SetupComplete3 integer not null default '0', "
            + "clock0SetupComplete4 integer not null default '0', "
            + "clock0SetupComplete5 integer not null default '0', "
            + "clock0doNotStretch integer not null default '1', "
            + "clock0matchSize integer not null default '1', "
            + "clock0vOffset integer not null default '-3', "
            + "clock0hOffset integer not null default '0', "
            + "clock0toptype integer not null default '0', "
            + "clock0btmtype integer not null default '4', "
            + "clock0SetupBG integer not null default '0', "
            + "clock0Background integer not null default '-16777216', "
            + "clock0GRDBackground integer not null default '-16777216', "
            + "clock0Gradient integer not null default '0', "
            + "clock0Color integer not null default '1', "
            + "clock0Color4 integer not null default '1', "
            + "clock0Color5 integer not null default '1', "
            + "clock0Color6 integer not null default '1', "
            + "clock0Color7 integer not null default '1', "
            + "clock0Gravity integer not null default '1', "
            + "clock0statusBarUser integer not null default '1', "
            + "clock0totalWidthNoon integer not null default '35', "
            + "clock0totalWidthOne integer not null default '35', "
            + "clock0ColorTrans integer not null default '255', "
            + "clock0ColorBackTrans integer not null default '0', "
            + "clock0Xoffset integer not null default '0', "
            + "clock0Yoffset integer not null default '0', "
            + "clock0TypeFaceNumber integer not null default '-1', "
            + "clock0Format0 text not null collate nocase default 'd/n', "
            + "clock0Format1 text not null collate nocase default 'h:mm', "
            + "clock0customBackground text not null collate nocase default 'nofile', "
            + "clock0TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clock0MatchWidth integer not null default '1', "
            + "clockFavorite0 text not null collate nocase default 'd/n', "
            + "clockFavorite1 text not null collate nocase default 'h:mm', "
            + "clockFavorite2 text not null collate nocase default 'open', "
            + "clockFavorite3 text not null collate nocase default 'open', "
            + "clockFavorite4 text not null collate nocase default 'open', "
            + "clockFavorite5 text not null collate nocase default 'open', "
            + "clockFavorite6 text not null collate nocase default 'open', "
            + "clockFavorite7 text not null collate nocase default 'open', "
            + "clockFavorite8 text not null collate nocase default 'open', "
            + "clockFavorite9 text not null collate nocase default 'open', "
            + "clockFavorite10 text not null collate nocase default 'open', "
            + "clockFavorite11 text not null collate nocase default 'open', "
            + "clockFavorite12 text not null collate nocase default 'open', "
            + "clockFavorite13 text not null collate nocase default 'open', "
            + "clockFavorite14 text not null collate nocase default 'open', "
            + "clockFavorite15 text not null collate nocase default 'open', "
            + "clockFavorite16 text not null collate nocase default 'open', "
            + "clockFavorite17 text not null collate nocase default 'open', "
            + "clockFavorite18 text not null collate nocase default 'open', "
            + "clockFavorite19 text not null collate nocase default 'open', "
            + "clock1MatchWidth integer not null default '1', "
            + "clock1windowGravity integer not null default '1', "
            + "clock1CheckBox0 integer not null default '0', "
            + "clock1CheckBox1 integer not null default '0', "
            + "clock1SetupComplete0 integer not null default '0', "
            + "clock1SetupComplete1 integer not null default '0', "
            + "clock1SetupComplete2 integer not null default '0', "
            + "clock1SetupComplete3 integer not null default '0', "
            + "clock1SetupComplete4 integer not null default '0', "
            + "clock1SetupComplete5 integer not null default '0', "
            + "clock1doNotStretch integer not null default '1', "
            + "clock1matchSize integer not null default '1', "
            + "clock1vOffset integer not null default '0', "
            + "clock1hOffset integer not null default '0', "
            + "clock1toptype integer not null default '0', "
            + "clock1btmtype integer not null default '4', "
            + "clock1SetupBG integer not null default '0', "
            + "clock1Background integer not null default '-16777216', "
            + "clock1GRDBackground integer not null default '-16777216', "
            + "clock1Gradient integer not null default '0', "
            + "clock1Color integer not null default '1', "
            + "clock1Color4 integer not null default '1', "
            + "clock1Color5 integer not null default '1', "
            + "clock1Color6 integer not null default '1', "
            + "clock1Color7 integer not null default '1', "
            + "clock1Gravity integer not null default '1', "
            + "clock1statusBarUser integer not null default '1', "
            + "clock1totalWidthNoon integer not null default '35', "
            + "clock1totalWidthOne integer not null default '35', "
            + "clock1ColorTrans integer not null default '255', "
            + "clock1ColorBackTrans integer not null default '0', "
            + "clock1Xoffset integer not null default '0', "
            + "clock1Yoffset integer not null default '0', "
            + "clock1TypeFaceNumber integer not null default '1', "
            + "clock1Format0 text not null collate nocase default 'h:mm', "
            + "clock1Format1 text not null collate nocase default 'n/dd', "
            + "clock1customBackground text not null collate nocase default 'nofile', "
            + "clock1TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clockLock0MatchWidth integer not null default '1', "
            + "clockLock0windowGravity integer not null default '1', "
            + "clockLock0CheckBox0 integer not null default '0', "
            + "clockLock0CheckBox1 integer not null default '0', "
            + "clockLock0SetupComplete0 integer not null default '0', "
            + "clockLock0SetupComplete1 integer not null default '0', "
            + "clockLock0SetupComplete2 integer not null default '0', "
            + "clockLock0SetupComplete3 integer not null default '0', "
            + "clockLock0SetupComplete4 integer not null default '0', "
            + "clockLock0SetupComplete5 integer not null default '0', "
            + "clockLock0doNotStretch integer not null default '1', "
            + "clockLock0matchSize integer not null default '1', "
            + "clockLock0vOffset integer not null default '0', "
            + "clockLock0hOffset integer not null default '0', "
            + "clockLock0toptype integer not null default '0', "
            + "clockLock0btmtype integer not null default '4', "
            + "clockLock0SetupBG integer not null default '0', "
            + "clockLock0Background integer not null default '-16777216', "
            + "clockLock0GRDBackground integer not null default '-16777216', "
            + "clockLock0Gradient integer not null default '0', "
            + "clockLock0Color integer not null default '1', "
            + "clockLock0Color4 integer not null default '1', "
            + "clockLock0Color5 integer not null default '1', "
            + "clockLock0Color6 integer not null default '1', "
            + "clockLock0Color7 integer not null default '1', "
            + "clockLock0Gravity integer not null default '1', "
            + "clockLock0statusBarUser integer not null default '1', "
            + "clockLock0totalWidthNoon integer not null default '35', "
            + "clockLock0totalWidthOne integer not null default '35', "
            + "clockLock0ColorTrans integer not null default '255', "
            + "clockLock0ColorBackTrans integer not null default '255', "
            + "clockLock0Xoffset integer not null default '0', "
            + "clockLock0Yoffset integer not null default '0', "
            + "clockLock0TypeFaceNumber integer not null default '1', "
            + "clockLock0Format0 text not null collate nocase default 'h:mm', "
            + "clockLock0Format1 text not null collate nocase default 'n/dd', "
            + "clockLock0customBackground text not null collate nocase default 'nofile', "
            + "clockLock0TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clockLock1MatchWidth integer not null default '1', "
            + "clockLock1windowGravity integer not null default '1', "
            + "clockLock1CheckBox0 integer not null default '0', "
            + "clockLock1CheckBox1 integer not null default '0', "
            + "clockLock1SetupComplete0 integer not null default '0', "
            + "clockLock1SetupComplete1 integer not null default '0', "
            + "clockLock1SetupComplete2 integer not null default '0', "
            + "clockLock1SetupComplete3 integer not null default '0', "
            + "clockLock1SetupComplete4 integer not null default '0', "
            + "clockLock1SetupComplete5 integer not null default '0', "
            + "clockLock1doNotStretch integer not null default '1', "
            + "clockLock1matchSize integer not null default '1', "
            + "clockLock1vOffset integer not null default '0', "
            + "clockLock1hOffset integer not null default '0', "
            + "clockLock1toptype integer not null default '0', "
            + "clockLock1btmtype integer not null default '4', "
            + "clockLock1SetupBG integer not null default '0', "
            + "clockLock1Background integer not null default '-16777216', "
            + "clockLock1GRDBackground integer not null default '-16777216', "
            + "clockLock1Gradient integer not null default '0', "
            + "clockLock1Color integer not null default '1', "
            + "clockLock1Color4 integer not null default '1', "
            + "clockLock1Color5 integer not null default '1', "
            + "clockLock1Color6 integer not null default '1', "
            + "clockLock1Color7 integer not null default '1', "
            + "clockLock1Gravity integer not null default '1', "
            + "clockLock1statusBarUser integer not null default '1', "
            + "clockLock1totalWidthNoon integer not null default '35', "
            + "clockLock1totalWidthOne integer not null default '35', "
            + "clockLock1ColorTrans integer not null default '255', "
            + "clockLock1ColorBackTrans integer not null default '0', "
            + "clockLock1Xoffset integer not null default '0', "
            + "clockLock1Yoffset integer not null default '0', "
            + "clockLock1TypeFaceNumber integer not null default '1', "
            + "clockLock1Format0 text not null collate nocase default 'h:mm', "
            + "clockLock1Format1 text not null collate nocase default 'n/dd', "
            + "clockLock1customBackground text not null collate nocase default 'nofile', "
            + "clockLock1TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clockLock2MatchWidth integer not null default '1', "
            + "clockLock2windowGravity integer not null default '1', "
            + "clockLock2CheckBox0 integer not null default '0', "
            + "clockLock2CheckBox1 integer not null default '0', "
            + "clockLock2SetupComplete0 integer not null default '0', "
            + "clockLock2SetupComplete1 integer not null default '0', "
            + "clockLock2SetupComplete2 integer not null default '0', "
            + "clockLock2SetupComplete3 integer not null default '0', "
            + "clockLock2SetupComplete4 integer not null default '0', "
            + "clockLock2SetupComplete5 integer not null default '0', "
            + "clockLock2doNotStretch integer not null default '1', "
            + "clockLock2matchSize integer not null default '1', "
            + "clockLock2vOffset integer not null default '0', "
            + "clockLock2hOffset integer not null default '0', "
            + "clockLock2toptype integer not null default '0', "
            + "clockLock2btmtype integer not null default '4', "
            + "clockLock2SetupBG integer not null default '0', "
            + "clockLock2Background integer not null default '-16777216', "
            + "clockLock2GRDBackground integer not null default '-16777216', "
            + "clockLock2Gradient integer not null default '0', "
            + "clockLock2Color integer not null default '1', "
            + "clockLock2Color4 integer not null default '1', "
            + "clockLock2Color5 integer not null default '1', "
            + "clockLock2Color6 integer not null default '1', "
            + "clockLock2Color7 integer not null default '1', "
            + "clockLock2Gravity integer not null default '1', "
            + "clockLock2statusBarUser integer not null default '1', "
            + "clockLock2totalWidthNoon integer not null default '35', "
            + "clockLock2totalWidthOne integer not null default '35', "
            + "clockLock2ColorTrans integer not null default '255', "
            + "clockLock2ColorBackTrans integer not null default '0', "
            + "clockLock2Xoffset integer not null default '0', "
            + "clockLock2Yoffset integer not null default '0', "
            + "clockLock2TypeFaceNumber integer not null default '1', "
            + "clockLock2Format0 text not null collate nocase default 'h:mm', "
            + "clockLock2Format1 text not null collate nocase default 'n/dd', "
            + "clockLock2customBackground text not null collate nocase default 'nofile', "
            + "clockLock2TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clockLock3MatchWidth integer not null default '1', "
            + "clockLock3windowGravity integer not null default '1', "
            + "clockLock3CheckBox0 integer not null default '0', "
            + "clockLock3CheckBox1 integer not null default '0', "
            + "clockLock3SetupComplete0 integer not null default '0', "
            + "clockLock3SetupComplete1 integer not null default '0', "
            + "clockLock3SetupComplete2 integer not null default '0', "
            + "clockLock3SetupComplete3 integer not null default '0', "
            + "clockLock3SetupComplete4 integer not null default '0', "
            + "clockLock3SetupComplete5 integer not null default '0', "
            + "clockLock3doNotStretch integer not null default '1', "
            + "clockLock3matchSize integer not null default '1', "
            + "clockLock3vOffset integer not null default '0', "
            + "clockLock3hOffset integer not null default '0', "
            + "clockLock3toptype integer not null default '0', "
            + "clockLock3btmtype integer not null default '4', "
            + "clockLock3SetupBG integer not null default '0', "
            + "clockLock3Background integer not null default '-16777216', "
            + "clockLock3GRDBackground integer not null default '-16777216', "
            + "clockLock3Gradient integer not null default '0', "
            + "clockLock3Color integer not null default '1', "
            + "clockLock3Color4 integer not null default '1', "
            + "clockLock3Color5 integer not null default '1', "
            + "clockLock3Color6 integer not null default '1', "
            + "clockLock3Color7 integer not null default '1', "
            + "clockLock3Gravity integer not null default '1', "
            + "clockLock3statusBarUser integer not null default '1', "
            + "clockLock3totalWidthNoon integer not null default '35', "
            + "clockLock3totalWidthOne integer not null default '35', "
            + "clockLock3ColorTrans integer not null default '255', "
            + "clockLock3ColorBackTrans integer not null default '0', "
            + "clockLock3Xoffset integer not null default '0', "
            + "clockLock3Yoffset integer not null default '0', "
            + "clockLock3TypeFaceNumber integer not null default '1', "
            + "clockLock3Format0 text not null collate nocase default 'h:mm', "
            + "clockLock3Format1 text not null collate nocase default 'n/dd', "
            + "clockLock3customBackground text not null collate nocase default 'nofile', "
            + "clockLock3TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clock2MatchWidth integer not null default '1', "
            + "clock2windowGravity integer not null default '1', "
            + "clock2CheckBox0 integer not null default '0', "
            + "clock2CheckBox1 integer not null default '0', "
            + "clock2SetupComplete0 integer not null default '0', "
            + "clock2SetupComplete1 integer not null default '0', "
            + "clock2SetupComplete2 integer not null default '0', "
            + "clock2SetupComplete3 integer not null default '0', "
            + "clock2SetupComplete4 integer not null default '0', "
            + "clock2SetupComplete5 integer not null default '0', "
            + "clock2doNotStretch integer not null default '1', "
            + "clock2matchSize integer not null default '1', "
            + "clock2vOffset integer not null default '0', "
            + "clock2hOffset integer not null default '0', "
            + "clock2toptype integer not null default '0', "
            + "clock2btmtype integer not null default '4', "
            + "clock2SetupBG integer not null default '0', "
            + "clock2Background integer not null default '-16777216', "
            + "clock2GRDBackground integer not null default '-16777216', "
            + "clock2Gradient integer not null default '0', "
            + "clock2Color integer not null default '1', "
            + "clock2Color4 integer not null default '1', "
            + "clock2Color5 integer not null default '1', "
            + "clock2Color6 integer not null default '1', "
            + "clock2Color7 integer not null default '1', "
            + "clock2Gravity integer not null default '4', "
            + "clock2statusBarUser integer not null default '1', "
            + "clock2totalWidthNoon integer not null default '35', "
            + "clock2totalWidthOne integer not null default '35', "
            + "clock2ColorTrans integer not null default '255', "
            + "clock2ColorBackTrans integer not null default '0', "
            + "clock2Xoffset integer not null default '0', "
            + "clock2Yoffset integer not null default '0', "
            + "clock2TypeFaceNumber integer not null default '1', "
            + "clock2Format0 text not null collate nocase default 'h:mm', "
            + "clock2Format1 text not null collate nocase default 'n/dd', "
            + "clock2customBackground text not null collate nocase default 'nofile', "
            + "clock2TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf', "
            + "clock3MatchWidth integer not null default '1', "
            + "clock3windowGravity integer not null default '1', "
            + "clock3CheckBox0 integer not null default '0', "
            + "clock3CheckBox1 integer not null default '0', "
            + "clock3SetupComplete0 integer not null default '0', "
            + "clock3SetupComplete1 integer not null default '0', "
            + "clock3SetupComplete2 integer not null default '0', "
            + "clock3SetupComplete3 integer not null default '0', "
            + "clock3SetupComplete4 integer not null default '0', "
            + "clock3SetupComplete5 integer not null default '0', "
            + "clock3doNotStretch integer not null default '1', "
            + "clock3matchSize integer not null default '1', "
            + "clock3vOffset integer not null default '0', "
            + "clock3hOffset integer not null default '0', "
            + "clock3toptype integer not null default '0', "
            + "clock3btmtype integer not null default '4', "
            + "clock3SetupBG integer not null default '0', "
            + "clock3Background integer not null default '-16777216', "
            + "clock3GRDBackground integer not null default '-16777216', "
            + "clock3Gradient integer not null default '0', "
            + "clock3Color integer not null default '1', "
            + "clock3Color4 integer not null default '1', "
            + "clock3Color5 integer not null default '1', "
            + "clock3Color6 integer not null default '1', "
            + "clock3Color7 integer not null default '1', "
            + "clock3Gravity integer not null default '5', "
            + "clock3statusBarUser integer not null default '1', "
            + "clock3totalWidthNoon integer not null default '35', "
            + "clock3totalWidthOne integer not null default '35', "
            + "clock3ColorTrans integer not null default '255', "
            + "clock3ColorBackTrans integer not null default '0', "
            + "clock3Xoffset integer not null default '0', "
            + "clock3Yoffset integer not null default '0', "
            + "clock3TypeFaceNumber integer not null default '1', "
            + "clock3Format0 text not null collate nocase default 'h:mm', "
            + "clock3Format1 text not null collate nocase default 'n/dd', "
            + "clock3customBackground text not null collate nocase default 'nofile', "
            + "clock3TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf'"
            + ");"
            ;
            
	
	/**
	 * Shared matcher whose root code is NO_MATCH, so unregistered URIs return -1. It is filled
	 * once in the static block below, before any provider instance exists.
	 */
	static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Public static Context written by the helper's constructor. The helper's onCreate reads it
	 * because SQLiteOpenHelper does not pass a Context to that callback. It holds the most
	 * recently constructed helper's context.
	 */
	public static Context tcontext = null;

	static {
		sURIMatcher.addURI(authority, prefsQuery, prefsNoFilter);
		// "#" matches a single segment of digits only. So prefsTable/1 yields code 2, while
		// prefsTable/abc or prefsTable/1/x yield NO_MATCH.
		sURIMatcher.addURI(authority, prefsQuery + "/#", prefsRowID);
	}

	/**
	 * Opens the database lazily. The first getWritableDatabase or getReadableDatabase call creates
	 * the file and runs onCreate, or runs onUpgrade when the stored version is below dbVersion. On
	 * later calls the already open database is reused.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) {
			// A null cursor factory gives default cursors. dbVersion is the version that onCreate
			// stamps and that onUpgrade upgrades to.
			super(context, dbName, null, dbVersion);
			// Stored here because the helper's onCreate runs only later, inside the first
			// getWritableDatabase or getReadableDatabase call, so the field is already set when
			// onCreate reads it.
			tcontext = context;
		}

		/**
		 * Runs once, when the file has no schema yet. It chooses the default date formats by SIM
		 * country and creates the table. The choice is fixed at this moment, so a later SIM change
		 * does not alter the stored defaults.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// default date formats depend on the SIM country
			String countrycode = "us";
			// Any exception during the lookup is caught and leaves countrycode at "us". For
			// example, if getSystemService returns null, the call on tm throws and the US column
			// list is used.
			try
			{
				// Reads through the static tcontext set by the constructor, since this callback
				// receives only the database.
				TelephonyManager tm = (TelephonyManager)tcontext.getSystemService( Context.TELEPHONY_SERVICE );
				// The platform returns the SIM country as a two-letter ISO code such as "gb". If
				// it returns an empty string, that does not equal "us", so the non-US defaults are
				// chosen.
				countrycode = tm.getSimCountryIso();
			}
			catch (Exception e)
			{

			}
			// Case-insensitive, so "US" and "us" both select the US string. For example, "de"
			// selects the other string, giving clock0Format0 the default 'd/n'.
			if (countrycode.equalsIgnoreCase("us"))
			{
				// IF NOT EXISTS keeps this from failing when a table with this name is already
				// present. The statement reads "CREATE TABLE IF NOT EXISTS prefsTable(_id integer
				// primary key autoincrement, ...".
				db.execSQL("CREATE TABLE IF NOT EXISTS " + prefsTable 
						+ prefsTableCreateUS);
			}
			else
			{
				// Same statement with the non-US column list, used for every country code other
				// than "us".
				db.execSQL("CREATE TABLE IF NOT EXISTS " + prefsTable 
						+ prefsTableCreateNONUS);
			}
			
		}

		/**
		 * The helper runs this inside a transaction. If any ALTER throws, all the additions roll
		 * back and the stored version stays at its old value, so the next open attempts the
		 * upgrade again.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only a version-1 database is altered. With dbVersion at 2, this is the one upgrade
			// path, reached as onUpgrade(db, 1, 2).
			if (oldVersion == 1)
			{
				// SQLite allows ADD COLUMN with NOT NULL only when a non-null default is given;
				// each statement here supplies one, and existing rows take that default. Added
				// columns go to the end of the table, so an upgraded table orders its columns
				// differently from a freshly created one, and only by-name column lookups see the
				// same result on both.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clickHold integer not null default '0'");
				
				// These three ui columns were placed right after langSelection in the CREATE
				// strings; here they are appended at the end instead.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN uiopen integer not null default '0'");		
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN uiShowingLock integer not null default '0'");		
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN uiCLockNumber integer not null default '0'"); 				

				//lock screen clocks
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0MatchWidth integer not null default '1'"); 				
				// The lock-screen clock columns below repeat, for slots 0 to 3, the names, types
				// and defaults that the CREATE strings give them. Changing a default therefore
				// means editing it in both CREATE strings and here.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0windowGravity integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0CheckBox0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0CheckBox1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0SetupComplete0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0SetupComplete1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0SetupComplete2 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0SetupComplete3 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0SetupComplete4 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0SetupComplete5 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0doNotStretch integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0matchSize integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0vOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0hOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0toptype integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0btmtype integer not null default '4'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0SetupBG integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Background integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0GRDBackground integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Gradient integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Color integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Color4 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Color5 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Color6 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Color7 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Gravity integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0statusBarUser integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0totalWidthNoon integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0totalWidthOne integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0ColorTrans integer not null default '255'"); 				
				// Slot 0's background transparency defaults to 255, while slots 1 to 3 default to
				// 0. The CREATE strings use the same split.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0ColorBackTrans integer not null default '255'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Xoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Yoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0TypeFaceNumber integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Format0 text not null collate nocase default 'h:mm'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0Format1 text not null collate nocase default 'n/dd'"); 				
				// Text columns keep the nocase collation, matching how the CREATE strings declare
				// them.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0customBackground text not null collate nocase default 'nofile'");				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock0TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf'"); 				
				// Lock-screen clock slot 1, with the same column set as slot 0.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1MatchWidth integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1windowGravity integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1CheckBox0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1CheckBox1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1SetupComplete0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1SetupComplete1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1SetupComplete2 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1SetupComplete3 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1SetupComplete4 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1SetupComplete5 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1doNotStretch integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1matchSize integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1vOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1hOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1toptype integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1btmtype integer not null default '4'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1SetupBG integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Background integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1GRDBackground integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Gradient integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Color integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Color4 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Color5 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Color6 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Color7 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Gravity integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1statusBarUser integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1totalWidthNoon integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1totalWidthOne integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1ColorTrans integer not null default '255'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1ColorBackTrans integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Xoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Yoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1TypeFaceNumber integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Format0 text not null collate nocase default 'h:mm'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1Format1 text not null collate nocase default 'n/dd'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1customBackground text not null collate nocase default 'nofile'");				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock1TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf'"); 				
				// Lock-screen clock slot 2, with the same column set.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2MatchWidth integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2windowGravity integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2CheckBox0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2CheckBox1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2SetupComplete0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2SetupComplete1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2SetupComplete2 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2SetupComplete3 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2SetupComplete4 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2SetupComplete5 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2doNotStretch integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2matchSize integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2vOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2hOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2toptype integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2btmtype integer not null default '4'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2SetupBG integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Background integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2GRDBackground integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Gradient integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Color integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Color4 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Color5 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Color6 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Color7 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Gravity integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2statusBarUser integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2totalWidthNoon integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2totalWidthOne integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2ColorTrans integer not null default '255'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2ColorBackTrans integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Xoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Yoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2TypeFaceNumber integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Format0 text not null collate nocase default 'h:mm'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2Format1 text not null collate nocase default 'n/dd'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2customBackground text not null collate nocase default 'nofile'");				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock2TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf'"); 				
				// Lock-screen clock slot 3, the last lock-screen slot added.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3MatchWidth integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3windowGravity integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3CheckBox0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3CheckBox1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3SetupComplete0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3SetupComplete1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3SetupComplete2 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3SetupComplete3 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3SetupComplete4 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3SetupComplete5 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3doNotStretch integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3matchSize integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3vOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3hOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3toptype integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3btmtype integer not null default '4'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3SetupBG integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Background integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3GRDBackground integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Gradient integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Color integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Color4 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Color5 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Color6 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Color7 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Gravity integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3statusBarUser integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3totalWidthNoon integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3totalWidthOne integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3ColorTrans integer not null default '255'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3ColorBackTrans integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Xoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Yoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3TypeFaceNumber integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Format0 text not null collate nocase default 'h:mm'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3Format1 text not null collate nocase default 'n/dd'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3customBackground text not null collate nocase default 'nofile'");				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clockLock3TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf'"); 				
				
				// Status-bar clock slot 2. Columns of clock0, clock1, the weather slots and the
				// favorites are not added here, so a version-1 table keeps only whatever it
				// already had for them.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2MatchWidth integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2windowGravity integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2CheckBox0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2CheckBox1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2SetupComplete0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2SetupComplete1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2SetupComplete2 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2SetupComplete3 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2SetupComplete4 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2SetupComplete5 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2doNotStretch integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2matchSize integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2vOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2hOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2toptype integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2btmtype integer not null default '4'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2SetupBG integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Background integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2GRDBackground integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Gradient integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Color integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Color4 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Color5 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Color6 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Color7 integer not null default '1'"); 				
				// Slot 2's gravity defaults to 4, while slot 3 defaults to 5 and the other slots
				// to 1, as in the CREATE strings.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Gravity integer not null default '4'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2statusBarUser integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2totalWidthNoon integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2totalWidthOne integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2ColorTrans integer not null default '255'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2ColorBackTrans integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Xoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Yoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2TypeFaceNumber integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Format0 text not null collate nocase default 'h:mm'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2Format1 text not null collate nocase default 'n/dd'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2customBackground text not null collate nocase default 'nofile'");				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock2TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf'"); 				
				
				// Status-bar clock slot 3, with the same column set as slot 2.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3MatchWidth integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3windowGravity integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3CheckBox0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3CheckBox1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3SetupComplete0 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3SetupComplete1 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3SetupComplete2 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3SetupComplete3 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3SetupComplete4 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3SetupComplete5 integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3doNotStretch integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3matchSize integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3vOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3hOffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3toptype integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3btmtype integer not null default '4'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3SetupBG integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Background integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3GRDBackground integer not null default '-16777216'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Gradient integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Color integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Color4 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Color5 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Color6 integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Color7 integer not null default '1'"); 				
				// Gravity default of 5 for slot 3, matching the CREATE strings.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Gravity integer not null default '5'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3statusBarUser integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3totalWidthNoon integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3totalWidthOne integer not null default '35'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3ColorTrans integer not null default '255'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3ColorBackTrans integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Xoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Yoffset integer not null default '0'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3TypeFaceNumber integer not null default '1'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Format0 text not null collate nocase default 'h:mm'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3Format1 text not null collate nocase default 'n/dd'"); 				
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3customBackground text not null collate nocase default 'nofile'");				
				// After this method returns without error, the helper stores version 2 and
				// commits, so this block does not run again for the same file.
				db.execSQL("ALTER TABLE " + prefsTable + " ADD COLUMN clock3TypeFace text not null collate nocase default '/system/fonts/DroidSansMono.ttf'"); 				
			}

		}
	}

	/**
	 * Runs when the provider starts, before any request reaches it. It only builds the helper and
	 * does not open the file, so table creation or upgrade is deferred to the first data request.
	 * Returning true reports that the provider loaded.
	 */
	@Override
	public boolean onCreate() {
		// The helper constructor also copies this context into the static tcontext for the
		// helper's onCreate.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Helper shared by every request method. onCreate assigns it before the platform delivers any
	 * query, insert, update or delete.
	 */
	private DatabaseHelper dbHelper;


	// Method to handle URI/content resolver delete requests
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{

		// The first write of a process can trigger the helper's onCreate or onUpgrade here.
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int rowsDeleted = 0;
		int uriType = sURIMatcher.match(uri);
		// For a row URI this is the digits matched by "#", such as "1". For the table URI it is
		// "prefsTable", and it is not used in that case.
		String id = uri.getLastPathSegment();

		// A URI matching neither code skips both cases, leaving rowsDeleted at 0.
		switch (uriType) 
		{
		// The caller's selection and arguments go straight to SQLite. A null selection removes
		// every row, including the _id 1 row that update writes to.
		case prefsNoFilter:
			// An SQLException is caught and leaves rowsDeleted at 0, so callers see a failure as
			// zero rows deleted.
			try
			{
				// DELETE all prefs
				rowsDeleted = sqlDB.delete(prefsTable, selection,selectionArgs);
			}
			catch(SQLException e)
			{
			}
			break;
		// Row URI: deletes only the row with the id in the URI, optionally narrowed further by the
		// caller's selection.
		case prefsRowID:
			try
			{						
				// DELETE a single prefs, includes selection
				if (TextUtils.isEmpty(selection)) {
					// For example, .../prefsTable/1 with no selection gives the where clause
					// "_id=1".
					rowsDeleted = sqlDB.delete(prefsTable, prefsTableID + "=" + id, null);
				} 
				else 
				{
					// The caller's selection and the id test are joined with "and". For example,
					// selection "uiopen=?" with argument "1" on .../prefsTable/1 gives "uiopen=?
					// and _id=1", with the argument bound to the placeholder.
					rowsDeleted = sqlDB.delete(prefsTable, selection + " and " + prefsTableID + "=" + id, selectionArgs);
				}
			}
			catch(SQLException e)
			{

			}
			break;
		}
		// Sent whatever the outcome, including zero rows and unmatched URIs. Cursors returned by
		// query for this URI are registered for it through setNotificationUri, so they hear of the
		// change.
		getContext().getContentResolver().notifyChange(uri, null);
		// Reports 0 when nothing matched, when the URI was not recognised, or when an SQLException
		// was caught above.
		return rowsDeleted;
	}
	// Method to handle URI/content resolver type requests
	@Override
	public String getType(Uri uri) 
	{
		int uriType = sURIMatcher.match(uri);
		String x = null; //failed match; need for return
		// Maps a matched URI to its MIME base type. Any other URI leaves x null, which tells the
		// platform the type is unknown.
		switch (uriType) 
		{
		// The table URI can return many rows, so it reports the directory cursor type.
		case prefsNoFilter:
			x = contentType;
			break;
		// A row URI names one row, so it reports the single-item cursor type.
		case prefsRowID:
			x = contentItemType;
			break;
		}
		return x;
	}
	// Method to handle URI/content resolver insert requests
	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{

		// Opening the writable database here may create or upgrade the schema on first use.
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int uriType = sURIMatcher.match(uri);
		// Stays 0 unless the insert succeeds. Because of the check below, a URI whose id is 0 is
		// never returned.
		long id = 0;

		// Only the bare table URI inserts. A row URI such as .../prefsTable/5, or any unmatched
		// URI, falls through to return null without writing.
		switch (uriType) 
		{
		case prefsNoFilter:
			try
			{
				// insertOrThrow reports failure by throwing SQLException, which is caught below.
				// With AUTOINCREMENT, the first insert into a never-used table gets _id 1, the row
				// update targets. Ids are never reused, so after that row is deleted, later
				// inserts get 2, 3 and so on.
				id = sqlDB.insertOrThrow(prefsTable, null, values);

				// AUTOINCREMENT row ids start at 1, so a successful insert always passes this
				// check.
				if (id > 0) {
					// For example, inserting through .../prefsTable and getting id 1 returns
					// .../prefsTable/1.
					Uri _uri = ContentUris.withAppendedId(uri, id);
					// Observers are told about the table URI, not the new row's URI.
					getContext().getContentResolver().notifyChange(uri, null);
					return _uri;
				}
				// Reached only when id is not positive. It leaves the switch and returns null.
				break;
			}
			catch (SQLException e)
			{

			}	
		}
		// Null means no row was inserted: the URI was unmatched or a row URI, or the insert threw.
		return null;
	}

	// Method to handle URI/content resolver query requests
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, 
			String[] selectionArgs, String sortOrder) 
	{
		// Assigned from the builder's query call below.
		Cursor cursor = null;
		// Gathers the table name and any fixed WHERE part before the caller's projection,
		// selection and sort are applied.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		int uriType = sURIMatcher.match(uri);

		// Sets up the builder per URI shape. Neither case runs for an unmatched URI.
		switch (uriType) 
		{
		case prefsNoFilter:
			// Bare table URI: the caller's selection, projection and sort order apply across all
			// rows.
			queryBuilder.setTables(prefsTable);
			break;
		// Row URI: the id from the URI restricts the result before the caller's selection is
		// applied.
		case prefsRowID:
			// adding the ID to the original query
			queryBuilder.setTables(prefsTable);
			// The builder ANDs appended text with the caller's selection, each in parentheses. For
			// example, .../prefsTable/1 with selection "uiopen=1" gives WHERE (_id=1) AND
			// (uiopen=1). The segment consists of digits, since "#" matched it.
			queryBuilder.appendWhere(prefsTableID + "="+ uri.getLastPathSegment());
			break;
		}
		// The platform usually hands back the same open writable database; it falls back to
		// read-only only when the file cannot be opened for writing.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// There is no GROUP BY or HAVING. A null projection returns every column, and a null
		// sortOrder leaves the order to SQLite.
		cursor = queryBuilder.query(db, projection, selection, 
				selectionArgs, null, null, sortOrder);

		// Registers the cursor for changes at the request URI, so the notifyChange calls in
		// insert, delete and update reach anyone watching this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		// The caller owns the returned cursor and must close it.
		return cursor;
	}

	// Always updates the single prefs row; the where clause is ignored
	@Override
	public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) 
	{
		// Stays 0 for unmatched or row URIs and when an SQLException is caught.
		int rowsUpdated = 0;
		// May trigger schema creation or upgrade on first use, just as in insert and delete.
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();

		// Only the bare table URI writes. A row URI such as .../prefsTable/5 does nothing and
		// returns 0.
		switch (sURIMatcher.match(uri)) 
		{
		// Bare table URI: always writes the fixed row with _id 1, whatever where clause the caller
		// passed.
		case prefsNoFilter:
			// An SQLException is caught and leaves rowsUpdated at 0.
			try
			{
				// For example, values holding uiopen=1 become "UPDATE prefsTable SET uiopen=1
				// WHERE _id = 1". The result is 1 when that row exists and 0 when it does not, for
				// example before any insert or after row 1 was deleted.
				rowsUpdated = sqlDB.update(prefsTable, values, prefsTableID + " = " + String.valueOf(1), whereArgs);
				// Notifies here only when a row actually changed.
				if (rowsUpdated > 0)
				{
					getContext().getContentResolver().notifyChange(uri, null);	
				}
			}
			catch(SQLException e)
			{

			}
			// Leaves the switch; the notification and return below run for every URI.
			break;
		}
		// Runs for every call, matched or not. After a successful write, observers of the URI
		// therefore receive this notification as well as the one inside the switch.
		getContext().getContentResolver().notifyChange(uri, null);
		// Number of rows SQLite reports changed, at most 1, because the where clause names a
		// single primary key.
		return rowsUpdated;
	}
}
