/*
 * Holds the data for one Canal entry as a mutable bean with nine fields. These are the same as in
 * Anime, less imagenes, generos, director and elenco. An instance is built empty and filled by
 * setters, or built in one call with the nine-argument constructor.
 */
package com.dorrotor.tv.app.modelos;

import java.util.List;

public class Canal {
    private int id;
    private String nombre;
    private String bio;
    private String url;
    private String imagen;
    private String estado;
    private int genero;
    private String nivel;
    /**
     * Boxed Boolean: it is null until set, and unboxing it while null throws NullPointerException.
     */
    private Boolean fav;

    /**
     * Leaves id and genero at 0 and the String fields and fav at null.
     */
    public Canal() {

    }

    /**
     * Argument order matches the field declaration order, and the five adjacent String parameters
     * can be swapped without a compile error.
     */
    public Canal(int id, String nombre, String bio, String url, String imagen, String estado, int genero, String nivel, Boolean fav) {
        this.id = id;
        this.nombre = nombre;
        this.bio = bio;
        this.url = url;
        this.imagen = imagen;
        this.estado = estado;
        this.genero = genero;
        this.nivel = nivel;
        this.fav = fav;
    }

    public Canal findUsingIterator(int id, List<Canal> list){
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getFav() {
        return fav;
    }

    public void setFav(Boolean fav) {
        this.fav = fav;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public int getGenero() {
        return genero;
    }

    /**
     * Sets the single int genero; Canal has no String generos.
     */
    public void setGenero(int id_genero) {
        this.genero = id_genero;
    }
}
