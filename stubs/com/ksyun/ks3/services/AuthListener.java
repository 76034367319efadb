// Stand-in for the Kingsoft KS3 object-storage SDK (com.ksyun.ks3): the client stores objects in a
// local folder (the app files dir, ks3/<bucket>/<key>) instead of the KS3 service.
package com.ksyun.ks3.services;

public interface AuthListener {
    /**
     * @return the authorization and the date the request is signed with
     */
    String[] onCalculateAuth(String httpMethod, String contentType, String date, String contentMD5,
                             String resource, String headers);
}
