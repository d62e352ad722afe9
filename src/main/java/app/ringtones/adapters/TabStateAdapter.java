/*
 * Supplies a ViewPager2 with its tab fragments: position 0 gets a new ringtone list and position 1
 * a new favorites list, with the page count given by the caller.
 */
package app.ringtones.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ringtones.FavoritesFragment;
import app.ringtones.RingtoneListFragment;

public class TabStateAdapter extends FragmentStateAdapter{
    private int pageCount;
    public TabStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, int pageCount) {
        super(fragmentManager, lifecycle);
        this.pageCount = pageCount;
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position){
            case 0:
                return new RingtoneListFragment();
            case 1:
                return new FavoritesFragment();
        }

        // Positions other than 0 and 1 fall through to null.
        return null;
    }
}
