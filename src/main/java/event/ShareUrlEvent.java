/*
 * EventBus event that carries a shared link to HomeFragment, which then starts a parse.
 */
package event;

/**
 * A link shared to the app, for the home page to parse.
 */
public class ShareUrlEvent {
    public String url;

    public ShareUrlEvent(String url) {
        this.url = url;
    }
}
