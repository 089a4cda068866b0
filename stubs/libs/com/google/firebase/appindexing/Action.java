// Stand-in for Firebase App Indexing (Action): a user action (type, object name and URL, upload flag); not the real library.
package com.google.firebase.appindexing;

public class Action {
    final String type, name, url;
    final boolean upload;

    Action(String type, String name, String url, boolean upload) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.upload = upload;
    }

    public static class Builder {
        public static final String VIEW_ACTION = "ViewAction";
        private final String type;
        private String name, url;
        private boolean upload = true;

        public Builder(String type) { this.type = type; }

        public Builder setObject(String name, String url) { this.name = name; this.url = url; return this; }

        public Builder setMetadata(Metadata.Builder metadata) { upload = metadata.upload; return this; }

        /**
         * This build checks nothing and accepts an unset name and URL, unlike Firebase App
         * Indexing, whose build requires setObject first.
         */
        public Action build() { return new Action(type, name, url, upload); }
    }

    public static class Metadata {
        public static class Builder {
            boolean upload = true;

            public Builder setUpload(boolean upload) { this.upload = upload; return this; }
        }
    }
}
