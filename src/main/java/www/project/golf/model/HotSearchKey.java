package www.project.golf.model;

/**
 * The hot search words of the search screen. SearchFragment only declares a field of this type;
 * the words themselves come in its keyword string.
 */
public class HotSearchKey {
}
