package www.project.golf.model;

/**
 * A row of the account list: its group letter, its title and its icon.
 */
public class ConfigListItem {
    /**
     * Rows with the same letter form one group.
     */
    private String letter;
    private String name;
    private int icon;

    public ConfigListItem(String letter, String name, int iconRes) {
        this.letter = letter;
        this.name = name;
        this.icon = iconRes;
    }

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }

    /**
     * The drawable resource id of the row's icon.
     */
    public int getIcon() {
        return icon;
    }
}
