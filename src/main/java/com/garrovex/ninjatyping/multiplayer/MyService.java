/*
 * Polls a game server in the background until it finds an opponent for the stored online game,
 * then tells the user the outcome. onStartCommand resets the shared state field to -1, flags the
 * service as running in preferences and starts a worker thread. Each cycle the thread posts the
 * username and game id, saves the reply's game id, state and opponent name through MyPreferences,
 * and stops the service once the state is zero or more. onDestroy reads that same state field to
 * choose between an opponent-ready notification with a database record and an opponent-not-found
 * notification, then clears the running flag and may reopen FindMatchActivity.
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

public class MyService extends Service {


    /**
     * Worker thread; a fresh one is created on every onStartCommand.
     */
    private MyThread mThread;
    private MyDatabase database;
    /**
     * Volatile because onDestroy clears it on the main thread while the worker reads it; the loop
     * only notices after its current sleep and request finish.
     */
    protected volatile boolean running;
    /**
     * Last state returned by the server, with -1 meaning no opponent yet. The worker writes it and
     * onDestroy reads it to pick the notification.
     */
    private int state;
    private final int SERVER_TO_REQUEST = 2;
    /**
     * Alternating off/on vibration times in milliseconds for the notification: wait 100, vibrate
     * 400, wait 100, vibrate 400.
     */
    private long[] pattern;


    public MyService() {
        database = new MyDatabase(this);
        pattern = new long[]{100L, 400L, 100L, 400L};
    }

    @Override
    public void onCreate() {
        Log.i("_SERVICE_", "++++++ MyService onCreate");


    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Metodo chiamato implicitamente quando si fa  startService
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("_SERVICE_", "++++++ MyService onStartCommand");
        // Reset so that onDestroy reports "not found" unless this run actually got a state of zero
        // or more from the server.
        state = -1;
        MyPreferences.setMyServiceRunning(this, true);
        running = true;
        mThread = new MyThread();
        mThread.start();
        // START_STICKY asks the system to recreate the service if it is killed; the intent is not
        // read here, so a null redelivery does not matter.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i("_SERVICE_", "++++++ MyService onDestroy");
        this.running = false;
        String notificationMessage = null;
        // A state above -1 can only come from the worker's last successful reply, which is also
        // what broke its loop.
        if (state > -1) {
            notificationMessage = getResources().getString(R.string.opponent_ready_to_play);
            launchNotification(notificationMessage);
            database.open();
            // Written before clearGame, because clearGame wipes the game id and opponent name that
            // this call reads from preferences.
            database.setOnlineRecord(MyPreferences.getIdGame(this), null, null, MyPreferences.getOpponentUsername(this));
            database.close();
            Log.i("SERVER", "Preferences " + MyPreferences.getOpponentUsername(this));
            MyPreferences.clearGame(this);
        } else {

            notificationMessage = getResources().getString(R.string.opponent_not_found);
            launchNotification(notificationMessage);

        }
        MyPreferences.setMyServiceRunning(this, false);
        // Preference flag, read separately from the notification, that decides whether to bring
        // FindMatchActivity to the front straight away.
        boolean visibility = MyPreferences.getActivityVisibility(this);
        Log.i("VISIBILITY", "Visibility service" + visibility);
        if (visibility) {

            Intent intent = new Intent(MyService.this, FindMatchActivity.class);
            // NEW_TASK is required when starting an activity from a Service context rather than
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }


    }

    private class MyThread extends Thread {

        @Override
        public void run() {
            int count = 0;
            while (running) {
                Log.i("_SERVICE_", "++++++ MyService count: " + count);
                try {

                    // Timing: count 0 to 17 waits 10 s each, and from count 18 onward each wait is
                    // 180 s. The first request goes out only after the first sleep.
                    if (count < 18) {
                        sleep(10000); // 18 cicli da 10 sono circa tre minuti
                    } else {
                        sleep(180000);// dopo tre minuti passa a chiamare il server ogni tre minuti

                    }
                } catch (InterruptedException e) {
                    // Interruption does not end the loop; the request below is still sent.
                    e.printStackTrace();
                }
                Log.i("WTF", "sono nel thread creato da me");
                try {
                    // A network or JSON failure leaves the field at its previous value, initially
                    // -1, so polling continues.
                    state = searchOppositeOnServer();
                } catch (Exception e) {

                    e.printStackTrace();
                }
                if (state > -1) {
                    break;

                }
                count++;

            }
            // Reached either after a found state or after running was cleared; in both cases
            // stopSelf leads to onDestroy.
            MyService.this.stopSelf();

        }

    }

    /**
     * @return lo stato della partita restituito dal server
     * @throws Exception
     */

    private int searchOppositeOnServer() throws Exception {
        Log.i("_SERVICE_", "++++++  searchOppositeOnServer MyService ");
        // Local variable that shadows the field; only the return value updates the field, in the
        // worker.
        int state = -1;
        int idRequest = MyPreferences.getIdGame(this);
        Log.i("SERVER", "START--> state: " + state + " idGame-->" + idRequest);


        StringBuffer sb = new StringBuffer("");
        String line = "";
        String NL = System.getProperty("line.separator");
        String user = MyPreferences.getUsername(this);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("username", user));
        nameValuePairs.add(new BasicNameValuePair("id_game", "" + idRequest));
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://game-server.example/progetto/ninja_typing/find_match.php");
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        // The body is read line by line and rejoined with the platform line separator before JSON
        // parsing.
        BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));

        try {
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);


            }
        } finally {
            // Runs even if reading fails, so the stream and the client's connections are released
            // before any exception propagates.
            in.close();
            httpclient.getConnectionManager().shutdown();
        }
        Log.i("SERVER", "PRE END--> state: " + sb.toString());
        String page = sb.toString();
        // The body must be a JSON array. Only element 0 is used, and an empty array throws, which
        // the worker catches and retries.
        JSONArray jArray = new JSONArray(page);

        JSONObject json_data = jArray.getJSONObject(0);
        idRequest = json_data.getInt("id");
        state = json_data.getInt("state");
        String opponentUsername = json_data.getString("nome");

        // Stores the server's id, state and opponent name so that onDestroy can read the opponent
        // username afterwards.
        MyPreferences.saveGame(this, idRequest, state, opponentUsername);

        Log.i("SERVER", "END--> state: " + state + " idGame-->" + idRequest + " nome" + opponentUsername);

        return state;
    }

    /**
     * Posts with notification id 1, replacing any earlier notification from this app with that id.
     * Tapping it opens FindMatchActivity through a one-shot PendingIntent.
     */
    private void launchNotification(String notify) {

        NotificationManager mNotificationManager;


        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // creo l'intent che si apre toccando la notifica
        Intent selectedIntent = new Intent(this, FindMatchActivity.class);

        PendingIntent selectedPendingIntent = PendingIntent.getActivity(this,
                0, selectedIntent, PendingIntent.FLAG_ONE_SHOT);


        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setVibrate(pattern)
                .setContentText(notify)
                .setContentIntent(selectedPendingIntent)
                .build();

        mNotificationManager.notify(1, notification);
    }
}
