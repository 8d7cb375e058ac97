/*
 * Stand-in for the RalnoVo ad server, which is not available. A plain JDK HTTP server that answers
 * the protocol HangITAPIClient speaks (form POSTs, JSON answers) from a data file, keeping sessions,
 * links, statuses, tags, max alerts and received logs in memory. Run it with
 *   java stubs/server/RalnoVoServer.java PORT SDK_KEY DATA_FILE
 * (the data file's top comment gives its format); tests start it in-process, port 0 = a free port.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RalnoVoServer
{
	/**
	 * Column order of a place or region data row after its kind: row[i] holds KEYS[i - 1], and
	 * toPlace emits the fields in this order.
	 */
	private static final String[]					KEYS				= "offerId eventId eventName campaignName merchantName alertText displayText centroidLat centroidLong centroidRadius suppressMessage placeUri expirationDate".split(" ");

	/**
	 * json holds the row's fields already rendered and starting with a comma, so toJSON can splice
	 * it in after the per-device link fields.
	 */
	private record Place(int offerId, int eventId, String campaign, double lat, double lng, double radius, String json)
	{
	}

	private final HttpServer						mServer;
	private final String							mSdkKey;
	/**
	 * Metres from the query point within which boundingboxes lists a place; read from the radius
	 * row, and 0 if the file has none.
	 */
	private double									mSearchRadius;
	/**
	 * Only echoed back in boundingboxes answers; nothing here applies it.
	 */
	private int										mDistanceThreshold;
	/**
	 * Each link takes the next id, so linked ids start at 1000 and never equal the 0 that toJSON
	 * reads as unlinked.
	 */
	private int										mNextDeviceEventId	= 1000;
	private final Set<String>						mBadCampaigns		= new HashSet<>();
	private final List<Place>						mPlaces				= new ArrayList<>();
	private final List<Place>						mRegions			= new ArrayList<>();
	private final Set<String>						mSessionKeys		= new HashSet<>();
	/**
	 * Per device, offerId to the last status posted; a status of exactly "Deleted" hides that
	 * place from boundingboxes.
	 */
	private final Map<String, Map<Integer, String>>	mOfferStatuses		= new HashMap<>();
	private final Map<String, Map<String, String>>	mTags				= new HashMap<>();
	private final Map<String, Integer>				mMaxAlerts			= new HashMap<>();
	/**
	 * Per deviceEventId, every status posted, in arrival order; clearuser leaves these in place.
	 */
	private final Map<Integer, List<String>>		mDeviceEventUpdates	= new HashMap<>();
	private final Map<String, Map<Integer, Integer>>	mLinks			= new HashMap<>();
	private final List<String>						mLogs				= new ArrayList<>();

	/**
	 * Reads the whole data file before binding the socket, so a bad row fails construction: an
	 * unknown kind throws IOException, while a malformed number or a row with too few fields
	 * throws a runtime exception from parsing or indexing. The socket is bound here, but requests
	 * are served only after start().
	 */
	public RalnoVoServer(int port, String sdkKey, Path dataFile) throws IOException
	{
		mSdkKey = sdkKey;
		for (String line : Files.readAllLines(dataFile, UTF_8))
		{
			// The -1 limit keeps trailing empty fields, so empty columns keep their positions;
			// blank and # lines are split too but skipped next.
			String[] row = line.split("\\|", -1);
			if (line.isBlank() || line.startsWith("#"))
			{
				continue;
			}
			switch (row[0])
			{
				case "radius" -> mSearchRadius = Double.parseDouble(row[1]);
				case "threshold" -> mDistanceThreshold = Integer.parseInt(row[1]);
				case "badcampaign" -> mBadCampaigns.add(row[1]);
				case "place" -> mPlaces.add(toPlace(row));
				case "region" -> mRegions.add(toPlace(row));
				default -> throw new IOException("Unknown data row: " + line);
			}
		}
		// Backlog 0 leaves the queue length to the system default; with port 0 the OS picks a free
		// port, which getPort reports.
		mServer = HttpServer.create(new InetSocketAddress(port), 0);
		mServer.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException
	{
		RalnoVoServer server = new RalnoVoServer(Integer.parseInt(args[0]), args[1], Path.of(args[2]));
		server.start();
		System.out.println("RalnoVo stand-in server on port " + server.getPort());
	}

	public void start()
	{
		mServer.start();
	}

	public void stop()
	{
		mServer.stop(0);
	}

	public int getPort()
	{
		return mServer.getAddress().getPort();
	}

	/**
	 * Returns the live set rather than a copy, so keys issued later appear in it.
	 */
	public synchronized Set<String> getSessionKeys()
	{
		return mSessionKeys;
	}

	/**
	 * Reading creates and stores an empty map for an unseen device, and writes to the returned map
	 * change what the server answers.
	 */
	public synchronized Map<Integer, String> getOfferStatuses(String deviceId)
	{
		return mOfferStatuses.computeIfAbsent(deviceId, k -> new HashMap<>());
	}

	/** Keys are "group_key/tag_key", values the tag_value. */
	public synchronized Map<String, String> getTags(String deviceId)
	{
		return mTags.computeIfAbsent(deviceId, k -> new HashMap<>());
	}

	/**
	 * Null for a device that never posted maxalerts.
	 */
	public synchronized Integer getMaxAlerts(String deviceId)
	{
		return mMaxAlerts.get(deviceId);
	}

	public synchronized Map<Integer, List<String>> getDeviceEventUpdates()
	{
		return mDeviceEventUpdates;
	}

	/** eventId of each place the device linked -> its deviceEventId. */
	public synchronized Map<Integer, Integer> getLinks(String deviceId)
	{
		return mLinks.computeIfAbsent(deviceId, k -> new HashMap<>());
	}

	public synchronized List<String> getLogs()
	{
		return mLogs;
	}

	/**
	 * Synchronized on the server, so requests are handled one at a time and never interleave with
	 * the getters. The body is read as URL-encoded form fields whatever the method: pairs lacking
	 * '=' or with an empty name are dropped, and a repeated name keeps its last value.
	 */
	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		// Leading and trailing slashes are trimmed, so "/tag/remove/" and "tag/remove" select the
		// same case.
		String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
			{
				fields.put(URLDecoder.decode(pair.substring(0, equals), UTF_8), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
			}
		}
		System.out.println(exchange.getRequestMethod() + " /" + path + " " + fields);

		// A missing device_id becomes the empty string, so all such calls share one anonymous
		// device's state.
		String device = fields.getOrDefault("device_id", "");
		String answer = "{}";
		int status = 200;
		try
		{
			// The session call is checked against the SDK key; every other path needs a key issued
			// by an earlier session call. A failed check answers 401 with an empty object.
			if (path.equals("session") ? !mSdkKey.equals(fields.get("sdk_key")) : !mSessionKeys.contains(fields.get("session_key")))
			{
				status = 401;
			}
			else if (path.equals("session"))
			{
				String key = UUID.randomUUID().toString();
				mSessionKeys.add(key);
				answer = "{\"sessionKey\":" + quote(key) + "}";
			}
			else
			{
				answer = answer(path, device, fields);
				// answer returns null only for an unknown path, which becomes 404 with "{}"
				// written below.
				status = answer == null ? 404 : 200;
			}
		}
		catch (RuntimeException e)
		{
			// A missing or unparseable field surfaces as a runtime exception (parseDouble of a
			// missing lat, for example) and becomes 400 with the exception text; an IOException
			// still propagates to the HttpServer.
			status = 400;
			answer = "{\"error\":" + quote(String.valueOf(e)) + "}";
		}
		byte[] bytes = (answer == null ? "{}" : answer).getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** The answer to a signed-in call, or null for an unknown path. */
	private String answer(String path, String device, Map<String, String> fields)
	{
		// Collects the rendered places or regions for whichever list-returning case runs.
		StringJoiner places = new StringJoiner(",");
		switch (path)
		{
			case "boundingboxes" ->
			{
				double lat = Double.parseDouble(fields.get("lat")), lng = Double.parseDouble(fields.get("lng"));
				for (Place place : mPlaces)
				{
					// A place is listed when its centre lies within mSearchRadius metres of the
					// point and this device has not marked its offer Deleted; its deviceEventId is
					// the device's link for that event, or 0.
					if (distance(place.lat(), place.lng(), lat, lng) <= mSearchRadius && !"Deleted".equals(getOfferStatuses(device).get(place.offerId())))
					{
						places.add(toJSON(place, getLinks(device).getOrDefault(place.eventId(), 0)));
					}
				}
				// The caller's session key is echoed back along with the threshold and the list.
				return "{\"sessionKey\":" + quote(fields.get("session_key")) + ",\"distanceThreshold\":" + mDistanceThreshold + ",\"coordinatesList\":[" + places + "]}";
			}
			case "deviceevent/link" ->
			{
				int offerId = Integer.parseInt(fields.get("offer_id"));
				double lat = Double.parseDouble(fields.get("lat")), lng = Double.parseDouble(fields.get("lng"));
				for (Place place : mPlaces)
				{
					// Unlike boundingboxes, a link needs the point inside the place's own radius
					// and a campaign not listed as bad. Every matching place with the offer gets a
					// link, so on a fresh server two matches get 1000 and 1001; linking again
					// replaces the device's earlier id for that event.
					if (place.offerId() == offerId && !mBadCampaigns.contains(place.campaign()) && distance(place.lat(), place.lng(), lat, lng) <= place.radius())
					{
						getLinks(device).put(place.eventId(), mNextDeviceEventId);
						places.add(toJSON(place, mNextDeviceEventId++));
					}
				}
				return "{\"places\":[" + places + "]}";
			}
			case "regions" ->
			{
				// Regions are served whole, with no position filter and deviceEventId 0, so
				// isLinked is 0.
				mRegions.forEach(region -> places.add(toJSON(region, 0)));
				return "{\"regions\":[" + places + "]}";
			}
			case "deviceevent/update" -> mDeviceEventUpdates.computeIfAbsent(Integer.parseInt(fields.get("device_event_id")), k -> new ArrayList<>()).add(fields.get("status"));
			case "offerstatus" -> getOfferStatuses(device).put(Integer.parseInt(fields.get("offer_id")), fields.get("status"));
			case "maxalerts" -> mMaxAlerts.put(device, Integer.parseInt(fields.get("max_alerts")));
			case "tag" -> getTags(device).put(fields.get("group_key") + "/" + fields.get("tag_key"), fields.get("tag_value"));
			case "tag/remove" -> getTags(device).remove(fields.get("group_key") + "/" + fields.get("tag_key"));
			case "logs" -> mLogs.add(fields.get("payload"));
			case "clearuser" ->
			{
				// Forgets the device's links, statuses and tags, but keeps its max alerts and the
				// event updates.
				mLinks.remove(device);
				mOfferStatuses.remove(device);
				mTags.remove(device);
			}
			default ->
			{
				return null;
			}
		}
		// Each one-line case above records its data and answers an empty object.
		return "{}";
	}

	/** A data row: kind, then the KEYS in order; text is quoted, numbers are checked. */
	private static Place toPlace(String[] row)
	{
		StringBuilder json = new StringBuilder();
		for (int i = 1; i <= KEYS.length; i++)
		{
			// Columns 3 to 7 and 12 are text and get quoted; 8 to 10 (latitude, longitude, radius)
			// must parse as doubles; the rest must parse as longs, so a bad number throws. A row
			// with too few columns throws ArrayIndexOutOfBoundsException.
			String value = (i >= 3 && i <= 7) || i == 12 ? quote(row[i]) : i >= 8 && i <= 10 ? String.valueOf(Double.parseDouble(row[i])) : String.valueOf(Long.parseLong(row[i]));
			json.append(",\"").append(KEYS[i - 1]).append("\":").append(value);
		}
		// offerId and eventId must also fit an int here.
		return new Place(Integer.parseInt(row[1]), Integer.parseInt(row[2]), row[4], Double.parseDouble(row[8]), Double.parseDouble(row[9]), Double.parseDouble(row[10]), json.toString());
	}

	private static String toJSON(Place place, int deviceEventId)
	{
		// For example id 1000 gives {"deviceEventId":1000,"isLinked":1,"offerId":... with json
		// supplying the comma before offerId.
		return "{\"deviceEventId\":" + deviceEventId + ",\"isLinked\":" + (deviceEventId == 0 ? 0 : 1) + place.json() + "}";
	}

	private static String quote(String text)
	{
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : String.valueOf(text).toCharArray())
		{
			quoted.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return quoted.append('"').toString();
	}

	/** Haversine distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2)
	{
		// Uses a mean Earth radius of 6371000 m; for example, points 0.001 degree of latitude
		// apart come out about 111.2 m apart.
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
