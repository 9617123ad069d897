package www.project.golf.model;

import java.util.List;

/**
 * A group of the search screen: its title (type) and its words.
 */
public class Key {
    private List<String> keys;
    private String type;

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
