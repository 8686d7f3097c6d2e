/*
 * Declares no members, so implementing it just tags a type.
 */
package unnamed;

public interface AppData {
}
