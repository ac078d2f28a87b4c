package unnamed;

/** Another name for {@link EventBus} (the same store). */
public class LiveDataBus extends EventBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }
}
