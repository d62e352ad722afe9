package fabmenu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.tab.TabItem;

import com.wangjie.rapidfloatingactionbutton.R;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The set screen's floating-menu content: one row a TabItem, its title and its icon (the drawable
 * whose id is the item's position). A click on a row's label or icon reports that row.
 */
public class LabelListContent extends RapidFloatingActionContent {

    public interface OnItemClickListener {
        void onItemLabelClick(int position, TabItem tabItem);

        void onItemIconClick(int position, TabItem tabItem);
    }

    private LinearLayout rows;
    private List<TabItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private int shadowRadius;
    private int shadowColor;
    private int shadowOffset;

    public LabelListContent(Context context) {
        super(context);
    }

    @Override
    protected void initInConstructor() {
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setGravity(Gravity.RIGHT);
        setRootView(rows);
    }

    @Override
    protected void initialContentViews(View rootView) {
    }

    public LabelListContent setOnRapidFloatingActionContentLabelListListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public LabelListContent setItems(List<TabItem> items) {
        this.items = items;
        return this;
    }

    public LabelListContent setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public LabelListContent setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public LabelListContent setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
        return this;
    }

    /**
     * The rows are built once the helper is built, after the items and shadow are set.
     */
    @Override
    protected void initAfterRFABHelperBuild() {
        rows.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final TabItem item = items.get(i);
            View row = inflater.inflate(R.layout.rfab__content_label_list_item, rows, false);
            TextView label = row.findViewById(R.id.rfab__content_label_list_label_tv);
            ImageView icon = row.findViewById(R.id.rfab__content_label_list_icon_iv);

            label.setText(item.getTitle());
            // A dark label keeps the items' light text readable.
            label.setBackgroundColor(0xFF37474F);
            if (item.getTextColor() != null) {
                label.setTextColor(item.getTextColor());
            }
            icon.setImageResource(item.getPosition());
            if (item.getIconTint() != null) {
                icon.setColorFilter(item.getIconTint(), PorterDuff.Mode.MULTIPLY);
            }
            ShapeDrawable shadow = new ShapeDrawable(new OvalShape());
            shadow.getPaint().setColor(0xFFFFFFFF);
            shadow.getPaint().setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
            icon.setBackground(shadow);

            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemLabelClick(index, item);
                    }
                }
            });
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemIconClick(index, item);
                    }
                }
            });
            rows.addView(row);
        }
    }
}
