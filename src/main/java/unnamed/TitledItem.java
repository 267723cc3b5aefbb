package unnamed;

/**
 * One entry of a settings list: an icon (a drawable res id, or -1 for none) and its title.
 */
public class TitledItem {

    private final int icon;
    private final String title;

    public TitledItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
