package history;

/** The connection history changed (posted on the event bus); hasNext: the server has more pages. */
public class HistoryUpdateEvent {

    private final boolean hasNext;

    public HistoryUpdateEvent() {
        this(false);
    }

    public HistoryUpdateEvent(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean hasNext() {
        return hasNext;
    }
}
