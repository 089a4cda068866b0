// Stand-in for Firebase App Indexing (Indexable): one entry (URL, name, description, image) for the on-device index;
// not the real library.
package com.google.firebase.appindexing;

public class Indexable {
    final String url, name, description, image;

    Indexable(Builder b) {
        url = b.url;
        name = b.name;
        description = b.description;
        image = b.image;
    }

    public static class Builder {
        private String url, name, description, image;

        public Builder setUrl(String url) { this.url = url; return this; }
        public Builder setName(String name) { this.name = name; return this; }
        public Builder setDescription(String description) { this.description = description; return this; }
        public Builder setImage(String image) { this.image = image; return this; }

        public Indexable build() {
            if (url == null || name == null) throw new IllegalArgumentException("an indexable needs a URL and a name");
            return new Indexable(this);
        }
    }
}
