/*
 * Holds one contact's display data and a mutable friend flag. Identity is the uid, so lists and
 * sets treat two objects with the same uid as one contact even when their flags differ.
 */
package Extras;

/**
 * A Facebook contact of the user. Equality and hashing use the uid alone.
 */
public class FaceBookFriend {
	private String name;
	private String imageUrl;
	private String profileUrl;
	private int uid;
	private boolean friend;

	public FaceBookFriend(String name, String imageUrl, String profileUrl, int uid, boolean isFriend) {
		this.name = name;
		this.imageUrl = imageUrl;
		this.profileUrl = profileUrl;
		this.uid = uid;
		this.friend = isFriend;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public int getUid() {
		return uid;
	}

	public boolean isFriend() {
		return friend;
	}

	/**
	 * The flag is left out of equals and hashCode, so toggling it never moves the object within a
	 * hash set.
	 */
	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	@Override
	public int hashCode() {
		return uid;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FaceBookFriend && ((FaceBookFriend) obj).uid == uid;
	}

	/**
	 * The list's search filter matches on this.
	 */
	@Override
	public String toString() {
		return name;
	}
}
