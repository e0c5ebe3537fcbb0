/*
 * Reacts to the PUB04 interstitial requested when a server is picked, and starts playback of the
 * picked entry which once the ad closes or fails to load. Playback goes through playServer with an
 * empty user agent, and it may request its own interstitial on the first play.
 */
package com.dorrotor.tv.app.actividades;

import com.google.android.gms.ads.AdListener;

class ServerItemAdListener extends AdListener {
    final ServerItemClickListener serverItem;
    final int which;

    ServerItemAdListener(ServerItemClickListener serverItem, int which) {
        this.serverItem = serverItem;
        this.which = which;
    }

    /**
     * Only dismisses the dialog and shows the ad; playback starts from onAdClosed() or from a failed load.
     */
    @Override
    public void onAdLoaded() {
        // On load, the pick dialog is dismissed and the ad shown; nothing plays until onAdClosed.
        if (serverItem.serverList.pelicula.adLoadingDialog.isShowing()) {
            serverItem.serverList.pelicula.adLoadingDialog.dismiss();
        }
        serverItem.serverList.pelicula.showInterstitialAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (serverItem.serverList.pelicula.adLoadingDialog.isShowing()) {
            serverItem.serverList.pelicula.adLoadingDialog.dismiss();
        }
        // A failed ad plays the entry straight away.
        serverItem.serverList.pelicula.playServer(serverItem.serverList.serversJson,
                serverItem.serverList.title, "", which);
    }

    @Override
    public void onAdClosed() {
        if (serverItem.serverList.pelicula.adLoadingDialog.isShowing()) {
            serverItem.serverList.pelicula.adLoadingDialog.dismiss();
        }
        // The dialog is normally dismissed already by onAdLoaded, so the check avoids dismissing
        // it twice.
        serverItem.serverList.pelicula.playServer(serverItem.serverList.serversJson,
                serverItem.serverList.title, "", which);
        super.onAdClosed();
    }
}
