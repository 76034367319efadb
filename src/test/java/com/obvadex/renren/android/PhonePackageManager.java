package com.obvadex.renren.android;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's package manager (a shadow of android.app.ApplicationPackageManager, registered for every run in
 * robolectric.properties) reads an archive's signatures as a phone's does: getPackageArchiveInfo with GET_SIGNATURES
 * answers the package with the certificate of each signer of its (JAR) signature, and null for an archive whose
 * entries are not all signed by the same signers. Robolectric's answered null whenever signatures were asked for.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PhonePackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        if ((flags & PackageManager.GET_SIGNATURES) == 0) {
            return super.getPackageArchiveInfo(archiveFilePath, flags);
        }
        PackageInfo info = super.getPackageArchiveInfo(archiveFilePath, flags & ~PackageManager.GET_SIGNATURES);
        if (info != null) {
            info.signatures = signatures(archiveFilePath);
        }
        return info == null || info.signatures == null ? null : info;
    }

    /** The first certificate of each signer that signed every entry of the archive (as read back and checked). */
    private static Signature[] signatures(String path) {
        try (JarFile jar = new JarFile(path, true)) {
            CodeSigner[] signers = null;
            byte[] buffer = new byte[8192];
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // an entry's signers are known once it is read through
                    }
                }
                CodeSigner[] these = entry.getCodeSigners();
                if (these == null || signers != null && !Arrays.equals(these, signers)) {
                    return null;
                }
                signers = these;
            }
            if (signers == null) {
                return null;
            }
            Signature[] signatures = new Signature[signers.length];
            for (int i = 0; i < signers.length; i++) {
                signatures[i] = new Signature(signers[i].getSignerCertPath().getCertificates().get(0).getEncoded());
            }
            return signatures;
        } catch (IOException | SecurityException | GeneralSecurityException e) {
            return null;
        }
    }
}
