/*
 * Handles Firebase Cloud Messaging token refreshes and incoming messages. A new or fetched token
 * is saved in SessionManager and then posted as a form request to save_token.php on one shared
 * background worker, so uploads run one at a time off the main thread. An incoming message is
 * reduced to title, body, url and notif_id, counted, and shown as a high-priority notification.
 * Tapping the notification opens NotificationsActivity with the url and id as extras.
 */
package com.belviria.staff;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class IDPSFirebaseService extends FirebaseMessagingService {

    private static final String TAG="IDPS_STAFF_FCM";
    public  static final String CHANNEL="idps_staff_push";
    /**
     * Supplies both the PendingIntent request code and the notification id; starting at 8000, the
     * first notification gets 8001.
     */
    private static final AtomicInteger NOTIF_ID=new AtomicInteger(8000);
    /** One worker for every token upload, so no idle thread is left behind per token. */
    private static final ExecutorService UPLOADS=Executors.newSingleThreadExecutor();

    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
        // The token is stored before the upload, so it is kept locally even if the upload fails.
        new SessionManager(this).setFcmToken(token);
        // The network call must run off the main thread, on the shared upload worker.
        UPLOADS.execute(()->sendTokenToServer(this,token));
    }

    @Override
    public void onMessageReceived(RemoteMessage message){
        super.onMessageReceived(message);
        Map<String,String> data=message.getData();
        // Data-payload fields win. The notification payload is read only when the data title is
        // empty, and then it replaces the body as well.
        String title  =data.getOrDefault("title","");
        String body   =data.getOrDefault("body","");
        String url    =data.getOrDefault("url","");
        String notifId=data.getOrDefault("notif_id","");
        if(title.isEmpty()&&message.getNotification()!=null){
            title=message.getNotification().getTitle()!=null?message.getNotification().getTitle():"";
            body =message.getNotification().getBody() !=null?message.getNotification().getBody() :"";
        }
        // Messages with neither a title nor a body are dropped without being counted.
        if(title.isEmpty()&&body.isEmpty())return;
        // The app's own NotificationManager class, distinct from the system one used in
        // showNotification, is incremented only for messages that will be shown.
        new NotificationManager(this).increment();
        showNotification(title,body,url,notifId);
    }

    private void showNotification(String title,String body,String url,String notifId){
        android.app.NotificationManager sysNm=(android.app.NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; on older versions the builder's channel id has no
        // effect.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel ch=new NotificationChannel(CHANNEL,"IDPS Staff", android.app.NotificationManager.IMPORTANCE_HIGH);
            ch.enableLights(true);
            ch.setLightColor(Color.parseColor("#1A73E8"));
            ch.enableVibration(true);
            if(sysNm!=null)sysNm.createNotificationChannel(ch);
        }
        Intent i=new Intent(this,NotificationsActivity.class);
        i.putExtra("open_url",url);
        i.putExtra("notif_id",notifId);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. From Android 12, a
        // mutability flag is required, so the intent is made immutable.
        int flags=PendingIntent.FLAG_UPDATE_CURRENT;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)flags|=PendingIntent.FLAG_IMMUTABLE;
        // A fresh request code per notification keeps each PendingIntent separate, so tapping an
        // older notification keeps its own url and notif_id.
        PendingIntent pi=PendingIntent.getActivity(this,NOTIF_ID.incrementAndGet(),i,flags);
        NotificationCompat.Builder b=new NotificationCompat.Builder(this,CHANNEL)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title.isEmpty()?"IDPS Staff":title)
            .setContentText(body)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .setColor(0xFF1A73E8)
            .setContentIntent(pi);
        // get() reads the value just produced by incrementAndGet, so the notification id matches
        // the request code.
        if(sysNm!=null)sysNm.notify(NOTIF_ID.get(),b.build());
    }

    /**
     * Stores and uploads the token on every successful fetch; a failed fetch is ignored. The
     * completion listener is not the network thread, so the upload is handed to the worker.
     */
    public static void registerTokenIfNeeded(Context ctx){
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task->{
            if(!task.isSuccessful())return;
            String token=task.getResult();
            new SessionManager(ctx).setFcmToken(token);
            UPLOADS.execute(()->sendTokenToServer(ctx,token));
        });
    }

    static void sendTokenToServer(Context ctx,String token){
        HttpURLConnection conn=null;
        // Any failure, such as a bad base URL or a 10-second timeout, is logged and swallowed, and
        // the connection is always disconnected.
        try{
            SessionManager s=new SessionManager(ctx);
            String user=s.getUsername();
            // Without a username nothing is sent; the stored token can be uploaded by a later
            // call.
            if(user.isEmpty())return;
            URL url=new URL(s.getBaseUrl()+"/api/notifications/save_token.php");
            conn=(HttpURLConnection)url.openConnection();
            conn.setRequestMethod("POST");conn.setDoOutput(true);
            conn.setConnectTimeout(10000);conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            // For user "staff1" and token "abc" the body is
            // "username=staff1&token=abc&platform=android&app_type=staff", with the values
            // URL-encoded.
            String body="username="+URLEncoder.encode(user,"UTF-8")
                       +"&token="+URLEncoder.encode(token,"UTF-8")
                       +"&platform=android&app_type=staff";
            try(OutputStream os=conn.getOutputStream()){os.write(body.getBytes(StandardCharsets.UTF_8));}
            // Reading the response code completes the request; the status itself is not checked.
            conn.getResponseCode();
        }catch(Exception e){Log.e(TAG,"Token upload failed",e);}
        finally{if(conn!=null)conn.disconnect();}
    }
}
