/*
 * Keeps one shared RalnoVoClient and one ManagerBoundingBox in static fields, creating each lazily
 * on first access. A single relay listener is attached to the client. On a bounding box change it
 * refreshes the ManagerBoundingBox model, then notifies every registered
 * GeneralManagerEventListener. Place encounters are passed straight through to the same listeners.
 * Network and client failure callbacks are received but not forwarded. setRalnoVoClient swaps the
 * client and moves the same relay listener onto it, so listeners registered here keep receiving
 * events across the swap.
 */
package com.ralnovo.android.ralnovo_sdk;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the shared RalnoVo client and relays bounding box updates and place encounters
 * to the registered listeners.
 *
 */
public class ManagerGeneral {

    /**
     * Created by the first getManagerBoundingBox call and reused after that, so every refresh
     * updates the same model.
     */
    private static ManagerBoundingBox mManagerBoundingBox;
    private static RalnoVoClient mRalnoVoClient;
    /**
     * The one relay listener, kept so it can be detached from a client before that client is
     * replaced.
     */
    private static RalnoVoClient.RalnoVoClientEventListener mRalnoVoClientEventListener;
    /**
     * Null until the first listener is added; each raise method checks for null so that events
     * arriving earlier are dropped.
     */
    private static ArrayList<GeneralManagerEventListener> mGeneralManagerEventListeners;

    public interface GeneralManagerEventListener {
        public void onBoundingBoxesUpdated();
        public void onPlaceEncountered(RalnoVoBoundingBox[] boxes);
    }

    /**
     * The first call builds the client and attaches the relay listener. Later calls return the
     * same instance until setRalnoVoClient replaces it.
     */
    public static RalnoVoClient getRalnoVoClient() {
        if (null == mRalnoVoClient) {
            mRalnoVoClient = new RalnoVoClient();
            mRalnoVoClientEventListener = getNewRalnoVoClientEventListener();
            mRalnoVoClient.addRalnoVoClientEventListener(mRalnoVoClientEventListener);

            // Seeds the bounding box model from a response the new client already holds; a fresh
            // client starts with none, so the refresh is skipped.
            if(mRalnoVoClient.getModelBoundingBoxResponse() != null) {
                getManagerBoundingBox().refreshModelWithBoundingBoxResponse(mRalnoVoClient.getModelBoundingBoxResponse(), 0);
            }
        }

        return mRalnoVoClient;
    }

    private static RalnoVoClient.RalnoVoClientEventListener getNewRalnoVoClientEventListener() {
        return new RalnoVoClient.RalnoVoClientEventListener() {
            @Override
            public void onBoundingBoxChange(ModelBoundingBoxResponse modelBoundingBoxResponse) {
                // The model is refreshed before listeners are told, so a listener that reads
                // ManagerBoundingBox inside onBoundingBoxesUpdated sees the new boxes.
                getManagerBoundingBox().refreshModelWithBoundingBoxResponse(modelBoundingBoxResponse, 0);
                raiseOnBoundingBoxUpdated();
            }

            @Override
            public void onPlaceEncountered(RalnoVoBoundingBox[] boxes) {
                raiseOnPlaceEncountered(boxes);
            }

            @Override
            public void onBoundingBoxNetworkFailure(String errorMessage) {

            }

            @Override
            public void onRalnoVoClientFailureEvent(int iEventType, int iFailureType) {
            }
        };
    }

    private static void raiseOnBoundingBoxUpdated() {
        if(mGeneralManagerEventListeners != null) {
            for(GeneralManagerEventListener eventListener : mGeneralManagerEventListeners){
                // Null entries can be added through addGeneralManagerEventListener, so they are
                // skipped here rather than called.
                if ( null != eventListener ) {
                    eventListener.onBoundingBoxesUpdated();
                }
            }
        }
    }

    private static void raiseOnPlaceEncountered(RalnoVoBoundingBox[] boxes) {
        if(mGeneralManagerEventListeners != null) {
            for(GeneralManagerEventListener eventListener : mGeneralManagerEventListeners){
                if ( null != eventListener ) {
                    eventListener.onPlaceEncountered(boxes);
                }
            }
        }
    }

    public static ManagerBoundingBox getManagerBoundingBox() {
        if (null == mManagerBoundingBox ) {
            mManagerBoundingBox = new ManagerBoundingBox();
        }
        return mManagerBoundingBox;
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice per event.
     */
    public static void addGeneralManagerEventListener(GeneralManagerEventListener eventListener) {
        if(mGeneralManagerEventListeners == null) {
            mGeneralManagerEventListeners = new ArrayList<GeneralManagerEventListener>();
        }
        mGeneralManagerEventListeners.add(eventListener);
    }

    public static void removeGeneralManagerEventListener(GeneralManagerEventListener eventListener) {
        if(mGeneralManagerEventListeners != null) {
            Iterator<GeneralManagerEventListener> iterator = mGeneralManagerEventListeners.iterator();
            while (iterator.hasNext()) {
                GeneralManagerEventListener currentListener = iterator.next();
                // Only the first equal entry is removed. Returning right after the list removal
                // keeps the iterator from advancing over a modified list.
                if (currentListener.equals(eventListener)) {
                    mGeneralManagerEventListeners.remove(currentListener);
                    return;
                }
            }

        }
    }


    /**
     * The relay listener is created if none was yet, or else moved from the client being replaced,
     * and attached to the new client. The bounding box refresh may receive a null response.
     */
    public static void setRalnoVoClient(RalnoVoClient ralnoVoClient) {
        // On the first call there is no old client to detach from. Otherwise the relay is removed
        // from the outgoing client first, so that client no longer drives this manager.
        if(mRalnoVoClientEventListener == null) {
            mRalnoVoClientEventListener = getNewRalnoVoClientEventListener();
        } else {
            mRalnoVoClient.clean(mRalnoVoClientEventListener);
        }
        mRalnoVoClient = ralnoVoClient;
        mRalnoVoClient.addRalnoVoClientEventListener(mRalnoVoClientEventListener);
        // getRalnoVoClient returns the client just assigned here, because the field is no longer
        // null.
        getManagerBoundingBox().refreshModelWithBoundingBoxResponse(getRalnoVoClient().getModelBoundingBoxResponse(), 0);
    }
}
