// Stand-in for the Baidu TTS SDK, which no registry serves.
package com.baidu.tts.client;

import android.content.Context;

/** Accepts the settings and the text to speak; it has no voice, so speak() succeeds silently. */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int setStereoVolume(float left, float right) {
        return 0;
    }

    public int speak(String text) {
        return 0;
    }

    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    public int stop() {
        return 0;
    }
}
