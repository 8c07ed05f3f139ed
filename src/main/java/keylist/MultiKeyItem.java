package keylist;

/** A multi-key of the account: one key held as several parts (its count). */
public class MultiKeyItem {

    private final int count;

    public MultiKeyItem(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
