/*
 * Turns an encoded polyline into LatLng points and finds the point a given distance along such a
 * path. getPosition measures each segment with getDistance and walks the segments until the
 * running total passes the distance. getDestinationPoint then projects the remaining distance from
 * the start of that segment along the bearing from getInitialBearing. Distances are in the unit of
 * EARTH_MEAN_RADIUS, which the method comments give as kilometres.
 */
package com.obvavia.houstonmarathon._custom.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MapsUtil {
	private static final String LOG_TAG = MapsUtil.class.getSimpleName();
	private static double EARTH_MEAN_RADIUS = 6378.137;

	/**
	 * Decodes an encoded polyline string into a list of points
	 */
	public static ArrayList<LatLng> decode(final String encodedString) {
		int index = 0;
		ArrayList<LatLng> polyline = new ArrayList<LatLng>();
		int lat = 0;
		int lng = 0;

		// Each point is two variable-length numbers, latitude then longitude, each stored as a
		// change from the previous point, so lat and lng accumulate across the loop.
		while (index < encodedString.length()) {
			int b;
			int shift = 0;
			int result = 0;
			do {
				// Each character minus 63 carries 5 data bits, lowest group first; a value of 0x20
				// or more means another character follows.
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The lowest bit marks a negative number: result 4 gives 2, and result 3 gives ~1,
			// which is -2.
			int dlat = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
			lng += dlng;

			// Coordinates are stored multiplied by 100000, so an accumulated 3012345 becomes
			// 30.12345 degrees.
			LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
			polyline.add(p);
		}

		return polyline;
	}

	/**
	 * Takes in a race path and distance in KM and takes the latitude and
	 * longitude position of that distance
	 */
	public static LatLng getPosition(final ArrayList<LatLng> path, double distance) {
		double distanceToGo = distance;
		double progress = 0.0;

		int i = 0;
		// With segments of length 2 and 3 and a distance of 4, the remainder goes 2, then -1, and
		// i ends at 2, so the point lies -1 + 3 = 2 into the segment from point 1 to point 2.
		while (i < path.size() - 1 && distanceToGo >= 0) {
			progress = getDistance(path.get(i), path.get(i + 1));
			distanceToGo = distanceToGo - progress;
			i++;
		}

		// The path needs at least two points. A distance beyond the path's end leaves a positive
		// remainder, so the point is projected past the last point along the final segment's
		// bearing.
		return getDestinationPoint(path.get(i - 1), path.get(i), distanceToGo + progress);
	}

	/**
	 * Returns the distance in KM between 2 points
	 */
	private static double getDistance(LatLng p1, LatLng p2) {
		double dLat = Math.toRadians(p2.latitude - p1.latitude);
		double dLong = Math.toRadians(p2.longitude - p1.longitude);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(p1.latitude)) * Math.cos(Math.toRadians(p2.latitude))
				* Math.sin(dLong / 2) * Math.sin(dLong / 2);
		// Haversine central angle; multiplying it by the radius gives the arc length.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = EARTH_MEAN_RADIUS * c;

		return d;
	}

	/**
	 * Returns the point at the given distance from p1 in the direction of p2
	 */
	private static LatLng getDestinationPoint(LatLng p1, LatLng p2, double distance) {
		double p1latitude = Math.toRadians(p1.latitude);
		double p1longitude = Math.toRadians(p1.longitude);
		double bearing = getInitialBearing(p1, p2);

		// Great-circle destination, using the angular distance distance / EARTH_MEAN_RADIUS.
		double lat = Math.asin(Math.sin(p1latitude) * Math.cos(distance / EARTH_MEAN_RADIUS) + Math.cos(p1latitude) * Math.sin(distance / EARTH_MEAN_RADIUS)
				* Math.cos(bearing));
		double lng = p1longitude + Math.atan2(Math.sin(bearing) * Math.sin(distance / EARTH_MEAN_RADIUS) * Math.cos(p1latitude),
				Math.cos(distance / EARTH_MEAN_RADIUS) - Math.sin(p1latitude) * Math.sin(lat));

		LatLng result = new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
		return result;
	}

	/**
	 * Returns the initial bearing from p1 to p2 in radians
	 */
	private static double getInitialBearing(LatLng p1, LatLng p2) {
		double p1Lat = Math.toRadians(p1.latitude);
		double p1Long = Math.toRadians(p1.longitude);
		double p2Lat = Math.toRadians(p2.latitude);
		double p2Long = Math.toRadians(p2.longitude);

		double y = Math.sin(p2Long - p1Long) * Math.cos(p2Lat);
		double x = Math.cos(p1Lat) * Math.sin(p2Lat) - Math.sin(p1Lat) * Math.cos(p2Lat) * Math.cos(p2Long - p1Long);
		// atan2 gives a bearing between -pi and pi, measured from north toward east.
		double bearing = Math.atan2(y, x);

		return bearing;
	}
}
