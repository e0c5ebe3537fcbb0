/*
 * Sends the message typed on the screen to the contact endpoint as a form POST through Volley. The
 * button handler trims the text and stops with a field error when nothing is left. Otherwise
 * sendMessage builds the request; its getParams adds an encrypted, encoded request token and user
 * id next to the message. The server's answer text is shown as a toast.
 */
package com.dorrotor.tv.app.actividades;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Contact form: the message is posted to the media service with the request token.
 */
public class ActividadContacto extends AppCompatActivity {
    /**
     * One cipher instance per screen encrypts both the token and the user id of each request.
     */
    private final TokenEncoder cipher = new TokenEncoder();
    private EditText messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_contacto);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        messageView = (EditText) findViewById(R.id.txt_mensaje);
        findViewById(R.id.btn_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = messageView.getText().toString().trim();
                // Because the text is trimmed first, input made only of spaces counts as empty: "
                // " shows the error and nothing is sent.
                if (TextUtils.isEmpty(message)) {
                    messageView.setError("Escribe tu mensaje");
                    return;
                }
                sendMessage(message);
            }
        });
    }

    private void sendMessage(final String message) {
        StringRequest request = new StringRequest(Request.Method.POST, Constantes.GET_CONTACTO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The field is cleared only on success, so after a failure the text stays
                        // for another try.
                        messageView.setText("");
                        Toast.makeText(ActividadContacto.this, response, Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ActividadContacto.this, "Error: " + error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // The token text joins a fixed prefix, the stored token and the current time
                    // with "?" separators, so each send carries a different value. It is encrypted
                    // first, then encoded for the form.
                    params.put("tk", TokenEncoder.encode(cipher.encrypt("application/woxi?" + Constantes.getGetTk() + "?" + Calendar.getInstance().getTime())));
                    params.put("uid", TokenEncoder.encode(cipher.encrypt(Constantes.getGetUid())));
                    params.put("mensaje", message);
                    return params;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
        // A new request queue is created for every send.
        Volley.newRequestQueue(this).add(request);
    }
}
