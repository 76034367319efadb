// Stand-in for the Kingsoft KS3 object-storage SDK (com.ksyun.ks3): the client stores objects in a
// local folder (the app files dir, ks3/<bucket>/<key>) instead of the KS3 service.
package com.ksyun.ks3.services;

public class Ks3ClientConfiguration {
    public static Ks3ClientConfiguration getDefaultConfiguration() {
        return new Ks3ClientConfiguration();
    }
}
