// Stand-in for xUtils 3's image options (org.xutils:xutils is not served by the registry): the defaults only.
package org.xutils.image;

public class ImageOptions {
    public static class Builder {
        public ImageOptions build() {
            return new ImageOptions();
        }
    }
}
