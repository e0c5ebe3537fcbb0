/*
 * Holds one Evento record of sixteen values. The constructor sets every field once and the getters
 * read them back, with no setters or no-argument constructor, so only the constructor writes the
 * fields. The getters use camelCase names for the snake_case fields, for example getLogoLocal
 * returns logo_local.
 */
package com.dorrotor.tv.app.modelos;

public class Evento {
    private int id;
    private String torneo;
    private String jornada;
    private String local;
    private String logo_local;
    private String visitante;
    private String logo_visitante;
    private String fondo_evento;
    /**
     * fecha is kept as a raw String, and nothing here parses it.
     */
    private String fecha;
    /**
     * canales and opciones are single Strings, not split or parsed here.
     */
    private String canales;
    private String url_web;
    /**
     * estado_evento and patrocinado are plain ints whose values are not checked here.
     */
    private int estado_evento;
    private String opciones;
    private int patrocinado;
    private String patrocinado_url;
    private String patrocinado_nombre;

    /**
     * Arguments are positional, and most are adjacent Strings, so a swapped pair such as local and
     * logo_local compiles silently. Each logo argument follows the name it belongs to.
     */
    public Evento(int id, String torneo, String jornada, String local, String logo_local, String visitante, String logo_visitante, String fondo_evento, String fecha, String canales, String url_web, int estado_evento, String opciones, int patrocinado, String patrocinado_url, String patrocinado_nombre) {
        this.id = id;
        this.torneo = torneo;
        this.jornada = jornada;
        this.local = local;
        this.logo_local = logo_local;
        this.visitante = visitante;
        this.logo_visitante = logo_visitante;
        this.fondo_evento = fondo_evento;
        this.fecha = fecha;
        this.canales = canales;
        this.url_web = url_web;
        this.estado_evento = estado_evento;
        this.opciones = opciones;
        this.patrocinado = patrocinado;
        this.patrocinado_url = patrocinado_url;
        this.patrocinado_nombre = patrocinado_nombre;
    }

    public int getId() {
        return id;
    }

    public String getTorneo() {
        return torneo;
    }

    public String getJornada() {
        return jornada;
    }

    public String getLocal() {
        return local;
    }

    public String getLogoLocal() {
        return logo_local;
    }

    public String getVisitante() {
        return visitante;
    }

    public String getLogoVisitante() {
        return logo_visitante;
    }

    public String getCanales() {
        return canales;
    }

    public String getOpciones() {
        return opciones;
    }

    public String getUrlWeb() {
        return url_web;
    }

    /**
     * Returns the int estado_evento, not a String estado as in the other model classes.
     */
    public int getEstado() {
        return estado_evento;
    }

    public String getFondoEvento() {
        return fondo_evento;
    }

    public String getFecha() {
        return fecha;
    }

    public int getPatrocinado() {
        return patrocinado;
    }

    public String getPatrocinadoUrl() {
        return patrocinado_url;
    }

    public String getPatrocinadoNombre() {
        return patrocinado_nombre;
    }
}
