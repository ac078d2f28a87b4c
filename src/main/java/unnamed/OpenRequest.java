package unnamed;

/** An image to show: its thumbnail and full URLs, and whether it is a GIF. */
public class OpenRequest {
    final String thumbUrl;
    final String fileUrl;
    final boolean isGif;

    public OpenRequest(String thumbUrl, String fileUrl, boolean isGif) {
        this.thumbUrl = thumbUrl;
        this.fileUrl = fileUrl;
        this.isGif = isGif;
    }
}
