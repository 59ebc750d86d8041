/*
 * Serializable holder for a single image path string.
 */
package com.telvemex.doctor.model.Entity;

import java.io.Serializable;

public class ImageBean implements Serializable {
    public String path;
}
