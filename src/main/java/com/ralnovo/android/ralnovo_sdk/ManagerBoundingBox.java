package com.ralnovo.android.ralnovo_sdk;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps the places of the latest bounding box response and the device position the screens show
 * them around.
 */
public class ManagerBoundingBox {

    private ManagerPlaces mCurrentPlacesManager;
    private LatLng mCurrentViewLatLng;
    private int mViewType;

    /**
     * A null response leaves no places manager. The client is looked up here and not when this
     * manager is built, because ManagerGeneral stores its client before it calls this method.
     */
    public void refreshModelWithBoundingBoxResponse(ModelBoundingBoxResponse modelBoundingBoxResponse, int viewType) {
        mViewType = viewType;
        if (modelBoundingBoxResponse == null) {
            mCurrentPlacesManager = null;
        } else {
            mCurrentPlacesManager = new ManagerPlaces(modelBoundingBoxResponse.getPlaces());
        }

        Location location = ManagerGeneral.getRalnoVoClient().getCurrentLocation();
        if (location == null) {
            mCurrentViewLatLng = null;
        } else {
            mCurrentViewLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        UtilLogger.d("Bounding box model refreshed. View type : " + viewType + "; device location known : " + (location != null));
    }

    public ManagerPlaces getCurrentPlacesManager() {
        return mCurrentPlacesManager;
    }

    public LatLng getCurrentViewLatLng() {
        return mCurrentViewLatLng;
    }

    public boolean isQuickView() {
        return mViewType != 0;
    }
}
