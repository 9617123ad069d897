package www.project.golf.model;

/**
 * Reply of the video packages (jsonTaocan). Nothing reads it.
 */
public class VideoOrder {
}
