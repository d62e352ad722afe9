package com.calleza.hindiringtones;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calleza.hindiringtones.activities.MainActivity;
import com.calleza.hindiringtones.activities.SetRingtoneActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the main screen and reaches into its lists as a user would.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Sets the media info provider before the activity is built, so players created during setup
     * already find their clip info. The final idle runs what the launch posted.
     */
    static MainActivity main() {
        // The host's player knows every source as a two-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        // Runs only tasks already due on the main looper. Delayed tasks wait until a test advances
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView ringtoneList() {
        // Works only after main(). Until the fragment has created its view, getView() is null.
        return list(MyApplications.getInstance().ringtoneListFragment.getView());
    }

    static RecyclerView favoritesList() {
        return list(MyApplications.getInstance().favoritesFragment.getView());
    }

    private static RecyclerView list(View fragmentView) {
        return fragmentView.findViewById(R.id.rv_ringtones);
    }

    /**
     * The row's view, once the list has laid out its pending changes.
     */
    static View row(RecyclerView list, int position) {
        // Measures and lays the list out at its present size so rows are bound for the latest
        // adapter contents, such as a new filter. Before this, the holder for a position can be
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Throws NullPointerException if no row is bound at that position, for example past the
        // end.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static void click(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        // Idles so work posted by the click, such as starting an activity, has run before the
        // caller checks.
        idle();
    }

    /**
     * Opens the set screen from the intent that the main screen started last.
     */
    static SetRingtoneActivity openedSetScreen(MainActivity main) {
        // Takes the intent from the started-activities list, so each click can be opened once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SetRingtoneActivity set = Robolectric.buildActivity(SetRingtoneActivity.class, intent).setup().get();
        idle();
        return set;
    }

    /**
     * The title on the set screen's current preview page.
     */
    static String previewTitle(SetRingtoneActivity set) {
        ViewPager pager = set.findViewById(R.id.vp_grid);
        // Relies on each page being tagged with its Integer position.
        View page = pager.findViewWithTag(pager.getCurrentItem());
        return ((TextView) page.findViewById(R.id.textView)).getText().toString();
    }
}
