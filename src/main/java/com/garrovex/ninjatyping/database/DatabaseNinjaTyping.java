/*
 * Defines the SQLite schema for the game's local data. The helper opens a database named by
 * DB_NAME at DB_VERSION and, when the file is first created, builds three tables: one holding
 * every finished score, one holding the best scores together with their phrases, and one holding
 * online matches. The public string constants are the table and column names that other code uses
 * to build its queries, so renaming a constant changes every query built from it.
 */
package com.garrovex.ninjatyping.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseNinjaTyping extends SQLiteOpenHelper {
    private static final String DB_NAME = "db_ninja_typing";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file, and a
     * higher value makes the framework call onUpgrade on the next open.
     */
    private static final int DB_VERSION = 13;    
    public static final String _TABLE_ALL_SCORES = "ALL_SCORES";
    public static final String _TABLE_TOP_TEN_SCORES = "TOP_TEN_SCORES";
    public static final String _TABLE_ONLINE_GAMES = "ONLINE_GAMES";
    public static final String _ID = "_id";
    public static final String _IDGAME = "_idgame";
    public static final String _OPPONENTSCORE = "opponent_score";
    public static final String _OPPONENTUSERNAME = "opponent_username";
    public static final String _MYSCORE = "my_score";
    public static final String _RESULT = "result";
    public static final String _SCORE = "score";
    public static final String _ERRORS = "errors";
    public static final String _TIME = "time";
    public static final String _PHRASE = "phrase";
    public static final String _TYPE = "type";
    public static final String _PLAYED = "played";
    
    
    public DatabaseNinjaTyping(Context ctx){
        super(ctx, DB_NAME, null, DB_VERSION);
    } 
    
    /**
     * The framework calls this only when the database file does not exist yet. The column order of
     * each table here is the order MyDatabase relies on when it reads cursor columns by index.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        
        String sql = "";
        
        // *** TABELLA DI TUTTI I PUNTEGGI ***
        sql += "CREATE TABLE " + _TABLE_ALL_SCORES + "(";
        sql += " " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,";
        sql += " " + _SCORE + " INTEGER NOT NULL,";
        sql += " " + _ERRORS + " INTEGER NOT NULL,";
        sql += " " + _TIME + " TEXT NOT NULL,";
        sql += " " + _TYPE + " INTEGER NOT NULL"; 
        sql += ")";
        db.execSQL(sql);
        
        sql ="";
        // *** TABELLA DEI DIECI MIGLIORI PUNTEGGI ***
        sql += "CREATE TABLE " + _TABLE_TOP_TEN_SCORES + "(";
        sql += " " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,";
        sql += " " + _SCORE + " INTEGER NOT NULL,";
        sql += " " + _ERRORS + " INTEGER NOT NULL,";
        sql += " " + _TIME + " TEXT NOT NULL,";
        sql += " " + _PHRASE + " TEXT NOT NULL,";
        sql += " " + _TYPE + " INTEGER NOT NULL"; 
        sql += ")";
        db.execSQL(sql);
        
        sql ="";
        // *** TABELLA DELLE PARTITE ONLINE ***
        sql += "CREATE TABLE " + _TABLE_ONLINE_GAMES + "(";
        // The game id supplied by the caller is the key, with no autoincrement, so a second insert
        // with the same id is rejected by the primary key constraint.
        sql += " " + _IDGAME + " INTEGER PRIMARY KEY,";
        sql += " " + _MYSCORE + " INTEGER,";
        sql += " " + _OPPONENTSCORE +" INTEGER,";
        sql += " " + _OPPONENTUSERNAME + " TEXT,";
        sql += " " + _PLAYED + " INTEGER";
        sql += ")";
        db.execSQL(sql);
        
        
        
    }
    
    /**
     * Only logs the version change, at warning and info level. No table is altered or dropped
     * here, so existing rows stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseNinjaTyping.class.getName(),
            "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        Log.i(DatabaseNinjaTyping.class.getName(),
        "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
    }

}
