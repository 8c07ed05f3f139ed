package history;

/** The connection history changed (posted on the event bus); hasNext: the server has more pages, null when not a server page. */
public class HistoryUpdateEvent {

    private final Boolean hasNext;

    public HistoryUpdateEvent() {
        this(null);
    }

    public HistoryUpdateEvent(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    /** Whether the server has more pages; [otherwise] when this is not a server page. */
    public boolean hasNext(boolean otherwise) {
        return hasNext != null ? hasNext : otherwise;
    }
}
