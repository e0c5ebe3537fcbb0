/*
 * Opens the server picker when the floating button is pressed. It parses the server JSON again on
 * each click and lists each entry as "n. lenguaje  |  servidor" in a dialog titled with the movie
 * name. Picks go to ServerItemClickListener, whose which index matches the array index playServer
 * reads.
 */
package com.dorrotor.tv.app.actividades;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.dorrotor.tv.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServerListClickListener implements View.OnClickListener {
    final ActividadDetallePelicula pelicula;
    final String serversJson;
    final String title;

    ServerListClickListener(ActividadDetallePelicula pelicula, String serversJson, String title) {
        this.pelicula = pelicula;
        this.serversJson = serversJson;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        // Each click resets the activity's static flag before the dialog is built.
        ActividadDetallePelicula.serverPickerOpen = false;
        try {
            JSONArray servers = new JSONArray(serversJson);
            String[] labels = new String[servers.length()];
            for (int i = 0; i < servers.length(); i++) {
                JSONObject server = servers.getJSONObject(i);
                // The label is 1-based while which stays 0-based, for example entry 0 with
                // lenguaje "es" and servidor "alpha" shows "1. es  |  alpha".
                labels[i] = (i + 1) + ". " + server.get("lenguaje").toString()
                        + "  |  " + server.get("servidor");
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(pelicula, R.style.AppTheme));
            dialog.setTitle(title);
            dialog.setItems(labels, new ServerItemClickListener(this));
            dialog.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // Malformed JSON or a missing "lenguaje" or "servidor" key throws before this line, so
            // no dialog appears and only the trace is printed.
            dialog.create().show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
