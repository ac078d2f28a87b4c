package unnamed;

/** Another name for {@link RouteUtils}. */
public class RouterUtils extends RouteUtils {
}
