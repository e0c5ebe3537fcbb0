package com.dorrotor.tv.app.modelos;

/**
 * One playable source of a video: its quality label and its file URL.
 */
public class DatosJson {
    private String label;
    private String file;

    public DatosJson(String label, String file) {
        this.label = label;
        this.file = file;
    }

    public String getLabel() {
        return label;
    }

    public String getFile() {
        return file;
    }
}
