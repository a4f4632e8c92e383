package net.milalio.milalio.entity;

/**
 * A file to upload. fileUrl is its local path; after the upload, fileName holds the key the
 * storage gave it, and width and height the image's size.
 */
public class FileEntity {
    private int id;
    private String fileUrl;
    private String fileName;
    private int width;
    private int height;
    private int duration;
    /**
     * 1 sends the original file; any other value sends it compressed.
     */
    private int isSuportOriginal;

    public FileEntity() {
    }

    public FileEntity(int id, String path) {
        this.id = id;
        this.fileUrl = path;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public int getIsSuportOriginal() {
        return isSuportOriginal;
    }
}
