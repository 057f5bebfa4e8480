/*
 * Describes an available app update: version, build, minimum platform, download URL and whether
 * the update is mandatory. Each field has a getter and a setter, and isValid checks that the
 * descriptor is complete.
 */
package app.update;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class AppUpdate implements Serializable {

    private int appBuild;
    private @Nullable String appVersion;
    private boolean mandatory;
    private int minPlatform;
    private @Nullable String url;

    public AppUpdate() {
    }

    public final int getAppBuild() {
        return this.appBuild;
    }

    public final @Nullable String getAppVersion() {
        return this.appVersion;
    }

    public final boolean getMandatory() {
        return this.mandatory;
    }

    public final int getMinPlatform() {
        return this.minPlatform;
    }

    public final @Nullable String getUrl() {
        return this.url;
    }

    public final boolean isValid() {
        // All four conditions must hold and mandatory plays no part. For example, version "2.1",
        // build 0, minPlatform 21 and a non-empty url is invalid because the build is not
        // positive; null and "" strings both fail.
        return ((this.appVersion == null ? 0 : this.appVersion.length()) > 0) && this.appBuild > 0 && this.minPlatform > 0 && ((this.url == null ? 0 : this.url.length()) > 0);
    }

    public final void setAppBuild(final int appBuild) {
        this.appBuild = appBuild;
    }

    public final void setAppVersion(final @Nullable String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setMandatory(final boolean mandatory) {
        this.mandatory = mandatory;
    }

    public final void setMinPlatform(final int minPlatform) {
        this.minPlatform = minPlatform;
    }

    public final void setUrl(final @Nullable String url) {
        this.url = url;
    }
}
