/*
 * Handles a tap on one entry of the server list. It shows a non-cancelable "Cargando contenido..."
 * dialog and stores it in the activity's adLoadingDialog. With ads on it requests an interstitial
 * whose listener plays the entry later; otherwise it dismisses the dialog and plays the entry at
 * once.
 */
package com.dorrotor.tv.app.actividades;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorrotor.tv.app.modelos.Constantes;

class ServerItemClickListener implements DialogInterface.OnClickListener {
    final ServerListClickListener serverList;

    ServerItemClickListener(ServerListClickListener serverList) {
        this.serverList = serverList;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A new dialog is made on every tap, replacing the previous one that playServer and
        // ServerItemAdListener refer to.
        serverList.pelicula.adLoadingDialog = new ProgressDialog(serverList.pelicula);
        serverList.pelicula.adLoadingDialog.setMessage("Cargando contenido...");
        serverList.pelicula.adLoadingDialog.setCancelable(false);
        serverList.pelicula.adLoadingDialog.show();

        // Ads are on only when the string is exactly "true".
        if (Constantes.GET_PUB.equals("true")) {
            serverList.pelicula.interstitialAd = new InterstitialAd(serverList.pelicula);
            serverList.pelicula.interstitialAd.setAdUnitId(Constantes.getPUB04());

            AdRequest adRequest = new AdRequest.Builder().build();
            serverList.pelicula.interstitialAd.loadAd(adRequest);
            // The listener carries which, so the entry that was tapped is the one played after the
            // ad.
            serverList.pelicula.interstitialAd.setAdListener(new ServerItemAdListener(this, which));
        } else {
            if (serverList.pelicula.adLoadingDialog.isShowing()) {
                serverList.pelicula.adLoadingDialog.dismiss();
            }
            serverList.pelicula.playServer(serverList.serversJson, serverList.title, "", which);
        }
    }
}
