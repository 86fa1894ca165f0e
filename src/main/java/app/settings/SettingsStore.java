/*
 * Reads tracking settings from a private SharedPreferences file named after the package. The
 * enable flag defaults to true and the sample rate defaults to 1. The local sample rate is created
 * on first read and then persisted.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息
 */
public class SettingsStore {
    private SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + ".auto_tracker_setting", Context.MODE_PRIVATE);
    }

    /**
     * 固定的本地采样率
     */
    public float getLocalSampleRate() {
        if (!prefs.contains("key_local_sample_rate")) {
            // A new object's hash code seeds the rate, so hash 12345 gives (12345 % 10000 + 1) /
            // 10000 = 0.2346.
            Object object = new Object();
            //采样策略 :  0 < sample_rate <= 1
            float rate = ((Math.abs(object.hashCode()) % 10000) + 1) / 10000f;
            prefs.edit().putFloat("key_local_sample_rate", rate).apply();
            return rate;
        }
        return prefs.getFloat("key_local_sample_rate", 0f);
    }

    /**
     * 采样率
     */
    public float getSampleRate() {
        return prefs.getFloat("key_sample_rate", 1f);
    }

    /**
     * 是否开启
     */
    public boolean isEnabled() {
        return prefs.getBoolean("key_enable", true);
    }
}
