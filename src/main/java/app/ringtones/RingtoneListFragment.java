/*
 * Lists every ringtone with play, pause, favourite and set controls, and narrows the list by a
 * search string. loadRingtones stores RingtoneLoader's result in the app singleton and binds it
 * through the inner RingtoneAdapter; filterRingtones binds a fresh adapter over the matching
 * entries instead. The adapter plays one ringtone at a time through the static
 * MainActivity.mediaPlayer, tracks the playing row in playingPosition, and drives that row's
 * progress bar with a self-reposting ProgressUpdater. Favourite taps are saved through
 * FavoritesStore, and set taps start SetRingtoneActivity with the row's position. The fragment is
 * registered in the singleton from onViewCreated to onDestroyView.
 */
package app.ringtones;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.FavoritesStore;
import app.data.RingtoneLoader;
import app.models.Ringtone;

import com.calleza.hindiringtones.MyApplications;
import com.calleza.hindiringtones.R;
import com.calleza.hindiringtones.activities.MainActivity;
import com.calleza.hindiringtones.activities.SetRingtoneActivity;

import java.util.ArrayList;

import uk.bandev.xplosion.XplosionView;

public class RingtoneListFragment extends Fragment {

    RecyclerView recyclerView;

    public RingtoneListFragment() {
    }

    /**
     * Same case-insensitive substring match as the favourites filter, run over all ringtones into
     * filteredRingtones. Each new adapter's constructor stops any ringtone still playing, so
     * typing a query halts playback.
     */
    public void filterRingtones(String str) {
        int len = str.length();

        MyApplications.getInstance().filteredRingtones = new ArrayList<>();
        for (Ringtone tone : MyApplications.getInstance().ringtones) {
            int titleLen = tone.getTitle().length();
            if (len <= titleLen) {
                String key = tone.getTitle().toLowerCase();
                if (key.contains(str.toLowerCase())) {
                    MyApplications.getInstance().filteredRingtones.add(tone);
                }
            }
        }
        RingtoneAdapter adapter = new RingtoneAdapter(getContext(),  MyApplications.getInstance().filteredRingtones, false);
        recyclerView.setAdapter(adapter);
    }

    public void loadRingtones() {
        RingtoneLoader task = new RingtoneLoader();
        // Replaces the singleton's full list, which filterRingtones later reads.
        MyApplications.getInstance().ringtones = task.load(getContext());

        RingtoneAdapter adapter = new RingtoneAdapter(getContext(),  MyApplications.getInstance().ringtones, false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyApplications.getInstance().ringtoneListFragment = this;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Loads only once onCreateView has set recyclerView and the layout manager above is
        // attached.
        loadRingtones();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ringtone_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_ringtones);
        return view;
    }

    @Override
    public void onDestroyView() {
        MyApplications.getInstance().ringtoneListFragment = null;
        super.onDestroyView();
    }

    /**
     * Binds Ringtone items to rows and runs playback. fromFavorite says whether items is the
     * favourites list; it decides whether unfavouring removes a row, and it is passed on to the
     * set screen.
     */
    public class RingtoneAdapter extends RecyclerView.Adapter {
        private Context context;
        private ArrayList<Ringtone> items;
        private FavoritesStore favorites;
        /**
         * Index into items of the row being played, or -1 when none is; ProgressUpdater compares
         * its own position against it.
         */
        private int playingPosition;
        private boolean fromFavorite;
        /**
         * One runnable shared by all rows; its holder field names the row whose bar it updates.
         */
        private ProgressUpdater progressUpdater;

        public RingtoneAdapter(Context context, ArrayList<Ringtone> items, boolean fromFavorite) {
            this.context = context;
            this.items = items;
            this.fromFavorite = fromFavorite;
            this.favorites = new FavoritesStore(context);
            this.playingPosition = -1;
            progressUpdater = new ProgressUpdater();

            // A player still playing when the list is rebuilt is stopped and reset, so no sound
            // outlives the old adapter.
            if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
                MainActivity.mediaPlayer.reset();
            }
        }

        @Override
        public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtones_list_item, parent, false);
            RingtoneViewHolder holder = new RingtoneViewHolder(itemView);
            return holder;
        }

        /**
         * Looks the item up by identity, not by a bound position, because earlier removals shift
         * positions. A removal above the playing row shifts playingPosition with it.
         */
        private void removeItem(Ringtone item) {
            int position = items.indexOf(item);
            items.remove(position);
            notifyItemRemoved(position);
            if (position < playingPosition) {
                // Pre-decrementing keeps the updater's position equal to playingPosition. If row 5
                // was playing and row 2 goes, both become 4 and the bar keeps updating.
                progressUpdater.setPosition(--playingPosition);
            }
        }

        /**
         * Replaces the shared player with a new one. On completion the progress bar is cleared,
         * the player released and nulled, playingPosition returns to -1 and the row shows its play
         * button again.
         */
        private void playRingtone(final Ringtone ringtone) {
            // MediaPlayer.create prepares the resource synchronously. By this point selectRingtone
            // has stopped and released the previous player, and this call overwrites the shared
            // field.
            MainActivity.mediaPlayer = MediaPlayer.create(context, ringtone.getResId());
            MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // selectRingtone pointed progressUpdater.holder at the tapped row before
                    // playback started.
                    progressUpdater.holder.progressBar.removeCallbacks(progressUpdater);
                    progressUpdater.holder.progressBar.setProgress(0);
                    MainActivity.mediaPlayer.release();
                    MainActivity.mediaPlayer = null;
                    playingPosition = -1;
                    ringtone.setPlaying(false);
                    notifyDataSetChanged();
                }
            });
            MainActivity.mediaPlayer.start();
        }

        public void bindView(final RingtoneViewHolder holder, final int position) {
            final Ringtone ringtone = items.get(position);

            // Rows are recycled, so only the playing position may keep the updater posted; every
            // other row resets its bar, and drops the updater only if it was the row carrying it.
            if (position == playingPosition) {
                progressUpdater.holder = holder;
                holder.progressBar.post(progressUpdater);
            } else {
                if (progressUpdater.holder == holder) {
                    holder.progressBar.removeCallbacks(progressUpdater);
                }
                holder.progressBar.setProgress(0);
            }

            // Alternates bar colours by position: rows 0 and 2 are green, rows 1 and 3 are sky.
            if (position % 2 == 0) {
                holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_bar_bg_green));
            } else {
                holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_bar_bg_sky));
            }
            holder.titleView.setText(ringtone.getTitle());
            // Button visibility follows the item's playing flag, which selectRingtone and
            // stopRingtone set before they rebind.
            if (!ringtone.isPlaying()) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setVisibility(View.GONE);
            } else {
                holder.playButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.VISIBLE);
            }

            holder.favoriteButton.setSelected(ringtone.isFavorite());
            holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's selected state decides the toggle; the item flag and the stored
                    // favourite are then set to match it.
                    if (holder.favoriteButton.isSelected()) {
                        holder.favoriteButton.setSelected(false);
                        ringtone.setFavorite(false);
                        favorites.setFavorite(ringtone.getId(), false);

                        // In the favourites list an unfavoured row is removed at once; in the full
                        // list it stays, with the button cleared.
                        if (fromFavorite) {
                            removeItem(ringtone);
                        }

                    } else {
                        holder.favoriteButton.setSelected(true);
                        ringtone.setFavorite(true);
                        favorites.setFavorite(ringtone.getId(), true);
                        holder.favoriteButton.f(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                    }

                }
            });

            holder.setButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index, which can differ from the
                    // bound position after removals.
                    openSetRingtone(holder.getAdapterPosition());
                }
            });
            holder.progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSetRingtone(holder.getAdapterPosition());
                }
            });

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectRingtone creates the new player, so mediaPlayer is non-null when its
                    // duration is read below.
                    selectRingtone(holder.getAdapterPosition(), holder);

                    holder.playButton.setVisibility(View.GONE);
                    holder.pauseButton.setVisibility(View.VISIBLE);

                    // The bar's max is the track length in milliseconds, the same unit that
                    // getCurrentPosition feeds it in run.
                    holder.progressBar.setMax(MainActivity.mediaPlayer.getDuration());
                    // Starts the update loop; run reposts itself every 100 ms while this row stays
                    // the playing one.
                    holder.progressBar.post(progressUpdater);
                }
            });

            holder.pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopRingtone(holder.getAdapterPosition());
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.pauseButton.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Acts only on a row flagged playing: it clears that row's flag and stops the player if it
         * is running, and leaves playingPosition unchanged. The rebind always happens.
         */
        void stopRingtone(int position) {
            Ringtone ringtone = items.get(position);
            if (ringtone.isPlaying()) {
                ringtone.setPlaying(false);
                items.get(position).setPlaying(false);

                if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.mediaPlayer.stop();
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Order matters here. The old player is stopped and reset and every other item's flag is
         * cleared. Then the old row's bar is cleared and the old player released, before the new
         * player is created and the list rebound.
         */
        void selectRingtone(int position, RingtoneViewHolder holder) {
            Ringtone ringtone = items.get(position);

            if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
                MainActivity.mediaPlayer.reset();
            }

            for (int i=0; i< items.size(); i++) {
                // Identity comparison, so only this exact object keeps its playing flag.
                if (items.get(i) != ringtone) {
                    items.get(i).setPlaying(false);
                }
            }
            ringtone.setPlaying(true);
            items.get(position).setPlaying(true);

            playingPosition = position;
            if (MainActivity.mediaPlayer != null) {
                // Clears the previous row's bar before the updater is pointed at the new holder,
                // because after that the old row can no longer be reached through it.
                if (progressUpdater.holder != null) {
                    progressUpdater.holder.progressBar.removeCallbacks(progressUpdater);
                    progressUpdater.holder.progressBar.setProgress(0);
                }
                MainActivity.mediaPlayer.release();
            }

            progressUpdater.holder = holder;
            progressUpdater.setPosition(position);

            playRingtone(ringtone);
            notifyDataSetChanged();
        }

        void openSetRingtone(int position) {
            // The position indexes this adapter's items, which may be a filtered list held in the
            // app singleton.
            Intent intent = new Intent(context, SetRingtoneActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("isFromFavorite", fromFavorite);
            context.startActivity(intent);
            MyApplications.getInstance().mainActivity.registerAdListener();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindView((RingtoneViewHolder) holder, position);
        }

        /**
         * Polls the shared player and mirrors its duration and current position on one row's bar.
         */
        private class ProgressUpdater implements Runnable {
            RingtoneViewHolder holder;
            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void run() {
                // Stops reposting once the player is gone or playingPosition has moved. Completion
                // sets playingPosition to -1, and a new selection moves it to another row.
                if (MainActivity.mediaPlayer != null && position == playingPosition) {
                    holder.progressBar.setMax(MainActivity.mediaPlayer.getDuration());
                    holder.progressBar.setProgress(MainActivity.mediaPlayer.getCurrentPosition());
                    holder.progressBar.postDelayed(this, 100);
                } else {
                    // progressUpdater is this same runnable, so this drops any still-queued post
                    // of it.
                    holder.progressBar.removeCallbacks(progressUpdater);
                }
            }
        }

        /**
         * Looks up each row's child views once, when the row is created, so later binds reuse
         * them.
         */
        class RingtoneViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            ImageView playButton, pauseButton;
            TextView titleView;
            XplosionView favoriteButton;
            RelativeLayout setButton;

            RingtoneViewHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                playButton = (ImageView) itemView.findViewById(R.id.play_button);
                pauseButton = (ImageView) itemView.findViewById(R.id.pause_button);
                titleView = (TextView) itemView.findViewById(R.id.tv_ringtone_title);
                favoriteButton = (XplosionView) itemView.findViewById(R.id.favorite_button);
                setButton = (RelativeLayout) itemView.findViewById(R.id.set_button);
                itemView.setTag(itemView);
            }
        }
    }
}
