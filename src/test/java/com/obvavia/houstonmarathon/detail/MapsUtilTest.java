package com.obvavia.houstonmarathon.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.obvavia.houstonmarathon._custom.util.MapsUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapsUtilTest {

	/** One degree of arc on the sphere MapsUtil uses: 6378.137 km * pi / 180. */
	static final double DEGREE_KM = 111.319491;

	@Test
	public void decodesEachPointAsTheSumOfItsDeltas() {
		// "_p~iF~ps|U": +38.5, -120.2; "_ulLnnqC": +2.2, -0.75; "_mqNvxq`@": +2.552, -5.503
		assertEquals(Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453)),
				MapsUtil.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@"));
		assertTrue(MapsUtil.decode("").isEmpty());
	}

	@Test
	public void positionLiesTheDistanceAlongThePath() {
		// east along the equator for one degree, then north along the meridian for one degree
		ArrayList<LatLng> path = new ArrayList<LatLng>(Arrays.asList(new LatLng(0, 0), new LatLng(0, 1), new LatLng(1, 1)));
		assertPoint(0, 0, MapsUtil.getPosition(path, 0));
		assertPoint(0, 0.5, MapsUtil.getPosition(path, DEGREE_KM / 2));
		assertPoint(0.25, 1, MapsUtil.getPosition(path, DEGREE_KM * 1.25));
		// past the end it goes on along the last segment
		assertPoint(1.5, 1, MapsUtil.getPosition(path, DEGREE_KM * 2.5));
	}

	static void assertPoint(double latitude, double longitude, LatLng point) {
		assertEquals(latitude, point.latitude, 1e-6);
		assertEquals(longitude, point.longitude, 1e-6);
	}
}
