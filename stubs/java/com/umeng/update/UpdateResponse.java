// Stand-in for the Umeng update SDK: the descriptor of a newer app version.
package com.umeng.update;

/**
 * A newer version as the update service describes it: its name, release notes and APK URL.
 */
public class UpdateResponse {

    public String version;
    public String updateLog;
    /** The URL of the APK. */
    public String path;

    @Override
    public String toString() {
        return "UpdateResponse{version=" + version + ", updateLog=" + updateLog + ", path=" + path + "}";
    }
}
