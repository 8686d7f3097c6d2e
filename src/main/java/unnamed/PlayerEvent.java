/*
 * Pairs a PlayerAction with the song it concerns, for posting as an event.
 */
package unnamed;

import robust.shared.SongModel;

public class PlayerEvent {
    public final PlayerAction action;
    public final SongModel song;

    public PlayerEvent(PlayerAction action, SongModel song) {
        this.action = action;
        this.song = song;
    }
}
