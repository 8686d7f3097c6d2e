/*
 * Names five ad networks, and the comments give each constant's ordinal.
 */
package robust.gcm.library.model;

public enum AdsType {
    /*0*/  ADMOB,
    /*1*/  FACE_AUDIENCE,
    /*2*/  UNITY,
    /*3*/  MOPUB,
    /*4*/  START_APP
}
