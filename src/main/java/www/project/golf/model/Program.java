package www.project.golf.model;

/**
 * A video to play: its stream address and its title.
 */
public class Program {
    private String m3u8;
    private String title;

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
