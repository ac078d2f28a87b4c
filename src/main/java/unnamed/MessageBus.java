package unnamed;

/** Another name for {@link EventBus} (the same store). */
public class MessageBus extends EventBus {
    private static final MessageBus INSTANCE = new MessageBus();

    public static MessageBus getInstance() {
        return INSTANCE;
    }
}
