/*
 * Holds one team activity as three strings: its picture, its name and the id of its team. It is
 * Serializable with only string fields, so it can go through Java serialization whole.
 */
package www.project.golf.model;

import java.io.Serializable;

/**
 * A team activity; passed to ActiviesLaunchActivity as a Serializable extra.
 */
public class TeamActiviesItem implements Serializable {
    private String eventsPic;

    private String eventsName;

    private String teamId;

    public String getEventsPic() {
        return eventsPic;
    }

    public void setEventsPic(String eventsPic) {
        this.eventsPic = eventsPic;
    }

    public String getEventsName() {
        return eventsName;
    }

    public void setEventsName(String eventsName) {
        this.eventsName = eventsName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
