/*
 * Represents one entry of the parsed friends list and carries a mutable selection flag. Its
 * identity is the numeric id alone, so equals and hashCode ignore name, network, thumbnail and
 * selection.
 */
package Extras;

public class ZenronixFriend {
	private boolean sel=false;
	private int id;
	private String network;
	private String name;
	private String thumbUrl;
	private String netWorkId;
	public ZenronixFriend(int id, String network, String name, String thumbUrl,String newtorkId) {
		super();
		this.id = id;
		this.netWorkId=newtorkId;
		this.network = network;
		this.name = name;
		this.thumbUrl = thumbUrl;
		
	}

	/**
	 * Copies only id, network, name and thumbnail. The copy's netWorkId is null and its selection
	 * flag starts false.
	 */
	public ZenronixFriend(ZenronixFriend current) {
		super();
		this.id = current.id;
		this.network = current.network;
		this.name = current.name;
		this.thumbUrl = current.thumbUrl;
	

	}
	
	
	
	public int getId() {
		return id;
	}

	public String getNetwork() {
		return network;
	}
	public String getName() {
		return name;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getNetWorkId() {
		return netWorkId;
	}
	public void setNetWorkId(String netWorkId) {
		this.netWorkId = netWorkId;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Depends only on id, which keeps it consistent with equals. For example, id 5 gives
		// 31*1+5 = 36.
		result = prime * result + id;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ZenronixFriend other = (ZenronixFriend) obj;
		if (id != other.id)
			return false;
		return true;
	}
	/**
	 * Prints the name to standard output on every call before returning it.
	 */
	public String toString(){
		System.out.println(name);
		return name;
	}
	public boolean isSelected() {
		return sel;
	}
	/**
	 * Returns the value that was just assigned.
	 */
	public boolean setSelected(boolean sel) {
		return this.sel = sel;
	}
	
}
