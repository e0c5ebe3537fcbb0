/*
 * A login screen that fetches a key from a remote text file and compares it, ignoring case, with
 * what the user typed. On a match it clears the login-required flag in the preferences store and
 * opens the channel-list activity; otherwise it shows a toast. Two more buttons open web pages in
 * a browser. The context, preferences and progressDialog fields are all set in onCreateView, so
 * the click handlers rely on it having run first.
 */
package app.channels;

import android.content.Context;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.dorrotor.tv.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

public class LoginFragment extends Fragment implements MenuItemCompat.OnActionExpandListener {
    private Context context;
    private com.dorrotor.tv.app.utilidades.PreferencesStore preferences;
    private android.app.ProgressDialog progressDialog;

    /**
     * Records in the preferences store that login is not required; it is called only after the
     * typed key matched.
     */
    private void saveLoginState() {
        preferences.setLoginRequired(false);
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        android.view.View carga = layoutInflater.inflate(R.layout.fragmento_inicio, container, false);
        setHasOptionsMenu(true);
        context = carga.getContext();
        preferences = new com.dorrotor.tv.app.utilidades.PreferencesStore(context);
        // Declared final so the anonymous click listener can read the field's text when the click
        // happens.
        final android.widget.EditText urltv = (android.widget.EditText) carga.findViewById(R.id.editTextUrlVacio);
        progressDialog = new android.app.ProgressDialog(context);
        ((android.widget.Button) carga.findViewById(R.id.btn_cont)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                InputStream in = null;
                // The remote file is opened again on every click. If opening fails, the same toast
                // as for a wrong key is shown and the handler returns before comparing anything.
                try {
                    in = new URL(
                            "https://lumora.example/login.txt"
                    ).openStream();
                } catch (IOException exception) {
                    exception.printStackTrace();
                    android.widget.Toast.makeText(context, "Clave incorrrecta, intentelo nuevamente.", android.widget.Toast.LENGTH_LONG).show();
                    return;
                }
                // Both sides are uppercased, so typing "abc" matches a file holding "ABC". The
                // file's whole text is compared untrimmed, so a file holding "ABC" plus a trailing
                // newline would not match.
                String passwordUsuario = urltv.getText().toString().toUpperCase();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
                String claveOnline = readText(bufferedReader);
                if (passwordUsuario != "" && passwordUsuario.equals(claveOnline.toUpperCase())) {
                    saveLoginState();

                    // The dialog is shown, the activity is started, and the dialog is cancelled
                    // right after startActivity returns, all within this one click.
                    progressDialog.setMessage("Cargando lista...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    android.content.Intent intent = new android.content.Intent(context, com.dorrotor.tv.app.actividades.ActividadCanales.class);
                    context.startActivity(intent);
                    progressDialog.cancel();
                } else {
                    android.widget.Toast.makeText(context, "Clave incorrrecta, intentelo nuevamente.", android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });
        ((android.widget.Button) carga.findViewById(R.id.btn_fb)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View views) {
                // This string is the standard view action, so the system chooses an app able to
                // open the URL set below.
                android.content.Intent browserIntent = new android.content.Intent("android.intent.action.VIEW");
                browserIntent.setData(android.net.Uri.parse("https://www.lumora.example/fb/"));
                startActivity(browserIntent);
            }
        });
        ((android.widget.Button) carga.findViewById(R.id.btn_tg)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View views) {
                android.content.Intent browserIntent = new android.content.Intent("android.intent.action.VIEW");
                browserIntent.setData(android.net.Uri.parse("https://www.lumora.example/tg/"));
                startActivity(browserIntent);
            }
        });
        return carga;
    }

    /**
     * Reads one char at a time until read returns -1 and collects them in order. An empty stream
     * yields an empty string.
     */
    public String readText(Reader rd) {
        StringBuilder loginToText = new StringBuilder();

        while (true) {
            int row = 0;
            try {
                row = rd.read();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            if (row == -1) {
                break;
            }
            // Each value is a UTF-16 char already decoded from UTF-8 by the InputStreamReader
            // wrapping the stream.
            loginToText.append((char) row);
        }
        return loginToText.toString();
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        // Registers this fragment as the expand listener of the search item found by its id in the
        // menu passed in.
        android.view.MenuItem searchItem = menu.findItem(R.id.accion_buscar);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
    }

    /**
     * Returning false from either callback tells the menu item not to collapse or expand its
     * action view.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return false;
    }

    /**
     * Both overrides only defer to the base class and change no state of this fragment.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
