/*
 * Part of the stand-in for the Baidu map, location and search SDK (not served here): the small
 * data of places (classpath file places.json in stubs/res) that the location client, the POI
 * search, the reverse geocoder and the route planner of the stand-in work over.
 */
package stubs.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The places known to the stand-in, read once from places.json (name, address, city, latitude,
 * longitude). One coordinate system is used throughout: the device's coordinates are taken as
 * they are.
 */
public final class Places {

    /**
     * A point farther than this from every place lies outside the area the data covers: it has no
     * address or city, and no route reaches it.
     */
    public static final double COVERED_RADIUS = 50000;

    private static List<Place> places;

    private Places() {
    }

    public static final class Place {
        public final String name;
        public final String address;
        public final String city;
        public final LatLng location;

        Place(String name, String address, String city, LatLng location) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.location = location;
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            places = Collections.unmodifiableList(load());
        }
        return places;
    }

    /**
     * @return the place nearest to the point, or null when none lies within COVERED_RADIUS
     */
    public static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = COVERED_RADIUS;
        for (Place place : all()) {
            double distance = DistanceUtil.getDistance(point, place.location);
            if (distance <= bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * "上海市" and "上海" name the same city.
     */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && cityKey(a).equals(cityKey(b));
    }

    private static String cityKey(String city) {
        String key = city.trim();
        return key.endsWith("市") ? key.substring(0, key.length() - 1) : key;
    }

    /**
     * Case-insensitive match of the keyword in the place's name or address.
     */
    public static boolean matches(Place place, String keyword) {
        String key = keyword.trim().toLowerCase();
        return place.name.toLowerCase().contains(key) || place.address.toLowerCase().contains(key);
    }

    private static List<Place> load() {
        InputStream in = Places.class.getClassLoader().getResourceAsStream("places.json");
        if (in == null) {
            throw new IllegalStateException("places.json is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), Charset.forName("UTF-8")));
            List<Place> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new Place(o.getString("name"), o.getString("address"), o.getString("city"),
                        new LatLng(o.getDouble("latitude"), o.getDouble("longitude"))));
            }
            return list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("places.json cannot be read", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
