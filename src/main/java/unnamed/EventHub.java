package unnamed;

/** Another name for {@link EventBus} (the same store). */
public class EventHub extends EventBus {
    private static final EventHub INSTANCE = new EventHub();

    public static EventHub getInstance() {
        return INSTANCE;
    }
}
