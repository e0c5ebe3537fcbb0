/*
 * Holds the data for one Anime entry as a mutable bean. It has an id, several display strings, an
 * int genero stored separately from the String generos, and a nullable fav flag. An instance is
 * built either empty and filled through setters, or in one call with the thirteen-argument
 * constructor. No method here checks, trims or copies the values it stores.
 */
package com.dorrotor.tv.app.modelos;

import java.util.List;

public class Anime {
    private int id;
    private String nombre;
    private String bio;
    private String url;
    private String imagen;
    /**
     * imagenes is a single String kept apart from imagen, and nothing here splits or parses it.
     */
    private String imagenes;
    private String estado;
    /**
     * The int genero and the String generos are stored separately, and nothing here keeps them
     * consistent with each other.
     */
    private int genero;
    private String generos;
    private String nivel;
    private String director;
    private String elenco;
    /**
     * fav is a boxed Boolean, so it stays null until set; unboxing it to boolean while null throws
     * NullPointerException.
     */
    private Boolean fav;

    /**
     * Leaves id and genero at 0 and every reference field, fav included, at null.
     */
    public Anime() {

    }

    /**
     * Arguments are positional and their order differs from the field order, because generos and
     * imagenes come after elenco. With many adjacent String parameters, swapping two of them still
     * compiles.
     */
    public Anime(int id, String nombre, String bio, String url, String imagen, String estado, int genero, String nivel, String director, String elenco, String generos, String imagenes, Boolean fav) {
        this.id = id;
        this.nombre = nombre;
        this.bio = bio;
        this.url = url;
        this.imagen = imagen;
        this.imagenes = imagenes;
        this.estado = estado;
        this.genero = genero;
        this.generos = generos;
        this.nivel = nivel;
        this.director = director;
        this.elenco = elenco;
        this.fav = fav;
    }

    public Anime findUsingIterator(int id, List<Anime> list){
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
     * Writes the int genero, not the String generos, despite the parameter name.
     */
    public void setGenero(int id_generos) {
        this.genero = id_generos;
    }

    public String getGeneros() {
        return generos;
    }

    public void setGeneros(String generos) {
        this.generos = generos;
    }

    public String getImagenes() {
        return imagenes;
    }

    /**
     * Writes imagenes, not imagen, despite the parameter name.
     */
    public void setImagenes(String imagen) {
        this.imagenes = imagen;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getElenco() {
        return elenco;
    }

    public void setElenco(String elenco) {
        this.elenco = elenco;
    }
}
