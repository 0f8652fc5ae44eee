package com.norvidor.galanzair.activity;

/**
 * The microwave's state screen. Kept empty here: javac compiles the excluded VoiceControlActivity
 * through the washer screen's voice button, and needs this class to exist.
 */
public class MicaowaveStateActivity extends TitleActivity {
}
