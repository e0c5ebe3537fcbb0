/*
 * Holds process-wide state shared through static members. It builds fixed endpoint URLs from one
 * path segment, GET_V, and keeps mutable token, uid, PUB and MODAL strings that any class may read
 * or overwrite. It also keeps one shared HurlStack, which stays null until setHS is called.
 * addAndStopWhenDone ties a Volley RequestQueue's lifetime to a single request. Nothing is
 * synchronized, so readers see whatever value was last written.
 */
package com.dorrotor.tv.app.modelos;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;

import java.util.TimeZone;

public class Constantes {
    /**
     * GET_V and every URL built from it are compile-time constants. The compiler copies them into
     * the classes that use them, so a change here needs those classes rebuilt too.
     */
    public static final String GET_V = "2.7";
    /**
     * A fixed zone, independent of the device's default time zone.
     */
    public static final TimeZone GET_TIMEZONE = TimeZone.getTimeZone("Europe/Paris");
    /**
     * GET_TK and GET_UID are public and not final, so code can change them directly or through the
     * setters below. Both start empty until something assigns them.
     */
    public static String GET_TK = "";
    public static String GET_UID = "";
    /**
     * Held as the String "true", not a boolean, so checks against it must compare strings.
     */
    public static String GET_PUB = "true";

    // IPTV
    public static final String GET_CANAL = "https://media-service.example/v/"+ GET_V +"/iptv/canal/";
    /**
     * Every endpoint shares the same prefix built from GET_V and ends with a slash.
     */
    public static final String GET_CANALES = "https://media-service.example/v/"+ GET_V +"/iptv/canales/";
    public static final String GET_CANALES_ADULTO = "https://media-service.example/v/"+ GET_V +"/iptv/canales-adulto/";
    public static final String GET_CANAL_ADULTO = "https://media-service.example/v/"+ GET_V +"/iptv/canal-adulto/";
    public static final String GET_EVENTO = "https://media-service.example/v/"+ GET_V +"/iptv/evento/";
    public static final String GET_EVENTOS = "https://media-service.example/v/"+ GET_V +"/iptv/eventos/";

    // VOD
    public static final String GET_ANIMES = "https://media-service.example/v/"+ GET_V +"/vod/animes/";
    public static final String GET_PELICULA = "https://media-service.example/v/"+ GET_V +"/vod/pelicula/";
    public static final String GET_PELICULAS = "https://media-service.example/v/"+ GET_V +"/vod/peliculas/";
    public static final String GET_SERIE = "https://media-service.example/v/"+ GET_V +"/vod/serie/";
    public static final String GET_SERIES = "https://media-service.example/v/"+ GET_V +"/vod/series/";

    // GENERAL
    public static final String GET_TOKEN = "https://www.media-service.example/v/"+ GET_V +"/general/tk/";
    public static final String GET_CONTACTO = "https://media-service.example/v/"+ GET_V +"/general/contacto/";

    /**
     * Null until setHS runs, so getHs returns null before that call.
     */
    public static HurlStack hurlStack;

    //PUB
    public static String PUBID = "";
    /**
     * The PUB slots start empty, and each setter replaces its slot's whole value.
     */
    public static String PUB01 = "";
    public static String PUB02 = "";
    public static String PUB03 = "";
    public static String PUB04 = "";
    public static String PUB05 = "";

    //MODAL
    public static String MODAL = "";

    public static HurlStack getHs() {
        return hurlStack;
    }

    public static String getGetTk() {
        return GET_TK;
    }

    public static void setGetTk(String GET_TK) {
        Constantes.GET_TK = GET_TK;
    }

    public static String getGetUid() {
        return GET_UID;
    }

    public static void setGetUid(String GET_UID) {
        Constantes.GET_UID = GET_UID;
    }

    public static void setHS(HurlStack newHS) {
        Constantes.hurlStack = newHS;
    }

    /** Adds request to queue, a queue made for it alone, whose threads end once the request is done. */
    public static void addAndStopWhenDone(RequestQueue queue, Request<?> request) {
        // The listener is registered before the request is added, so even a request that finishes
        // at once still stops the queue. It fires for every request that finishes on this queue,
        // so on a shared queue the first request to finish would stop it.
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    public static String getPUB01() {
        return PUB01;
    }

    public static void setPUB01(String PUBL01) {
        Constantes.PUB01 = PUBL01;
    }

    public static String getPUB02() {
        return PUB02;
    }

    public static void setPUB02(String PUBL02) {
        Constantes.PUB02 = PUBL02;
    }

    public static String getPUB03() {
        return PUB03;
    }

    public static void setPUB03(String PUBL03) {
        Constantes.PUB03 = PUBL03;
    }

    public static String getPUB04() {
        return PUB04;
    }

    public static void setPUB04(String PUBL04) {
        Constantes.PUB04 = PUBL04;
    }

    public static String getPUB05() {
        return PUB05;
    }

    public static void setPUB05(String PUBL05) {
        Constantes.PUB05 = PUBL05;
    }

    public static String getPUBID() {
        return PUBID;
    }

    public static void setPUBID(String PUBL) {
        Constantes.PUBID = PUBL;
    }

    public static String getModal() {
        return MODAL;
    }

    public static void setModal(String MODAL) {
        Constantes.MODAL = MODAL;
    }
}
