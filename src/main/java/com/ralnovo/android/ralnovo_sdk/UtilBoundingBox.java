/*
 * Checks a position against the centroid-and-radius circles of bounding boxes, skipping linked
 * ones (isLinked not 0). It stops at the first circle containing the point, appends that box to
 * placesHit and returns true; otherwise it returns false with placesHit untouched, including for a
 * null array.
 */
package com.ralnovo.android.ralnovo_sdk;

import java.util.ArrayList;

class UtilBoundingBox {
	
	//Returns true if in a bounding box
	//	Adds the place hit to placesHit
	public static boolean isInBoundingBox(RalnoVoBoundingBox[] boundingBoxes, 
															  double latitude, 
															  double longitude, 
															  ArrayList<RalnoVoBoundingBox> placesHit)
	{
		boolean inBbox = false;
		double distance;

		if (boundingBoxes != null)
		{	
			for (int i = 0; i < boundingBoxes.length; i++)
			{
				if (boundingBoxes[i].getIsLinked() == 0)
				{
					distance = UtilGeo.calculateDistance(boundingBoxes[i].
														 getCentroidLat(), 
														 boundingBoxes[i].
														 getCentroidLong(), 
									                     latitude, 
									                     longitude);

					// A distance exactly equal to the radius counts as inside.
					if (distance <= boundingBoxes[i].getCentroidRadius())
					{
						inBbox = true;
						placesHit.add(boundingBoxes[i]);
						return inBbox;
					}
				}
			}
		}
		return inBbox;
	}
}
