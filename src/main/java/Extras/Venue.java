/*
 * Read-only after construction and without its own equals, so two venues with the same id are
 * still distinct objects.
 */
package Extras;

/**
 * A place near the user, as getNearbyVenues lists it.
 */
public class Venue {
	private String name;
	private int distance;
	private String id;
	private String fullAddress;

	/**
	 * distance is in meters.
	 */
	public Venue(String name, int distance, String id, String fullAddress) {
		this.name = name;
		this.distance = distance;
		this.id = id;
		this.fullAddress = fullAddress;
	}

	public String getName() {
		return name;
	}

	public int getDistance() {
		return distance;
	}

	public String getId() {
		return id;
	}

	public String getFullAddress() {
		return fullAddress;
	}
}
