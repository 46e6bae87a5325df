/*
 * Checks GeoDataService's address lookups. The synchronous getAddress joins parts of the
 * Geocoder's first answer into one string, or returns null when there is no answer. The
 * asynchronous lookup hands its result to the registered search listener. A Robolectric shadow
 * replaces Geocoder, so tests choose its answers and see what it was asked.
 */
package com.dorlevio.yajun.commont;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.dorlevio.yajun.BackendTestBase.waitUntil;

import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeoDataServiceTest.GivenGeocoder.class)
public class GeoDataServiceTest {

	/** Robolectric's Geocoder answering the addresses the test gives it, for any Geocoder the code creates. */
	@Implements(Geocoder.class)
	public static class GivenGeocoder {
		/**
		 * Static, so it applies to every Geocoder instance and stays set between tests until a
		 * test replaces it.
		 */
		static List<Address> found = new ArrayList<Address>();
		static double[] asked;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			asked = new double[] { latitude, longitude, max };
			// Caps the answer at max addresses; an empty list gives an empty answer.
			return found.subList(0, Math.min(max, found.size()));
		}
	}

	@Test
	public void addressIsBuiltFromTheGeocodersFirstAnswer() throws Exception {
		GivenGeocoder.found = Arrays.asList(address("人民大道", "120号"), address(null, null));
		// Arguments go in longitude first and reach the Geocoder swapped and cut to six decimals,
		// not rounded: 31.2304169 becomes 31.230416 and 121.4737019 becomes 121.473701. Up to 3
		// results are requested.
		assertEquals("中国上海市黄浦区人民大道120号人民广场", GeoDataService.getAddress(RuntimeEnvironment.getApplication(), 121.4737019, 31.2304169));
		assertArrayEquals(new double[] { 31.230416, 121.473701, 3 }, GivenGeocoder.asked, 1e-9);
	}

	@Test
	public void missingPartsAreLeftOutAndNoAddressGivesNull() throws Exception {
		GivenGeocoder.found = Arrays.asList(address(null, null));
		// Null street and number are skipped, leaving country, city, district and feature name.
		assertEquals("中国上海市黄浦区人民广场", GeoDataService.getAddress(RuntimeEnvironment.getApplication(), 121.47, 31.23));
		GivenGeocoder.found = new ArrayList<Address>();
		assertNull(GeoDataService.getAddress(RuntimeEnvironment.getApplication(), 121.47, 31.23));
	}

	@Test
	public void asyncLookupHandsTheFoundPlaceToTheListener() throws Exception {
		final List<RegeocodeResult> got = new ArrayList<RegeocodeResult>();
		GeoDataService.instance().setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				got.add(result);
			}

			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		// Takes latitude first, unlike getAddress.
		GeoDataService.instance().getAddressAsy(31.2216, 121.4551);
		// Polls for up to 15 seconds, idling the main looper before each check.
		waitUntil(() -> !got.isEmpty());
		assertEquals("上海市静安区南京西路", got.get(0).getRegeocodeAddress().getFormatAddress());
	}

	/**
	 * Builds a Shanghai address whose street and house number may be null.
	 */
	private static Address address(String street, String number) {
		Address a = new Address(Locale.CHINA);
		a.setCountryName("中国");
		a.setLocality("上海市");
		a.setSubLocality("黄浦区");
		a.setThoroughfare(street);
		a.setSubThoroughfare(number);
		a.setFeatureName("人民广场");
		return a;
	}
}
