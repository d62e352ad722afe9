/*
 * Adapts an array of IconTextItem entries to list rows, each showing the entry's icon resource and
 * its label in the layout the caller passes in.
 */
package app.ringtones.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calleza.hindiringtones.R;

import models.IconTextItem;

public class ImageTextAdapter extends ArrayAdapter<IconTextItem> {
    int layoutId;
    Context context;
    IconTextItem items[] = null;
    public ImageTextAdapter(@NonNull Context context, int layoutId, IconTextItem[] items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The context must be an Activity, because its inflater is reached through a cast; any
        // other Context throws ClassCastException here.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // A new row is inflated on every call; convertView is not reused.
        View row = inflater.inflate(layoutId, parent, false);
        ImageView imageView = row.findViewById(R.id.iconImage);
        TextView textView = row.findViewById(R.id.textItem);

        IconTextItem item = items[position];
        imageView.setImageResource(item.iconResId);
        textView.setText(item.label);

        return row;
    }
}
