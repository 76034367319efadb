// Stand-in for the Agora RTC SDK 2.x server-side mixing layout (io.agora.rtc.video.VideoCompositingLayout).
package io.agora.rtc.video;

import java.util.ArrayList;
import java.util.List;

public class VideoCompositingLayout {
    public int canvasWidth;
    public int canvasHeight;
    public String backgroundColor;
    public Region[] regions = new Region[0];

    public static class Region {
        public int uid;
        public double x;
        public double y;
        public double width;
        public double height;

        public Region uid(int uid) {
            this.uid = uid;
            return this;
        }

        public Region position(double x, double y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Region size(double width, double height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }

    public static class Builder {
        private final VideoCompositingLayout layout = new VideoCompositingLayout();
        private final List<Region> windows = new ArrayList<Region>();

        public Builder setCanvas(int width, int height, String backgroundColor) {
            layout.canvasWidth = width;
            layout.canvasHeight = height;
            layout.backgroundColor = backgroundColor;
            return this;
        }

        public Builder addWindow(Region region) {
            windows.add(region);
            return this;
        }

        public VideoCompositingLayout create() {
            layout.regions = windows.toArray(new Region[0]);
            return layout;
        }
    }
}
