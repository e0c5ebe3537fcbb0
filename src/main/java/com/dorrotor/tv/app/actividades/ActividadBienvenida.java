/*
 * Runs the splash screen that gates entry to the rest of the app. onCreate checks Google Play
 * services and, on success, signs in anonymously and stores the uid. It then starts StartupTask
 * and a FadeRunnable that fades the logo. After about a second StartupTask checks connectivity and
 * calls requestToken, which posts an encrypted token built from that uid and the current time.
 * handleConfigResponse stores the returned keys, token and settings in Constantes, then either
 * opens ActividadPrincipal or, when the server version differs, offers to open a download url.
 */
package com.dorrotor.tv.app.actividades;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.Task;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadBienvenida extends AppCompatActivity{
    private FirebaseAuth auth;
    /**
     * Shared with FadeTimer, which lowers it by 0.1 per tick and applies it to the splash image.
     */
    float alpha = 1.0f;
    String version;
    String uid;
    TokenEncoder cipher = new TokenEncoder();

    public ActividadBienvenida(){
        // handleConfigResponse compares this against the server's version, which must match it
        // with "-woxitv" appended.
        this.version = "2.7";
        // Filled with the Firebase uid after anonymous sign-in succeeds; requestToken reads the
        // copy kept in Constantes, not this field.
        uid = "";
    }

    /**
     * Picks a toast prefix by Volley error type, and only timeouts and missing connections also
     * get the url. In Volley NoConnectionError is a NetworkError subclass, so it must be tested
     * before the NetworkError branch.
     */
    private void showError(VolleyError error, ActividadBienvenida activity,
                           String url) {
        String message = "";
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            message = "TimeoutError: " + error.toString() + " -- " + url;
        } else if (error instanceof com.android.volley.AuthFailureError) {
            message = "AuthFailureError: " + error.toString();
        } else if (error instanceof ServerError) {
            message = "ServerError: " + error.toString();
        } else if (error instanceof NetworkError) {
            message = "NetworkError: " + error.toString();
        } else
            message = "Error: " + error.toString();

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    private void storeKeys(String ads) {
        try {
            // TokenEncoder decrypts the string, which must then parse as a JSON array holding at
            // least six strings: the publisher id followed by five more values, in that order.
            JSONArray res = new JSONArray(new String(cipher.decrypt(ads)));
            String pubid = "";
            String pub1 = "";
            String pub2 = "";
            String pub3 = "";
            String pub4 = "";
            String pub5 = "";
            int i = 0;
            pubid = res.getString(i++);
            pub1 = res.getString(i++);
            pub2 = res.getString(i++);
            pub3 = res.getString(i++);
            pub4 = res.getString(i++);
            pub5 = res.getString(i++);

            // All six reads finish before any setter runs. An array shorter than six throws a
            // JSONException, which leaves every Constantes value unchanged; the exception is only
            // printed.
            Constantes.setPUBID(pubid);
            Constantes.setPUB01(pub1);
            Constantes.setPUB02(pub2);
            Constantes.setPUB03(pub3);
            Constantes.setPUB04(pub4);
            Constantes.setPUB05(pub5);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void setupSslContext() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Default trust managers: server certificates are validated
            sc.init(null, null, new SecureRandom());
            // Replaces the process-wide default, so each later HttpsURLConnection that is not
            // given its own factory uses this TLS context.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {

            e.printStackTrace();
        }
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both that case and a
        // network that is not yet connected count as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shown both when the response fails to parse and when Volley reports an error. It cannot be
     * cancelled, so the user must exit or restart.
     */
    private void showErrorDialog() {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setTitle("¡ERROR INESPERADO!");
        builder.setMessage("Por favor intente nuevamente o contacte al administrador");
        builder.setCancelable(false);
        builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ActividadBienvenida.this.finish();
            }
        });
        builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ActividadBienvenida.this.finish();
                // Finishing and then starting the same intent runs the whole startup sequence
                // again from onCreate.
                startActivity(ActividadBienvenida.this.getIntent());
            }
        });
        builder.show();
    }


    /**
     * Must run after sign-in, because the task's completion leads to requestToken, which reads the
     * uid from Constantes.
     */
    private void startFadeAnimation() {

        StartupTask task = new StartupTask();
        // doInBackground ignores these three empty strings.
        task.execute("", "", "");

        final ImageView iv = (ImageView) findViewById(R.id.img_inicio);

        // FadeRunnable is posted to the UI thread, so the CountDownTimer it creates gets its
        // callbacks on the main looper.
        this.runOnUiThread(new FadeRunnable(this, iv, task));
    }

    class StartupTask extends AsyncTask<String, String, String> {

        /**
         * Set to false in the constructor and in onPreExecute; FadeTimer restarts its cycle each
         * time this reads false.
         */
        private boolean active;

        private StartupTask(){
            this.active = false;
        }

        @Override
        protected void onPreExecute () {
            this.active = false;

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                try {
                    // Ten sleeps of 100 ms keep the splash on screen for about one second before
                    // onPostExecute runs.
                    for(int i=0;i<10;i++){
                        Thread.sleep(100);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable ignored) {
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so the dialog can be built and shown here
            // directly.
            if(!isNetworkAvailable()){
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(ActividadBienvenida.this);
                builder.setTitle("¡FALLA DE CONEXIÓN!");
                builder.setMessage("La conexión a internet no esta disponible");
                builder.setCancelable(false);
                builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ActividadBienvenida.this.finish();
                    }
                });
                builder.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ActividadBienvenida.this.finish();
                        startActivity(ActividadBienvenida.this.getIntent());
                    }
                });
                builder.show();

            }else {
                try {
                    // Any throwable raised while building or queuing the request is printed and
                    // swallowed, leaving the splash on screen with no dialog.
                    requestToken();
                }catch (Throwable th){
                    th.printStackTrace();
                }


            }
        }

        public boolean getActive(){
            return this.active;
        }

    }

    /**
     * Expects a JSON object whose "OK" member holds version, pub, tk, ads, modal and url strings.
     * A missing key throws JSONException, which requestToken's listener turns into the error
     * dialog.
     */
    public void handleConfigResponse(String response)
            throws JSONException {

        JSONObject object = new JSONObject(response);
        JSONObject data = object.getJSONObject("OK");
        String serverVersion = data.getString("version"); //Verifica actualizacion
        String pub = data.getString("pub");
        String tk = data.getString("tk");
        String ads = data.getString("ads");
        Constantes.MODAL = data.getString("modal");

        // STORE PUBIDS
        storeKeys(ads);
        // STORE TK
        Constantes.setGetTk(tk);
        // STORE PUB
        Constantes.GET_PUB = pub;
        // Read after the Constantes writes, so a response that lacks url still stores the keys,
        // token and pub before the exception is thrown.
        final String url = data.getString("url");

        // With version "2.7", only a server value of exactly "2.7-woxitv" opens
        // ActividadPrincipal; any other value, including plain "2.7", shows the obsolete-version
        // dialog.
        if (serverVersion.equals(version+"-woxitv")) {
            startActivity(new Intent(ActividadBienvenida.this,
                    ActividadPrincipal.class));
            finish();

        } else {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            builder.setTitle("¡VERSIÓN OBSOLETA!");
            builder.setMessage("Por favor instale la ultima version de Nova Stream");
            builder.setCancelable(false);
            builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ActividadBienvenida.this.finish();
                }
            });
            builder.setPositiveButton("Instalar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ActividadBienvenida.this.finish();
                    // Opens the url taken from the response with ACTION_VIEW, after this activity
                    // has been told to finish.
                    Intent browse = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(browse);
                }
            });
            builder.show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.actividad_bienvenida);
        ImageView img = (ImageView) findViewById(R.id.img_inicio);
        final TextView versionText = (TextView)findViewById(R.id.txt_version);

        auth = FirebaseAuth.getInstance();
        // Only two results are handled: an outdated services version shows the update dialog, and
        // SUCCESS starts sign-in. Any other result leaves the splash idle apart from
        // setupSslContext.
        int googlePlay = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
        if(googlePlay == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Actualizar");
            builder.setMessage("Nova Stream no se ejecutará a menos que "+
                    "actualices los servicios de Google Play");
            builder.setCancelable(false);
            builder.setNegativeButton("Reintentar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ActividadBienvenida.this.finish();
                    startActivity(ActividadBienvenida.this.getIntent());
                }
            });
            builder.setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // The market scheme targets the store app; if no app handles it, the web
                        // store page is opened instead.
                        startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                    }

                }
            });
            builder.show();

        }else if(googlePlay == ConnectionResult.SUCCESS) {
            // Only when task.isSuccessful() is true are the uid stored and the fade and startup task started.
            // Otherwise a warning and a toast are all that happen, and nothing advances.
            auth.signInAnonymously().addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                @Override
                public void onComplete(Task<com.google.firebase.auth.AuthResult> task) {
                    if(task.isSuccessful()){
                        FirebaseUser user = auth.getCurrentUser();
                        uid = user.getUid();
                        Constantes.setGetUid(uid);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                startFadeAnimation();
                            }
                        }).start();
                    }else{

                        Log.w("GooglePlay1", "signInAnonymously:failure", task.getException());
                        Toast.makeText(ActividadBienvenida.this, "Authentication failed.",
                                Toast.LENGTH_SHORT).show();

                    }
                }
            });

            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionText.setText("V. "+packageInfo.versionName);

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Runs separately from FadeTimer on the same image: alpha goes from 0 to 1 over 800 ms
            // and back, repeating with no end.
            AlphaAnimation blinkAnimation = new AlphaAnimation(0, 1);
            blinkAnimation.setDuration(800);
            blinkAnimation.setStartOffset(20);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            img.startAnimation(blinkAnimation);

        }
        // Runs in every branch above, including the one where Google Play services need updating.
        setupSslContext();
    }

    public void onStart() {
        super.onStart();
        this.auth.getCurrentUser();
    }

    /**
     * Called from StartupTask.onPostExecute once a network is present. It sends a POST whose form
     * fields come from getParams. The reply goes to handleConfigResponse, and a failure goes to
     * the error dialog and a toast.
     */
    public void requestToken(){

        String url = "https://www.media-portal.example/v/2.7/general/tk/";

        com.android.volley.toolbox.StringRequest tokenRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    handleConfigResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The retry dialog and a toast with the error detail both appear.
                showErrorDialog();
                showError(error, ActividadBienvenida.this, url);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                try {

                    // verifica puntos
                    FavoritesStore favoritesStore = new FavoritesStore(ActividadBienvenida.this);
                    // Sent as fecha_puntos, taken from the points date that FavoritesStore keeps.
                    String pointsDate = favoritesStore.getPointsDate();
                    Date horaActual = Calendar.getInstance().getTime();

                    Map<String, String> params = new HashMap<String, String>();
                    String userId = Constantes.getGetUid();
                    String now = String.valueOf(horaActual);
                    // With uid "abc", the plain token is "application/woxi?abc?" followed by
                    // Date.toString() of the current time. It is then encrypted and encoded into
                    // the tk field.
                    String plainToken = "application/woxi?" + userId + "?" + now;

                    byte[] keyCript = cipher.encrypt(plainToken);
                    String cadena = TokenEncoder.encode(keyCript);

                    params.put("tk", cadena);

                    params.put("fecha_puntos", pointsDate);

                    return params;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Volley sends no form body when getParams returns null, so any failure above
                    // produces a POST with no fields.
                    return null;
                }
            }
        };

        // The request is queued on a queue tied to the application context, not this activity;
        // the queue's threads end once the request is done.
        Constantes.addAndStopWhenDone(com.android.volley.toolbox.Volley.newRequestQueue(this.getApplicationContext()), tokenRequest);
    }
}
