/*
 * Mutable pair of a success flag and a path string, emitted once per item by the batch saving
 * streams.
 */
package com.fenmelix.meipo.album;

public class SaveResult {

    private boolean success;
    private String path;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
