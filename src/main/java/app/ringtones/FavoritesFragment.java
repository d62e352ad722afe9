/*
 * Shows the user's favourite ringtones in a vertical list and narrows that list by a search
 * string. loadRingtones fills the app singleton's favoriteRingtones from RingtoneLoader, keeps
 * only entries flagged favourite, and binds them. filterRingtones copies the matches into the
 * singleton's filteredFavorites and binds those instead. The fragment registers itself in the
 * singleton from onCreateView until onDestroyView, so both lists and the fragment are reached
 * through shared state.
 */
package app.ringtones;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.RingtoneLoader;
import app.models.Ringtone;
import app.ringtones.adapters.RingtoneAdapter;

import com.calleza.hindiringtones.MyApplications;
import com.calleza.hindiringtones.R;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment {

    RecyclerView recyclerView;
    private RingtoneLoader loader;
    RingtoneAdapter adapter;

    public FavoritesFragment() {
        loader = new RingtoneLoader();
    }

    /**
     * Keeps favourites whose lower-cased title contains the lower-cased query; the length check
     * only skips titles too short to hold it. An empty query keeps every favourite, and "ab"
     * matches "Crab Song".
     */
    public void filterRingtones(String str) {
        int len = str.length();

        MyApplications.getInstance().filteredFavorites = new ArrayList<>();
        for (Ringtone tone : MyApplications.getInstance().favoriteRingtones) {
            int titleLen = tone.getTitle().length();
            if (len <= titleLen) {
                String key = tone.getTitle().toLowerCase();
                if (key.contains(str.toLowerCase())) {
                    MyApplications.getInstance().filteredFavorites.add(tone);
                }
            }
        }
        // A fresh adapter with fromFavorite true, so a row opens the set screen on this filtered
        // favourites list.
        adapter = new RingtoneAdapter(getContext(),  MyApplications.getInstance().filteredFavorites, true);
        recyclerView.setAdapter(adapter);
    }

    public void loadRingtones() {
        MyApplications.getInstance().favoriteRingtones = loader.load(getContext());
        for (int i=0; i< MyApplications.getInstance().favoriteRingtones.size(); i++) {
            if (!MyApplications.getInstance().favoriteRingtones.get(i).isFavorite()) {
                MyApplications.getInstance().favoriteRingtones.remove(i);
                // Stepping i back makes the next pass check the entry that shifted into slot i.
                // With flags [yes, no, no, yes], both middle entries go and two remain.
                i--;
            }
        }

        adapter = new RingtoneAdapter(getContext(),  MyApplications.getInstance().favoriteRingtones, true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ringtone_list, container, false);
        // recyclerView must be set before loadRingtones below, which attaches the adapter to it;
        // the layout manager is added later in onViewCreated.
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_ringtones);

        MyApplications.getInstance().favoritesFragment = this;

        loadRingtones();

        return view;
    }

    @Override
    public void onDestroyView() {
        MyApplications.getInstance().favoritesFragment = null;
        super.onDestroyView();
    }
}
