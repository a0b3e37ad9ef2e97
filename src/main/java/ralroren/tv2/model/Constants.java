/*
 * Holds the endpoints for video hit reporting; all three URLs are built once from HIT_API_HOST, so
 * changing the host moves them together.
 */
package ralroren.tv2.model;

/**
 * Addresses of the video statistics hits that QuarkStats sends. Each URL gets the hit's query
 * string ("?a=...&t=...") appended as is; the host goes into the request's Host header. They point
 * at the stand-in server on this machine, which takes the hits over https.
 */
public final class Constants {

    /**
     * Host together with port, the form the Host header takes.
     */
    public static final String HIT_API_HOST = "127.0.0.1:8443";
    public static final String HIT_PLAYLOG_URL = "https://" + HIT_API_HOST + "/hit/playlog";
    public static final String HIT_HEARTBEAT_URL = "https://" + HIT_API_HOST + "/hit/heartbeat";
    public static final String HIT_EVENT_URL = "https://" + HIT_API_HOST + "/hit/event";

    private Constants() {
        // Uninstantiable
    }
}
