/*
 * Lists the modes that AppInitModel's langCheckType field can take.
 */
package robust.general;

public enum LangCheckType {
    NONE,
    FORCE,
    CHECK_LOCALE,
    CHECK_IP
}
