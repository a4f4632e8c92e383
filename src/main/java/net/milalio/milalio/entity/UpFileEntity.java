package net.milalio.milalio.entity;

/**
 * An uploaded file as the watermark request lists it.
 */
public class UpFileEntity {
    public String fileName;
    public int width;
    public int height;
    public int duration;
}
