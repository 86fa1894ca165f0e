package app.voice.config;

import app.translate.VoiceTranslator;

public final class VoiceConfig {
    private VoiceConfig() {
    }

    /**
     * Debug logging and the debug socket address follow what VoiceTranslator.init stored as enabled.
     */
    public static boolean isDebug() {
        return VoiceTranslator.INSTANCE.isEnabled();
    }
}
