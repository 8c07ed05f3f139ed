package sorting;

/** How the keychain orders its rows: newest first, or by name. */
public enum SortType {
    ByDate,
    ByName
}
