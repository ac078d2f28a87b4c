package unnamed;

/** Another name for {@link ImageLoader}. */
public class ImageLoadHelper extends ImageLoader {
}
