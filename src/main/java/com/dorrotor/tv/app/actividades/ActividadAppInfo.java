/*
 * Shows an app-information screen. onCreate inflates the layout, adds a preference fragment, turns
 * on the toolbar's Up button and loads a fixed page into a WebView. Links tapped in that page are
 * caught by InfoWebViewClient and loaded into the same WebView. The toolbar's Up item acts as a
 * back press.
 */
package com.dorrotor.tv.app.actividades;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.dorrotor.tv.app.R;

public class ActividadAppInfo extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate before setupWebView runs, so setupWebView depends on onCreate's order
     * of steps.
     */
    WebView webView;

    private void setupToolbar()
    {
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the Up arrow, whose taps reach onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupWebView() {
        this.webView.loadUrl("https://media-portal.example/app-info/");
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 8.1.0; Redmi 5 Build/OPM1.171019.026; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/73.0.3683.90 Mobile Safari/537.36");
        this.webView.requestFocus();
    }

    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Returning false tells NavigationView that no item selection is handled here.
        return false;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_info_app);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // AppInfoFragment's onCreate only calls super, so it adds no preference entries of its
        // own.
        transaction.add(R.id.contenedor_configuracion, new AppInfoFragment());
        transaction.commit();
        setupToolbar();
        this.webView = ((WebView)findViewById(R.id.info_web));
        // The client is set before setupWebView calls loadUrl, so it is already in place for the
        // first page's links.
        this.webView.setWebViewClient(new InfoWebViewClient());
        setupWebView();
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class AppInfoFragment
            extends PreferenceFragment
    {
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }
    }

    private class InfoWebViewClient
            extends WebViewClient
    {
        private InfoWebViewClient() {}

        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps every tapped link inside this WebView
            // instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
