/*
 * Polls the server for opponents' scores of online games that the local database still lists as
 * unchecked, and alerts the user when scores arrive. onCreate starts the worker thread once per
 * service instance, and onStartCommand only flags the service as running in preferences. Each
 * cycle, checkResultOnlineGame sends the pending game ids as a JSON array, writes the returned
 * scores into the database and returns 0, 1 or 2. A 1 stops the service, a 2 notifies and keeps
 * polling. onDestroy clears running, interrupts the thread and calls launchNotification, which
 * posts only if the thread has set stopSelfed.
 */
package com.garrovex.ninjatyping.multiplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.garrovex.ninjatyping.R;
import com.garrovex.ninjatyping.database.MyDatabase;
import com.garrovex.ninjatyping.datawrapper.CheckResultDataWrapper;
import com.garrovex.ninjatyping.preferences.MyPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyServiceResult extends Service {
    private MyDatabase data;
    /**
     * Code from the last completed check: 0, 1 or 2 as described in checkResultOnlineGame.
     */
    private int result_arrived;
    private MyThreadService mThread;
    /**
     * Volatile because onDestroy clears it on the main thread while the worker loop reads it.
     */
    protected volatile boolean running;
    /**
     * Set by the worker once results have arrived. It gates the notification, so a destroy with no
     * results may open the activity but posts nothing.
     */
    protected volatile boolean stopSelfed;

    public MyServiceResult() {

        data = new MyDatabase(this);
    }

    @Override
    public void onCreate() {
        Log.i("_SERVICE_", " MyServiceResult onCreate()");
        // Reset before the thread starts. Starting the thread here rather than in onStartCommand
        // means repeated startService calls do not create extra pollers.
        stopSelfed = false;
        running = true;
        mThread = new MyThreadService();
        mThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("_SERVICE_", "MyServiceResult onStartCommand()");
        MyPreferences.setMyServiceResultRunning(this, true);
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onCreate again and so starts a new thread.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i("_SERVICE_", "MyServiceResult onDestroy()");
        running = false;
        // Wakes the thread if it is sleeping, and its catch then breaks the loop; otherwise the
        // loop exits at its next check of running.
        mThread.interrupt();

        MyPreferences.setMyServiceResultRunning(this, false);
        // Posts only when stopSelfed is true, which covers the stop triggered by state 1.
        launchNotification();

    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    private int checkResultOnlineGame() throws Exception {

        Log.i("_SERVICE_", "checkResultOnlineGame MyServiceResult ");
        StringBuffer sb = new StringBuffer("");
        String NL = System.getProperty("line.separator");

        ArrayList<CheckResultDataWrapper> results = new ArrayList<CheckResultDataWrapper>();
        ArrayList<Integer> listGame;
        //array che uso per trasformare la lista di giochi in un oggetto json array
        JSONArray list = new JSONArray();
        data.open();
        // Ids of games whose opponent score is still missing, read in one open/close of the
        // database.
        listGame = data.getGameToCheck();
        data.close();

        for (int i = 0; i < listGame.size(); i++) {
            //la trasformo in un jsonarray per rendere la lista serializzabile
            list.put(listGame.get(i));

        }
        String user = MyPreferences.getUsername(this);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("username", user));
        // Sent as JSON text, for example "[12,15]". An empty list sends "[]".
        nameValuePairs.add(new BasicNameValuePair("id_game", list.toString()));
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://game-server.example/progetto/ninja_typing/check_result_game.php");
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));
        String line;
        try {
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);


            }
        } finally {
            in.close();
            httpclient.getConnectionManager().shutdown();
        }
        int state = 0;//0 non ho ricevuto una risposta, 1 ho ricevuto nuovi risultati con tutti i risultati arrivati al server, 2 ho scaricato i risultati che sono arrivati al server ma non tutti
        String page = sb.toString();

        // toString never returns null, so the body is always parsed, and a body that is not a JSON
        // array throws to the caller.
        if (page != null) {
            JSONArray jArray = new JSONArray(page);

            for (int i = 0; i < jArray.length(); i++) {

                JSONObject json_data = jArray.getJSONObject(i);
                // Each element must carry integer "id_game" and "score", or getInt throws and
                // nothing is written to the database.
                results.add(new CheckResultDataWrapper(json_data.getInt("id_game"), json_data.getInt("score")));
            }
            data.open();
            long updatedGames = data.setGameChecked(results);
            // Re-read after the update to see which games are still pending.
            listGame = data.getGameToCheck();
            data.close();
            // 1 when nothing is left pending, which also covers a list that was already empty. 2
            // when scores arrived but some games remain. 0 when nothing arrived and games remain.
            // Example: pending [12,15] and a reply with one entry for 12 gives 2 if the database
            // still lists 15.
            if (listGame.size() == 0) {
                state = 1;
            } else if (results.size() > 0) {
                state = 2;
            }

            Log.i("WTF", "Database :" + updatedGames);
            // jArray and results have the same length here, since each array element added one
            // entry.
            for (int i = 0; i < jArray.length(); i++) {
                Log.i("WTF", "id game: " + results.get(i).getIdGame() + " punteggio: " + results.get(i).getOpponentScore() + " lunghezza: " + jArray.length());
            }
        }


        return state;
    }

    /**
     * Worker loop with the same pacing as the match search: ten 10 s waits for the first 18
     * cycles, then 180 s between checks.
     */
    private class MyThreadService extends Thread {

        @Override
        public void run() {
            int count = 0;
            while (running) {


                Log.i("_SERVICE_", "MyServiceResult count: " + count);
                try {

                    if (count < 18) {
                        sleep(10000); // 18 cicli da 10 sono circa tre minuti
                    } else {
                        sleep(180000);// dopo tre minuti passa a chiamare il server ogni tre minuti

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break; // interrupted by onDestroy: no more checks
                }


                try {

                    result_arrived = checkResultOnlineGame();
                    // stopSelf leads to onDestroy, which posts the notification because stopSelfed
                    // is already true.
                    if (result_arrived == 1) {
                        stopSelfed = true;
                        MyServiceResult.this.stopSelf();
                        Log.i("_SERVICE_", "MyServiceResult stopSelf(): " + count);
                    }
                    // Notifies at once but keeps polling for the remaining games; a later 1 posts
                    // again under the same id and replaces this one.
                    if (result_arrived == 2) {
                        stopSelfed = true;
                        launchNotification();
                    }

                } catch (Exception e) {

                    // Network, JSON or database failures are logged and the next cycle tries
                    // again.
                    e.printStackTrace();
                }
                count++;
            }

        }

    }

    /**
     * Called from both the worker and onDestroy. The activity launch below happens on every call,
     * while the notification is posted only after results have arrived.
     */
    private void launchNotification() {

        long[] pattern = {100L, 400L, 100L, 400L};

        NotificationManager mNotificationManager;
        boolean visibility = MyPreferences.getActivityVisibility(this);
        Log.i("VISIBILITY", "Visibility service" + visibility);
        if (visibility) {

            Intent intent = new Intent(MyServiceResult.this, FindMatchActivity.class);
            // NEW_TASK is required to start an activity from a Service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }

        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        String notificationMessage = getResources().getString(R.string.check_result_game);

        // creo l'intent che si apre toccando la notifica
        Intent selectedIntent = new Intent(this, FindMatchActivity.class);

        PendingIntent selectedPendingIntent = PendingIntent.getActivity(this,
                0, selectedIntent, PendingIntent.FLAG_ONE_SHOT);


        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.opponent_finish_to_play))
                .setVibrate(pattern)
                .setContentText(notificationMessage)
                .setContentIntent(selectedPendingIntent)
                .build();
        // notifica solo dopo che il thread ha ricevuto dei risultati
        if (stopSelfed) {
            // Id 1 is the same id MyService uses, so this notification replaces any match-search
            // notification still showing.
            mNotificationManager.notify(1, notification);
        }
    }
}
