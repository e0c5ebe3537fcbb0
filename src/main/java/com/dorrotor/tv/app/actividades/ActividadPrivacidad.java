package com.dorrotor.tv.app.actividades;

/**
 * Shows the privacy web page, in the FAQ screen's frame.
 */
public class ActividadPrivacidad extends ActividadPreguntas {
    @Override
    protected String pageUrl() {
        return "https://media-portal.example/privacidad/";
    }
}
