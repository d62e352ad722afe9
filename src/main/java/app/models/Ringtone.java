package app.models;

import com.calleza.hindiringtones.activities.MainActivity;

/**
 * One bundled ringtone: its raw resource, the file name it is copied under and its list state.
 */
public class Ringtone {
    private final String id;
    private final String title;
    private final int resId;
    private final String fileName;
    /**
     * favorite and playing are list state that changes after construction. The other fields are
     * fixed.
     */
    private boolean favorite;
    private boolean playing;

    public Ringtone(String id, String title, int resId, String fileName, boolean favorite) {
        this.id = id;
        this.title = title;
        this.resId = resId;
        this.fileName = fileName;
        this.favorite = favorite;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * The preview pager stops the shared player when a swipe starts, so the item no longer plays.
     * A scroll back to the current page, as after notifyDataSetChanged, leaves a playing clip marked.
     */
    public void onPageScroll() {
        // The mark is cleared whenever the shared player is absent or stopped. It survives only
        // while that player is still playing.
        if (MainActivity.mediaPlayer == null || !MainActivity.mediaPlayer.isPlaying()) {
            playing = false;
        }
    }
}
