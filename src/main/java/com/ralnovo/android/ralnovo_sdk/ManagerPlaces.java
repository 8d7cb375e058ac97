package com.ralnovo.android.ralnovo_sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the places of one bounding box response and sorts them for the map and wallet screens.
 * Every getter returns a new list.
 */
public class ManagerPlaces {

    private ArrayList<RalnoVoBoundingBox> mPlaces;

    /**
     * A null array means no places.
     */
    public ManagerPlaces(RalnoVoBoundingBox[] places) {
        mPlaces = new ArrayList<RalnoVoBoundingBox>();
        if (places != null) {
            mPlaces.addAll(Arrays.asList(places));
        }
    }

    /**
     * All places less the deleted and the expired ones. An expiration date of 0 never expires.
     */
    public ArrayList<RalnoVoBoundingBox> getPlaces() {
        long now = System.currentTimeMillis();
        ArrayList<RalnoVoBoundingBox> places = new ArrayList<RalnoVoBoundingBox>();
        for (RalnoVoBoundingBox place : mPlaces) {
            if (place.getExpirationDate() == 0 || place.getExpirationDate() > now) {
                places.add(place);
            }
        }
        return places;
    }

    /**
     * The places not linked to this device yet.
     */
    public ArrayList<RalnoVoBoundingBox> getPlacesNearByUnfiltered() {
        ArrayList<RalnoVoBoundingBox> places = new ArrayList<RalnoVoBoundingBox>();
        for (RalnoVoBoundingBox place : getPlaces()) {
            if (place.getIsLinked() == 0) {
                places.add(place);
            }
        }
        return places;
    }

    /**
     * The places not linked yet, less those whose message is suppressed.
     */
    public ArrayList<RalnoVoBoundingBox> getPlacesNearByFilterSuppressed() {
        ArrayList<RalnoVoBoundingBox> places = new ArrayList<RalnoVoBoundingBox>();
        for (RalnoVoBoundingBox place : getPlacesNearByUnfiltered()) {
            if (place.getSuppressMessage() != 1) {
                places.add(place);
            }
        }
        return places;
    }

    public void setOfferSeen(RalnoVoBoundingBox place) {
        place.setSeen(true);
    }

    public void deletePlace(Context context, RalnoVoBoundingBox place) {
        UtilLogger.d("Deleting place with offer id : " + place.getOfferId());
        mPlaces.remove(place);
        HangITAPIClient.setOfferStatus(context, place.getOfferId(), ModelOfferStatus.Deleted, null);
    }
}
