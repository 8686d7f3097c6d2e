package unnamed;

/**
 * What a song list shows, which decides the row's buttons and popup menu.
 */
public enum ListMode {
    SEARCH,
    POPULAR,
    LIBRARY
}
