/*
 * Wraps the SQLite helper with the game's reads and writes on scores and online matches. A caller
 * constructs it, calls open to get the writable database, runs queries and updates, then calls
 * close, because every other method uses the database field that open sets. Offline scores go
 * through createRecord into the full history and into a capped best-scores table per type. Online
 * matches are written by setOnlineRecord and the update methods, and the list getters filter the
 * played column on the literal values 0, 1 and 2, each putting a locale-chosen title row at the
 * head of a non-empty list.
 */
package com.garrovex.ninjatyping.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrovex.ninjatyping.datawrapper.CheckResultDataWrapper;
import com.garrovex.ninjatyping.datawrapper.OnlineGameDataWrapper;
import com.garrovex.ninjatyping.datawrapper.OnlineGameTitleWrapper;
import com.garrovex.ninjatyping.datawrapper.OnlineGameWrapper;
import com.garrovex.ninjatyping.datawrapper.RecordDataWrapper;
import com.garrovex.ninjatyping.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class MyDatabase { 
    
    /**
     * Null until open() runs; every query and update method dereferences it, so open must be
     * called first.
     */
    private SQLiteDatabase database;
    private DatabaseNinjaTyping dbNinja;
    /**
     * Cap on the rows kept per type in the best-scores table, enforced by insertNewScore.
     */
    private final int MAX_TOP_RECORD = 10;
    
    /**
     * Titles placed at the head of the online-game lists; the getters pick the Italian one when
     * the default locale language is "it" and the English one otherwise.
     */
    private static final String GAME_PLAYED_IT=  "Ultime Partite Giocate!";
    private static final String GAME_PLAYED_EN =  "Last Played!";
    private static final String GAME_PLAYED_ES = "Últimos juegos!";
    
    private static final String GAME_TO_PLAY_IT = "Partite da giocare!";
    private static final String GAME_TO_PLAY_EN =  "Gamte to play!";
    private static final String GAME_TO_PLAY_ES = "Juegos para jugar!";
    
    private static final String WAITING_FOR_OPPONENT_IT = "Attendo l'esito! (Tocca la partita per ritirarti)";
    private static final String WAITING_FOR_OPPONENT_EN =  "I await the outcome!  (Touch the game to retire)";
    private static final String WAITING_FOR_OPPONENT_ES = "Espero con interés el resultado! (Corresponde al juego jubilarse)";
    
    
    public MyDatabase(Context ctx) {
        dbNinja = new DatabaseNinjaTyping(ctx);
    } 
    
    /**
     * On the first call this may create the tables through DatabaseNinjaTyping.onCreate.
     */
    public void open() throws SQLException {
        database = dbNinja.getWritableDatabase();
    } 

    public void close() {
        dbNinja.close();
    }
    
    /**
     * Every score is first appended to the full history. The return value comes only from the
     * best-scores check, which is true when no stored score of the same type beats this one.
     */
    public boolean createRecord(int score, int errors, String time, String phrase, int type) {
        ContentValues values = new ContentValues();
        values.put(DatabaseNinjaTyping._SCORE, score);
        values.put(DatabaseNinjaTyping._ERRORS, errors);
        values.put(DatabaseNinjaTyping._TIME, time);
        values.put(DatabaseNinjaTyping._TYPE, type);
        Log.i("MY_DATABASE", " " + type + " time:" + time);
        database.insert(DatabaseNinjaTyping._TABLE_ALL_SCORES, null, values);
        
        return insertNewScore(score, errors, time, phrase,type);
    }

    /**
     * Returns the row id reported by insert, or -1 when the insert fails.
     */
    public long insertOnlineScore(int idGame, int score, int errors, String time, int result){
        ContentValues values = new ContentValues();
        values.put(DatabaseNinjaTyping._IDGAME, idGame);
        values.put(DatabaseNinjaTyping._SCORE, score);
        values.put(DatabaseNinjaTyping._ERRORS, errors);
        values.put(DatabaseNinjaTyping._TIME, time);
        values.put(DatabaseNinjaTyping._RESULT, result);

        return database.insert(DatabaseNinjaTyping._TABLE_ONLINE_GAMES, null, values);
    }
    
    // Keeps the best MAX_TOP_RECORD scores per type; returns true if no stored score is higher
    private boolean insertNewScore(int score, int errors, String time, String phrase, int type) {
        
        ContentValues values = new ContentValues();
        values.put(DatabaseNinjaTyping._SCORE, score);
        values.put(DatabaseNinjaTyping._ERRORS, errors);
        values.put(DatabaseNinjaTyping._TIME, time);
        values.put(DatabaseNinjaTyping._PHRASE, phrase);
        values.put(DatabaseNinjaTyping._TYPE, type);
        // Starts true and turns false once any stored score of this type is strictly greater, so a
        // tie still counts as a new record.
        boolean newRecord = true;
        int min,max;
        // min follows the lowest stored score below the new one, while max stays equal to the new
        // score and serves only as the comparison bound.
        min = max = score;
        int id = 0;
        boolean change=false;
        
        
        String query = "SELECT " + DatabaseNinjaTyping._ID + ", " + DatabaseNinjaTyping._SCORE + 
                       " FROM " + DatabaseNinjaTyping._TABLE_TOP_TEN_SCORES + 
                       " WHERE " + DatabaseNinjaTyping._TYPE + "=" + type;
        
        Cursor cursor = database.rawQuery(query, null);
        int recordCounter = cursor.getCount();
        // Empty table for this type: the score is stored and reported as a record.
        if (recordCounter == 0) {
            cursor.close();
            database.insert(DatabaseNinjaTyping._TABLE_TOP_TEN_SCORES, null, values);
            return newRecord;
        } 
        else if (recordCounter < MAX_TOP_RECORD) {
            while (cursor.moveToNext()){
                if (cursor.getInt(1) > max)
                    newRecord = false;
            }
            cursor.close();
            database.insert(DatabaseNinjaTyping._TABLE_TOP_TEN_SCORES, null, values);
            return newRecord;
        }
        else {
            // Table full: find the lowest stored score strictly below the new one and remember its
            // id. For example, with stored scores 20 to 110 and a new 55, min ends at 20 and that
            // row is replaced, while a new 15 finds nothing lower and is not stored.
            while (cursor.moveToNext()){
                if (cursor.getInt(1) < min){
                    min = cursor.getInt(1);
                    id = cursor.getInt(0);
                    change = true;
                }
                if (cursor.getInt(1) > max)
                    newRecord = false;
            }
            cursor.close();
            // Delete followed by insert keeps the row count for this type unchanged. With change
            // false the new score is dropped, but the flag is still returned.
            if (change){
                 database.delete(DatabaseNinjaTyping._TABLE_TOP_TEN_SCORES, DatabaseNinjaTyping._ID + "="+id, null);
                 database.insert(DatabaseNinjaTyping._TABLE_TOP_TEN_SCORES, null, values);
            }
            return newRecord;
        }             
    }

    public ArrayList<RecordDataWrapper> getTopRecords(int type) {
        ArrayList<RecordDataWrapper> topRecords = new ArrayList<RecordDataWrapper>();
        // SELECT * relies on the onCreate column order: 0 _id, 1 score, 2 errors, 3 time, 4
        // phrase, 5 type.
        String query = "SELECT * FROM " + DatabaseNinjaTyping._TABLE_TOP_TEN_SCORES + " WHERE " + DatabaseNinjaTyping._TYPE + "=" + type;
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            // Builds each wrapper from score, errors, time read as a float, and phrase; the type
            // column is only logged.
            topRecords.add(new RecordDataWrapper(cursor.getInt(1), cursor.getInt(2), (cursor.getFloat(3)),cursor.getString(4)));
            Log.i("MY_DATABASE", "aaa " + cursor.getInt(5));
        }
        cursor.close();
        return topRecords;
    }
    
    
    /**
     * The Object parameters are cast to Integer and String, so a value of any other type throws
     * ClassCastException. A new game starts with played set to Utils.NOT_PLAYED.
     */
    public void setOnlineRecord(int idGame,Object myScore,Object opponentScore,Object opponentUsername) {
        ContentValues values = new ContentValues();
        values.put(DatabaseNinjaTyping._IDGAME, idGame);
        values.put(DatabaseNinjaTyping._MYSCORE,(Integer) myScore);
        values.put(DatabaseNinjaTyping._OPPONENTSCORE, (Integer) opponentScore);
        values.put(DatabaseNinjaTyping._OPPONENTUSERNAME, (String) opponentUsername); 
        values.put(DatabaseNinjaTyping._PLAYED, Utils.NOT_PLAYED);
        database.insert(DatabaseNinjaTyping._TABLE_ONLINE_GAMES, null, values);
    }
    
    /**
     * Stores the player's own score and marks the game Utils.PLAYED. Returns the number of rows
     * changed, which is 0 when no game has this id.
     */
    public int updateMatchPlayed(int idGame,Object myScore) {
        ContentValues values = new ContentValues();
        values.put(DatabaseNinjaTyping._MYSCORE,(Integer) myScore);
        values.put(DatabaseNinjaTyping._PLAYED, Utils.PLAYED);
        String whereClause = DatabaseNinjaTyping._IDGAME + " = ? ";
        String id = "" + idGame;
        String[] whereArgs = new String[]{id};
        return database.update(DatabaseNinjaTyping._TABLE_ONLINE_GAMES,values,whereClause, whereArgs);
    }
    
    /**
     * Marks the game finished on both sides and stores Utils' default loser and winner scores in
     * place of real ones. Returns the number of rows changed.
     */
    public int updateMatchPlayedDefaultLost(int idGame) {
        ContentValues values = new ContentValues();
        values.put(DatabaseNinjaTyping._MYSCORE,Utils.DEFAULT_SCORE_LOSER);
        values.put(DatabaseNinjaTyping._OPPONENTSCORE, Utils.DEFAULT_SCORE_WINNER);
        values.put(DatabaseNinjaTyping._PLAYED, Utils.PLAYED_BOTH);
        String whereClause = DatabaseNinjaTyping._IDGAME + " = ? ";
        String id = "" + idGame;
        String[] whereArgs = new String[]{id};
        return database.update(DatabaseNinjaTyping._TABLE_ONLINE_GAMES,values,whereClause, whereArgs);
    }
    
    /**
     * One ContentValues object and one where-argument array are reused, and each pass overwrites
     * the same keys before its update, so nothing carries over between games. Returns the sum of
     * rows updated; for example, three results with one unknown id give 2.
     */
    public long setGameChecked(ArrayList<CheckResultDataWrapper> data) {
        
        int lenght = data.size();
        ContentValues values = new ContentValues();
        String[] whereArgs = new String[1];
        String whereClause = DatabaseNinjaTyping._IDGAME + " = ? ";
        int r = 0;
        for (int i=0; i<lenght;i++){
            values.put(DatabaseNinjaTyping._OPPONENTSCORE, data.get(i).getOpponentScore());
            values.put(DatabaseNinjaTyping._PLAYED, Utils.PLAYED_BOTH);
            whereArgs[0] = ""+data.get(i).getIdGame();
            r += database.update(DatabaseNinjaTyping._TABLE_ONLINE_GAMES,values,whereClause, whereArgs);
        }
        
        return r ;
    }
    
    /**
     * Collects the ids of games whose played column is 1, the same filter getOnlineGameEsitWaiting
     * uses, as a plain list without a title.
     */
    public ArrayList<Integer> getGameToCheck() { 
        ArrayList<Integer> mId = new ArrayList<Integer>();
        String query = "SELECT " + DatabaseNinjaTyping._IDGAME +
                       " FROM " + DatabaseNinjaTyping._TABLE_ONLINE_GAMES + 
                       " WHERE " + DatabaseNinjaTyping._PLAYED +"=1";
        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            mId.add(new Integer(cursor.getInt(0)));
        }
        cursor.close();
        return mId;
    }
    
    /**
     * Reads columns by index in onCreate order (game id, my score, opponent score, opponent
     * username, played). Rows keep the cursor's order and no title row is added.
     */
    public ArrayList<OnlineGameWrapper> getOnlineRecord() { 
        ArrayList<OnlineGameWrapper> mRecords = new ArrayList<OnlineGameWrapper>();
        String query = "SELECT * FROM " + DatabaseNinjaTyping._TABLE_ONLINE_GAMES+ " ";
        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            mRecords.add(new OnlineGameDataWrapper(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getString(3),cursor.getInt(4)));
        }
        cursor.close();
        return mRecords;
    }
    
    /**
     * Counts only games with played = 2. Index 0 counts wins, where my score is strictly higher,
     * and index 1 counts everything else, so a 30 to 30 tie is counted as a loss.
     */
    public int[] getWinLosePreviewRecord() { 
        int[] winLosePrewiewRecord = new int[]{0,0};
        String query = "SELECT " + DatabaseNinjaTyping._MYSCORE + "," + DatabaseNinjaTyping._OPPONENTSCORE+  
                       " FROM " + DatabaseNinjaTyping._TABLE_ONLINE_GAMES + 
                       " WHERE " + DatabaseNinjaTyping._PLAYED + "=2";
        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            if (cursor.getInt(0) > cursor.getInt(1))
                winLosePrewiewRecord[0]++;
            else
                winLosePrewiewRecord[1]++;
        }
        cursor.close();
       
        return winLosePrewiewRecord;
    }
    
    public ArrayList<OnlineGameWrapper> getOnlineGamePlayed() { 
        String title;
        // Any language other than Italian gets the English title.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("it"))
            title = GAME_PLAYED_IT;
        else
            title = GAME_PLAYED_EN;
        ArrayList<OnlineGameWrapper> mRecords = new ArrayList<OnlineGameWrapper>();
        String query = "SELECT * FROM " + DatabaseNinjaTyping._TABLE_ONLINE_GAMES + " WHERE " + DatabaseNinjaTyping._PLAYED + "=2";
        Cursor cursor = database.rawQuery(query, null);
        // With no matching rows the list stays empty, and no title is added either.
        if (cursor.getCount()!=0){
            while (cursor.moveToNext()) {
                // Inserting each row at index 0 reverses the cursor order, so rows A, B, C become
                // C, B, A, and the title added afterwards ends up in front.
                mRecords.add(0,new OnlineGameDataWrapper(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getString(3),cursor.getInt(4)));
            }
            mRecords.add(0, new OnlineGameTitleWrapper(title)); 
        }
        cursor.close();
        return mRecords;
    }
    
    public ArrayList<OnlineGameWrapper> getLastOnlineGamePlayed() { 
        String title;
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("it"))
            title = GAME_PLAYED_IT;
        else
            title = GAME_PLAYED_EN;
        ArrayList<OnlineGameWrapper> mRecords = new ArrayList<OnlineGameWrapper>();
        // DESC LIMIT 5 gives the five highest game ids. Rows are appended, which keeps that order,
        // and the title is then put at index 0, so the list holds at most six items.
        String query = "SELECT * FROM " + DatabaseNinjaTyping._TABLE_ONLINE_GAMES + " WHERE " + DatabaseNinjaTyping._PLAYED + "=2 ORDER BY " + DatabaseNinjaTyping._IDGAME + " DESC LIMIT 5";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount()!=0){
            while (cursor.moveToNext()) {
                mRecords.add(new OnlineGameDataWrapper(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getString(3),cursor.getInt(4)));
            }
            mRecords.add(0, new OnlineGameTitleWrapper(title)); 
        }
        cursor.close();
        return mRecords;
    }
    
    public ArrayList<OnlineGameWrapper> getOnlineGameNotPlayed() { 
        String title;
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("it"))
            title = GAME_TO_PLAY_IT;
        else
            title = GAME_TO_PLAY_EN;
        ArrayList<OnlineGameWrapper> mRecords = new ArrayList<OnlineGameWrapper>();
        // played = 0 selects games this player has not played yet. As in getOnlineGamePlayed, the
        // rows come out reversed behind the title.
        String query = "SELECT * FROM " + DatabaseNinjaTyping._TABLE_ONLINE_GAMES + " WHERE " + DatabaseNinjaTyping._PLAYED + "=0";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount()!=0){
            while (cursor.moveToNext()) {
                mRecords.add(0,new OnlineGameDataWrapper(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getString(3),cursor.getInt(4)));
            }
            mRecords.add(0, new OnlineGameTitleWrapper(title)); 
        }
        cursor.close();
        return mRecords;
    }
    
    public ArrayList<OnlineGameWrapper> getOnlineGameEsitWaiting() { 
        String title;
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("it"))
            title = WAITING_FOR_OPPONENT_IT;
        else
            title = WAITING_FOR_OPPONENT_EN;
        ArrayList<OnlineGameWrapper> mRecords = new ArrayList<OnlineGameWrapper>();
        // Uses the same played = 1 filter as getGameToCheck; the rows are returned reversed behind
        // the waiting title.
        String query = "SELECT * FROM " + DatabaseNinjaTyping._TABLE_ONLINE_GAMES + " WHERE " + DatabaseNinjaTyping._PLAYED + "=1";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount()!=0){
            while (cursor.moveToNext()) {
                mRecords.add(0,new OnlineGameDataWrapper(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getString(3),cursor.getInt(4)));
            }
            mRecords.add(0, new OnlineGameTitleWrapper(title)); 
        }
        cursor.close();
        return mRecords;
    }
    
}
