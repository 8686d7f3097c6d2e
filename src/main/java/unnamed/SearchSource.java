package unnamed;

/**
 * Where a search looks for songs.
 */
public enum SearchSource {
    SOURCE1,
    SOUND_CLOUD,
    SOURCE3,
    MP3PN
}
