package com.calverio.calverio_master.BaseSpeech;

/**
 * Holds no state or behaviour.
 */
public class XNRSpeechManager{
}
