/*
 * Shows ringtones as ViewPager pages, each with a title, a play or stop icon and a progress bar
 * for a preview clip. All previews share the static MainActivity.mediaPlayer. Starting one stops
 * and resets the current player, creates a new one and starts a background loop that follows its
 * position. Each Ringtone's playing flag drives page refresh: getItemPosition keeps only the
 * playing page, and notifyDataSetChanged rebuilds the rest. Each page is its own key and carries
 * its position as a tag, which getItemPosition reads back.
 */
package app.ringtones.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calleza.hindiringtones.R;
import com.calleza.hindiringtones.activities.MainActivity;

import app.models.Ringtone;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter{

    private List<Ringtone> ringtones;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so playing flags set here change the caller's Ringtone
     * objects too.
     */
    public PreviewPagerAdapter(Context context, ArrayList<Ringtone> ringtones) {
        this.ringtones = ringtones;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ringtones.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.preview_pager_item, container, false);

        final ImageView playIcon = view.findViewById(R.id.iconPlay);
        final ImageView stopIcon = view.findViewById(R.id.iconStop);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        TextView textView = view.findViewById(R.id.textView);
        final Ringtone ringtone = ringtones.get(position);

        textView.setText(ringtones.get(position).getTitle());

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a preview that is already playing before any flag changes; the same check
                // in playPreview then finds the player idle.
                if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.mediaPlayer.stop();
                    MainActivity.mediaPlayer.reset();
                }


                // Clears every other ringtone's flag so the next refresh rebuilds their pages with
                // the play icon; ringtones are compared by identity.
                for (int i = 0; i < ringtones.size(); i++) {
                    if (ringtones.get(i) != ringtone)
                        ringtones.get(i).setPlaying(false);
                }
                playPreview(context, ringtone.getResId(), progressBar);
                playIcon.setVisibility(View.GONE);
                stopIcon.setVisibility(View.VISIBLE);
                ringtone.setPlaying(true);
                // ringtone was read from this same position, so both calls set the same flag
                // unless the list was changed in between.
                ringtones.get(position).setPlaying(true);

                // Triggers getItemPosition for each page: this page stays, and every page whose
                // flag is false is destroyed and instantiated anew.
                notifyDataSetChanged();
            }
        });

        stopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stop click on a page whose flag is already false only refreshes the pages.
                if (ringtone.isPlaying()) {
                    playIcon.setVisibility(View.VISIBLE);
                    stopIcon.setVisibility(View.GONE);

                    ringtone.setPlaying(false);
                    ringtones.get(position).setPlaying(false);

                    // The flag is set only after playPreview has assigned the shared player, which
                    // is how this branch reaches a non-null player.
                    if (MainActivity.mediaPlayer.isPlaying()) {
                        MainActivity.mediaPlayer.stop();
                        MainActivity.mediaPlayer.reset();
                    }
                }
                notifyDataSetChanged();
            }
        });

        progressBar.setProgressDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.preview_screen_progress_bar));
        // getItemPosition reads this Integer tag back to find the page's ringtone.
        view.setTag(position);
        container.addView(view, 0);

        // The view itself is the page key, so isViewFromObject matches it by equality.
        return view;
    }

    // Polls the shared player on a background thread and mirrors its position on the bar
    private void startProgressUpdates(final ProgressBar progressBar) {
        // The player this preview started; once a newer preview replaces it, this loop ends.
        final MediaPlayer player = MainActivity.mediaPlayer;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The outer loop reads the duration and restarts the inner 200 ms polling. For a
                // 3000 ms clip the inner loop runs about 15 ticks, until the position reaches the
                // duration or the player stops or is replaced.
                while(MainActivity.mediaPlayer == player && player.isPlaying()) {
                    try {
                        int duration = player.getDuration();

                        progressBar.setMax(duration);
                        progressBar.setIndeterminate(false);

                        int currentPosition = 0;
                        while(MainActivity.mediaPlayer == player && player.isPlaying() && currentPosition < duration) {
                            try {
                                Thread.sleep(200);
                                currentPosition = player.getCurrentPosition();
                                progressBar.setProgress(currentPosition);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After playback stops, or another preview takes over, the bar is set back to 0.
                if (MainActivity.mediaPlayer != player || !player.isPlaying()) {
                    try {
                        progressBar.setProgress(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    private void playPreview(Context context, int resId, ProgressBar progressBar) {
        if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
            MainActivity.mediaPlayer.stop();
            MainActivity.mediaPlayer.reset();
        }
        // The new player takes the shared static field; the one it replaces, stopped above or
        // already finished, is released only then, so no progress loop reads a released player.
        MediaPlayer previous = MainActivity.mediaPlayer;
        // MediaPlayer.create returns a player that is already prepared, so start can be called on
        // it directly.
        MainActivity.mediaPlayer = MediaPlayer.create(context, resId);
        if (previous != null)
            previous.release();
        MainActivity.mediaPlayer.setOnCompletionListener(completionListener);
        MainActivity.mediaPlayer.start();

        // This starts after start(), so the loop's isPlaying check holds on its first pass.
        startProgressUpdates(progressBar);
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // When a preview ends every ringtone is cleared and the pages are rebuilt to show the
            // play icon.
            for (int i = 0; i < ringtones.size(); i++) {
                ringtones.get(i).setPlaying(false);
            }
            notifyDataSetChanged();
        }
    };

    /**
     * notifyDataSetChanged rebuilds every page whose ringtone no longer plays, so a page left
     * showing its stop icon shows the play icon again.
     */
    @Override
    public int getItemPosition(Object object) {
        Ringtone ringtone = ringtones.get((Integer) ((View) object).getTag());
        // Example: with three pages and only the second playing, the first and third return
        // POSITION_NONE and are rebuilt.
        return ringtone.isPlaying() ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState below ignores whatever it receives.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
