/*
 * Shows one title row per TitledItem and passes taps to a SettingsManagementView. The row position
 * is the only thing reported, so the view must know the order of the list it supplied.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.lorlavan.eden.agrupacio.R;

import java.util.List;

/**
 * A row per settings entry; a tap hands the row's position to the view.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    private static final String TAG = SettingsAdapter.class.getCanonicalName();

    private final List<TitledItem> items;
    /**
     * The receiver of row taps; SettingsFragment passes itself here.
     */
    private final SettingsManagementView view;

    public SettingsAdapter(List<TitledItem> items, SettingsManagementView view) {
        this.items = items;
        this.view = view;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder()");
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TitledItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        // -1 means no icon; 0 clears the start drawable.
        holder.titleText.setCompoundDrawablesWithIntrinsicBounds(item.getIcon() == -1 ? 0 : item.getIcon(), 0, 0, 0);
        // A fresh listener on every bind replaces the one left on a recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, so it reflects the
                // row's current place. While the layout is pending it can be
                // RecyclerView.NO_POSITION (-1), which the fragment's switch ignores.
                view.onSettingSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Private, yet the outer adapter reads it, as Java allows within the enclosing class.
         */
        private final TextView titleText;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_itemSettings_title);
        }
    }
}
