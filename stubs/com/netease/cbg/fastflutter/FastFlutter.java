// Stand-in for the FastFlutter library: it only holds the app's method channel to Dart.
package com.netease.cbg.fastflutter;

import io.flutter.plugin.common.MethodChannel;

public final class FastFlutter {
    public static MethodChannel channel;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public MethodChannel getChannel() {
            return channel;
        }
    }
}
