/*
 * Loads a fixed web page, with JavaScript on, into the WebView of the shared page layout.
 * Subclasses such as ActividadPrivacidad change the address by overriding pageUrl.
 */
package com.dorrotor.tv.app.actividades;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorrotor.tv.app.R;

/**
 * Shows the FAQ web page, the way ActividadAppInfo shows its page.
 */
public class ActividadPreguntas extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_pagina);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        WebView webView = (WebView) findViewById(R.id.info_web);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(pageUrl());
    }

    protected String pageUrl() {
        return "https://media-portal.example/preguntas/";
    }
}
