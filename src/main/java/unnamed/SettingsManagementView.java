package unnamed;

/**
 * What the presenter asks of its screen.
 */
public interface SettingsManagementView {
    void onSettingSelected(int position);
}
