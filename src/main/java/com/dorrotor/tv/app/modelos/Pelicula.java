/*
 * Holds the data for one Pelicula entry as a mutable bean. Its fields match Anime: an id, display
 * strings, an int genero beside a String generos, and a nullable fav flag. An instance is built
 * empty and filled by setters, or built in one call with the thirteen-argument constructor. Values
 * are stored as given, with no checking or copying.
 */
package com.dorrotor.tv.app.modelos;

import java.util.List;

public class Pelicula {
    private int id;
    private String nombre;
    private String bio;
    private String url;
    private String imagen;
    /**
     * imagenes is one String kept apart from imagen, and nothing here parses it.
     */
    private String imagenes;
    private String estado;
    /**
     * genero and generos are independent fields, and nothing here keeps the int and the String
     * consistent.
     */
    private int genero;
    private String generos;
    private String nivel;
    private String director;
    private String elenco;
    /**
     * Boxed Boolean: it is null until set, and unboxing it while null throws NullPointerException.
     */
    private Boolean fav;

    /**
     * Leaves id and genero at 0 and all reference fields at null.
     */
    public Pelicula() {

    }

    /**
     * Positional arguments: generos and imagenes come after elenco, out of field order. Swapping
     * any two String arguments still compiles.
     */
    public Pelicula(int id, String nombre, String bio, String url, String imagen, String estado, int genero, String nivel, String director, String elenco, String generos, String imagenes, Boolean fav) {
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

    public Pelicula findUsingIterator(int id, List<Pelicula> list){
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
     * Writes the int genero, not generos.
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
     * Writes imagenes, not imagen, whatever the parameter name.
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
