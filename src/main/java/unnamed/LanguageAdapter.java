/*
 * A RecyclerView adapter that shows each offered language by its own name in a checked text row.
 * The current language is marked by comparing language and country, and a tap on a row passes that
 * row's entry to the listener. The list and current language are fixed at construction.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import es.lorlavan.eden.agrupacio.R;

import java.util.ArrayList;

/**
 * A row per language with its name; the current one is checked and a tap tells the listener.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private static final String TAG = LanguageAdapter.class.getCanonicalName();

    private final ArrayList<LocaleEntry> languages;
    /**
     * Must not be null: every bind reads its language and country.
     */
    private final LocaleEntry currentLanguage;
    private final LanguageClickListener listener;

    public LanguageAdapter(ArrayList<LocaleEntry> languages, LocaleEntry currentLanguage, LanguageClickListener listener) {
        this.languages = languages;
        this.currentLanguage = currentLanguage;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder()");
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LocaleEntry language = languages.get(position);
        holder.nameText.setText(language.getDisplayName());
        // The same match as the presenter uses: language and country both equal. An entry made for
        // a locale that isn't offered checks no row.
        holder.nameText.setChecked(language.getLanguage().equals(currentLanguage.getLanguage())
                && language.getCountry().equals(currentLanguage.getCountry()));
        // The listener is set again on every bind because holders are reused for other positions;
        // a listener kept from an earlier bind would report the wrong language.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLanguageSelected(language);
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final CheckedTextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            // The row layout's name view must be a CheckedTextView, or this cast fails when the
            // holder is made.
            nameText = (CheckedTextView) itemView.findViewById(R.id.tv_itemLanguage_name);
        }
    }
}
