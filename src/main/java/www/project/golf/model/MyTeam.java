/*
 * Carries a reply about the user's team in two nested layers: the reply's data holds a Data, whose
 * only field holds a TeamManage with the team's details. Reaching the team takes
 * getData().getTeamManage(), and either getter returns null until its part is set, so each level
 * needs a null check before the next. TeamManage keeps eight plain strings: the team and chat ids,
 * a name, a head picture, a creation time and three page addresses.
 */
package www.project.golf.model;

/**
 * Reply of the user's own team.
 */
public class MyTeam extends GolfErrorMessage {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Holds the team the user manages.
     */
    public static class Data {
        private TeamManage teamManage;

        public TeamManage getTeamManage() {
            return teamManage;
        }

        public void setTeamManage(TeamManage teamManage) {
            this.teamManage = teamManage;
        }
    }

    /**
     * The managed team, its chat group and its management pages.
     */
    public static class TeamManage {
        /**
         * The team's chat group id; its name ends in a capital ID, and the getter and setter keep
         * that spelling.
         */
        private String teamChatID;

        /**
         * Kept as a string; no date is parsed here, so its form is whatever the reply gives.
         */
        private String teamCreateTime;

        private String teamEventUrl;

        private String teamHeadUrl;

        private String teamId;

        private String teamName;

        /**
         * teamRemoveUrl, teamUpdateUrl and teamEventUrl are only addresses; nothing here opens or
         * checks them.
         */
        private String teamRemoveUrl;

        private String teamUpdateUrl;

        public String getTeamChatID() {
            return teamChatID;
        }

        public void setTeamChatID(String teamChatID) {
            this.teamChatID = teamChatID;
        }

        public String getTeamCreateTime() {
            return teamCreateTime;
        }

        public void setTeamCreateTime(String teamCreateTime) {
            this.teamCreateTime = teamCreateTime;
        }

        public String getTeamEventUrl() {
            return teamEventUrl;
        }

        public void setTeamEventUrl(String teamEventUrl) {
            this.teamEventUrl = teamEventUrl;
        }

        public String getTeamHeadUrl() {
            return teamHeadUrl;
        }

        public void setTeamHeadUrl(String teamHeadUrl) {
            this.teamHeadUrl = teamHeadUrl;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getTeamRemoveUrl() {
            return teamRemoveUrl;
        }

        public void setTeamRemoveUrl(String teamRemoveUrl) {
            this.teamRemoveUrl = teamRemoveUrl;
        }

        public String getTeamUpdateUrl() {
            return teamUpdateUrl;
        }

        public void setTeamUpdateUrl(String teamUpdateUrl) {
            this.teamUpdateUrl = teamUpdateUrl;
        }
    }
}
