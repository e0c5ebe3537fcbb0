package com.dorrotor.tv.app.utilidades;

import com.dorrotor.tv.app.modelos.DatosJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON helpers of the web player.
 */
public class AppHelper {

    /**
     * The text as a JSON array, or null when it is not one.
     */
    public JSONArray parseJsonArray(String text) {
        try {
            Object valor = new JSONTokener(text).nextValue();
            if (valor instanceof JSONArray) {
                return (JSONArray) valor;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The sources answer: {"data": [{"file": ..., "label": ...}, ...]}, or the bare array. Never
     * null; an answer that does not read gives an empty list.
     */
    public ArrayList<DatosJson> parseSources(String response) {
        ArrayList<DatosJson> fuentes = new ArrayList<DatosJson>();
        try {
            JSONArray data = parseJsonArray(response);
            if (data == null) {
                data = new JSONObject(response).getJSONArray("data");
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject fuente = data.getJSONObject(i);
                fuentes.add(new DatosJson(fuente.getString("label"), fuente.getString("file")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fuentes;
    }
}
