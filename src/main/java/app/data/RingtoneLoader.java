/*
 * Builds the ringtone list by walking the fields of the generated R.raw class by reflection. Each
 * field's int value is the resource id. Its name becomes both the id and, through toTitle, the
 * shown title. The favourite flag comes from a FavoritesStore opened on the same context.
 */
package app.data;

import android.content.Context;
import android.util.TypedValue;

import app.models.Ringtone;

import com.calleza.hindiringtones.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Lists the ringtones bundled in res/raw, each with its favourite flag.
 */
public class RingtoneLoader {

    public ArrayList<Ringtone> load(Context context) {
        FavoritesStore favorites = new FavoritesStore(context);
        ArrayList<Ringtone> ringtones = new ArrayList<>();
        for (Field field : R.raw.class.getFields()) {
            int resId;
            try {
                // The fields are static, so no instance is passed; a field that can't be read is
                // skipped rather than failing the whole list.
                resId = field.getInt(null);
            } catch (IllegalAccessException e) {
                continue;
            }
            String name = field.getName();
            // The packaged path, res/raw/<name>.<ext>, gives the file's extension.
            TypedValue value = new TypedValue();
            context.getResources().getValue(resId, value, true);
            String path = value.string.toString();
            // Keeps what follows the last slash, so res/raw/classic_bell.ogg gives
            // classic_bell.ogg.
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            ringtones.add(new Ringtone(name, toTitle(name), resId, fileName, favorites.isFavorite(name)));
        }
        return ringtones;
    }

    /**
     * "classic_bell" reads "Classic Bell".
     */
    static String toTitle(String name) {
        StringBuilder title = new StringBuilder();
        // Empty pieces from doubled or edge underscores are skipped, so "_tabla__beat" gives
        // "Tabla Beat"; only the first letter of each word changes case.
        for (String word : name.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (title.length() > 0) {
                title.append(' ');
            }
            title.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return title.toString();
    }
}
