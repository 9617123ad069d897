package www.project.golf.model;

/**
 * A row of the personal data list: its group letter, its title and the value shown (for the head
 * row, the picture URL).
 */
public class PersonalContent {
    /**
     * Rows with the same letter form one group.
     */
    private String letter;
    private String name;
    private String content;

    public PersonalContent(String letter, String name, String content) {
        this.letter = letter;
        this.name = name;
        this.content = content;
    }

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
