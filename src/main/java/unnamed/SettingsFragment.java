/*
 * Builds the settings tab as a fixed three-entry list and opens an activity for the tapped entry.
 * The fragment acts as its own SettingsManagementView: the adapter reports a tapped position, and
 * onSettingSelected maps that position to an activity by the order used when the list was built.
 * Adding, removing or reordering entries requires changing both places together.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.lorlavan.eden.agrupacio.R;
import es.lorlavan.eden.presentation.view.ui.activities.ActivityChangeLanguage;
import es.lorlavan.eden.presentation.view.ui.activities.ActivityContact;
import es.lorlavan.eden.presentation.view.ui.activities.ActivitySettingsManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings tab of the container: policies management, change language and contact.
 */
public class SettingsFragment extends Fragment implements SettingsManagementView {

    private static final String TAG = SettingsFragment.class.getCanonicalName();

    /**
     * No arguments bundle is set, as the tab needs no input.
     */
    public static SettingsFragment newInstance() {
        Log.d(TAG, "newInstance()");
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_fragmentSettings_settings);
        // A LinearLayoutManager lists rows vertically by default.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The order of the entries fixes the positions in onSettingSelected.
        List<TitledItem> settings = new ArrayList<>();
        // Icon -1 makes the adapter clear the start drawable, so none of these rows has an icon.
        settings.add(new TitledItem(-1, getString(R.string.fragmentSettings_policiesManagement)));
        settings.add(new TitledItem(-1, getString(R.string.fragmentSettings_changeLanguage)));
        settings.add(new TitledItem(-1, getString(R.string.fragmentSettings_contact)));
        // Passing this routes row taps back to onSettingSelected below.
        recyclerView.setAdapter(new SettingsAdapter(settings, this));

        return rootView;
    }

    @Override
    public void onSettingSelected(int position) {
        Log.d(TAG, "onSettingSelected: " + position);
        // 0 opens policies management, 1 language and 2 contact; any other value, such as -1,
        // matches no case and does nothing.
        switch (position) {
            case 0:
                // getActivity() serves as the intent's context, so this needs the fragment
                // attached, which holds while its rows can be tapped.
                startActivity(new Intent(getActivity(), ActivitySettingsManagement.class));
                break;

            case 1:
                startActivity(new Intent(getActivity(), ActivityChangeLanguage.class));
                break;

            case 2:
                startActivity(new Intent(getActivity(), ActivityContact.class));
                break;
        }
    }
}
