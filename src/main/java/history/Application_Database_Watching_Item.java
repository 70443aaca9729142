/*
 * Immutable watch-history record holding one row of the watch_history table in eight fields set
 * once by the constructor. Only four fields have getters; WatchHistoryViewModel reads the others
 * directly through package access.
 */
package history;

/**
 * One watch-history entry, keyed by the content id.
 */
public class Application_Database_Watching_Item {
    final String videoId;
    final String title;
    final String imageUrl;
    final float progress;
    final long position;
    final String streamUrl;
    final String videoType;
    final String serverType;

    /**
     * The argument order matches the table's column order, which WatchHistoryViewModel.load relies
     * on when it reads columns by index.
     */
    public Application_Database_Watching_Item(String videoId, String title, String imageUrl, float progress, long position, String streamUrl, String videoType, String serverType) {
        this.videoId = videoId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.progress = progress;
        this.position = position;
        this.streamUrl = streamUrl;
        this.videoType = videoType;
        this.serverType = serverType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoType() {
        return videoType;
    }
}
