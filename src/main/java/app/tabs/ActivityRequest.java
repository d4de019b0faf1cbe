/*
 * Names the app's activity-result and permission requests, gives each a code equal to its position
 * in the enum, and maps a received code back to its request.
 */
package app.tabs;

/**
 * The request codes of the app's startActivityForResult and permission requests: each request's
 * code is its ordinal.
 */
public enum ActivityRequest {
    /**
     * Inserting or reordering constants changes the code of every constant after that point, so a
     * result for a request already in flight would map to a different constant.
     */
    CHANGE_AVATAR,
    GOOGLE_SIGN_IN,
    COARSE_LOCATION,
    ACCESS_PDF_REQUEST,
    WEBVIEW_FILE_LOAD,
    MEDIAPICKERFRAGMENT_PHOTO_CAMERA,
    MEDIAPICKERFRAGMENT_VIDEO_CAMERA,
    MEDIAPICKERFRAGMENT_PHOTO_GALLERY,
    MEDIAPICKERFRAGMENT_MULTIPLE_PHOTO_GALLERY,
    MEDIAPICKERFRAGMENT_VIDEO_GALLERY,
    PICK_CAMERA,
    PICK_GIPHY,
    PICK_MEDIA,
    PICK_MEDIA_VIDEO,
    PICK_VIDEO,
    POST_UPDATED,
    PROFILE_CHANGED,
    SELECT_GROUP,
    STREAM_REQUEST,
    SUBSCRIPTION_PAGE_REQUEST;

    /**
     * The request whose code this is (the low 16 bits, as a fragment receives it), or null.
     */
    public static ActivityRequest fromCode(int code) {
        // Masking keeps only the low 16 bits, so a code carrying extra high bits still maps:
        // 0x10004 gives ordinal 4, WEBVIEW_FILE_LOAD.
        int ordinal = code & 0xffff;
        ActivityRequest[] values = values();
        // The mask keeps the ordinal from being negative, so only codes masking to 20 or more
        // (past the last constant) give null.
        return ordinal < values.length ? values[ordinal] : null;
    }

    public static ActivityRequest fromRequestCode(int code) {
        return fromCode(code);
    }
}
