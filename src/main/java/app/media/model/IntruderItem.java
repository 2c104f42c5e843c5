/*
 * A plain mutable holder whose two fields stay null until a caller assigns them.
 */
package app.media.model;

/**
 * One intruder photo: its file path and the date shown under it.
 */
public class IntruderItem {
    public String path;
    public String date;
}
