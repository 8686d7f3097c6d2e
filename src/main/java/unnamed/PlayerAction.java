/*
 * Names the player's commands and states that PlayerEvent carries.
 */
package unnamed;

public enum PlayerAction {
    PLAY,
    PAUSE,
    NEXT,
    PREV,
    STOP,
    PREPARED,
    REQUEST,
    FAIL,
    PAUSE_HEAD_SET
}
