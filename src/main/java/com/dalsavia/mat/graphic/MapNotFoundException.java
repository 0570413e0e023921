package com.dalsavia.mat.graphic;

/**
 * Thrown when a map cannot be loaded or built.
 */
public class MapNotFoundException extends Exception {

    public MapNotFoundException(String message) {
        super(message);
    }
}
