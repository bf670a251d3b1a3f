/*
 * Copies a prebuilt SQLite file from the app assets into the app's database folder, then reads and
 * writes player progress in it: best score, cup and level per name in tb_lever, plus a list of
 * timed results in every_day. createDatabase must run before the queries, since onCreate builds no
 * tables. Each query or write method fetches the helper's database and also keeps it in
 * myDataBase, which closeDataBase closes together with the helper. A version increase deletes the
 * file, so the next createDatabase copies the asset again.
 */
package com.belralix.braingames.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * The folder where SQLiteOpenHelper keeps DATABASE_NAME for this context, so checkDataBase,
	 * copyDataBase and openDatabase use the file that the helper reads.
	 */
	public final String DATABASE_PATH;
	public static final int DATABASE_VERSION = 1;
	private static final String Table = "tb_lever";
	private static final String DATABASE_NAME = "db_brain.db";
	/**
	 * Last handle set by openDatabase or by any query or write method; null until one of them
	 * runs.
	 */
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	public DataBaseHelper(Context context) {	
		super(context, DATABASE_NAME, null, DATABASE_VERSION);				
		this.myContext = context;		
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}	

	@Override
	public void onCreate(SQLiteDatabase db) {
	}	

	public void createDatabase() throws IOException {				
		boolean dbExist = checkDataBase();		
		if (dbExist) {
			Log.v("DB Exists", "db exists");			
		}		
		boolean dbExist1 = checkDataBase();		
		if (!dbExist1) {			
			// Opening through the helper makes it create the database folder and an empty file;
			// closing right after releases that handle so copyDataBase can overwrite the file with
			// the asset.
			this.getReadableDatabase();			
			try {
				this.close();
				copyDataBase();
			} catch (IOException e) {
				// A failed copy surfaces as an Error, not the declared IOException, so callers
				// catching IOException will not see it.
				throw new Error("Error copying database");
			}
		}		
	}

	private boolean checkDataBase() {
		boolean dbExist = false;		
		try {
			String myPath = DATABASE_PATH + DATABASE_NAME;			
			// Only the presence of the file is checked, so any existing file, whatever its
			// contents, counts as present and is not copied again.
			dbExist = new File(myPath).exists();			
		} catch (SQLiteException e) {			
		}		
		return dbExist;
	}	

	private void copyDataBase() throws IOException {		
		OutputStream databaseOutput = new FileOutputStream(DATABASE_PATH + DATABASE_NAME);						
		InputStream assetInput = myContext.getAssets().open(DATABASE_NAME);
		byte[] buffer = new byte[1024];		
		int length;		
		// Copies the asset in 1024-byte chunks; read returns -1 at the end of the stream, which
		// ends the loop.
		while ((length = assetInput.read(buffer)) > 0) {
			databaseOutput.write(buffer, 0, length);
		}			
		assetInput.close();
		databaseOutput.flush();
		databaseOutput.close();		
	}	
	//delete database
	public void db_delete()
	{
		File file = new File(DATABASE_PATH + DATABASE_NAME);
		if(file.exists()){
			file.delete();
			System.out.println("delete database file.");
		}
	}

	//open database
	public void openDatabase() throws SQLException {		
		String myPath = DATABASE_PATH + DATABASE_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);

	}

	//close database
	public synchronized void closeDataBase() throws SQLException {		
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion > oldVersion)
		{
			Log.v("Database Upgrade", "Database version higher than old.");        
			// With the file gone, the next createDatabase finds nothing and copies the asset
			// again.
			db_delete();
		}

	} 

	public int getScoreByName(String dataName){
		String selectQuery = "SELECT best_score FROM " + Table 
				+ " WHERE name = ?";
		SQLiteDatabase db = myDataBase = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(dataName)});
		cursor.moveToFirst();
		int a = cursor.getInt(0);
		cursor.close();
		return a;
	}

	public int getLeverByName(String dataName){
		// -10 comes back when no row has this name; if several rows match, the last one read wins.
		// Column 3 of SELECT * is read by position, so the result depends on the table's column
		// order.
		int lever = -10;
		String selectQuery = "SELECT * FROM " + Table 
				+ " WHERE name = ?";
		SQLiteDatabase db = myDataBase = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(dataName)});
		while (cursor.moveToNext()) 
			lever = cursor.getInt(3);
		cursor.close();
		return lever;
	}

	public int getCupByName(String dataName){

		try{
			String selectQuery = "SELECT cup FROM " + Table 
					+ " WHERE name = ?";
			SQLiteDatabase db = myDataBase = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(dataName)});
			try {
				cursor.moveToFirst();
				return cursor.getInt(0);
			} finally {
				cursor.close();
			}
		}catch(Exception e){
			// Any failure, including a name with no row, is printed and gives a cup of 0.
			e.printStackTrace();
		}
		return 0;
	}

	public void updateScoreByName(String dataName, int new_score){

		SQLiteDatabase db = myDataBase = this.getWritableDatabase();
		try{

			ContentValues data = new ContentValues();
			data.put("best_score", new_score);
			db.update(Table, data, "name = ?", new String[]{String.valueOf(dataName)});

		}catch(Exception e){
			e.printStackTrace();
		}                                     
	}

	public void updateLeverByName(String dataName, int level){
		SQLiteDatabase db = myDataBase = this.getWritableDatabase();
		try{

			ContentValues data = new ContentValues();
			data.put("lever_cup", level);
			db.update(Table, data, "name = ?", new String[]{String.valueOf(dataName)});

		}catch(Exception e){
			e.printStackTrace();
		}                                     
	}

	//update cup cho lever moi`
	public void updateCupByName(String dataName,int level, int new_cup){
		// Keeps the best progress per name. A lower level is ignored, and on the same level the
		// cup is only raised or kept. A higher level always stores both the new level and its cup,
		// even a smaller one. With stored level 2 and cup 3: (2, 1) changes nothing, (2, 3) writes
		// cup 3 again, (3, 1) stores level 3 and cup 1.
		try{
			SQLiteDatabase db = myDataBase = this.getWritableDatabase();
			int old_cup = getCupByName(dataName);
			// For an unknown name this is -10, so the level check passes, but the updates match no
			// row and change nothing.
			int old_level = getLeverByName(dataName);
			if(level < old_level)
				return;

			//cup moi >= cup cu
			if(new_cup >= old_cup){
				try{
					ContentValues data = new ContentValues();
					data.put("cup", new_cup);
					db.update(Table, data, "name = ?", new String[]{String.valueOf(dataName)});
					Log.v("ok "+dataName, "ok đã update cup mới");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// cap do moi > cap do cua nguoi choi trong DB
			if(level > old_level){
				try{
					ContentValues data = new ContentValues();
					data.put("lever_cup", level);
					db.update(Table, data, "name = ?", new String[]{String.valueOf(dataName)});
					Log.v("ok "+dataName, "ok đã chơi trên lever mới");

					try{
						ContentValues data_cup = new ContentValues();
						data_cup.put("cup", new_cup);
						db.update(Table, data_cup, "name = ?", new String[]{String.valueOf(dataName)});
						Log.v("ok "+dataName, "ok đã update cup mới trên lever mới");

					}catch(Exception e){
						e.printStackTrace();
					}

				}catch(Exception e){
					e.printStackTrace();
				}       
			}  
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public List<Float> getTop5(){
		List<Float> l= new ArrayList<>();
		SQLiteDatabase db = myDataBase = this.getReadableDatabase();
		// Skips all but the last five rows in the order SQLite returns them; with fewer than five
		// rows the offset is negative, which SQLite treats as zero, so every row comes back.
		Cursor c = db.rawQuery("SELECT value FROM every_day LIMIT 5 OFFSET (SELECT COUNT(*) FROM every_day)-5", null);
		c.moveToFirst();
		while(!c.isAfterLast()){
			l.add(c.getFloat(0));
			c.moveToNext();
		}
		c.close();
		return l;
	}

	public void insertEveryDay(float time){
		// Each call adds one row holding only the value column, which getTop5 reads back.
		ContentValues values = new ContentValues();
		values.put("value", time);
		SQLiteDatabase db = myDataBase = this.getReadableDatabase();
		db.insert("every_day", null, values);
	}
	
	public void checkNameExistAndInsert(String name){
		List<String> list = new ArrayList<>();
		SQLiteDatabase db = myDataBase = this.getReadableDatabase();
		Cursor cNameList = db.rawQuery("select name from tb_lever", null);
		cNameList.moveToFirst();
		while(!cNameList.isAfterLast()){
		   list.add(cNameList.getString(0));
		   cNameList.moveToNext();
		}
		boolean check=false;
		// Matching ignores case, so "abc" and "ABC" count as the same player and no second row is
		// added.
		for(int i=0;i<list.size();i++){
		   if(list.get(i).equalsIgnoreCase(name))
		   check=true;
		}
		if(!check){
		  // A new player starts at level 1 with no cup and a best score of 0.
		  ContentValues values = new ContentValues();
		  values.put("name", name);
		  values.put("cup", 0);
		  values.put("lever_cup", 1);
		  values.put("best_score", 0);
		  SQLiteDatabase db1 = myDataBase = this.getReadableDatabase();
		  db1.insert(Table, null, values);
		  Log.v("ok", "đã insert new "+name);
		}
		cNameList.close();    
	}
}
