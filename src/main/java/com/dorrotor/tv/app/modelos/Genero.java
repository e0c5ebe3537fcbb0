package com.dorrotor.tv.app.modelos;

/**
 * One entry of the "generos" arrays, read with Gson: the field names are the JSON keys.
 */
public class Genero {
    private int id;
    private String nombre;

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
