package com.calverio.calverio_master.BaseSpeech;

/**
 * Holds no state or behaviour in this form.
 */
public class XNRSpeechManager{
}
