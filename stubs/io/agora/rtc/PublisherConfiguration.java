// Stand-in for the Agora RTC SDK 2.x CDN publishing settings (io.agora.rtc.PublisherConfiguration).
package io.agora.rtc;

/**
 * Settings live in public fields; build() returns the builder's one instance, so builder calls
 * made after it still change that object.
 */
public class PublisherConfiguration {
    public boolean owner;
    public int width;
    public int height;
    public int framerate;
    public int bitrate;
    public int defaultLayout;
    public int lifecycle;
    public String publishUrl;

    public static class Builder {
        private final PublisherConfiguration config = new PublisherConfiguration();

        public Builder owner(boolean owner) {
            config.owner = owner;
            return this;
        }

        public Builder size(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder frameRate(int frameRate) {
            config.framerate = frameRate;
            return this;
        }

        public Builder bitRate(int bitRate) {
            config.bitrate = bitRate;
            return this;
        }

        public Builder defaultLayout(int layout) {
            config.defaultLayout = layout;
            return this;
        }

        public Builder streamLifeCycle(int lifecycle) {
            config.lifecycle = lifecycle;
            return this;
        }

        public Builder publishUrl(String url) {
            config.publishUrl = url;
            return this;
        }

        public PublisherConfiguration build() {
            return config;
        }
    }
}
