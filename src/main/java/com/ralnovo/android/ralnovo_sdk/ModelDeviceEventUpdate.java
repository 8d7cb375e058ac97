package com.ralnovo.android.ralnovo_sdk;

/**
 * This class update response from the event update api call.
 * 
 *
 */

public class ModelDeviceEventUpdate extends ModelAPIContract {

}
