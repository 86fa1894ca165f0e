// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.j_2;

/** The listener's default behaviour for each event: nothing. */
public final class b1 {
    public static void a(a1.c l, int state) {
    }

    public static void a(a1.c l, i0 error) {
    }

    public static void a(a1.c l) {
    }

    public static void a(a1.c l, n1 timeline, int reason) {
    }

    public static void a(a1.c l, n1 timeline, Object manifest, int reason) {
    }

    public static void a(a1.c l, q0 mediaItem, int reason) {
    }

    public static void a(a1.c l, TrackGroupArray trackGroups, j_2 selections) {
    }

    public static void a(a1.c l, z0 parameters) {
    }

    public static void a(a1.c l, boolean flag, int value) {
    }

    public static void b(a1.c l, boolean flag, int value) {
    }

    public static void b(a1.c l, int value) {
    }

    public static void c(a1.c l, int value) {
    }

    public static void a(a1.c l, boolean flag) {
    }

    public static void b(a1.c l, boolean flag) {
    }

    public static void c(a1.c l, boolean flag) {
    }

    public static void d(a1.c l, boolean flag) {
    }
}
