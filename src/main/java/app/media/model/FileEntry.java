/*
 * Mutable record of a name, title, path and count.
 */
package app.media.model;

public class FileEntry {
    public int count;
    public String name;
    public String path;
    public String title;
}
