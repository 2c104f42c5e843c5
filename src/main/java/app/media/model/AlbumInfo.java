/*
 * Mutable holder for an album's name, file path and count.
 */
package app.media.model;

public class AlbumInfo {



    public String name;
    public String path;
    public int count;
}
