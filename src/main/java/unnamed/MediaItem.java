package unnamed;

/** A file received in a chat: its name, server path, size in bytes and time. */
public class MediaItem {
    private String name;
    private String path;
    private long size;
    private long time;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
