package www.project.golf.model;

/**
 * Reply of the interactive TV index page (getInterPage). Nothing reads it.
 */
public class InterPage {
}
