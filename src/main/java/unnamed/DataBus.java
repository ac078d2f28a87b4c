package unnamed;

/** Another name for {@link EventBus} (the same store). */
public class DataBus extends EventBus {
    private static final DataBus INSTANCE = new DataBus();

    public static DataBus getInstance() {
        return INSTANCE;
    }
}
