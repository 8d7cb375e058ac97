package com.ralnovo.android.ralnovo_sdk;

/**
 * The base of every answer from the RalnoVo API.
 */
public abstract class ModelAPIContract {

}
