/*
 * Binds a RecyclerView of ringtones whose rows play a clip, open the set-ringtone screen and
 * toggle a persisted favorite. Playback uses the static MainActivity.mediaPlayer, and
 * selectedPosition marks the one row whose bar follows it, with -1 meaning none. A single
 * ProgressUpdater is shared by all rows. startRingtone and bindRingtone point it at the holder
 * showing the selected row and post it on that row's bar, and it reposts itself until that holder
 * no longer shows the selected row. Each Ringtone's playing flag decides which icon a row shows
 * after notifyDataSetChanged rebinds it.
 */
package app.ringtones.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.models.Ringtone;
import app.data.FavoritesStore;

import com.calleza.hindiringtones.MyApplications;
import com.calleza.hindiringtones.R;
import com.calleza.hindiringtones.activities.MainActivity;
import com.calleza.hindiringtones.activities.SetRingtoneActivity;

import java.util.ArrayList;

import uk.bandev.xplosion.XplosionView;

public class RingtoneAdapter extends RecyclerView.Adapter{

    private Context context;
    private ArrayList<Ringtone> ringtones;
    private int selectedPosition;
    private FavoritesStore favoritesStore;
    private boolean fromFavorites;
    /**
     * The runnable is shared by all rows; its holder field names the row it currently updates.
     */
    private ProgressUpdater progressRunnable;

    public RingtoneAdapter(Context context, ArrayList<Ringtone> ringtones, boolean fromFavorites) {
        this.context = context;
        this.ringtones = ringtones;
        this.fromFavorites = fromFavorites;
        favoritesStore = new FavoritesStore(context);
        selectedPosition = -1;
        progressRunnable = new ProgressUpdater();

        // A new list starts silent: any clip still playing from elsewhere is stopped and reset.
        if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
            MainActivity.mediaPlayer.stop();
            MainActivity.mediaPlayer.reset();
        }
    }

    // Mirrors the playback position on the selected row's bar every 100 ms while it plays
    private class ProgressUpdater implements Runnable {
        RingtoneViewHolder holder;

        @Override
        public void run() {
            // A recycled holder that is now bound to another position fails this check, so the
            // loop stops instead of drawing on another row's bar.
            if (MainActivity.mediaPlayer != null && holder.getAdapterPosition() == selectedPosition) {
                holder.progressBar.setMax(MainActivity.mediaPlayer.getDuration());
                holder.progressBar.setProgress(MainActivity.mediaPlayer.getCurrentPosition());
                holder.progressBar.postDelayed(this, 100);
            } else {
                // Drops any further post of the shared runnable from this bar.
                holder.progressBar.removeCallbacks(progressRunnable);
            }
        }
    }


    class RingtoneViewHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        ImageView playIcon, stopIcon;
        XplosionView favoriteButton;
        TextView titleView;

        RingtoneViewHolder(View v){
            super(v);
            progressBar = v.findViewById(R.id.progressBar);

            playIcon = v.findViewById(R.id.iconPlay);
            stopIcon = v.findViewById(R.id.iconStop);
            titleView = v.findViewById(R.id.ringtoneTitle);
            favoriteButton = v.findViewById(R.id.favoriteButton);

            // Taps on the row body and on its progress bar both open the set-ringtone screen.
            v.findViewById(R.id.mainItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSetRingtone();
                }
            });

            v.findViewById(R.id.progressBar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSetRingtone();
                }
            });

            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRingtone();
                }
            });

            stopIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopRingtone();
                }
            });

            v.setTag(v);
        }

        /**
         * Stops the shared player without resetting or releasing it and keeps selectedPosition;
         * the next startRingtone releases that player.
         */
        void stopRingtone() {
            Ringtone ringtone = ringtones.get(getAdapterPosition());
            if (ringtone.isPlaying()) {
                playIcon.setVisibility(View.VISIBLE);
                stopIcon.setVisibility(View.GONE);

                ringtone.setPlaying(false);
                ringtones.get(getAdapterPosition()).setPlaying(false);

                if(MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying())
                    MainActivity.mediaPlayer.stop();
            }
            notifyDataSetChanged();
        }

        void startRingtone() {
            Ringtone ringtone = ringtones.get(getAdapterPosition());

            // The current clip is stopped before any flag changes, so stop and reset act on the
            // old player, not on the one created below.
            if(MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
                MainActivity.mediaPlayer.reset();
            }

            // Only one ringtone carries the playing flag; all others are cleared, compared by
            // identity.
            for (int i = 0; i < ringtones.size(); i++) {
                if(ringtones.get(i) != ringtone)
                    ringtones.get(i).setPlaying(false);
            }

            playIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.VISIBLE);

            ringtone.setPlaying(true);
            ringtones.get(getAdapterPosition()).setPlaying(true);
            // This is recorded before the runnable is posted, because ProgressUpdater checks the
            // holder's position against it.
            selectedPosition = getAdapterPosition();

            // The old player is released before playRingtone overwrites the static field, and the
            // previous row's updates are removed and its bar zeroed first.
            if (MainActivity.mediaPlayer != null) {
                if (progressRunnable.holder != null) {
                    progressRunnable.holder.progressBar.removeCallbacks(progressRunnable);
                    progressRunnable.holder.progressBar.setProgress(0);
                }
                MainActivity.mediaPlayer.release();
            }
            progressRunnable.holder = this;
            playRingtone(ringtone);
            // The bar's max is set at once from the new clip's duration; the runnable keeps the
            // bar in step afterwards.
            progressBar.setMax(MainActivity.mediaPlayer.getDuration());
            progressBar.post(progressRunnable);

            // The rebind redraws the icons for every row and, through bindRingtone, posts the
            // runnable again on the selected row.
            notifyDataSetChanged();
        }

        void openSetRingtone(){
            Intent intent = new Intent(context, SetRingtoneActivity.class);
            intent.putExtra("position", getAdapterPosition());
            intent.putExtra("isFromFavorite", fromFavorites);
            context.startActivity(intent);
            MyApplications.getInstance().mainActivity.registerAdListener();
        }
    }

    /**
     * Requires the ringtone to be in the list; indexOf finds its first occurrence by equals.
     */
    private void removeRingtone(Ringtone ringtone){
        int position = ringtones.indexOf(ringtone);
        ringtones.remove(position);
        // notifyItemRemoved shifts later rows up. Example: removing row 2 while row 5 is selected
        // makes row 4 the selected one below.
        notifyItemRemoved(position);
        // A row removed above the playing row moves the playing row up by one.
        if (position < selectedPosition)
            selectedPosition--;
        MyApplications.getInstance().ringtonesChanged = true;
    }

    private void playRingtone(final Ringtone ringtone){
        // create returns a player already prepared from the raw resource, so it is started right
        // after the listener is set.
        MainActivity.mediaPlayer = MediaPlayer.create(context, ringtone.getResId());
        // When the clip ends the bar resets, the player is released and nulled, no row stays
        // selected, and the row's flag clears so it shows the play icon again.
        MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                progressRunnable.holder.progressBar.removeCallbacks(progressRunnable);
                progressRunnable.holder.progressBar.setProgress(0); // Reset progress
                MainActivity.mediaPlayer.release();
                MainActivity.mediaPlayer = null; // Set mediaPlayer to null
                selectedPosition = -1; // Reset selectedPosition
                ringtone.setPlaying(false);
                notifyDataSetChanged();
            }
        });
        MainActivity.mediaPlayer.start();
    }

    @NonNull
    @Override
    public RingtoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item, parent, false);
        return new RingtoneViewHolder(view);
    }

    public void bindRingtone(final RingtoneViewHolder holder, final int position) {
        final Ringtone ringtone = ringtones.get(position);

        // Rows are recycled, so the row at selectedPosition may arrive in a new holder; the
        // runnable follows it to that holder's bar.
        if (position == selectedPosition) {
            progressRunnable.holder = holder;
            holder.progressBar.post(progressRunnable);
        } else {
            // Other rows show an empty bar; only the row that carried the runnable drops its ticks.
            if (progressRunnable.holder == holder)
                holder.progressBar.removeCallbacks(progressRunnable);
            holder.progressBar.setProgress(0);
        }

        // Bars alternate: positions 0, 2 and 4 get the blue drawable, and positions 1, 3 and 5 get
        // the alternate one.
        if(position % 2 == 0)
            holder.progressBar.setProgressDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.list_item_progress_bar_blue));
        else
            holder.progressBar.setProgressDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.list_item_progress_bar_alt));

        holder.titleView.setText(ringtone.getTitle());

        // Icons come only from the playing flag, so a recycled holder shows the state of its new
        // ringtone.
        if(ringtone.isPlaying() == false) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.stopIcon.setVisibility(View.GONE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.stopIcon.setVisibility(View.VISIBLE);
        }

        if(ringtone.isFavorite()) {
            holder.favoriteButton.setSelected(true);
        } else {
            holder.favoriteButton.setSelected(false);
        }

        // The listener is set on every bind so it captures the ringtone now bound to this holder.
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the toggle; the new value is written to the
                // Ringtone and to favoritesStore under the ringtone's id.
                if(holder.favoriteButton.isSelected()) {
                    holder.favoriteButton.setSelected(false);
                    ringtone.setFavorite(false);
                    favoritesStore.setFavorite(ringtone.getId(), false);
                    // On the favorites list an unfavorited row is removed at once.
                    if(fromFavorites)
                        removeRingtone(ringtone);
                } else {
                    holder.favoriteButton.setSelected(true);
                    ringtone.setFavorite(true);
                    favoritesStore.setFavorite(ringtone.getId(), true);
                    // The listener passed here adds nothing beyond the superclass's
                    // onAnimationEnd.
                    holder.favoriteButton.f(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates RingtoneViewHolder instances.
        this.bindRingtone((RingtoneViewHolder) holder, position);
    }
}
