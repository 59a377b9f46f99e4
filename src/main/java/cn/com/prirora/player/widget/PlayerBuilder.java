/*
 * Writes the build type into shared static Host.BUILD_TYPE and returns itself for chaining.
 */
package cn.com.prirora.player.widget;

import cn.com.prirora.network.net.Host;

public class PlayerBuilder {

    public PlayerBuilder setBuildType(int buildType) {
        Host.BUILD_TYPE = buildType;
        return this;
    }
}
