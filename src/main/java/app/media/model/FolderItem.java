/*
 * Mutable record of a folder's name, path and count.
 */
package app.media.model;

public class FolderItem {

    public String name;
    public String path;
    public int count;

}
