/*
 * Carries one download's title, source URI and target folder as an immutable value that only the
 * nested Builder can create, since the constructor is private.
 */
package com.youku.vr.baseproject.download;

import java.io.File;

/**
 * One file to fetch: its URL, and the folder and name to save it under.
 */
public class DownloadRequest {
    private final String title;
    private final String uri;
    private final File folder;

    private DownloadRequest(String title, String uri, File folder) {
        this.title = title;
        this.uri = uri;
        this.folder = folder;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    /**
     * Collects the three values in any order through chained setters; build reads whatever is set
     * at that moment, so an unset value stays null and one builder can yield several requests.
     */
    public static class Builder {
        private String title;
        private String uri;
        private File folder;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(title, uri, folder);
        }
    }
}
